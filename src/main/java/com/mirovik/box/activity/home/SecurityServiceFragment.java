/*
 * Lists four security services and marks three of them with a "new" badge until the user first
 * opens each one. Each badge's state lives in a boolean preference that defaults to true. onResume
 * reads that preference to show or hide the badge, and the matching click handler sets it to false
 * before opening the service screen. Becoming visible is reported to analytics.
 */
package com.mirovik.box.activity.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.activity.accountManage.AccountLockActivity_;
import com.mirovik.box.activity.consume.ConsumeProtectActivity_;
import com.mirovik.box.activity.deviceProtect.DeviceProtectActivity_;
import com.mirovik.box.activity.loginCity.LoginCityProtectActivity_;
import com.mirovik.box.business.PreferenceUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_account_manage)
public class SecurityServiceFragment extends BaseFragment {

    @ViewById(R.id.ll_account_lock)
    LinearLayout llAccountLock;
    @ViewById(R.id.rl_consume_lock)
    RelativeLayout rlConsumeLock;
    @ViewById(R.id.rl_login_lock)
    RelativeLayout rlLoginLock;
    @ViewById(R.id.rl_device_protect)
    RelativeLayout rlDeviceProtect;

    @ViewById(R.id.iv_new_consume_protect)
    ImageView ivConsumeNew;
    @ViewById(R.id.iv_new_location_protect)
    ImageView ivLocationNew;
    @ViewById(R.id.iv_new_device_protect)
    ImageView ivDeviceProtectNew;

    protected void init() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // With a default of true, the badge shows until its entry is first opened. The key strings
        // here must stay identical to those the click handlers write.
        boolean consumeFlag = PreferenceUtil.getbooleanValue("consume_protect_flag", true, null);
        if(!consumeFlag){
            ivConsumeNew.setVisibility(View.GONE);
        } else {
            ivConsumeNew.setVisibility(View.VISIBLE);
        }
        boolean locationFlag = PreferenceUtil.getbooleanValue("login_location_protect_flag", true, null);
        if(!locationFlag){
            ivLocationNew.setVisibility(View.GONE);
        } else {
            ivLocationNew.setVisibility(View.VISIBLE);
        }
        boolean deviceProFlag = PreferenceUtil.getbooleanValue("device_protect_flag", true, null);
        if(!deviceProFlag){
            ivDeviceProtectNew.setVisibility(View.GONE);
        } else {
            ivDeviceProtectNew.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Analytics are sent only when the page becomes visible, not when it is hidden.
        if(isVisibleToUser){

            AkApplication.getMyAnalytics().sendEvent("账号",
                    "点击“安全服务”页签");
        }
    }

    /**
     * 进入账号锁
     */
    @Click(R.id.ll_account_lock)
    void showAccountLock() {

        // Account lock has no badge or preference key, so it only logs and navigates.
        AkApplication.getMyAnalytics().sendEvent(
                "账号锁",
                "进入账号锁");
        AccountLockActivity_.intent(this).start();

    }

    /**
     * 进入消费保护
     */
    @Click(R.id.rl_consume_lock)
    void showConsumeLock() {
        // The badge is hidden at once and stored as false, so it stays hidden on the next onResume
        // as well.
        ivConsumeNew.setVisibility(View.GONE);
        PreferenceUtil.setBooleanValue("consume_protect_flag", false, null);
        AkApplication.getMyAnalytics().sendEvent(
                "消费保护",
                "进入消费保护");

        ConsumeProtectActivity_.intent(this).start();

    }

    /**
     * 进入登录地保护
     */
    @Click(R.id.rl_login_lock)
    void showLoginLock() {
        // Same pattern as the consume entry: hiding the badge and storing false keeps it hidden on
        // later resumes.
        ivLocationNew.setVisibility(View.GONE);
        PreferenceUtil.setBooleanValue("login_location_protect_flag", false, null);
        AkApplication.getMyAnalytics().sendEvent(
                "登录地保护",
                "进入登录地保护");
        LoginCityProtectActivity_.intent(this).start();

    }

    /**
     * 设备保护
     */
    @Click(R.id.rl_device_protect)
    void showDeviceProtect(){
        // Same pattern for device protection: the stored false stops onResume from showing the
        // badge again.
        ivDeviceProtectNew.setVisibility(View.GONE);
        PreferenceUtil.setBooleanValue("device_protect_flag", false, null);
        AkApplication.getMyAnalytics().sendEvent(
                "设备保护",
                "进入设备保护");
        DeviceProtectActivity_.intent(this).start();
    }

}
