/*
 * Lets the user pick a login log filter in a dialog and passes the chosen key (ALL_LOG, MY_LOG or
 * AUTH_LOG) to the listener given at construction, then closes. Cancel closes without calling the
 * listener. Callers open it through showDlg, which sets the window up before show() builds the
 * views in onCreate.
 */
package com.mirovik.box.activity.loginLog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mirovik.box.R;

public class LoginFilterDialog extends Dialog implements View.OnClickListener {


    /**
     * Keys handed to the listener; LoginLogActivity compares them with equals to pick a request
     * type.
     */
    public static final String AUTH_LOG = "auth";
    public static final String ALL_LOG = "all";
    public static final String MY_LOG = "my";


    TextView mAllLog, mMyLog, mAuthLog, mCancel;
    LoginLogActivity.dialogListerner listerner;

    public LoginFilterDialog(Context context, LoginLogActivity.dialogListerner<String> listerner) {
        super(context, R.style.ThemeDialog);
        this.mContext = context;
        this.listerner = listerner;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loginlog_filter);

        mAllLog = (TextView) findViewById(R.id.all_log);
        mMyLog = (TextView) findViewById(R.id.my_log);
        mAuthLog = (TextView) findViewById(R.id.auth_log);
        mCancel = (TextView) findViewById(R.id.cancel);

        mAllLog.setOnClickListener(this);
        mMyLog.setOnClickListener(this);
        mAuthLog.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }


    private Context mContext;

    public void showDlg() {
        getWindow().setWindowAnimations(R.style.dialogNoTitle);
        // Must come before show(), because show() runs onCreate and its setContentView, after
        // which a window feature can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the buttons close the dialog; a touch outside it does nothing.
        setCanceledOnTouchOutside(false);
        show();
    }


    @Override
    public void onClick(View v) {
        // Each filter choice reports its key first and then dismisses.
        switch (v.getId()) {
            case R.id.all_log:
                listerner.resultListener(ALL_LOG);
                dismiss();
                break;
            case R.id.my_log:
                listerner.resultListener(MY_LOG);
                dismiss();
                break;

            case R.id.auth_log:
                listerner.resultListener(AUTH_LOG);
                dismiss();
                break;

            case R.id.cancel:
                dismiss();
                break;

            default:
                break;
        }
    }


    String content;

}
