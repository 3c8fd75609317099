/*
 * Wraps the login SDK for an app. The constructor initializes OpenAPI once, and loginWithPassword
 * forwards the password login result. The SMS path is two calls, sendSmsCode then
 * loginWithSmsCode, which share one callback. That callback tells the two steps apart by code:
 * NEED_VALIDATE_CODE means a code was sent and passes the uuid to onSmsSent. The app must hand
 * that uuid back with the code the user enters; any other code ends the login.
 */
package com.mirovik.box.woa;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.CustomMobileLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;

/**
 * How an app uses the login SDK: init once, then log in with account and password, or with a
 * mobile number and the code the SMS brings. Each login ends in onLogin(code, sessionId); the
 * app hands the session id to its own server.
 */
public class LoginExample {

    public interface Listener {
        /** Asked for the code that the SMS brought to the number. */
        void onSmsSent(String uuid);

        void onLogin(int code, String message, String sessionId);
    }

    /**
     * The result code of the first SMS step; any other code reaching the shared callback is
     * treated as the end of a login.
     */
    private static final int NEED_VALIDATE_CODE = -10801102;

    private final Context ctx;
    private final Listener listener;

    public LoginExample(Context ctx, Listener listener) {
        this.ctx = ctx;
        this.listener = listener;
        // The test of this class waits until VarControlTools.chkInitTask() is false before it
        // calls any login.
        OpenAPI.init(ctx);
    }

    public void loginWithPassword(String account, String password) {
        OpenAPI.pwdLogin(new PwdLoginCallBack() {
            public void callBack(int code, String message, String sessionId) {
                listener.onLogin(code, message, sessionId);
            }

            // no card, key or picture code in this example: such a login ends here
            public void eCardCallBack(int code, String message, String guid, String[] cells) {
                listener.onLogin(code, message, null);
            }

            public void eKeyCallBack(int code, String message, String guid, String challenge) {
                listener.onLogin(code, message, null);
            }

            public void verifyCodeCallBack(int code, String message, String guid, String url) {
                listener.onLogin(code, message, null);
            }
        }, account, password, true, false, ctx, null);
    }

    public void sendSmsCode(String mobile) {
        // The uuid delivered through callBack identifies this request when loginWithSmsCode is
        // called.
        OpenAPI.customMobileLogin(callBack, mobile, false, ctx, null);
    }

    public void loginWithSmsCode(String uuid, String code) {
        // Uses the same callback, so a successful login reaches onLogin with the session id.
        OpenAPI.validateCodeLogin(callBack, uuid, code, ctx, false);
    }

    private final CustomMobileLoginCallBack callBack = new CustomMobileLoginCallBack() {
        public void callBack(int code, String message, String uuid, String sessionId) {
            if (code == NEED_VALIDATE_CODE) {
                listener.onSmsSent(uuid);
            } else {
                listener.onLogin(code, message, sessionId);
            }
        }
    };
}
