/*
 * Base for screens that sign in to a passport account with a password through OpenAPI before
 * binding it. pwdLogin initialises the SDK if needed and starts the login. Success goes to the
 * subclass through handlePwdLoginOk, and a plain failure goes to an error dialog. When the server
 * asks for a security card, a key or a picture code, the matching screen is started for result.
 * Its "msg" and "sid" extras come back through onActivityResult to handlePwdLoginOk, as if the
 * password login itself had succeeded.
 */
package com.mirovik.box.activity.accountManage.bind;

import android.content.Intent;
import android.os.Bundle;

import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.callback.PwdLoginCallBack;

public abstract class BasePwdLoginActivity extends TXZAccountBaseActivity {

    /**
     * One request code shared by all three security-check screens, so onActivityResult handles
     * their returns alike.
     */
    private static final int REQUEST_CODE_SECURITY_VERIFY = 10;

    // error code
    private static final int ERR_CODE_NEED_A8EKEY = -10801020; // 请先领取您的通行证密保卡
    private static final int ERR_CODE_ERROR_A8EKEY = -10801920; // 您的密保卡对应值不正确,请重新输入

    // 通行证账号密码登录; 成功后以登录会话回调handlePwdLoginOk
    protected void pwdLogin(String challenge, String response) {
        // 插件内的登录SDK尚未初始化时先初始化(初始化任务先于登录任务执行)
        if (!VarControlTools.chkSdkInit()) {
            OpenAPI.init(getApplicationContext());
        }
        OpenAPI.pwdLogin(new PwdLoginCallBack() {

            @Override
            public void callBack(int errCode, String errMessage, String sessionId) {
                // On code 0 the callback's message and session id become the two arguments of
                // handlePwdLoginOk, in that order.
                if (errCode == 0) {
                    handlePwdLoginOk(errMessage, sessionId);
                } else {
                    pwdLoginFailed(errCode, errMessage);
                }
            }

            // 安全卡、密宝、图片验证码各有登录页, 登录成功后以"msg"、"sid"返回本页继续绑定
            @Override
            public void eCardCallBack(int errCode, String errMessage, String guid, String[] eCardContent) {
                // Expects eCardContent to hold at least three entries, one per card position shown
                // on the next screen.
                hideProgressDialog();
                Intent intent = new Intent(BasePwdLoginActivity.this, TXZEcardLoginActivity_.class);
                intent.putExtra("guid", guid);
                intent.putExtra("ecard1", eCardContent[0]);
                intent.putExtra("ecard2", eCardContent[1]);
                intent.putExtra("ecard3", eCardContent[2]);
                startActivityForResult(intent, REQUEST_CODE_SECURITY_VERIFY);
            }

            @Override
            public void eKeyCallBack(int errCode, String errMessage, String guid, String eKeyContent) {
                hideProgressDialog();
                // 密保卡给出挑战码, 密宝给出要输入的位置
                boolean a8 = errCode == ERR_CODE_NEED_A8EKEY || errCode == ERR_CODE_ERROR_A8EKEY;
                Intent intent = new Intent(BasePwdLoginActivity.this,
                        a8 ? TXZEkeyA8LoginActivity_.class : TXZEkeyLoginActivity_.class);
                intent.putExtra("guid", guid);
                intent.putExtra("ekey", eKeyContent);
                startActivityForResult(intent, REQUEST_CODE_SECURITY_VERIFY);
            }

            @Override
            public void verifyCodeCallBack(int errCode, String errMessage, String guid, String verifyCodeContent) {
                hideProgressDialog();
                Intent intent = new Intent(BasePwdLoginActivity.this, TXZVerifyCodeLoginActivity_.class);
                intent.putExtra("guid", guid);
                intent.putExtra("url", verifyCodeContent);
                startActivityForResult(intent, REQUEST_CODE_SECURITY_VERIFY);
            }
        }, challenge, response, false, false, this, null);
    }

    /**
     * Closes the loading dialog before the error dialog for errCode and errMessage is shown.
     */
    private void pwdLoginFailed(int errCode, String errMessage) {
        hideProgressDialog();
        showErrMsgDialog(errCode, errMessage, false);
    }

    /**
     * 密码认证成功回调
     * 
     * @param accessToken
     * @param session
     */
    protected abstract void handlePwdLoginOk(String accessToken, String session);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returned extras are passed on as "msg" and "sid" whatever the resultCode. RESULT_OK with
        // no extras closes this screen, and a cancel with no extras leaves it open.
        if (requestCode == REQUEST_CODE_SECURITY_VERIFY) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
            if (bundle != null) {
                // 获取到保存的密码返回信息
                String challenge = bundle.getString("msg");
                String response = bundle.getString("sid");
                handlePwdLoginOk(challenge, response);
            }
            if (resultCode == RESULT_OK && bundle == null) { // 从安全校验页返回
                finish();
            }
        }
    }
}
