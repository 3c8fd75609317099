/*
 * Confirms a QR-code login for one of the user's accounts. init reads the account list, Code2xInfo
 * and app name from intent extras and classifies the code with splitCode2x. A three-part comma
 * form shows the account list to pick from; anything else hides it and sends at once with login id
 * "0". sendCode2xNotify posts the code and the chosen id as headers, and its callback passes the
 * result to the handler as a Message, which either finishes the activity after a delay or shows an
 * error dialog. bIsSended blocks repeat sends, and bBackPressed drops late results after leaving
 * through a key.
 */
package com.mirovik.box.activity.qrCodeLogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.adapter.SelectSndaAccountListAdapter;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountManageHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.business.model.PvLogInfo;
import com.quararex.qrcode.Code2xInfo;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;
import com.quararex.whq.android.util.http.HttpErrorCodeConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SelectAccountActivity extends BaseActivity{
	private final String TAG = SelectAccountActivity.class.getSimpleName();
	protected List<AkChildInfo> accountList;
	protected Code2xInfo code2xInfo;
	public LinearLayout ll_select_account;
	public TextView tvLoginSource;//申请登录应用，如申请登录魔兽世界
	protected String appName;
	private String m_code2x = "";
	private String m_strSelectAccoutsndaId = "";
	/**
	 * The account whose id is sent; replaced by the adapter's selection callback, or given id "0"
	 * on the immediate-send path.
	 */
	private AkChildInfo account = new AkChildInfo();
	private String strErrAlert = "";
	private Context ctx = null;
	/**
	 * Set once a request is issued and cleared only for the two no-network results; every other
	 * outcome ends in finishing the activity.
	 */
	private boolean bIsSended = false;
	/**
	 * Set by onKeyDown; after that a pending result is not posted to the handler, so no dialog
	 * appears over the scanner that was started.
	 */
	private boolean bBackPressed = false;

	private static final int HANDLER_TEST = 1;


	/**
	 * arg1 carries the val from sendCode2xNotify's callback. 0 is success. -1006 and -1001 hide
	 * the progress dialog and clear bIsSended, so the confirm button can send again.
	 * AK_BASE_ERR_HTTP and every other value end in a dialog whose OK finishes the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_TEST:
				// A timeout calls showErrorDialog with a timeout message and then also raises an
				// alert that finishes the activity, using the server text if any, else the
				// AK_BASE_ERR_HTTP_XCODE code.
				if (msg.arg1 == ErrorCodeConstants.AK_BASE_ERR_HTTP) {
					hideProgressDialog();
					showErrorDialog(SelectAccountActivity.this, "网络超时");
					Code2xScan.resetTryTimes();
					String errMsg = (String)msg.obj;
					if(errMsg == null){
						errMsg = "";
					}
					if(errMsg.length() > 0){
						alertErrorDlgWithErrHint(SelectAccountActivity.this, errMsg);
					}else{
						alertErrorDlg(SelectAccountActivity.this,
								ErrorCodeConstants.AK_BASE_ERR_HTTP_XCODE);
					}
				} else if (msg.arg1 == HttpErrorCodeConstant.AIRPLANE_MODE_ON
						|| msg.arg1 == HttpErrorCodeConstant.NETWORK_UNAVAILABLE
						) {

					hideProgressDialog();
					bIsSended = false;
				} else if (msg.arg1 == 0) {
					// On success the progress dialog stays for 2000 ms and the activity finishes
					// 1000 ms after that, about 3 seconds after the reply.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							hideProgressDialog();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 1000L);
						}
					}, 2000L);
				}else{
					// Other codes prefer the server's message; without one, the dialog shows the
					// numeric code.
					hideProgressDialog();
					Code2xScan.resetTryTimes();
					String errMsg = (String)msg.obj;
					if(errMsg == null){
						errMsg = "";
					}
					if(errMsg.length() > 0){
						alertErrorDlgWithErrHint(SelectAccountActivity.this, errMsg);
					}else{
						alertErrorDlg(SelectAccountActivity.this, msg.arg1);
					}

				}
				break;
			}
		};
	};

	protected void init() {
        ctx = this;
		// Reports a page-view record to the host through IpcV2; onDestroy sends the same record.
		IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("Accoutlist_page",
				1, 0), null);

		// Loaded up front for the empty-list dialog in displayDialog.
		strErrAlert = ctx.getResources().getString(R.string.err_3002);
		if (getIntent().getExtras() != null) {
			accountList = (List<AkChildInfo>) getIntent().getExtras()
					.getSerializable("accountList");
			code2xInfo = (Code2xInfo) getIntent().getExtras().getSerializable("code2xInfo");
			appName = getIntent().getExtras().getString("appName", "");
		}
		tvLoginSource.setText("您正在登录"+appName+",请确认是否本人");
		// Without Code2xInfo, m_code2x stays empty, splitCode2x returns -1 and the immediate-send
		// path runs.
		if (null != code2xInfo) {
			m_code2x = code2xInfo.getCode2x();
		}
		Log.d(TAG, "m_code2x read");
		int result = splitCode2x(m_code2x);

		// Only result 1 shows the list; both 2 (the '#' form) and -1 (unparseable) go straight to
		// sending.
		if (1 == result) {
		    // play
			ll_select_account.setVisibility(View.VISIBLE);
			displayDialog();
		} else {
		    // hide lay
            ll_select_account.setVisibility(View.GONE);
			showType2dialog();
		}
	}

	private void showType2dialog() {
		Code2xInfo InfoShow = new Code2xInfo();
		InfoShow.setCode2x(m_code2x);
		// No account is chosen on this path, so the id sent is the literal "0".
		m_strSelectAccoutsndaId = "0";
		InfoShow.setLoginSnid(m_strSelectAccoutsndaId);
		account.setSndaId(m_strSelectAccoutsndaId);
		sendCode2xNotify();
	}


	private void displayDialog() {
		// A missing or empty list leaves nothing to choose, so a non-cancelable dialog finishes
		// the activity on OK.
		if ((accountList == null) || accountList.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SelectAccountActivity.this).setCancelable(false).setTitle(
					R.string.error_title);
			builder.setMessage(strErrAlert)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									finish();
								}
							}).show();
			Log.d(TAG, strErrAlert);
		} else {
            String[] items = new String[accountList.size()];
			String[] snids = new String[accountList.size()];
			for (int i = 0; i < accountList.size(); i++) {
				AkChildInfo accountChildInfo = accountList.get(i);
				if (null != accountChildInfo) {
                    items[i] = accountChildInfo.getDisplayName();
					snids[i] = accountChildInfo.getSndaId();
				} else {
                    items[i] = "";
					snids[i] = "";
				}
			}

			ImageView close = (ImageView) findViewById(R.id.close);
			ListView lv = (ListView) findViewById(R.id.lv_account_list);
			SelectSndaAccountListAdapter.OnAccountChildSelected onAccountChildSelected = new SelectSndaAccountListAdapter.OnAccountChildSelected() {

				@Override
				public void callBack(int position) {
					// The picked row replaces account, and the confirm button reads it; a null row
					// makes account null, which confirm rejects.
					account = accountList.get(position);

				}
			};

			// The adapter starts with an empty selection map.
			HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
			SelectSndaAccountListAdapter listAdapter = new SelectSndaAccountListAdapter(
					this, accountList, onAccountChildSelected);
			listAdapter.setmSelectedMap(state);

			lv.setAdapter(listAdapter);

			Button checkIn = (Button) findViewById(R.id.checkin);
			checkIn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A null account or blank id gets a tip instead of a send.
					if (account == null
							|| StringUtil.isBlank(account.getSndaId())) {
						TipUtil.tipDescription(SelectAccountActivity.this,"请选择你要登录的账号！");
					} else {
                        IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo(
								"Accoutlist_page_confirm"), null);
						sendCode2xNotify();
					}
				}
			});

			// Closing finishes without sending and without returning to the scanner.
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

	}


	/**
	 * Handles every key, not only back: it reopens the scanner, finishes this activity and returns
	 * true so the event is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		bBackPressed = true;
		Code2xScan.resetTryTimes();
		Intent inScan = new Intent();
        inScan.setClass(this, Code2xScan_.class);
		endLog(0);
		startActivity(inScan);
		finish();
		return true;
	}

	public static boolean isNetAddress(String address) {
		String REG_NET_ADDRESS = "(MEBKM:TITLE:.+?URL:.+?)|(BOOKMARK:SUB:.+?URL:.+?)|"
				+ "(http://.+?)|(https://.+?)|(.+(\\.)(com|net|cn|org|cc|tv|me))";
		Pattern p = Pattern.compile(REG_NET_ADDRESS, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(address);
		return m.matches();
	}

	/**
	 * Returns -1 for empty text, 3 for anything isNetAddress accepts and 8 otherwise; a null
	 * argument throws.
	 */
	public static int isWhatTypeForCode2x(String strOcrText) {
		if (strOcrText.length() == 0) {
			return -1;
		}
		if (isNetAddress(strOcrText)) {
			return 3;// 网址类型
		}
		return 8;
	}

	/**
	 * For "a,b,c" the comma split gives 3 parts and the result is 1; for "a#b#c" the comma split
	 * gives 1, the '#' split gives 3, and the result is 2; "a,b" gives -1. Empty inner parts still
	 * count, so "a,,c" also returns 1.
	 */
	private int splitCode2x(String source){

		if (source.length()== 0){
		    // 长度为0 直接跳过
			return -1;
		}

		// String.split drops trailing empty strings, so without this check "a,b,c," would count as
		// three parts; a separator at either end is rejected outright.
		if (source.endsWith(",") || source.endsWith("#")
				|| source.startsWith(",") || source.startsWith("#")) {
			return -1;
		}
		String substr[] = source.split(",");
		int count = substr.length;
		if (3 != count) {
			String substr2[] = source.split("#");
			int count2 = substr2.length;
			if (3 != count2) {
				return -1;
			}else{
				return 2;
			}
		}

		return 1;
	}

	private void sendCode2xNotify() {
		// Once a request is out, further calls, such as repeated confirm taps, return here until
		// the handler clears the flag.
		if (true == bIsSended) {
			return;
		}
		if (null != code2xInfo) {
			m_code2x = code2xInfo.getCode2x();
		}
		Log.d(TAG, "m_code2x read");
		String strCode2x = m_code2x;

		Map<String, String> headParams = new HashMap<String, String>();
		headParams.put("Code2X", strCode2x);
		Log.d(TAG, "preParams.putCode2X");
		// On the list path this is the picked account's id; on the immediate path it is "0".
		String loginSnid = account.getSndaId();
		headParams.put("loginSnid", loginSnid);
		String dialogTitle="";
		showDialogLoading(dialogTitle);
		AccountManageHttpQuery accountManageHttpQuery = new AccountManageHttpQuery(
				SelectAccountActivity.this);
		// 第二步发送二维码通知节点
		accountManageHttpQuery.sendCode2xNotify(headParams,
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int val,
							String errMsg, JSONObject jsonObject) {
						Message msg = new Message();
						msg.what = HANDLER_TEST;
						// The server message travels only with failures, so the handler's message
						// checks see null after a success.
						if(val != 0){
							msg.obj = errMsg;
						}
						msg.arg1 = val;
						if (!bBackPressed) {
							Log.i(TAG,"not bBackPressed ");
							handler.sendMessage(msg);
						}
					}
				});
		bIsSended = true;
	}

	/**
	 * show an error dialog with error code info appended
	 * 
	 * @param context
	 * @param errorCode
	 */
	private void alertErrorDlg(Context context, int errorCode) {
		try {
			String alertInfo = "";

			// For errorCode 42 the text ends with "（错误码：42）"; OK finishes the activity.
			alertInfo = "二维码登录失败（错误码：" + errorCode + "）";
			new AlertDialog.Builder(context).setCancelable(false)
					.setTitle(R.string.error_title).setMessage(alertInfo)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									finish();
								}
							}).show();
		} catch (Exception e) {
			// If building or showing the dialog throws, the cause is logged and a generic
			// err_unknown dialog is tried instead, unless the context is null.
			Log.d(TAG, "Exception e = " + e.getMessage());
			if (null == context) {
				Log.d(TAG, "Exception context is null");
			} else {
				Log.d(TAG,
						"Exception context is not null context = " + context);
			}

			String tmpError = getString(R.string.err_unknown);
			if (null != context) {
				new AlertDialog.Builder(context).setCancelable(false)
						.setTitle(R.string.error_title).setMessage(tmpError)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										finish();
									}
								}).show();
			}
		}
	}

	/**
	 * show an error dialog with given error info
	 * 
	 * @param context
	 * @param errMsg
	 */
	private void alertErrorDlgWithErrHint(Context context,String errMsg) {

		// With no context nothing is shown and the activity stays open.
		if(context == null){
			return;
		}
		new AlertDialog.Builder(context)
		.setCancelable(false)
		.setTitle(R.string.error_title)
		.setMessage(errMsg) 
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				finish();
			}
		})
		.show();
	}

	private void endLog(long flowValue) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("Accoutlist_page",
				1, 0), null);
		
	}
	
}
