/*
 * Lets the user pick an account and a recharge amount, then opens the confirm screen. init sets up
 * the three-column amount grid and starts the account-balance query. On the first load, that
 * response triggers the recharge-options query, and the two responses fill the account header and
 * the adapter. The amount comes either from a grid tile or from the custom input box, and the two
 * modes exclude each other. btnRechargeNext checks the amount and the agreement flag, then
 * goRechargeConfirm saves the account and starts the confirm screen for a result. When that screen
 * returns, balances are queried again.
 */
package com.mirovik.box.activity.recharge;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanix.glog.util.ToastUtil;
import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.SetSndaAccountTools;
import com.mirovik.box.activity.setting.TXZPrivaceActivity_;
import com.mirovik.box.business.constants.CacheKeyConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.DaoYuCommonHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.http.txz.recharge.RechargeHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.business.model.PvLogInfo;
import com.mirovik.box.business.model.recharge.IndividualOption;
import com.mirovik.box.util.account.AccountUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.cache.CacheFile;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MineGcoinRechargeActivity extends BaseActivity {
	private static final int REQUEST_CODE_MINE_GCOIN_RECHARGE = 1;
	/**
	 * A default address that tvAgreementClick overwrites. Because the field is static, the new
	 * address is kept for later instances in the same process.
	 */
	private static String GASK_AGREEMENT = "https://static.example/cdn/appFile/help/agree2.html";
	private SetSndaAccountTools selectSndaAccountTools1;
	protected TextView tvGcoinRechargeName;//账号名称
	protected TextView tvGcoinRechargeNum;//点券余额
	protected TextView tvInputAmount;
	protected LinearLayout llInput;
	protected ImageView ivChosen;  // 协议选择
	/**
	 * The agreement checkbox state. It starts false, so the user must tap ivChosen before
	 * btnRechargeNext goes on.
	 */
	private boolean isChose = false;
	/**
	 * Keeps at most two decimals and drops trailing zeros, so 15.50 shows as "15.5" and 15.00 as
	 * "15".
	 */
	private DecimalFormat df = new DecimalFormat("#.##");
	protected EditText et_input_dq;//输入点券数量
	protected TextView tvAmountRange;//自定义数量
	protected TextView tvAmountUnit;//自定义数量单位
	private InputMethodManager imm;
	/**
	 * An empty placeholder until the balance query returns. If the account list comes back empty,
	 * it is not replaced.
	 */
	protected AkChildInfo rechargeAccountInfo = new AkChildInfo();//发起充值的账号数据
	private List<AkChildInfo> sndaAccountList = new ArrayList<>();//所有点券账号集合

	protected RecyclerView amountRecyclerView;
	private AmountAdapter mAdapter;
	protected RechargeHttpQuery rechargeHttpQuery;
	private IndividualOption mIndividualOption;
	private DaoYuCommonHttpQuery mDaoYuCommonHttpQuery;

	protected void init() {
		initBackOfActionBar();
		initTitleOfActionBar("充值");

		initRecyclerView();

		// Sends a page-view record to the host when the page opens. onDestroy sends the same
		// record.
		IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11,
				new PvLogInfo("RePlugin_Recharge_page", 1, 0), null);
		// Passing true makes the options query start after the accounts response arrives.
		queryAccountsGCoinBalance(true);
		mDaoYuCommonHttpQuery = new DaoYuCommonHttpQuery(this);
		// The header is filled from the empty placeholder first, and the query callback fills it
		// again.
		tvGcoinRechargeName.setText(AccountUtil.getDisplayAccount(rechargeAccountInfo.getDisplayName()));
		String balanceStr = String.format("点券余额: %d", rechargeAccountInfo.getDianquan());
		Log.e("MineGcoinRecharge","init balance Str" +balanceStr);
		tvGcoinRechargeNum.setText(Html.fromHtml(balanceStr));

		if (isChose) {
			ivChosen.setBackgroundResource(R.drawable.icon_box_account_choosed);
		} else {
			ivChosen.setBackgroundResource(R.drawable.icon_box_account_unchecked);
		}
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		et_input_dq.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focusing the custom box switches to custom mode: the grid selection is
					// cleared and llInput marks the mode.
					mAdapter.resetSelect();
					llInput.setSelected(true);
				}
			}
		});

		et_input_dq.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					String amount = s.toString();
					try {
						// The amount in 点 is divided by 100 to get yuan. For example, "1500"
						// becomes 15.0 and shows "人民币:15元", and "150" shows "人民币:1.5元".
						float amountInt = Integer.parseInt(amount) / 100.0f;
						BigDecimal result = BigDecimal.valueOf(amountInt);
						tvInputAmount.setText(String.format("人民币:%s元", df.format(result)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					tvInputAmount.setText("");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initRecyclerView() {
		amountRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		// Converts 18 dp to pixels for the grid spacing. At a density of 2.0 this gives 36 px,
		// which GridDecoration turns into 18 px per side.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				18, getResources().getDisplayMetrics());
		amountRecyclerView.addItemDecoration(new GridDecoration(3, px));
		mAdapter = new AmountAdapter();
		// Tapping a tile switches back to grid mode: the custom text is cleared, the keyboard is
		// hidden and llInput is unmarked.
		mAdapter.setOnItemClickListener(v -> {
			et_input_dq.setText("");
			if (imm != null) {
				imm.hideSoftInputFromWindow(MineGcoinRechargeActivity.this.getWindow().getDecorView().getWindowToken(), 0);
			}
			// Moves focus off the input box, so it no longer holds focus after a tile is chosen.
			amountRecyclerView.requestFocus();
			llInput.setSelected(false);
		});
		amountRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * 根据账号查询目标的AkChildInfo信息
	 */
	private AkChildInfo getMatchedAkChildInfo(String targetAccount, List<AkChildInfo> akChildInfoList) {
		// Returns the first account whose sndaId equals the target. A blank target or a blank
		// sndaId never matches, and null is returned when nothing matches.
		for (AkChildInfo akChildInfo : akChildInfoList) {
			if (StringUtil.isNotBlank(targetAccount) && StringUtil.isNotBlank(akChildInfo.getSndaId()) &&
					targetAccount.equals(akChildInfo.getSndaId())) {
				return akChildInfo;
			}
		}
		return null;
	}

	/**
	 * 查询所有账号的点券余额
	 */
	private void queryAccountsGCoinBalance(boolean load) {
		showDialogLoading("");
		new AccountListHttpQuery(this).requestGetAllAccountListWithDianquan((int code, String message, List<AkChildInfo> akChildInfoList) -> {
			hideProgressDialog();
			if (load) {
				// Runs whether or not the accounts request succeeded, and only when load is true.
				getRechargeOptions();
			}
			if (code == 0) {
				sndaAccountList.clear();
				sndaAccountList.addAll(akChildInfoList);

				if (!sndaAccountList.isEmpty()) {
					// This is the account that goRechargeConfirm saved last time. If it is
					// missing, or no longer in the list, the first account is used.
					String sndaId = (String) CacheFile.readObject(this, CacheKeyConstants.TXZ_USED_RECHARGE_ACCOUNT);
					if (StringUtil.isBlank(sndaId)) {
						//sndaId为空，取第一个账号
						rechargeAccountInfo = sndaAccountList.get(0);
					} else {
						AkChildInfo matchInfo = getMatchedAkChildInfo(sndaId, sndaAccountList);
						if (matchInfo != null) {
							rechargeAccountInfo = matchInfo;
						} else {
							//根据sndaId没有找到数据，取第一个数据
							rechargeAccountInfo = sndaAccountList.get(0);
						}
					}
				}

				tvGcoinRechargeName.setText(AccountUtil.getDisplayAccount(rechargeAccountInfo.getDisplayName()));
				String balanceStr = String.format("点券余额: %d", rechargeAccountInfo.getDianquan());
				Log.e("MineGcoinRecharge","init balance Str calculateGCoinBalance" +balanceStr);
				tvGcoinRechargeNum.setText(balanceStr);
			} else {
				ToastUtil.show(this, "网络错误");
				// Any non-zero code closes the page, because there is no account to recharge.
				finish();
			}
		});
	}

	private void getRechargeOptions() {
		showDialogLoading("");
		rechargeHttpQuery.getRechargeOptions((c, m, o) -> {
			hideProgressDialog();
			if (c == 0 && o != null) {
				// The adapter keeps this list by reference. The user's selection is written into
				// these Amount objects.
				mAdapter.setData(o.getOptionList());

				mIndividualOption = o.getIndividualOption();
				// A successful response without an individual option leaves mIndividualOption
				// null, so btnRechargeNext falls back to its own 100–100000 range.
				if (mIndividualOption != null) {
					tvAmountRange.setText(mIndividualOption.getDescription());
					tvAmountUnit.setText(" " + mIndividualOption.getUnit());
				}
			} else {
				// When the request fails, local limits of 100–500000 点 are set, so custom input
				// can still be checked.
				mIndividualOption = new IndividualOption();
				mIndividualOption.setUnit("点");
				mIndividualOption.setDescription("其他数量，请输入100-500000之间的整数");
				mIndividualOption.setLowerBound(100);
				mIndividualOption.setUpperBound(500000);

				tvAmountRange.setText(mIndividualOption.getDescription());
				tvAmountUnit.setText(" " + mIndividualOption.getUnit());
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view handles hide the keyboard. Returning true consumes them.
		imm.hideSoftInputFromWindow(et_input_dq.getWindowToken(), 0);
		return true;
	}

	@Override
	protected void initBackOfActionBar() {
		AkApplication.getMyAnalytics().sendEvent("点券宝","从充值订单页返回点券宝");
		super.initBackOfActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Toggles the agreement flag and swaps the checkbox image to match.
	 */
	protected void ivChosenClick(View v) {
		if (!isChose) {
			ivChosen.setBackgroundResource(R.drawable.icon_box_account_choosed);
			isChose = true;
		} else {
			ivChosen.setBackgroundResource(R.drawable.icon_box_account_unchecked);
			isChose = false;
		}
	}

	protected void tvAgreementClick(View v) {
		AkApplication.getMyAnalytics().sendEvent("点券宝","点击充值协议-关于充值的特别提示和约定HTML页面");
		// The agreement page opens whatever the result code is. A null or empty domain keeps the
		// previous address.
		mDaoYuCommonHttpQuery.queryStaticDomain(new BaseHttpQuery.BaseHttpQueryStringCallback() {
			@Override
			public void handleBaseHttpQueryResult(int resultCode, String message, String url) {
				if (url != null && !url.isEmpty()) {
					GASK_AGREEMENT = url + "/cdn/appFile/help/agree2.html";
				}
				TXZPrivaceActivity_.intent(MineGcoinRechargeActivity.this).url(GASK_AGREEMENT).start();
			}
		});
	}

	protected void ivGcoinRechargeDetailClick(View v) {
		AkApplication.getMyAnalytics().sendEvent("点券宝","填写充值订单-切换账号");
		// Kept in a field so that onBackPressed can close its popup.
		selectSndaAccountTools1 = new SetSndaAccountTools(this, sndaAccountList);
		selectSndaAccountTools1.setSelectAccountCallBack(new SetSndaAccountTools.SelectAccountCallback() {
			@Override
			public void handleSelectAccount(AkChildInfo akChildInfo) {
				// Only the header changes here. The choice is saved to the cache in
				// goRechargeConfirm.
				rechargeAccountInfo = akChildInfo;
				Log.e("MineGcoinRecharge","init balance Str ivGcoinRechargeDetailClick");
				String balanceStr = String.format("点券余额: <font color=\"#fc2a35\">%s", rechargeAccountInfo.getDianquan());
				tvGcoinRechargeNum.setText(Html.fromHtml(balanceStr));
				tvGcoinRechargeName.setText(AccountUtil.getDisplayAccount(rechargeAccountInfo.getDisplayName()));
			}
		});
		selectSndaAccountTools1.showSetSndaAccountPage((sndaId, displayName, extra) -> {
				}, this.findViewById(R.id.mine_gcoin_recharge_activity),
				AccountUtil.getDisplayAccount(rechargeAccountInfo.getDisplayName()));
	}


	protected void btnRechargeNext(View view) {

		String dq = "";

		// A selected llInput means custom mode, which the input box's focus listener sets.
		if (llInput.isSelected()) {
			dq = et_input_dq.getText().toString();
			if (TextUtils.isEmpty(dq)) {
				Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
				return;
			}

			// 检测输入金额
			int inputDq;

			try {
				inputDq = Integer.parseInt(dq);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入整数", Toast.LENGTH_SHORT).show();
				return;
			}

			if (mIndividualOption != null) {
				// With the fallback bounds, 50 is rejected, 500000 is accepted and 600000 is
				// rejected.
				if (inputDq < mIndividualOption.getLowerBound() || inputDq > mIndividualOption.getUpperBound()) {
					Toast.makeText(this, String.format("充值点券数不能小于%d或大于%d", mIndividualOption.getLowerBound(), mIndividualOption.getUpperBound()), Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (inputDq < 100 || inputDq > 100000) {
					Toast.makeText(this, "充值点券数不能小于100或大于100000", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// A value can pass the range check and still fail here. For example, 250 gives 250 %
			// 100 = 50 and is rejected, while 300 passes.
			if (inputDq % 100 != 0) {
				Toast.makeText(this, "点券数必须是100的整数", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			// getSelectAmount returns an empty string when no tile is selected, and isBlank
			// catches that case.
			if (StringUtil.isBlank(mAdapter.getSelectAmount())) {
				Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
				return;
			}
			dq = mAdapter.getSelectAmount();
		}

		// The agreement is checked only after the amount, so amount errors are reported first.
		if (!isChose) {
			Toast.makeText(this, "请阅读并同意协议", Toast.LENGTH_SHORT).show();
			return;
		}

		goRechargeConfirm(dq);
	}

	private void goRechargeConfirm(String dq) {

		try {
			// Both modes already produce integer strings. This parse is a last check before the
			// confirm screen opens.
			Integer.valueOf(dq);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Toast.makeText(this, "数量有误", Toast.LENGTH_SHORT).show();
			return;
		}

		// Saving the account here makes the next queryAccountsGCoinBalance pick it again.
		CacheFile.saveObject(this, rechargeAccountInfo.getSndaId(), CacheKeyConstants.TXZ_USED_RECHARGE_ACCOUNT);

		Intent intent = new Intent(this, MineGcoinRechargeConfirmActivity_.class);
		intent.putExtra("sndaId", rechargeAccountInfo.getSndaId());
		intent.putExtra("accountName", rechargeAccountInfo.getDisplayName());
		intent.putExtra("dqCount", dq);
		startActivityForResult(intent, REQUEST_CODE_MINE_GCOIN_RECHARGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_MINE_GCOIN_RECHARGE) {
			if (resultCode == 11) {
				//充值失败

			} else if (resultCode == 12) {
				//充值成功
				finish();
			}
			// Runs for every result from the confirm screen, including right after finish on code
			// 12. Because load is false, only the balances are refreshed and the option list is
			// kept.
			queryAccountsGCoinBalance(false);
		}
	}

	@Override
	public void onBackPressed() {
		// While the account popup is showing, the back press only closes it.
		if (selectSndaAccountTools1 != null && selectSndaAccountTools1.isPopShowing()) {
			selectSndaAccountTools1.cancelPop();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends the same page-view record as init when the page is destroyed.
		IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11,
				new PvLogInfo("RePlugin_Recharge_page", 1, 0), null);
	}
}
