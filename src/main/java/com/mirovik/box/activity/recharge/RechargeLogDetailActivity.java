/*
 * Shows the details of one transaction record received as an extra, or an empty state when there
 * is none. A switch on the record's order type (recharge, transfer, trade, anything else) decides
 * the headline and which of five generic title/value rows are filled. For an unpaid recharge that
 * can still be paid, a continue-pay button opens MineGcoinRechargeConfirmActivity_ for a result,
 * carrying the order's identifiers. Two result codes defined by RechargePayResultActivity are
 * passed back to this screen's own caller, and this screen then closes.
 */
package com.mirovik.box.activity.recharge;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.CrmPhoneFlowActivity_;
import com.mirovik.box.business.model.recharge.RechargeTradingInfo;
import com.mirovik.box.util.account.AccountUtil;
import com.quararex.whq.android.util.StringUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.Date;

@EActivity(R.layout.activity_recharge_info_detail)
public class RechargeLogDetailActivity extends BaseActivity {

    /**
     * Exactly one of layoutData and llNoLayout is made visible by initData, depending on whether a
     * record is present.
     */
    @ViewById protected LinearLayout layoutData;// 数据
    @ViewById protected LinearLayout layoutBtn;

    /**
     * These five rows have no fixed meaning. Each order-type case sets their titles and values.
     * Rows a case does not touch keep their layout-defined visibility.
     */
    @ViewById protected LinearLayout layout1;
    @ViewById protected TextView tvTitle1;
    @ViewById protected TextView tvContent1;
    @ViewById protected LinearLayout layout2;
    @ViewById protected TextView tvTitle2;
    @ViewById protected TextView tvContent2;
    @ViewById protected LinearLayout layout3;
    @ViewById protected TextView tvTitle3;
    @ViewById protected TextView tvContent3;
    @ViewById protected LinearLayout layout4;
    @ViewById protected TextView tvTitle4;
    @ViewById protected TextView tvContent4;
    @ViewById protected LinearLayout layout5;
    @ViewById protected TextView tvTitle5;
    @ViewById protected TextView tvContent5;

    @ViewById protected TextView tvRechargeTitle;
    @ViewById protected TextView tvDqCount;
    @ViewById protected TextView tvNoContent;
    @ViewById protected TextView tvDian;
    @ViewById protected TextView tv_tips;
    @ViewById protected ImageView ivPayTag;
    @ViewById protected Button btnGoonPay;

    @ViewById protected LinearLayout llNoLayout;//暂无记录
    @ViewById protected ImageView ivNoIcon;
    @ViewById protected TextView tvNoTitle;
    @ViewById protected Button btnBack;


    /**
     * Injected from the intent extras and read again in init under the same key.
     */
    @Extra protected RechargeTradingInfo mCurrentRecrod;
    /**
     * Matched in onActivityResult to pick out results from the continue-pay screen.
     */
    private static final int REQUEST_CODE_GOON_PAY = 1;

    private String activityTitle;

    /**
     * Fills the record before the action bar and views are set up, because initData reads it. When
     * the intent has no extras, the injected value is kept as it is.
     */
    protected void init() {
        if(this.getIntent().getExtras() != null) {
            mCurrentRecrod = (RechargeTradingInfo)this.getIntent().getExtras().getSerializable("mCurrentRecrod");
        }

        if (mCurrentRecrod != null) {
            int orderType = mCurrentRecrod.getOrderType();
            activityTitle = "交易详情";
        } else {
            activityTitle = "交易详情";
        }
        initTitleOfActionBar(activityTitle);
        initBackOfActionBar();
        initData();
    }

