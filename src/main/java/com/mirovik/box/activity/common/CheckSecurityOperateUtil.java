/*
 * Decides whether a sensitive operation may go ahead and reports the answer as (passed,
 * continueOperation) through one callback held in static state. chk saves the callback and asks
 * for the login type: a WOA password login passes at once, and any other type is handed to
 * HostApi.upGoingSms. In that case the answer comes back through
 * onActivityResultForSendWoaSmsCallback, which the host activity must call from its own
 * onActivityResult. The private dialogs cover the SMS steps: confirming the charge, opening the
 * SMS app, confirming the message was sent, verifying it, and asking whether to continue. Only one
 * check can be pending, since a new chk replaces the stored callback.
 */
package com.mirovik.box.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFunc;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.constants.ParamConstants;
import com.mirovik.box.business.http.txz.AccountManageHttpQuery;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.service.AkConnectService;

/**检验是否有权限进行核心操作的工具类
 * @ClassName: CheckSecurityOperateUtil
 * @Description: 检验是否有权限进行核心操作的工具类
 */
public class CheckSecurityOperateUtil {
    private static final String TAG = "CheckSecurityOperateUtil";

    /** 需要验证手机号失败时传到AlertDialog里的内容参数 */
    private static final String CHK_FAILED_HINT = "手机号验证不成功，可能由于以下情况导致----"
                                           + "\r\n1.手机没有sim卡"
                                           + "\r\n2.网络有问题"
                                           + "\r\n";

    /** 检验结果回调接口 */
    public interface CheckSecurityOperateCallback {
        /** 检验结果回调
         * @param passed 是否检测通过
         * @param continueOperation 是否允许继续进行隐私数据操作
         */
        void handleCheckSecurityOperateResult(boolean passed, boolean continueOperation);
    }

    /**
     * Set by chk and cleared once onActivityResultForSendWoaSmsCallback reports a result; a second
     * chk before then overwrites it.
     */
    private static CheckSecurityOperateCallback mCallback; // 检验结果回调接口
    /**
     * Body and recipient used when composing the verification SMS in
     * showConfirmContinueSecurityOperator.
     */
    private static String mSmsContent = ""; // 必须验证发送的短信内容
    private static String mTargetNum = ""; // 短信目标号码
    /**
     * Sent with the verification request in showConfirmSendSmsOk.
     */
    private static String mWoaUuid = ""; // 认证唯一码

//-----------------------------------领域方法-------------------------------------------//
    /**检测是否有权限进行核心操作
     * @param callback 验证结果回调接口
     * @param ctx 主窗口
     * @param baseFunc 窗口功能公共方法接口
     */
    public static void chk(final CheckSecurityOperateCallback callback, final Activity ctx,
            final BaseFunc baseFunc) {
        // A null callback means nobody can receive the result, so nothing is done, not even the
        // loading dialog.
        if (callback == null) {
            return;
        }

        // Stored first, so even the invalid-argument return below leaves it set until an activity
        // result clears it.
        mCallback = callback;

        // Only both being null counts as invalid; the steps below call baseFunc and pass ctx on.
        if (ctx == null && baseFunc == null) {
            // 参数无效则表示检验不通过
            callback.handleCheckSecurityOperateResult(false, false);
            return;
        }

        // 查询登录方式
        baseFunc.showDialogLoading("加载中......");
        // The loading dialog shown just above is hidden as soon as the login type arrives, on
        // either branch.
        AccountManageHttpQuery accountManageHttpQuery = new AccountManageHttpQuery(ctx);
        accountManageHttpQuery.getLoginType(new AccountManageHttpQuery.GetLoginTypeCallback() {

            @Override
            public void getLoginTypeResult(boolean isWoaPwdLogin) {
                baseFunc.hideProgressDialog();
                // A WOA password login passes and continues; any other login type goes to the
                // high-security SMS flow, whose result arrives later through the activity result.
                if (isWoaPwdLogin) {
                    // WOA密码登录则直接允许继续操作
                    callback.handleCheckSecurityOperateResult(true, true);
                } else {
                    Log.i(TAG, "启用高安验证");
                    HostApi.upGoingSms(ctx);
                }
            }
        });
    }

