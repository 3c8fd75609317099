/*
 * Dialog-style plugin screen that shows msgContent, then asks the server for login status and
 * adapts its buttons to the answer. If the response code is in SET_APP_TICKET_INVALID, it
 * broadcasts a logout and turns confirm into a re-login button. Otherwise confirm just closes the
 * screen and cancel is hidden. Back presses do not close it.
 */
package com.mirovik.box.activity.common;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.a.PluginActivity;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.deviceProtect.LoginStatusHttpQuery;

public class SingleBtnDlgActivity extends PluginActivity {

    protected String msgContent;
    /**
     * Starts as true and is changed only by the login-status callback; confirm opens the login
     * screen only when it is false.
     */
    private boolean ticketValid = true;

    Button btn_cancel;
    Button btn_confirm;
    TextView tv_dialog_content;

    protected void init() {

        tv_dialog_content.setText(msgContent);
        final View.OnClickListener confirmClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ticketValid) {
                    HostApi.login(SingleBtnDlgActivity.this);
                }
                finish();
            }
        };
        final View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is wired only in the invalid-ticket case; it notifies the host process
                // through IpcV2 and then closes.
                IpcV2.sendRequestToHost(RePlugin.getHostContext(), 10, null, null);
                finish();
            }
        };
        final LoginStatusHttpQuery query = new LoginStatusHttpQuery(this);
        // Click listeners are attached only inside this callback, so neither button does anything
        // until the status query answers.
        query.requestLoginStatus(new BaseHttpQuery.SimpleHttpQueryCallback() {
            @Override
            public void handleSimpleHttpQueryResult(int rc, String arg) {
                if (ErrorCodeConstants.SET_APP_TICKET_INVALID.contains(rc)) {
                    //清掉登录缓存
                    HostApi.logout(SingleBtnDlgActivity.this);
                    ticketValid = false;
                    btn_confirm.setText("重新登录");
                    btn_cancel.setOnClickListener(cancelClickListener);
                } else {
                    ticketValid = true;
                    btn_confirm.setText("知道了");
                    btn_cancel.setVisibility(View.GONE);
                }
                btn_confirm.setOnClickListener(confirmClickListener);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.KEYCODE_BACK){
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Left empty so that the back key cannot dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
    }
}
