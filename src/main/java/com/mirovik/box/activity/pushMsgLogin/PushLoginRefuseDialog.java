/*
 * Dialog form of the refuse screen: it inflates push_login_refuse_activity and wires the same two
 * buttons, but each button also finishes the Activity that hosts it. showDlg sets the window
 * animation and requests no title before show(), and show() is what runs onCreate, so the feature
 * request comes before setContentView as Android requires. The context passed to the constructor
 * must be an Activity, or the casts in the listeners throw ClassCastException.
 */
package com.mirovik.box.activity.pushMsgLogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.accountManage.AccountSecurityManagerActivity_;

public class PushLoginRefuseDialog extends Dialog {

    // 设置
    TextView mIvPrevent;
    // 关闭
    TextView mIvClose;

    private Context mContext;

    public PushLoginRefuseDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_login_refuse_activity);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        mIvPrevent = (TextView) findViewById(R.id.iv_prevent_show);
        mIvClose = (TextView) findViewById(R.id.iv_prevent_close);

        // 设置
        View.OnClickListener preventOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AccountSecurityManagerActivity_.intent(mContext).action("PushLoginRefuseActivity")
                        .start();
                // Dismissing before finishing closes the dialog window first, so it is not left
                // attached to an Activity that is going away.
                dismiss();
                ((Activity) mContext).finish();
            }
        };

        // 关闭
        View.OnClickListener preventCloseListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
                ((Activity) mContext).finish();
            }
        };

        mIvPrevent.setOnClickListener(preventOnClickListener);
        mIvClose.setOnClickListener(preventCloseListener);
    }

    public void showDlg() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogNoTitle); // 添加动画
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉dialog默认的title

        // Touches outside do not close the dialog; setCancelable is left unchanged, so the back
        // key can still cancel it without finishing the host.
        setCanceledOnTouchOutside(false);
        this.show();
    }

}