    /** 确认是否继续做安全认证
     * @param callback 验证结果回调接口
     * @param ctx 主窗口
     * @param baseFunc 窗口功能公共方法接口
     */
    private static void showConfirmContinueSecurityOperator(
            final CheckSecurityOperateCallback callback, final Activity ctx,
            final BaseFunc baseFunc) {
        // Builds an icon-and-text dialog explaining the SMS charge. Confirming opens the SMS app
        // prefilled with mTargetNum and mSmsContent; cancelling reports (false, false).
        View contentView = LayoutInflater.from(ctx).inflate(
                R.layout.common_dialog_content_img_txt, null);
        ImageView ivStepIcon = (ImageView) contentView.findViewById(R.id.tv_dialog_img);
        ivStepIcon.setImageResource(R.drawable.icon_box_account_detail_safe_mode_shield);

        // set dialog contents
        TextView tvStepTxt = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        TextView tvStepTxt0 = (TextView) contentView.findViewById(R.id.tv_dialog_content0);
        tvStepTxt0.setVisibility(View.VISIBLE);
        tvStepTxt.setText("为了保证您的账号安全, 需要验证您的手机短信。");
        tvStepTxt0.setText("运营商会收取0.1元短信通讯费, 本软件不会收取任何费用。短信发送成功即可继续操作。");
        baseFunc.showSimpleCustomContentDialog("提示", contentView, "马上验证", "取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        baseFunc.hideDialogNow();
                        Uri smsUri = Uri.parse("smsto:" + mTargetNum);
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
                        sendIntent.putExtra("sms_body", mSmsContent);
                        // Started for result with REQUEST_CODE_SEND_SMS_CALLBACK, the same code
                        // onActivityResultForSendWoaSmsCallback checks, so the reply is routed
                        // there once the activity forwards it.
                        ctx.startActivityForResult(sendIntent, ParamConstants.REQUEST_CODE_SEND_SMS_CALLBACK);
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        baseFunc.hideDialogNow();
                        // 谢绝发短信也表示验证失败
                        callback.handleCheckSecurityOperateResult(false, false);
                    }
                });
    }

    private static void getWoaMobileLoginSmsInfo(final CheckSecurityOperateCallback callback,
            final Activity ctx, final BaseFunc baseFunc) {
        baseFunc.showDialogLoading("正在获取短信信息……");
    }

    /** 发短信后的回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param intent 返回参数
     */
    public static void onActivityResultForSendWoaSmsCallback(
            final int requestCode, int resultCode, final Intent intent) {
        Log.i(TAG, "onActivityResultForSendWoaSmsCallback(requestCode: " + requestCode
                + ", resultCode: " + resultCode + ")");
        // Reads the static callback once, so the check and the call below use the same object.
        CheckSecurityOperateCallback callback = mCallback;
        // Any other request code, a missing callback or a null intent leaves mCallback in place
        // and reports nothing.
        if (ParamConstants.REQUEST_CODE_SEND_SMS_CALLBACK == requestCode && callback != null && intent != null) {
            // 收到高安验证的结果
            boolean hasSetPreMobile = intent.getBooleanExtra("isPassed", false); // 是否验证通过
            boolean continueOperation = intent.getBooleanExtra("isContinue", false); // 是否继续操作
            // Only a passed check caches the returned extras and sends the high-security
            // broadcast; continueOperation is reported as returned in either case.
            if (hasSetPreMobile) {
                // 缓存高安验证返回的参数
                AkConnectService.achieveAndReserveParam(intent.getExtras());
                // 发送高安验证广播
                Intent tokenIntent = new Intent();
                tokenIntent.setAction("com.mirovik.sdaccountkey.highsecurity");
                AkApplication.getApplication().sendBroadcast(tokenIntent);
            }
            callback.handleCheckSecurityOperateResult(hasSetPreMobile, continueOperation);
            // Cleared after reporting, so a repeated result for the same request does not call the
            // callback twice.
            mCallback = null;
        }
    }

    /** 确认已发送短信
     * @param callback 验证结果回调接口
     * @param ctx 主窗口
     * @param baseFunc 窗口功能公共方法接口
     * @param requestCode 请求码
     * @param intent 返回参数
     */
    private static void showConfirmSendSmsOk(final CheckSecurityOperateCallback callback,
            final Context ctx, final BaseFunc baseFunc, int requestCode, Intent intent) {
        // Returns silently, without calling anything, when the callback is null or when ctx and
        // baseFunc are both null.
        if (callback == null) {
            return;
        }

        if (ctx == null && baseFunc == null) {
            return;
        }

        // Confirming sends the verification request with mWoaUuid; declining reports (false,
        // false) right away.
        baseFunc.showSimpleContentDialog("提示", "是否已发送验证短信？", "确认", "没有发送",
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    baseFunc.hideDialog();
                    baseFunc.showDialogLoading("正在验证短信，请耐心等待几秒");
                    LoginManageUtil.smsMoVerifyWithUuid(new LoginManageUtil.LoginCallback() {

                        @Override
                        public void handleLoginCallback(int errCode, String errMsg, String txCode,
                            String txType) {
                            baseFunc.hideDialogNow(); // 开头就隐藏掉“正在验证短信”的等待对话框
                            // On success the verification is confirmed, the continue dialog is
                            // shown and the high-security broadcast is sent. A mobile-number
                            // mismatch and any other error each show their own one-button dialog,
                            // and report (false, false) only after that dialog is dismissed.
                            if (errCode == 0) {
                                // 确认短信验证
                                LoginManageUtil.smsMoVerifyConfirm(ctx);
                                showConfirmContinueDialog(callback, ctx, baseFunc);
                                // 发送高安验证广播
                                Intent loginIntent = new Intent();
                                loginIntent.setAction("com.mirovik.sdaccountkey.highsecurity");
                                AkApplication.getApplication().sendBroadcast(loginIntent);
                            } else if (errCode == ErrorCodeConstants.AK_CLIENT_ERR_LOGIN_MOBILE_NOT_EQUAL) {
                                baseFunc.showOneBtnDialog("提示", "本次验证的手机号码跟登录的手机号码不一致", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        baseFunc.hideDialogNow();
                                        // 提示用户验证失败
                                        callback.handleCheckSecurityOperateResult(false, false);
                                    }
                                });
                            } else {
                                baseFunc.showOneBtnDialog("提示", CHK_FAILED_HINT, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        baseFunc.hideDialogNow();
                                        // 提示用户验证失败
                                        callback.handleCheckSecurityOperateResult(false, false);
                                    }
                                });
                            }
                        }
                    }, ctx, mWoaUuid);
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    baseFunc.hideDialogNow();
                    // 谢绝发短信也表示验证失败
                    callback.handleCheckSecurityOperateResult(false, false);
                }
            });
    }


    /** 继续进行用户后续操作
     * @param callback 验证结果回调接口
     * @param ctx 主窗口
     * @param baseFunc 窗口功能公共方法接口
     */
    private static void showConfirmContinueDialog(final CheckSecurityOperateCallback callback,
            final Context ctx, final BaseFunc baseFunc) {
        if (callback == null) {
            return;
        }

        if (ctx == null && baseFunc == null) {
            return;
        }

        // Both buttons report passed as true, since the SMS check already succeeded; only
        // continueOperation follows the user's choice.
        baseFunc.showSimpleContentDialog("提示", "手机号验证成功，您可以继续进行之前的操作了。", "继续之前操作", "取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        baseFunc.hideDialogNow();
                        // 成功且明确需要继续操作
                        callback.handleCheckSecurityOperateResult(true, true);
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        baseFunc.hideDialogNow();
                        // 成功且明确选择不继续操作
                        callback.handleCheckSecurityOperateResult(true, false);
                    }
                });
    }
}
