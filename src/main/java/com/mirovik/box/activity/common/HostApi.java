/*
 * Static launch helpers that let the app drive screens living in a separate account-key package.
 * Each method builds an explicit Intent, either by component name or by action plus package, packs
 * the caller's data as extras, and starts it. Methods given an Activity and a request code use
 * startActivityForResult, so the answer comes back through that Activity's onActivityResult; the
 * rest fire and forget. logout is the only method that broadcasts instead of opening a screen. No
 * state is kept between calls.
 */
package com.mirovik.box.activity.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mirovik.bender.ipc.util.JsonUtil;
import com.mirovik.box.business.constants.ParamConstants;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.wxapi.WXPayModel;

import java.util.List;

public class HostApi {

    /**
     * 短信申请
     *
     * @param cxt
     */
    public static void upGoingSms(Activity cxt) {
        Intent intent = new Intent();
        // Launched for a result under REQUEST_CODE_SEND_SMS_CALLBACK, so the calling Activity must
        // handle that code in onActivityResult to learn the outcome.
        ComponentName comp = new ComponentName("com.mirovik.sdaccountkey", "com.mirovik.sdaccountkey.ui.login.UpGoingSmsActivity");
        intent.setComponent(comp);
        cxt.startActivityForResult(intent, ParamConstants.REQUEST_CODE_SEND_SMS_CALLBACK);
    }

