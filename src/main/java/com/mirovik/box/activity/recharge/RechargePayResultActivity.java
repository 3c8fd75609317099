/*
 * Shows the outcome of a payment by fetching the order named by the orderId extra and displaying
 * either a success state or an "order processing" state. On success it saves the pay channel, asks
 * the host app for ad entries over IPC, and shows the ad whose code matches the adType extra, with
 * a tap opening its link. The buttons and the back key finish with a result code chosen from the
 * success flag and isGoonPay. RechargeLogDetailActivity passes codes 10 and 12 on to its own
 * caller.
 */
package com.mirovik.box.activity.recharge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.Ipc;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.CrmPhoneFlowActivity_;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.recharge.RechargeHttpQuery;
import com.mirovik.box.business.model.recharge.RechargeAdInfo;
import com.mirovik.box.business.model.recharge.RechargeTradingInfo;
import com.quararex.whq.android.util.StringUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 *充值支付结果页
 */
@Fullscreen
@EActivity(R.layout.activity_pay_result)
public class RechargePayResultActivity extends BaseActivity {

    @ViewById protected ImageView ivPayResultImg;
    @ViewById protected TextView tvPayResult;
    @ViewById protected LinearLayout layoutContent;
    @ViewById protected Button btnCall;
    @ViewById protected ImageView ivPayAdImg;

    /**
     * Set to true when this screen is opened from the transaction-detail continue-pay flow. It
     * makes success report RESULT_CODE_GOON_PAY instead of RESULT_CODE_PAY.
     */
    @Extra protected boolean isGoonPay;
    @Extra protected int payChannel;
    @Extra protected String orderId;
    @Extra protected String dqCount;
    @Extra protected String adType;//代表是什么广告的值

    /**
     * Stays false until the order query reports success. Every exit path picks its result code
     * from this flag.
     */
    private boolean isSucceccPay;
    private RechargeTradingInfo orderInfo;


    /**
     * 由此页面继续支付成功后关闭
     */
    public static final int RESULT_CODE_GOON_PAY = 10;

    /**
     * 由此页面点击本轮充值
     */
    public static final int RESULT_CODE_PAY = 11;

    /**
     * 由此页面点击充值查询
     */
    public static final int RESULT_CODE_CLOSE = 12;


    @Bean
    protected RechargeHttpQuery rechargeHttpQuery;
    private List<RechargeAdInfo> adList = new ArrayList<RechargeAdInfo>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Link of the matched ad. It stays null until an ad matches, and while it is blank a tap on
     * the ad does nothing.
     */
    private String adImgUrl;

