/*
 * Forwards a launch to another screen. It reads a gotoTarget extra and sends users who are not
 * logged in to the first-run screen. Otherwise it opens the screen that the target names: scan,
 * push login or dynamic password. Every path ends in finish(), so this activity never stays open.
 */
package com.mirovik.box.activity.widgit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.ActivityNavigationUtil;
import com.mirovik.box.activity.guide.TXZFirstActivity_;
import com.mirovik.box.activity.pushMsgLogin.TXZKeyLoginActivity_;
import com.mirovik.box.activity.qrCodeLogin.Code2xScan;
import com.mirovik.box.activity.qrCodeLogin.Code2xScan_;
import com.mirovik.box.business.login.LoginManageUtil;

public class AkWidgetStubActivity extends BaseActivity {
    private static final String TAG = AkWidgetStubActivity.class.getSimpleName();

    private Context ctx;

    /**
     * Stays empty when the extra is missing; empty matches no branch below, so a logged-in user
     * just sees the activity close.
     */
    private String gotoTarget = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate start ...");
        super.onCreate(savedInstanceState);
        ctx = this;
        Intent it = getIntent();
        Bundle extras = it.getExtras();
        if (extras != null) {
            Log.d(TAG, extras.toString());
            if (extras.containsKey("gotoTarget")) {
                gotoTarget = extras.getString("gotoTarget");
            }
        }

        // The login check runs before the target dispatch, so any requested target is ignored
        // until the user has logged in.
        if (!LoginManageUtil.isLogined()) {
            TXZFirstActivity_.intent(AkWidgetStubActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            finish();
            return;
        }

        if ("xcode".equals(gotoTarget)) {
            Code2xScan.resetTryTimes();
            Code2xScan_.intent(ctx).start();
        } else if ("push".equals(gotoTarget)) {
            TXZKeyLoginActivity_.intent(ctx).start();
        } else if ("dk".equals(gotoTarget)) {
            ActivityNavigationUtil.gotoDynamicPwd(this);
        }
        finish();
    }
}
