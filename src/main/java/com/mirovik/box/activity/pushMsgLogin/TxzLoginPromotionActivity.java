/*
 * Shows a dialog promoting a login mode once the window first gains focus, built from
 * mLoginPromotion and mMsgContent, and the activity closes whatever the user picks. The confirm
 * button opens CommonNavigationActivity_ with a NavigationModel carrying the promotion's jump URL,
 * web title, account type and app id. Cancel, or any other dismissal, only finishes. If
 * mLoginPromotion is still null when focus first arrives, the activity finishes without showing
 * anything.
 */
package com.mirovik.box.activity.pushMsgLogin;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.CommonNavigationActivity_;
import com.mirovik.box.business.model.LoginPromotion;
import com.mirovik.box.business.model.NavigationModel;

import org.androidannotations.annotations.EActivity;

/**
 * 免密码登录模式推广提示页面代码.
 */
@EActivity(R.layout.ak_layout_nothing)
public class TxzLoginPromotionActivity extends BaseActivity {

    private final static String TAG = "TxzLoginPromotionActivity";
    /**
     * onWindowFocusChanged fires on every focus gain, so without this flag each one would build
     * another dialog.
     */
    private boolean mPopWindowHandled = false;

    protected String mMsgContent = "";

    protected LoginPromotion mLoginPromotion = null;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            popupWindow();
        }
    }

    /**
     * 显示推广提示的窗口.
     */
    private void popupWindow() {
        if (mPopWindowHandled) {
            return;
        }
        // The flag is set before the null check, so a missing promotion also leads to finish only
        // once.
        mPopWindowHandled = true;

        // 如果弹出提示为空则退出界面
        if (mLoginPromotion == null) {
            finish();
            return;
        }


        View contentView = LayoutInflater.from(this).inflate(R.layout.txz_login_promotion_dialog, null);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        if (mMsgContent != null) {
            // replaceAll takes a regular expression, here a single literal character, so a space
            // goes before each occurrence: "A于B" becomes "A 于B".
            mMsgContent = mMsgContent.replaceAll("于", " 于");
        }
        tvContent.setText(mMsgContent);
        Button btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        btnConfirm.setText(mLoginPromotion.getButtonText());
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialogNow();

                NavigationModel nmData = new NavigationModel();
                nmData.setFuncSign("ghome_openDetailUrl");
                nmData.getParamsMap().put("encodeUrl", mLoginPromotion.getJumpUrl());
                nmData.getParamsMap().put("pageTitle", mLoginPromotion.getWebTitle());
                // The account type is turned into its string form, since the parameter map holds
                // text values.
                nmData.getParamsMap().put("accountType", "" + mLoginPromotion.getAccountType());
                nmData.getParamsMap().put("appId", mLoginPromotion.getAppid());
                nmData.getParamsMap().put("closeNeedConfirm", "1");

                Intent dIntent = new Intent(TxzLoginPromotionActivity.this, CommonNavigationActivity_.class);
                dIntent.putExtra("navigationModel", nmData);
                startActivity(dIntent);

                finish();
            }
        });
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialogNow();
                finish();
            }
        });

        // Any dismissal of the dialog finishes the activity, so the screen never stays open
        // without it.
        showDialog("消息通知", contentView, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
    }



}
