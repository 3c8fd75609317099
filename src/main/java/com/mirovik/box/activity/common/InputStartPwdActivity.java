/*
 * Guards app start with a stored six-character password. A dialog asks for it: on a match the
 * stored password is removed and the lock intro screen opens, while the other button exits the
 * app. A static timestamp shared by all instances records the last successful check, and
 * chkStartPwdPassed lets any caller skip the prompt for ten seconds after it.
 */
package com.mirovik.box.activity.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFuncActivity;
import com.mirovik.box.activity.gusturelock.LockIntroActivity_;
import com.mirovik.box.business.PreferenceUtil;
import com.quararex.whq.android.util.TipUtil;

/**
 * 启动app时首先检查应用锁
 *
 */

public class InputStartPwdActivity extends BaseFuncActivity {

    /**
     * Zero means there has been no recent pass. Because the time elapsed since zero is far above
     * the interval, the password check always applies in that state.
     */
    private static long mAppLastFrontTimestamp = 0;
    private static final long CHK_PWD_INTERVAL_MILLISECOND = 10 * 1000;

    protected void init() {
        showCheckPwdDlg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity finishes at once when another path has already passed the check, so a
        // resumed instance does not keep asking.
        if (chkStartPwdPassed(this)) {
            this.finish();
        }
    }

    public static void setStartPwdPassed() {
        mAppLastFrontTimestamp = System.currentTimeMillis();
    }

    public static void setStartPwdDenied() {
        mAppLastFrontTimestamp = 0L;
    }

    /**
     * Within 10 s of a pass this returns true. Otherwise it returns false when a start password or
     * gesture lock key is stored, and true when neither is. Example: a pass at t and a call at
     * t+5000 ms gives true; a call at t+11000 ms with start_pwd still saved gives false.
     */
    public static boolean chkStartPwdPassed(Context context) {
        if (System.currentTimeMillis() - mAppLastFrontTimestamp
                > CHK_PWD_INTERVAL_MILLISECOND) {
            if (PreferenceUtil.isPreferenceExist("start_pwd", context)) {
                return false;
            }
            String pw = PreferenceUtil.getStringValue("gusturelock_key", null, null);
            if (pw != null) {
                return false;
            }
        }
        return true;
    }

    /*
    * 密码检查框
    * */
    private void showCheckPwdDlg() {
        // Any earlier pass is cleared before the prompt, so chkStartPwdPassed reports false until
        // this dialog is answered correctly.
        setStartPwdDenied();

        RelativeLayout layout = (RelativeLayout) ((LayoutInflater)
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.start_pwd_check, null);
        EditText pwd = (EditText) layout.findViewById(R.id.start_pwd_check_input);

        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.start_pwd_check_title)
                .setView(layout).create();

        Button button = (Button)layout.findViewById(R.id.start_pwd_check_ack_btn);
        // One listener class serves both buttons: tag 1 marks the confirm button and tag 0 the
        // exit button.
        button.setOnClickListener(new AkStartPwdCheckListener(pwd, this, 1, alertDialog));
        button = (Button)layout.findViewById(R.id.start_pwd_check_delay_btn);
        button.setOnClickListener(new AkStartPwdCheckListener(pwd, this, 0, alertDialog));
        alertDialog.show();
    }

    private class AkStartPwdCheckListener implements View.OnClickListener {

        private EditText input;
        private Context ctx;
        private int tag;
        private AlertDialog dialog;

        private AkStartPwdCheckListener(EditText text, Context ctx, int tag, AlertDialog dialog) {
            this.input = text;
            this.ctx = ctx;
            this.tag = tag;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (tag == 1) {
                String pw = input.getEditableText().toString();
                // Any input that is not exactly six characters, empty or not, is rejected with a
                // tip and cleared before any comparison.
                if (pw.length() == 6) {
                    if (pw.equals(PreferenceUtil.getStringValue("start_pwd", "", ctx))) {
                        InputStartPwdActivity.mAppLastFrontTimestamp = System.currentTimeMillis();
                        dialog.cancel();
                        // Removing the stored password means later checks only block when a
                        // gesture lock key exists.
                        PreferenceUtil.removeData("start_pwd");
                        LockIntroActivity_.intent(InputStartPwdActivity.this).start();
                        finish();
                    } else {
                        TipUtil.tipDescription(InputStartPwdActivity.this, "密码不正确");
                        input.getEditableText().clear();
                    }
                } else {
                    TipUtil.tipDescription(InputStartPwdActivity.this, "密码不能为空");
                    input.getEditableText().clear();
                }
            } else {
                dialog.cancel();
                // This exits the whole app instead of just closing this screen.
                AkApplication.exitApp(InputStartPwdActivity.this);
                finish();
            }
        }
    }
}
