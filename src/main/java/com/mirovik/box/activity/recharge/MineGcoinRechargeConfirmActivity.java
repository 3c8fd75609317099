/*
 * Confirms a point-coupon recharge order and carries it through payment. When the views are ready,
 * it shows the account and coupon count. It asks the server for pay channels priced for dqCount,
 * shortening the list to the two Alipay channels when the stored last channel is one of them, and
 * asks the host over IPC for ad entries. Pressing pay creates an order unless isGoonPay is set,
 * then fetches pay info; the reply either opens a URL, shows a message, hands a decrypted payload
 * to an Alipay, WeChat-through-host or JD helper, or runs a captcha and retries. orderId,
 * orderToken and traceId are shared by order creation, getPayInfo and decryptContent, and
 * currentRecord follows the list selection.
 */
package com.mirovik.box.activity.recharge;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanix.glog.util.ToastUtil;
import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.ICallback;
import com.mirovik.bender.ipc.IHandler;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.activity.widgit.captcha.GeetestCodeBind;
import com.mirovik.box.activity.widgit.captcha.ImageCaptchaDialog;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.StringUtils;
import com.mirovik.box.business.alipay.AlipaySdkHelper;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.recharge.RechargeHttpQuery;
import com.mirovik.box.business.model.recharge.PayOrderInfo;
import com.mirovik.box.business.model.recharge.RechargeAdInfo;
import com.mirovik.box.business.model.recharge.RechargeDqOrderCreateInfo;
import com.mirovik.box.business.model.recharge.RechargePayChannelInfo;
import com.mirovik.box.util.account.AccountUtil;
import com.mirovik.box.util.code.AESUtil;
import com.mirovik.box.util.code.MD5Util;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

public class MineGcoinRechargeConfirmActivity extends BaseActivity {
	@ViewById
	protected TextView tvChannelTip;

	@ViewById
	protected TextView tvConfirmAccountName;
	@ViewById
	protected TextView tvConfirmGcoinNum;
	@ViewById
	protected LinearLayout layoutMoreWays;
	@ViewById
	protected TextView tvRechargeNum;
	@ViewById
	protected ListView lvRecharge;
	/**
	 * When isGoonPay is true these extras are used as passed; otherwise order creation overwrites
	 * orderId, orderToken and traceId before getPayInfo reads them.
	 */
	@Extra
	protected String orderId;//订单id
	@Extra
	protected String traceId;

	/**
	 * Also the source of the AES key in decryptContent, so it must be set before any payload is
	 * decrypted.
	 */
	@Extra
	protected String orderToken;

	/**
	 * Used for the header text, the channel price request and order creation.
	 */
	@Extra
	protected String dqCount;//点券数量

	@Extra
	protected String accountName;//账户名

	@Extra
	protected String sndaId;

	/**
	 * True skips order creation and pays the existing order; the value is also forwarded to every
	 * result screen.
	 */
	@Extra
	protected boolean isGoonPay;

	RechargeHttpQuery rechargeHttpQuery;
	private AlipaySdkHelper mAlipaySdkHelper;

	/**
	 * Shared by all four result screens; onActivityResult ignores any other request code.
	 */
	private static final int REQUEST_CODE_GET_PAY_INFO = 2;
	private RechargePayChannelInfo currentRecord;
	/**
	 * The adapter is built with this list object, and the code only clears and refills it, never
	 * reassigns it. It may hold a subset of allRecordList.
	 */
	private List<RechargePayChannelInfo> recordList = new ArrayList<RechargePayChannelInfo>(
			0);
	/**
	 * Full channel list from the last successful server reply; clickMoreWays copies it into
	 * recordList.
	 */
	private List<RechargePayChannelInfo> allRecordList = new ArrayList<RechargePayChannelInfo>();
	/**
	 * Filled by the host through IPC handler 16 and shared with the adapter.
	 */
	private List<RechargeAdInfo> adList = new ArrayList<RechargeAdInfo>();
	private boolean isShowMorePayBtn = true;

	private RechargeDqOrderCreateInfo dqOrderCreateInfo;

