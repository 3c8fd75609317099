/*
 * Shows two buttons after a push login is refused. The settings button opens
 * AccountSecurityManagerActivity_ with action "PushLoginRefuseActivity" and closes this screen.
 * The close button only closes it. Back presses do nothing here.
 */
package com.mirovik.box.activity.pushMsgLogin;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.accountManage.AccountSecurityManagerActivity_;

public class PushLoginRefuseActivity extends BaseActivity {

    // 设置
    TextView mIvPrevent;
    // 关闭
    TextView mIvClose;

    /**
     * mIvPrevent and mIvClose must be bound before init runs, otherwise setOnClickListener throws
     * NullPointerException.
     */
    protected void init() {

        // 设置
        View.OnClickListener preventOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AccountSecurityManagerActivity_.intent(PushLoginRefuseActivity.this)
                        .action("PushLoginRefuseActivity").start();
                finish();
            }
        };

        // 关闭
        View.OnClickListener preventCloseListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        };

        mIvPrevent.setOnClickListener(preventOnClickListener);
        mIvClose.setOnClickListener(preventCloseListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key event whose action equals 4 is consumed here and never reaches the default
        // handling.
        if (event.getAction() == 4)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // 防止 用户点返回键 响应点击动作
    }

}
