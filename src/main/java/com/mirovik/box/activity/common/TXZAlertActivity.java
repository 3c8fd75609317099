/*
 * Shows a one-button notice that the login is no longer valid, using text stored in preferences or
 * a built-in default. The button clears local login data, opens the login screen and closes this
 * one.
 */
package com.mirovik.box.activity.common;

import android.view.View;

import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.login.LoginManageUtil;
import com.quararex.whq.android.util.StringUtil;

public class TXZAlertActivity extends BaseActivity {

    private boolean mPopWindowHandled = false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            popupWindow();
        }
    }

    private void popupWindow() {
        // Window focus can return many times, for example after the dialog closes, so this flag
        // limits the notice to one showing per instance.
        if (mPopWindowHandled) {
            return;
        }
        mPopWindowHandled = true;
        String str_msg = PreferenceUtil.getStringValue("txz_hint_login_invalid_android", "", this);
        String content = str_msg;
        if (StringUtil.isBlank(content)) {
            content = "登录状态失效，请重新验证。失败原因有：\n1.被切换到其它手机上登录\n2.未登录过或注销过";
        }

        showOneBtnDialog("提示",
                content,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDialogNow();
                        LoginManageUtil.removeLocalData(false);
                        HostApi.login(TXZAlertActivity.this);
                        finish();
                    }
                });
    }
}
