/*
 * Shows one abnormal-login record and offers emergency actions on it. setupLayout sets the title
 * bar, fills the views from loginInfo, and then asks the service for the lock status through a
 * callback. The click handlers each record an event first. One then requests a lock through the
 * service, one opens the static-key screen with the record id, and one starts the hotline flow.
 * bindData and the handlers dereference the views, the service and loginInfo, so these must be set
 * before setupLayout runs.
 */
package com.mirovik.box.activity.loginLog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.accountManage.TXZSetStaticKeyActivity_;
import com.mirovik.box.activity.common.CrmPhoneFlowActivity_;
import com.mirovik.box.business.core.stats.EventTracker;
import com.mirovik.box.business.core.security.LoginExceptionService;
import com.mirovik.box.business.model.LoginExceptionInfo;

public class EmergencyHandlingActivity extends BaseActivity {
    private static final String TAG = EmergencyHandlingActivity.class.getSimpleName();
    protected TextView titleView;
    protected RelativeLayout lockDianquanLayout;
    protected RelativeLayout editStaticPwdLayout;
    protected Button handleButton;
    protected TextView tipView;
    protected ImageView statusIcon;
    protected TextView timeView;
    protected TextView locationView;
    protected TextView appView;
    protected RelativeLayout abnormalContainer;
    protected LoginExceptionService service;
    protected LoginExceptionInfo loginInfo;

    protected void setupLayout() {
        this.setTitleText("紧急处理");
        this.initTitleBar();

        // bindData must run first because it replaces a null loginInfo with an empty one, so the
        // getId call in queryStatus never hits null.
        bindData();
        queryStatus();
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // Without a "data" extra the record is null, and a default instance keeps the getters
        // below from failing.
        if (loginInfo == null) {
            loginInfo = new LoginExceptionInfo();
        }
        titleView.setText(loginInfo.getTitle());
        appView.setText("应用： " + loginInfo.getAppName());
        timeView.setText(loginInfo.getLoginTime());
        String location = "地点： " + loginInfo.getLocation();
        // Gray text and a white background are the defaults, and only state 0 with the abnormal
        // flag overrides them.
        locationView.setTextColor(Color.parseColor("#888888"));
        abnormalContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        // The state picks the suffix. State 0 with isAbnormal true adds the abnormal suffix, a
        // yellow background and red text. States 1 and 2 each add their own suffix, and any other
        // state leaves the plain location.
        if (loginInfo.getHandleState() == 0) {
            if (loginInfo.isAbnormal()) {
                location += "(异常)";
                abnormalContainer.setBackgroundColor(Color.parseColor("#f8f6ca"));
                locationView.setTextColor(Color.parseColor("#ff0000"));
            }
        } else if (loginInfo.getHandleState() == 1) {
            location += "（已纠正）";
        } else if (loginInfo.getHandleState() == 2) {
            location += "（已确认为本人登录）";
        }

        locationView.setText(location);

        // Icon types 101 to 104 each map to one drawable, and other values leave the image as the
        // layout set it.
        switch (loginInfo.getIconType()) {
            case 101:
                statusIcon.setImageResource(2130838061);
                break;
            case 102:
                statusIcon.setImageResource(2130838062);
                break;
            case 103:
                statusIcon.setImageResource(2130838063);
                break;
            case 104:
                statusIcon.setImageResource(2130838064);
                break;
            default:
                break;
        }
    }

    protected void lockDianquanLayoutClicked() {
        // Locking is offered only while the handle button is visible, so a tap while it is hidden
        // does nothing.
        if (handleButton.getVisibility() == View.VISIBLE) {
            new EventTracker(this).track("Login_ExceptionLockDianquanSwitch");
            lockDianquan();
        }
    }

    private void queryStatus() {
        // The result is delivered to QueryStatusCallback, which is given this activity.
        service.getDianquanLockStatus(loginInfo.getId(), new QueryStatusCallback(this));
    }

    protected void editStaticPwdLayoutClicked() {
        new EventTracker(this).track("Login_ExceptionEditStaticPwd");
        Intent i = new Intent(this, TXZSetStaticKeyActivity_.class);
        // The target screen receives the record id under the key "id".
        i.putExtra("id", loginInfo.getId());
        startActivity(i);
    }

    protected void hotlineClicked() {
        AkApplication.getInstance()
                .trackEvent("客服热线",
                "拨打客服热线-从异常登录的紧急处理入口");
        // The source "loginException" tells the phone flow which entry opened it.
        CrmPhoneFlowActivity_.intent((Context) this).source("loginException").start();
    }

    private void lockDianquan() {
        // The value true requests the lock, and the result is delivered to LockDianquanCallback.
        service.setDianquanLock(loginInfo.getId(), true, new LockDianquanCallback(this));
    }
}
