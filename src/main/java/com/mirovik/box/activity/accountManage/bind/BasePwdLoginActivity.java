package com.mirovik.box.activity.accountManage.bind;

import android.content.Intent;
import android.os.Bundle;

import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;

/**
 * Base for the password login screens. Subclasses get the result of the security check through
 * handlePwdLoginOk.
 */
public abstract class BasePwdLoginActivity extends TXZAccountBaseActivity {

    private static final int REQUEST_CODE_SECURITY_VERIFY = 10;

    // error code
    private static final int ERR_CODE_NEED_A8EKEY = -10801020; // 请先领取您的通行证密保卡
    private static final int ERR_CODE_ERROR_A8EKEY = -10801920; // 您的密保卡对应值不正确,请重新输入

    // 默认不做处理
    protected void pwdLogin(String challenge, String response) {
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

        // The "msg" and "sid" extras are passed on in that order as accessToken and session.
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
            // RESULT_OK with no extras closes this screen. When extras are present, only
            // handlePwdLoginOk runs and the screen stays open.
            if (resultCode == RESULT_OK && bundle == null) { // 从安全校验页返回
                finish();
            }
        }
    }
}