    private void initData() {
        // A missing record shows the empty-state icon and text instead of any details.
        if (mCurrentRecrod == null) {
            llNoLayout.setVisibility(View.VISIBLE);
            layoutData.setVisibility(View.GONE);

            ivNoIcon.setImageResource(R.drawable.v6_no_msg);
            tvNoTitle.setText("当前订单无交易记录");
        } else {
            layoutData.setVisibility(View.VISIBLE);
            llNoLayout.setVisibility(View.GONE);

            // "%+d" always prints a sign. For example, 50 becomes "+50", -20 stays "-20" and 0
            // becomes "+0".
            tvDqCount.setText(String.format("%+d", mCurrentRecrod.getDqCount()));
            tvNoContent.setText(mCurrentRecrod.getOrderId());
            // If the type name is blank, tvDian keeps whatever text the layout gives it.
            if (StringUtil.isNotBlank(mCurrentRecrod.getDqTypeName())) {
                tvDian.setText(mCurrentRecrod.getDqTypeName());
            }
            // Order types 100, 200 and 300 have their own layouts of rows. Any other value gets
            // the default account and time rows.
            switch (mCurrentRecrod.getOrderType()) {
                case 100:// 充值
                    tvRechargeTitle.setText("充值 - " + mCurrentRecrod.getAppName() + " " + mCurrentRecrod.getDqCount() + mCurrentRecrod.getDqTypeName());
                    layoutBtn.setVisibility(View.VISIBLE);
                    // A successful recharge shows the success tag. Otherwise canPay 0 shows the
                    // closed tag and the 30-minute auto-close tip. canPay 1 swaps the back button
                    // for the continue-pay button. Any other canPay value leaves the tag and
                    // buttons as the layout sets them.
                    if (mCurrentRecrod.isSuccess()) {
                        ivPayTag.setVisibility(View.VISIBLE);
                        ivPayTag.setBackgroundResource(R.drawable.v6_suc_ex);
                    } else {
                        if (mCurrentRecrod.getCanPay() == 0) {
                            ivPayTag.setVisibility(View.VISIBLE);
                            ivPayTag.setBackgroundResource(R.drawable.v6_flag_close);
                            tv_tips.setText("温馨提示：您30分钟内未支付订单,系统将自动关闭此订单,请重新充值");
                        }else  if(mCurrentRecrod.getCanPay() == 1){
                            btnGoonPay.setVisibility(View.VISIBLE);
                            btnBack.setVisibility(View.GONE);
                            tv_tips.setText("温馨提示:如果有充值不到账的情况,请联系客服");
                        }
                    }
                    layout1.setVisibility(View.VISIBLE);
                    // The account row is hidden when AccountUtil yields an empty display string.
                    // Otherwise that formatted string is shown.
                    if(AccountUtil.getDisplayAccount(mCurrentRecrod.getDisplayAccount()).equals("")){
                        layout1.setVisibility(View.GONE);
                    }else{
                        layout1.setVisibility(View.VISIBLE);
                        tvTitle1.setText("充值账号 :");
                        tvContent1.setText(AccountUtil.getDisplayAccount(mCurrentRecrod.getDisplayAccount()));
                    }
                    layout2.setVisibility(View.VISIBLE);
                    tvTitle2.setText("充值时间 :");
                    tvContent2.setText(getTime(mCurrentRecrod.getOrderTime()));
                    layout3.setVisibility(View.VISIBLE);
                    tvTitle3.setText("充值类型 :");
                    tvContent3.setText(mCurrentRecrod.getPayProductName());
                    layout4.setVisibility(View.VISIBLE);
                    tvTitle4.setText("充值产品 :");
                    tvContent4.setText(mCurrentRecrod.getAppName());
                    layout5.setVisibility(View.VISIBLE);
                    tvTitle5.setText("账号类型 :");
                    // A pay user type of "0" maps to a game account; any other value maps to the
                    // game pass.
                    tvContent5.setText(getAccountType(mCurrentRecrod.getPayUserType()));
                    break;
                // Transfers fill three rows. The target account is shown as stored, and the source
                // account goes through AccountUtil formatting.
                case 200:// 转账
                    tvRechargeTitle.setText("转账");
                    layout1.setVisibility(View.VISIBLE);
                    tvTitle1.setText("转入账号 :");
                    tvContent1.setText(mCurrentRecrod.getTargetAccount());
                    layout2.setVisibility(View.VISIBLE);
                    tvTitle2.setText("转出账号 :");
                    tvContent2.setText(AccountUtil.getDisplayAccount(mCurrentRecrod.getFromAccount()));
                    layout3.setVisibility(View.VISIBLE);
                    tvTitle3.setText("转账时间 :");
                    tvContent3.setText(getTime(mCurrentRecrod.getOrderTime()));
                    break;
                case 300:// 交易
                    // Consume types 3, 4 and 8 become buy, transfer-in and transfer-out prefixes,
                    // and other types get no prefix. A non-blank app name is appended after "-".
                    // For example, type 5 with app "X" gives the title "-X", and a blank app name
                    // gives an empty title.
                    if (mCurrentRecrod.getConsumeType() == 3) {
                        tvRechargeTitle.setText("购买" + (StringUtil.isNotBlank(mCurrentRecrod.getAppName()) ? ("-" + mCurrentRecrod.getAppName()) : ""));
                    } else if (mCurrentRecrod.getConsumeType() == 4) {
                        tvRechargeTitle.setText("转入" + (StringUtil.isNotBlank(mCurrentRecrod.getAppName()) ? ("-" + mCurrentRecrod.getAppName()) : ""));
                    } else if(mCurrentRecrod.getConsumeType() == 8 ) {
                        tvRechargeTitle.setText("转出" + (StringUtil.isNotBlank(mCurrentRecrod.getAppName()) ? ("-" + mCurrentRecrod.getAppName()) : ""));
                    }else {
                        tvRechargeTitle.setText("" + (StringUtil.isNotBlank(mCurrentRecrod.getAppName()) ? ("-" + mCurrentRecrod.getAppName()) : ""));
                    }

                    if(AccountUtil.getDisplayAccount(mCurrentRecrod.getDisplayAccount()).equals("")){
                        layout1.setVisibility(View.GONE);
                    }else{
                        layout1.setVisibility(View.VISIBLE);
                        tvTitle1.setText("交易账号 :");
                        tvContent1.setText(AccountUtil.getDisplayAccount(mCurrentRecrod.getDisplayAccount()));
                    }

                    layout2.setVisibility(View.VISIBLE);
                    tvTitle2.setText("交易应用 :");
                    tvContent2.setText(mCurrentRecrod.getAppName());
                    layout3.setVisibility(View.VISIBLE);
                    tvTitle3.setText("交易类型 :");
                    // Uses the same 3/4/8 mapping as the headline, but any other type is labelled
                    // as consumption.
                    if (mCurrentRecrod.getConsumeType() == 3) {
                        tvContent3.setText("购买");
                    } else if (mCurrentRecrod.getConsumeType() == 4) {
                        tvContent3.setText("转入");
                    } else if(mCurrentRecrod.getConsumeType() == 8) {
                        tvContent3.setText("转出");
                    }else {
                        tvContent3.setText("消耗");
                    }
                    layout4.setVisibility(View.VISIBLE);
                    tvTitle4.setText("交易时间 :");
                    tvContent4.setText(getTime(mCurrentRecrod.getOrderTime()));
                    break;
                // For unknown order types only the account row (when non-empty) and the order-time
                // row are filled.
                default:
                    layout1.setVisibility(View.VISIBLE);
                    if(AccountUtil.getDisplayAccount(mCurrentRecrod.getDisplayAccount()).equals("")){
                        layout1.setVisibility(View.GONE);
                    }else{
                        layout1.setVisibility(View.VISIBLE);
                        tvTitle1.setText("账号 :");
                        tvContent1.setText(AccountUtil.getDisplayAccount(mCurrentRecrod.getDisplayAccount()));
                    }
                    layout2.setVisibility(View.VISIBLE);
                    tvTitle2.setText("订单时间 :");
                    tvContent2.setText(getTime(mCurrentRecrod.getOrderTime()));
            }
        }
    }