    /**
     * A window feature has to be requested before the content view is installed, so this call
     * comes ahead of super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    protected void init() {
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // The loading dialog covers the screen until the order callback hides it. layoutContent
        // becomes visible on both outcomes.
        showDialogLoading(getString(R.string.common_loading));
        rechargeHttpQuery.requestPayOrderDetail(orderId, new BaseHttpQuery.BaseObjectHttpQueryCallback<RechargeTradingInfo>() {
            @Override
            public void handleBaseObjectHttpQueryResult(int statusCode,	String responseString, RechargeTradingInfo orderInfo) {
                hideProgressDialog();
                layoutContent.setVisibility(View.VISIBLE);
                // Success needs status 0, a non-null order and isSuccess(). Any other response,
                // including a failed request, shows the processing message, not an error.
                if(statusCode == 0 && orderInfo != null && orderInfo.isSuccess()){
                    // Saves the channel under "last_pay_channel" only after a confirmed success.
                    PreferenceUtil.setIntValue("last_pay_channel", payChannel, RechargePayResultActivity.this);

                    RechargePayResultActivity.this.isSucceccPay = true;
                    //广告位置
                    getPaySuccessAd();

                    RechargePayResultActivity.this.ivPayResultImg.setImageResource(R.drawable.icon_box_deal_popup_success);
                    RechargePayResultActivity.this.tvPayResult.setText("充值成功");
                    RechargePayResultActivity.this.tvPayResult.setTextAppearance(RechargePayResultActivity.this, R.style.trade_sucess);
                    RechargePayResultActivity.this.btnCall.setText("继续充值");
                } else {
                    RechargePayResultActivity.this.orderInfo = orderInfo;
                    RechargePayResultActivity.this.ivPayResultImg.setImageResource(R.drawable.icon_box_deal_popup_atm);
                    RechargePayResultActivity.this.tvPayResult.setText("订单处理中，请至交易明细查看充值结果");
                    RechargePayResultActivity.this.tvPayResult.setTextAppearance(RechargePayResultActivity.this, R.style.trade_fail);
                }
            }
        });
    }

    /**
     * 支付成功图片广告
     */
    private void getPaySuccessAd() {
        // The request goes to the host application through the RePlugin host context. The callback
        // receives a status code and a list of ad entries.
        IpcV2.sendRequestToHost(RePlugin.getHostContext(), 12, 2, new Ipc.ICallback<List<RechargeAdInfo>>() {
            @Override
            public void callback(int code, String msg, List<RechargeAdInfo> result) {
                Log.d(TAG, "pay success ad result: code=" + code + ", msg=" + msg + ", result=" + result);

                if (code == 0 && result != null && result.size() > 0) {
                    RechargePayResultActivity.this.adList.addAll(result);
                    for(RechargeAdInfo item : result) {
                        Log.d(TAG, "pay item AdCode"+ item.getAdCode());

                        // The ad whose code matches adType is shown. The Alipay and WeChat matches
                        // stop the loop. The JD branch has no break, so a later item with the same
                        // code replaces the image and link.
                        if ("PAY_TYPE_ALIPAY".equals(adType) &&
                                "pay_success_alipay".equals(item.getAdCode())) {

                            RechargePayResultActivity.this.ivPayAdImg.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(item.getAdPictureUrl(),RechargePayResultActivity.this.ivPayAdImg);
                            adImgUrl = item.getAdUrl();
                            break;
                        } else if ("PAY_TYPE_WEIXIN".equals(adType) &&
                                "pay_success_weixin".equals(item.getAdCode())) {
                            RechargePayResultActivity.this.ivPayAdImg.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(item.getAdPictureUrl(),RechargePayResultActivity.this.ivPayAdImg);
                            adImgUrl = item.getAdUrl();
                            break;
                        } else if ("PAY_TYPE_JDPAY".equals(adType) &&
                                "pay_success_jd".equals(item.getAdCode())) {
                            RechargePayResultActivity.this.ivPayAdImg.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(item.getAdPictureUrl(),RechargePayResultActivity.this.ivPayAdImg);
                            adImgUrl = item.getAdUrl();
                        }
                    }
                }
            }
        });
    }

    @Click
    protected void payAdImgClick(View v) {
        // Opens the link through ACTION_VIEW. If no app can handle it, the exception is caught and
        // only printed.
        if(!StringUtil.isBlank(adImgUrl)){
              Intent intent = new Intent();
              intent.setAction("android.intent.action.VIEW");
              Uri content_url = Uri.parse(adImgUrl);
              intent.setData(content_url);
           try {
                  startActivity(intent);
             } catch (ActivityNotFoundException e) {
                     e.printStackTrace();
             }
    }
    }

    @Click
    protected void btnContinueRechargeClick(View v) {
        AkApplication.getMyAnalytics().sendEvent("点券宝", "充值成功页-继续充值");
        // Success with isGoonPay gives 10, success alone gives 11, and anything else gives 12.
        // onBackPressed uses the same mapping.
        if (isSucceccPay) {
            if (isGoonPay) {
                this.setResult(RESULT_CODE_GOON_PAY);
                finish();
            } else {
               this.setResult(RESULT_CODE_PAY);
               finish();
            }
        } else {
            setResult(RESULT_CODE_CLOSE);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        if (isSucceccPay) {
            if (isGoonPay) {
                this.setResult(RESULT_CODE_GOON_PAY);
                finish();
            } else {
               this.setResult(RESULT_CODE_PAY);
               finish();
            }
        } else {
            setResult(RESULT_CODE_CLOSE);
            finish();
        }
    }

    @Override
    protected void initBackOfActionBar() {
        // Result 2000 is set when the back control is initialised, so it holds until one of the
        // later setResult calls replaces it.
        setResult(2000);
        super.initBackOfActionBar();
    }


    @Click
    protected void btnRechargeQueryClick(View v) {
        // Always reports RESULT_CODE_CLOSE, whatever the outcome, and RechargeLogDetailActivity
        // passes this code on and closes as well.
        setResult(RESULT_CODE_CLOSE);
        finish();
    }

    @Click
    protected void btnCallClick(View v) {
        // After a success this button finishes with RESULT_CODE_PAY. Otherwise it opens the
        // customer-service phone flow and keeps this screen open.
        if (isSucceccPay) {
            this.setResult(RESULT_CODE_PAY);
            finish();
        } else {
            CrmPhoneFlowActivity_.intent(this).start();
        }
    }

}