    /**
     * 应用登录
     *
     * @param cxt
     */
    public static void login(Activity cxt) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.mirovik.sdaccountkey",
                "com.mirovik.sdaccountkey.ui.login.LoginInputPhoneActivity");
        intent.setComponent(comp);
        // The two flags ask the login screen not to run in login-only mode and to clear any stored
        // login status first. SingleBtnDlgActivity and TXZAlertActivity call this after a login
        // has become invalid.
        intent.putExtra("Bundle_OnlyLogin", false);
        intent.putExtra("Bundle_ClearLoginStatus", true);
        cxt.startActivity(intent);
    }

    public static void getWoaTicket(Activity activity, int appId) {
        // The Intent is resolved by action but pinned with setPackage, so only that one package
        // can receive the ticket request.
        Intent intent = new Intent("com.mirovik.sdaccountkey.ACTION.GET_TICKET");
        intent.setPackage("com.mirovik.sdaccountkey");
        intent.putExtra("appId", appId);
        // This is identical to getSndaAccountTicket except for accountType. Both use
        // REQUEST_CODE_GET_TICKET_2, so onActivityResult cannot tell the two requests apart by
        // request code alone.
        intent.putExtra("accountType", 2);
        activity.startActivityForResult(intent, ParamConstants.REQUEST_CODE_GET_TICKET_2);
    }

    /**
     * 获取盛大账号ticket
     *
     * @param context
     * @param appId
     */
    public static void getSndaAccountTicket(Activity context, int appId) {
        Intent intent = new Intent("com.mirovik.sdaccountkey.ACTION.GET_TICKET");
        intent.setPackage("com.mirovik.sdaccountkey");
        intent.putExtra("appId", appId);
        intent.putExtra("accountType", 1);
        context.startActivityForResult(intent, ParamConstants.REQUEST_CODE_GET_TICKET_2);
    }

    /**
     * 应用登出
     *
     * @param cxt
     */
    public static void logout(Context cxt) {
        // The same logout action goes to two packages, each as a separate broadcast limited by
        // setPackage. A plain Context is enough here because nothing is returned.
        Intent intent = new Intent(
                "com.mirovik.sdaccountkey.LOGOUT");
        intent.setPackage("com.mirovik.sdaccountkey");
        cxt.sendBroadcast(intent);

        Intent intent2 = new Intent(
                "com.mirovik.sdaccountkey.LOGOUT");
        intent2.setPackage("com.nornetia.wolfclient");
        cxt.sendBroadcast(intent2);
    }

    /**
     * 修改盛大账号密码
     *
     * @param cxt
     * @param sndaid
     */
    public static void changePwd(Activity cxt, String sndaid) {
        Intent intent = new Intent();
        // The id goes under "sndaid", while accountOperate uses "sndaId". Extra keys are
        // case-sensitive, so the two are not interchangeable.
        intent.putExtra("sndaid", sndaid);
        ComponentName comp = new ComponentName("com.mirovik.sdaccountkey", "com.mirovik.sdaccountkey.ui.changepwd.ChangePwd");
        intent.setComponent(comp);
        cxt.startActivity(intent);
    }



    /**
     * 游戏方账号冲突
     *
     * @param cxt
     * @param msgType
     */
    public static void gameKick(Context cxt, Object msgstr, int msgType) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // msgstr may be any object. It is turned into a JSON string and, together with msgType,
        // nested in a Bundle under "msggame" instead of being stored as top-level extras.
        bundle.putString("msgstr", JsonUtil.toJson(msgstr));
        bundle.putInt("msgtype", msgType);
        intent.putExtra("msggame", bundle);
        // This flag is needed because cxt may be a non-Activity Context, and Android refuses to
        // start an Activity from one without FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.mirovik.sdaccountkey", "com.mirovik.sdaccountkey.ui.gguanjia.GameKickOffActivity"));
        cxt.startActivity(intent);
    }

    /**
     * 绑定第三方账号
     *
     * @param cxt
     */
    public static void bindAccount(Activity cxt, String sndaId, int accountType) {
        Intent intent = new Intent();
        intent.putExtra("sndaid", sndaId);
        intent.putExtra("type", accountType);
        ComponentName comp = new ComponentName("com.mirovik.sdaccountkey",
                "com.mirovik.sdaccountkey.ui.account.WebViewActivityForGGuanjia");
        intent.setComponent(comp);
        cxt.startActivity(intent);
    }

    /**
     * 授权登录
     *
     * @param cxt
     * @param strCode2x
     * @param accountList
     */
    public static void authLogin(Activity cxt, String strCode2x, List<AkChildInfo> accountList) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("strCode2x", strCode2x);
        // The account list is serialised to a JSON string and nested with the code under
        // "authLoginBundle". LoginType travels separately as a top-level extra.
        b.putString("accountList", JsonUtil.toJson(accountList));
        intent.putExtra("authLoginBundle", b);
        intent.putExtra("LoginType", 2);
        ComponentName comp = new ComponentName("com.mirovik.sdaccountkey",
                "com.mirovik.sdaccountkey.auth.authlogin.AuthLoginActivity");
        intent.setComponent(comp);
        cxt.startActivity(intent);
    }

    /**
     * 京东支付
     *
     * @param context
     * @param oid
     * @param mid
     * @param appid
     * @param sign
     */
    public static void jdPay(Activity context, String oid, String mid,
                             String appid, String sign) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("orderId", oid);
        b.putString("merchant", mid);
        b.putString("appId", appid);
        b.putString("signData", sign);
        // The four order fields go into one nested Bundle under a single key, so the receiving
        // screen must read them from that Bundle, not from the top-level extras.
        intent.putExtra("JdOrderInfoBundle", b);
        ComponentName comp = new ComponentName("com.mirovik.sdaccountkey",
                "com.mirovik.sdaccountkey.ui.MJDPayActivity");
        intent.setComponent(comp);
        context.startActivity(intent);
    }

    public static void zxPay(Activity context, WXPayModel model) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // putSerializable accepts only Serializable values, so WXPayModel must stay Serializable
        // for this call to compile.
        b.putSerializable("model", model);
        intent.putExtra("ZxOrderInfoBundle", b);
        ComponentName comp = new ComponentName("com.mirovik.sdaccountkey",
                "com.mirovik.sdaccountkey.ui.MZXPayActivity");
        intent.setComponent(comp);
        context.startActivity(intent);
    }

    /**
     * WeGame授权页
     *
     * @param context
     * @param url
     * @param requestCode
     */
    public static void weGameAuth(Activity context, String url, int requestCode) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.mirovik.sdaccountkey",
                "com.mirovik.sdaccountkey.ui.WebViewActivity");
        intent.setComponent(comp);
        Bundle bundle = new Bundle();
        bundle.putString("Bundle_Url", url);
        bundle.putBoolean("Bundle_ShowTitle", true);
        bundle.putString("Bundle_CustomTitle", "");
        // putExtras copies the bundle's entries into the top-level extras, unlike jdPay and
        // authLogin, which nest theirs under one key. modifyRealName builds the same three extras
        // for the same screen but does not ask for a result.
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 账号解绑页
     *
     * @param context
     * @param sndaId
     * @param requestCode
     */
    public static void accountOperate(Activity context, String sndaId, int requestCode) {
        // The account id is logged at debug level before launching, and the result returns under
        // the caller's requestCode.
        Log.d("HostApi", "accountOperate: " + sndaId);
        Intent intent = new Intent();
        intent.putExtra("sndaId", sndaId);
        ComponentName comp = new ComponentName("com.mirovik.sdaccountkey",
                "com.mirovik.sdaccountkey.ui.account.third.AccountOperateActivity");
        intent.setComponent(comp);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 第三方绑定页
     *
     * @param context
     * @param requstCode
     */
    public static void thirdAccountBind(Activity context, int requstCode) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.mirovik.sdaccountkey",
                "com.mirovik.sdaccountkey.ui.account.third.ThirdAccountBindActivity");
        intent.setComponent(comp);
        // No extras are passed; the caller's requstCode is what identifies the result in
        // onActivityResult.
        context.startActivityForResult(intent, requstCode);
    }

    public static void modifyRealName(Activity context, String url) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.mirovik.sdaccountkey",
                "com.mirovik.sdaccountkey.ui.WebViewActivity");
        intent.setComponent(comp);
        Bundle bundle = new Bundle();
        bundle.putString("Bundle_Url", url);
        bundle.putBoolean("Bundle_ShowTitle", true);
        bundle.putString("Bundle_CustomTitle", "");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