	private static final String TAG = MineGcoinRechargeConfirmActivity.class.getSimpleName();
	private RechargeGcoinChannelAdapter rechargeGcoinChannelAdapter;

	private WXPaySdkHelper mWXPaySdkHelper;
	private JDPaySdkHelper mJDPaySdkHelper;

	@AfterViews
	protected void init() {
		initTitleOfActionBar("充值");

		initBackOfActionBar();
		tvConfirmAccountName.setText(AccountUtil.getDisplayAccount(accountName));
		// dqCount is joined into the format string itself and %s is filled with the label, e.g.
		// "100" gives 100<font color="#000000">点券.
		String textToShow = String.format(dqCount + "<font color=\"#000000\">%s", "点券");
		tvConfirmGcoinNum.setText(Html.fromHtml(textToShow));

		rechargeGcoinChannelAdapter = new RechargeGcoinChannelAdapter(this,
				recordList,adList);
		lvRecharge.setAdapter(rechargeGcoinChannelAdapter);
		lvRecharge
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// currentRecord is what btnPayClick requires and what getPayInfo branches on,
					// so it is updated together with the highlight and the amount and tip texts.
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						rechargeGcoinChannelAdapter.setSelectedIndex(position);
						currentRecord = recordList.get(position);
						tvRechargeNum.setText(currentRecord.getPayAmount() + "");
						tvChannelTip.setText(currentRecord.getHint());
					}
				});
		// Hidden again in the loadData response callback.
		showDialogLoading(getString(R.string.common_loading));
		loadData();
	}

	@Override
	protected void initBackOfActionBar() {
		AkApplication.getMyAnalytics().sendEvent("点券宝", "从订单确认页返回填写充值订单");
		setResult(2000);
		super.initBackOfActionBar();
	}

	@Click({ R.id.btnPay })
	protected void btnPayClick(View v) {
		if (currentRecord == null) {
			TipUtil.tipDescription(this, "请选择支付方式！");
			return;
		}
		Log.i("pay channelId","pay pay");

		AkApplication.getMyAnalytics().sendEvent("点券宝", "立即充值");
		final String channelId = String
				.valueOf(currentRecord.getChannelId());

		Log.i("channelId 1 : ", channelId);

		// Hidden by getPayInfo's callback or by the order-creation error branch.
		showDialogLoading(getString(R.string.common_loading));
		if(!isGoonPay){
			rechargeHttpQuery.requestDqOrderCreate(
					MineGcoinRechargeConfirmActivity.this, dqCount, sndaId,
					channelId,
					new BaseHttpQuery.BaseObjectHttpQueryCallback<RechargeDqOrderCreateInfo>() {

						@Override
						public void handleBaseObjectHttpQueryResult(
								int resultCode, String resultMessage,
								RechargeDqOrderCreateInfo result) {
							// The new order's ids must be stored before getPayInfo, which sends
							// them and uses orderToken to decrypt.
							if (resultCode == 0 && result != null) {
								orderId = result.getOrderId();
								orderToken = result.getOrderToken();
								traceId = result.getTraceId();
								Log.i("if pay","pay ");
								getPayInfo(channelId ,null);
							} else {
								hideProgressDialog();
								// Falls back to a message carrying the code, e.g. code 5 gives
								// 创建订单失败(5).
								if(TextUtils.isEmpty(resultMessage)) {
									resultMessage = "创建订单失败(" + resultCode + ")";
								}
								Toast.makeText(
										MineGcoinRechargeConfirmActivity.this,
										resultMessage, Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		}else{
			getPayInfo(channelId ,null);
		}
	}

	@Click({ R.id.layoutMoreWays })
	protected void clickMoreWays() {
		if (layoutMoreWays != null) {
			layoutMoreWays.setVisibility(View.GONE);
		}

		RechargePayChannelInfo selectedPayChannel = rechargeGcoinChannelAdapter.getSelectedPayChannel();
		// Searches the full list by channel id; the last match wins and index 0 is used when
		// nothing is selected or found. E.g. with 10032 selected and full list [42, 31, 10032],
		// the index is 2.
		int selectIndex = 0;
		if (selectedPayChannel != null) {
			for (int i = 0; i < allRecordList.size(); i++) {
				RechargePayChannelInfo payChannelInfo = allRecordList.get(i);
				if (payChannelInfo.getChannelId().equals(selectedPayChannel.getChannelId())) {
					selectIndex = i;
				}
			}
		}

		recordList.clear();
		recordList.addAll(allRecordList);
		rechargeGcoinChannelAdapter.setSelectedIndex(selectIndex);

		// The position is read back from the adapter rather than taken from selectIndex, and it is
		// used only if the list is non-empty.
		int pos = rechargeGcoinChannelAdapter.getSelectedPosition();
		if (recordList.size() != 0) {
			currentRecord = recordList.get(pos);
			tvRechargeNum.setText("" + currentRecord.getPayAmount());
		}
	}

	/**
	 * captchaResult is null on the first call and holds the JSON answer on a captcha retry. The
	 * SDK branch is chosen from currentRecord's channel id, not from the channel argument.
	 */
	private void getPayInfo(String channel, String captchaResult){
		rechargeHttpQuery.requestGetPayInfo(traceId, orderId, orderToken, channel, captchaResult,( resultCode, resultMessage, data) -> {
				hideProgressDialog();
				if (resultCode == 0 && data != null) {
					Log.i("getPayCode ",""+data.getPayCode());
					if (data.getPayCode() == 1) {// 0不支持 1直接打开url 2支付过程
						CommonHtmlContainerActivity_.intent(this).appId(293).accountType(2).url(data.getPayContent()).name("点券充值").start();
					} else if (data.getPayCode() == 0) {
						Toast.makeText(this, data.getPayContent(),
								Toast.LENGTH_SHORT).show();
					} else if (data.getPayCode() == 2) {// 直接支付
						if (currentRecord.getChannelId() == 31){
							Log.i("alipay ","alipay");
							// Decrypted with the key derived from orderToken; a failed decryption
							// yields an empty string.
							String payInfo = decryptContent(data.getPayContent());
							mAlipaySdkHelper = new AlipaySdkHelper(this, (resultCode1, resultMessage1) -> {
								String showResultStatus = StringUtil.replaceLineBreak2Space(resultCode1);
								String showResultMemo = StringUtil.replaceLineBreak2Space(resultMessage1);
								// Only status 9000, Alipay's success code, opens the result
								// screen; any other status shows the memo and stays here.
								if (!showResultStatus.equals("9000")) {
									Toast.makeText(this, showResultMemo, Toast.LENGTH_SHORT).show();
									return;
								}

								Intent intent = new Intent(this, RechargePayResultActivity_.class);
								intent.putExtra("orderId", orderId);
								intent.putExtra("isGoonPay", isGoonPay);
								intent.putExtra("adType","PAY_TYPE_ALIPAY");
								intent.putExtra("payChannel",31);
								startActivityForResult(intent, REQUEST_CODE_GET_PAY_INFO);
							});
							mAlipaySdkHelper.pay(payInfo);
						}else if (currentRecord.getChannelId() == 10032) {
							Log.i("alipay ","huabei");
							String payInfo = decryptContent(data.getPayContent());
							mAlipaySdkHelper = new AlipaySdkHelper(this, (resultCode12, resultMessage12) -> {
								String showResultStatus = StringUtil.replaceLineBreak2Space(resultCode12);
								String showResultMemo = StringUtil.replaceLineBreak2Space(resultMessage12);
								if (!showResultStatus.equals("9000")) {
									Toast.makeText(this, showResultMemo, Toast.LENGTH_SHORT).show();
									return;
								}
								Intent intent = new Intent(this, RechargePayResultActivity_.class);
								intent.putExtra("orderId", orderId);
								intent.putExtra("isGoonPay", isGoonPay);
								intent.putExtra("adType","PAY_TYPE_ALIPAY_HUABEI");
								intent.putExtra("payChannel",10032);
								startActivityForResult(intent, REQUEST_CODE_GET_PAY_INFO);
							});
							mAlipaySdkHelper.pay(payInfo);
						}else if (currentRecord.getChannelId() == 42) {
							Log.i("weixinpay ", "weixinpay");
							// An empty payload ends the flow silently; the loading dialog was
							// already hidden.
							if (StringUtils.isEmpty(data.getPayContent())) {
								return;
							}
							// Handler 13 is registered before request 5 is sent to the host. A
							// result of 0 opens the result screen; any other value only logs.
							IpcV2.register(13, new IHandler<Integer>() {
								@Override
								public void process(Integer resultCode, ICallback callback) {
									Log.d(TAG, "send WXpay request back with reult" + resultCode);
									final String str = "weixin pay result: result=" + resultCode;
									Log.d(TAG, str);
									if (resultCode == 0) {
										Intent intent = new Intent(MineGcoinRechargeConfirmActivity.this, RechargePayResultActivity_.class);
										intent.putExtra("orderId", orderId);
										intent.putExtra("isGoonPay", isGoonPay);
										intent.putExtra("adType","PAY_TYPE_WEIXIN");
										intent.putExtra("payChannel",42);
										startActivityForResult(intent, REQUEST_CODE_GET_PAY_INFO);
									}
								}
							});
							String result = decryptContent(data.getPayContent());
							IpcV2.sendRequestToHost(RePlugin.getHostContext(), 5, result, null);
						} else if (currentRecord.getChannelId() == 10091) {
							Log.i("JD pay channelId","10091");
							// Only the three listed statuses are handled; any other status is
							// logged and ignored.
							mJDPaySdkHelper = new JDPaySdkHelper(this, payStatus -> {
								Log.i(TAG, "handle payStatus: " + payStatus);
								// 处理支付返回值
								if ("JDP_PAY_SUCCESS".equals(payStatus)) {
									Intent intent = new Intent(this, RechargePayResultActivity_.class);
									intent.putExtra("orderId", orderId);
									intent.putExtra("isGoonPay", isGoonPay);
									intent.putExtra("adType","PAY_TYPE_JDPAY");
									intent.putExtra("payChannel",10091);
									startActivityForResult(intent, REQUEST_CODE_GET_PAY_INFO);
								} else if ("JDP_PAY_CANCEL".equals(payStatus)) {
									Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
								} else if ("JDP_PAY_FAIL".equals(payStatus)) {
									Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
								}
							});
							String orderInfo = decryptContent(data.getPayContent());
							// 调SDK
							mJDPaySdkHelper.pay(orderInfo);

							// Results the host reports through handler 25 are forwarded to the
							// helper's shared instance when they are non-null.
							IpcV2.register(25, new IHandler<String>() {
								@Override
								public void process(String payResult, ICallback callback) {
									Log.i(TAG, "Return payStatus: " + payResult);
									if (payResult != null) {
										JDPaySdkHelper.getInstance().notifyResultStatus(payResult);
									}
								}
							});
						}
					}
				}else if(resultCode == -10220288 && data != null){
					captchaValid(data,channel);

				}
				else {
					// Covers every other failure, including code 0 with no data.
					showOneBtnDialog("提示", resultMessage);
				}
			});
	}

	/**
	 * Type 4 runs the Geetest check and retries with {"gtData": ...}. Type 1 reads picUrl from the
	 * params, shows an image dialog and retries with {"picCode": ...}. Other types do nothing, and
	 * a JSON error is only printed, so no retry follows.
	 */
	private void captchaValid(PayOrderInfo payOrderInfo,String channel){
		String captchaParams = payOrderInfo.getCaptchaParams();
		int captchaType = payOrderInfo.getCaptchaType();
		//极验
		if(4 == captchaType){
			GeetestCodeBind geetestCodeBind = new GeetestCodeBind(this, captchaParams, gtData -> {
				try {
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("gtData",gtData);
					getPayInfo(channel, jsonObject1.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			});
			geetestCodeBind.customVerity();
		}else if(1 == captchaType){//图形
			try {
				JSONObject jsonObjectform = new JSONObject(captchaParams);
				String picUrl = jsonObjectform.getString("picUrl");
				new ImageCaptchaDialog(this, picUrl, new ImageCaptchaDialog.ICallback() {
					@Override
					public void onCallback(String data) {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("picCode",data);
								getPayInfo(channel, jsonObject.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
				}).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The key is the first 16 characters of the MD5 of orderToken, matching a 128-bit AES key. A
	 * null decryption result becomes an empty string, and the bytes are read with the platform
	 * default charset.
	 */
	public String decryptContent(String content) {
		byte[] result = AESUtil.decrypt(content, MD5Util.md5(orderToken).substring(0, 16));
		return result != null ? new String(result) : "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_GET_PAY_INFO) {
			if (resultCode == 10) {
				setResult(10);
				finish();
			} else if (resultCode == 11) {
				setResult(10);
				finish();
			} else if (resultCode == 12) {
				setResult(12);
				finish();
			}
		}
	}

	private void loadData() {
		// Both lists are cleared on every reply; an error or empty result shows the message and
		// closes the screen.
		rechargeHttpQuery.requestPayChannelAmount(dqCount, (resultCode, resultMessage, result) -> {
			hideProgressDialog();
			recordList.clear();
			allRecordList.clear();
			if (resultCode == 0 && result != null && !result.isEmpty()) {
				allRecordList.addAll(result);

				boolean collapse = isCollapsePayChannel();
				// Visibility is set before getCollapsePayChannel runs, because that method may
				// hide the button again and must have the last word.
				layoutMoreWays.setVisibility(collapse ? View.VISIBLE : View.GONE);
				recordList.addAll(collapse ?
						getCollapsePayChannel() : result);

				rechargeGcoinChannelAdapter.notifyDataSetChanged();

				// The adapter's current selection picks currentRecord and the shown amount.
				int pos = rechargeGcoinChannelAdapter.getSelectedPosition();
				if (!recordList.isEmpty()) {
					currentRecord = recordList.get(pos);
					tvRechargeNum.setText("" + currentRecord.getPayAmount());
				}
			} else {
				ToastUtil.show(MineGcoinRechargeConfirmActivity.this,
						resultMessage);
				finish();
			}
		});

		// Handler 16 is registered before request 12 is sent to the host with argument 1.
		// Delivered ads are appended, so repeated deliveries add to the list.
		IpcV2.register(16, new IHandler<List<RechargeAdInfo>>() {
			@Override
			public void process(List<RechargeAdInfo> list, ICallback iCallback) {
				if (list != null && !list.isEmpty()) {
					adList.addAll(list);
				}

				Log.i("adList:",adList.toString());
				for (RechargeAdInfo adInfo: adList) {
					Log.i("adList AdCode:",adInfo.getAdCode());
				}
				rechargeGcoinChannelAdapter.notifyDataSetChanged();

			}
		});
		IpcV2.sendRequestToHost(RePlugin.getHostContext(), 12,
				1, null);
	}


	public boolean isCollapsePayChannel() {
		// With no stored value, the default -1 keeps the full list.
		int channel = PreferenceUtil.getIntValue("last_pay_channel", -1, this);
		return 31 == channel
				|| 10032 == channel;
	}

	/**
	 * Keeps only channels 31 and 10032, in server order.
	 */
	private List<RechargePayChannelInfo> getCollapsePayChannel() {
		List<RechargePayChannelInfo> channelList = new ArrayList<>();
		if (allRecordList.isEmpty()) {
			return channelList;
		}

		for (RechargePayChannelInfo payChannelInfo : allRecordList) {
			if (payChannelInfo.getChannelId() == 31
					|| payChannelInfo.getChannelId() == 10032) {
				channelList.add(payChannelInfo);
			}
		}
		// channelList is a subset of allRecordList, so this holds only when every channel is one
		// of the two, and expanding would add nothing.
		if (allRecordList.size() <= channelList.size()) {
			//only alipay && alipay_huabei
			if (layoutMoreWays != null) {
				layoutMoreWays.setVisibility(View.GONE);
			}
		}
		return channelList;
	}
}