    /**
     * Passes the record's account, order and token fields to the confirm screen. The count goes as
     * a String, and isGoonPay is true so the result screen reports RESULT_CODE_GOON_PAY on
     * success.
     */
    @Click
    protected void btnGoonPay(View v) {
        AkApplication.getMyAnalytics().sendEvent("交易明细", "支付未完成页-待支付");
        Intent intent = new Intent(this, MineGcoinRechargeConfirmActivity_.class);
        intent.putExtra("sndaId", mCurrentRecrod.getSndaId());
        intent.putExtra("accountName", mCurrentRecrod.getDisplayAccount());
        intent.putExtra("dqCount", String.valueOf(mCurrentRecrod.getDqCount()));
        intent.putExtra("isGoonPay", true);
        intent.putExtra("traceId", mCurrentRecrod.getTraceId());
        intent.putExtra("orderId", mCurrentRecrod.getOrderId());
        intent.putExtra("orderToken", mCurrentRecrod.getOrderToken());
        startActivityForResult(intent, REQUEST_CODE_GOON_PAY);
    }

    @Click
    protected void btnBack(View v) {
        this.finish();
    }

    /**
     * Only RESULT_CODE_GOON_PAY and RESULT_CODE_CLOSE are passed back, and each one closes this
     * screen. Any other code, such as RESULT_CODE_PAY or a cancel, leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GOON_PAY) {
            if (resultCode == RechargePayResultActivity.RESULT_CODE_GOON_PAY) {
                setResult(RechargePayResultActivity.RESULT_CODE_GOON_PAY);
                finish();
            } else if (resultCode == RechargePayResultActivity.RESULT_CODE_CLOSE) {
                setResult(RechargePayResultActivity.RESULT_CODE_CLOSE);
                finish();
            }
        }
    }

    @Click
    protected void btnPhoneClick(View view) {
        // Logs the analytics event, then opens the customer-service phone flow without waiting for
        // a result.
        AkApplication.getMyAnalytics().sendEvent("交易明细", "支付未完成页-拨打客服热线（交易详情）");
        CrmPhoneFlowActivity_.intent(this).start();
    }


    /**
     * Formats to minute precision on a 24-hour clock, using the default locale and time zone. A
     * null date yields "".
     */
    private String getTime(Date date) {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (date != null) {
            time = sdf.format(date);
        }
        return time;
    }

    /**
     * Only the exact string "0" is treated as a game account.
     */
    private String getAccountType(String payUserType) {
        if (payUserType.equals("0")) {
            return "游戏账号";
        } else {
            return "游戏通行证";
        }
    }
}
