/*
 * Builds the settings screen: after the views are injected, init labels the row layouts, wires the
 * toggle buttons and starts three loads: the server push flags, the cache size and the update
 * check. The message-reminder and login-reminder switches are sent to the server through the
 * shared MsgHttpQuery. They only settle when doDisplayPushStatus shows and saves the flags from
 * the reply. The sound and vibration switches are stored only in preferences and reported to
 * analytics. Annotated row-click handlers mirror the toggle listeners, and logout goes through a
 * one-entry bottom menu that ends the session on the server before clearing local login data.
 */
package com.mirovik.box.activity.setting;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.HostApi;
import com.mirovik.box.activity.common.bottomMenu.BottomButtonMenu;
import com.mirovik.box.activity.gusturelock.LockSetupActivity_;
import com.mirovik.box.activity.login.TXZWoaPhoneRegisterActivity_;
import com.mirovik.box.activity.update.AkApkUpdateDetect;
import com.mirovik.box.activity.update.ChkAppUpdateResult;
import com.mirovik.box.activity.update.ChkAppUpdateUtil;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.SaveFile2SdcardUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.http.txz.MsgHttpQuery;
import com.mirovik.box.business.http.txz.upgrade.CheckUpgradeHttpQuery;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 设置界面
 */
@EActivity(R.layout.txz_activity_settings)
public class TXZSettingsActivity extends BaseActivity {
    private static final String TAG = "TXZSettingsActivity";

    @ViewById(R.id.tvAppVersion)
    protected TextView tvAppVersion;
    @ViewById(R.id.layoutTitlePush)
    protected LinearLayout layoutTitlePush;
    @ViewById(R.id.layoutPushMsg)
    protected LinearLayout layoutPushMsg;
    /**
     * Looked up inside layoutPushMsg during init, so it stays null until init has run; the row
     * click handler checks for that before using it.
     */
    private ToggleButton mSlipBtnPushMsg = null;
    @ViewById(R.id.layoutPushLogin)
    protected LinearLayout layoutPushLogin;
    /**
     * Found inside layoutPushLogin in init; null before then, which is why
     * doClickPushLoginHintStatus and doDisplayPushStatus test it.
     */
    private ToggleButton mSlipBtnPushLogin = null;
    @ViewById(R.id.layoutClearSdCard)
    protected LinearLayout layoutClearSdCard;
    /**
     * Value text of the clear-cache row, set by doGetSdCardFileSize at start-up and again after a
     * successful clear.
     */
    private TextView mTvUseSdCardSpace = null;
    @ViewById(R.id.layoutSound)
    protected LinearLayout layoutSound;
    private ToggleButton mSlipBtnSound = null;
    @ViewById(R.id.layoutVibrator)
    protected LinearLayout layoutVibrator;
    private ToggleButton mSlipBtnVibrator = null;
    /**
     * Holds the stored sound flag, which defaults to true when the key is absent, and is used only
     * to seed the toggle's initial state.
     */
    private boolean settengSound;

    @ViewById(R.id.layoutTitleOther)
    protected LinearLayout layoutTitleOther;
    @ViewById(R.id.layoutChangePhoneNum)
    protected LinearLayout layoutChangePhoneNum;
    @ViewById(R.id.layoutStartPwd)
    protected LinearLayout layoutStartPwd;
    @ViewById(R.id.layoutDynamicPwdPrefix)
    protected LinearLayout layoutDynamicPwdPrefix;
    @ViewById(R.id.layoutChkAppVersion)
    protected LinearLayout layoutChkAppVersion;
    /**
     * Created on the first update-check click and reused for later clicks.
     */
    private AkApkUpdateDetect detect;
    /**
     * Badge in the update-check row, shown or hidden by the result of doRefreshSettingInfo.
     */
    private ImageView ivLable;
    @ViewById(R.id.layoutHelp)
    protected LinearLayout layoutHelp;
    @ViewById(R.id.layoutAbout)
    protected LinearLayout layoutAbout;
    @ViewById(R.id.layoutFeedBack)
    protected LinearLayout layoutFeedBack;

    /**
     * 注销按钮菜单
     */
    private final BottomButtonMenu mLogoutBtnMenu = new BottomButtonMenu();

    /**
     * One query object shared by the initial status load and both push-flag changes; all of them
     * report back through the same callback type.
     */
    private MsgHttpQuery mMsgHttpQuery = new MsgHttpQuery(this);

    @AfterViews
    protected void init() {
        initBackOfActionBar();
        initTitleOfActionBar("设置");

        // 推送
        TextView tvTitle = (TextView) layoutTitlePush
                .findViewById(R.id.tvTitle);
        tvTitle.setText("推送设置");
        TextView tvTitle2 = (TextView) layoutPushMsg.findViewById(R.id.tvTitle);
        tvTitle2.setText("消息提醒");
        mSlipBtnPushMsg = (ToggleButton) layoutPushMsg
                .findViewById(R.id.slipBtn);
        // ToggleButton flips its checked state before the listener runs, so isChecked already
        // gives the requested value; when the network check fails, no request is sent.
        mSlipBtnPushMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean push_msg = mSlipBtnPushMsg.isChecked();
                Log.i(TAG, "mSlipBtnPushMsg 消息提醒:" + push_msg);
                if (!chkNetworkValid()) {
                    return;
                }
                doChgPushMsgStatus(push_msg);
            }
        });
        TextView tvTitle3 = (TextView) layoutPushLogin
                .findViewById(R.id.tvTitle);
        tvTitle3.setText("登录提醒");
        mSlipBtnPushLogin = (ToggleButton) layoutPushLogin
                .findViewById(R.id.slipBtn);
        // Same flow as the message-reminder switch, but the new state goes to the login-reminder
        // request.
        mSlipBtnPushLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean push_login_hint = mSlipBtnPushLogin.isChecked();
                Log.i(TAG, "mSlipBtnPushLogin 登录提醒:" + push_login_hint);
                if (!chkNetworkValid()) {
                    return;
                }
                doChgPushLoginStatus(push_login_hint);
            }
        });
        TextView tvTitle_sound = (TextView) layoutSound
                .findViewById(R.id.tvTitle);
        tvTitle_sound.setText("声音");
        mSlipBtnSound = (ToggleButton) layoutSound.findViewById(R.id.slipBtn);
        // Reads the saved sound flag with default true, so a fresh install shows sound switched
        // on.
        settengSound = PreferenceUtil.getbooleanValue("config_sound", true,
                TXZSettingsActivity.this);
        mSlipBtnSound.setChecked(settengSound);
        // Sound is a local setting: after the network check, the new state is written to
        // preferences and then only reported to analytics.
        mSlipBtnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean push_sound = mSlipBtnSound.isChecked();
                Log.i(TAG, "mSlipBtnSound 声音:" + push_sound);
                if (!chkNetworkValid()) {
                    return;
                }
                PreferenceUtil
                        .setBooleanValue("config_sound", push_sound,
                                TXZSettingsActivity.this);
                doChgPushSound(push_sound);
            }
        });
        TextView tvTitle_vibrator = (TextView) layoutVibrator
                .findViewById(R.id.tvTitle);
        tvTitle_vibrator.setText("振动");
        mSlipBtnVibrator = (ToggleButton) layoutVibrator
                .findViewById(R.id.slipBtn);
        // The vibration flag is read with default true, like sound.
        boolean setvibrator = PreferenceUtil.getbooleanValue(
                "config_vibrator", true, TXZSettingsActivity.this);
        mSlipBtnVibrator.setChecked(setvibrator);
        // Mirrors the sound listener for vibration: preference first, then the analytics event.
        mSlipBtnVibrator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean push_vibrator = mSlipBtnVibrator.isChecked();
                Log.i(TAG, "mSlipBtnSound 振动:" + push_vibrator);
                if (!chkNetworkValid()) {
                    return;
                }
                PreferenceUtil.setBooleanValue("config_vibrator", push_vibrator,
                        TXZSettingsActivity.this);
                doChgPushVibrator(push_vibrator);
            }
        });

        // 其他
        TextView tvOther = (TextView) layoutTitleOther
                .findViewById(R.id.tvTitle);
        tvOther.setText("其他");
        TextView tvTitle_changePhone = (TextView) layoutChangePhoneNum
                .findViewById(R.id.tvTitle);
        tvTitle_changePhone.setText("切换手机号码");
        TextView tvTitle_startpwd = (TextView) layoutStartPwd.findViewById(R.id.tvTitle);
        tvTitle_startpwd.setText("叨鱼启动密码");
        TextView tvTitle_dynamicpwd = (TextView) layoutDynamicPwdPrefix
                .findViewById(R.id.tvTitle);
        tvTitle_dynamicpwd.setText("添加动态密码前缀");
        TextView tvTitle_chkAppVersion = (TextView) layoutChkAppVersion.findViewById(R.id.tvTitle);
        tvTitle_chkAppVersion.setText("新版本检测");
        // The badge view is kept in a field so the asynchronous update check can show or hide it
        // later.
        ivLable = (ImageView) layoutChkAppVersion.findViewById(R.id.ivLable);
        TextView tvValue = (TextView) layoutChkAppVersion.findViewById(R.id.tvValue);
        // The same version name fills both the update row value and the footer text.
        String appVersion = AppUtil.getVersionName(this);
        tvValue.setText("V" + appVersion);

        tvAppVersion.setText("版本：V" + appVersion);

        TextView tvTitle_help = (TextView) layoutHelp.findViewById(R.id.tvTitle);
        tvTitle_help.setText("新手帮助");
        TextView tvTitle_aboutus = (TextView) layoutAbout.findViewById(R.id.tvTitle);
        tvTitle_aboutus.setText("关于我们");
        TextView tvTitle_sd = (TextView) layoutClearSdCard.findViewById(R.id.tvTitle);
        tvTitle_sd.setText("清除缓存");
        // Kept so the cache row can be refreshed after clearing without looking the view up again.
        mTvUseSdCardSpace = (TextView) layoutClearSdCard.findViewById(R.id.tvValue);
        TextView tvTitle_feed = (TextView) layoutFeedBack.findViewById(R.id.tvTitle);
        tvTitle_feed.setText("意见反馈");

        // 注销按钮菜单
        mLogoutBtnMenu.setMenuType(1);
        // The menu object is configured once here and reused by doClickLogout on every logout tap.
        mLogoutBtnMenu.setMenuTitle("注销");
        mLogoutBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示注销等待框
                showDialogLoading(getString(R.string.common_progress_logout));
                String url = "https://auth.example/fk/yaoshi/loginstatus/deleteLoginStatusWithTicket";
                BaseTxzHttpQuery httpQuery = new BaseTxzHttpQuery(TXZSettingsActivity.this);
                // The logout request carries no parameters of its own.
                Map<String, String> params = new HashMap<String, String>(0);
                httpQuery.requestByGet(url, 947,
                        params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

                            @Override
                            public void handleBaseJsonObjectHttpQueryResult(int qid, String info, JSONObject result) {
                                hideProgressDialog();
                                // Only qid 0 counts as success: local login data is cleared and
                                // the host is told before finish closes this screen. Any other
                                // code keeps the session and shows a tip.
                                if (qid == 0) {
                                    {
                                        // 清除登录信息
                                        clearLoginInfoAndGotoLoginFirstActivity();
                                        // 通知宿主退出登录
                                        HostApi.logout(TXZSettingsActivity.this);
                                        // 关闭当前Activity
                                        finish();
                                    }
                                } else {
                                    TipUtil.tipDescription(TXZSettingsActivity.this, "网络不给力，注销失败");
                                }
                            }
                        });
                // The bottom menu is dismissed as soon as the request is issued, without waiting
                // for the reply.
                hideBottomButtonPopupMenu();
            }
        });

        // 获取消息推送的状态
        doGetPushMsgStatus();

        // 获取 SD 卡使用空间
        doGetSdCardFileSize();

        // 获取设置信息
        doRefreshSettingInfo();
    }

    /**
     * 获取设置信息，如版本信息
     */
    private void doRefreshSettingInfo() {
        // 新版本检测
        ChkAppUpdateUtil.chkUpdateByMenu(this, new CheckUpgradeHttpQuery.ChkAppUpdateCallBack() {
            @Override
            public void handleChkAppUpdateResult(ChkAppUpdateResult result) {
                // Returns early if the badge view was not found in the update row.
                if (ivLable == null) {
                    return;
                }
                // A null or unsuccessful result leaves the badge as it was; otherwise update type
                // 0 hides the badge and any other value shows it.
                if (result == null || !result.isResult()) {
                } else {
                    if (result.getiUpdateType() != 0) {
                        ivLable.setVisibility(View.VISIBLE);
                    } else {
                        ivLable.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 获取 SD 卡使用空间
     */
    private void doGetSdCardFileSize() {
        // Total size of the files saved by SaveFile2SdcardUtil, turned into a readable string
        // below.
        long fileSize = SaveFile2SdcardUtil.getAllFilesSize();
        String fileSizeStr = SaveFile2SdcardUtil.getReadableFilesize(fileSize);
        // When the formatter returns ".00 B", the row shows "0 KB" instead.
        if( fileSizeStr.equals(".00 B") ){
            fileSizeStr="0 KB";
        }
        // Depends on init having assigned mTvUseSdCardSpace first, so this must run after the view
        // lookups.
        mTvUseSdCardSpace.setText(fileSizeStr);
    }

    /**
     * 获取消息推送的状态
     */
    private void doGetPushMsgStatus() {
        // The loading dialog is closed at the top of the callback, whatever the result code.
        showDialogLoading(getString(R.string.common_loading));
        mMsgHttpQuery.requestGetPushMsgStatus(
                new MsgHttpQuery.RequestGetPushMsgStatusHttpQueryCallback() {
                    @Override
                    public void handleRequestGetPushMsgStatusHttpQueryResult(
                            int resultCode, String resultInfo,
                            boolean pushMsg, boolean loginPushHint) {
                        hideProgressDialog();
                        // Failure path: each key that has never been saved is first written as
                        // true, then read back. For example, on a fresh install with a failed
                        // request, both switches show on.
                        if (resultCode != 0) {
                            // 获取失败，直接显示本地已保存的状态
                            if (!PreferenceUtil.isPreferenceExist("config_pushMsg",
                                    TXZSettingsActivity.this)) {
                                PreferenceUtil.setBooleanValue("config_pushMsg", true,
                                        TXZSettingsActivity.this);
                            }
                            pushMsg = PreferenceUtil.getbooleanValue("config_pushMsg",
                                    true, TXZSettingsActivity.this);

                            if (!PreferenceUtil.isPreferenceExist("config_loginPushHint",
                                    TXZSettingsActivity.this)) {
                                PreferenceUtil.setBooleanValue("config_loginPushHint", true,
                                        TXZSettingsActivity.this);
                            }
                            loginPushHint = PreferenceUtil.getbooleanValue("config_loginPushHint",
                                    true, TXZSettingsActivity.this);
                        } else {
                            // 获取成功，保存状态
                            PreferenceUtil.setBooleanValue("config_pushMsg", pushMsg,
                                    TXZSettingsActivity.this);
                            PreferenceUtil.setBooleanValue("config_loginPushHint", loginPushHint,
                                    TXZSettingsActivity.this);
                        }
                        // Both paths end here, so the buttons always reflect either the server
                        // reply or the saved fallback.
                        doDisplayPushStatus(pushMsg, loginPushHint);
                    }
                });
    }

    /**
     * 显示/设置消息推送按钮状态
     *
     * @param pushMsg       消息提醒
     * @param loginPushHint 登录提醒
     */
    private void doDisplayPushStatus(boolean pushMsg, boolean loginPushHint) {
        Log.i(TAG, "doDisplayPushStatus=====" +
                "mSlipBtnPushMsg:" + pushMsg + " mSlipBtnPushLogin:" + loginPushHint);
        // Each button is updated only if it exists, but both flags are written to preferences
        // regardless, keeping the local copy equal to the last displayed state.
        if (mSlipBtnPushMsg != null) {
            mSlipBtnPushMsg.setChecked(pushMsg);
        }
        if (mSlipBtnPushLogin != null) {
            mSlipBtnPushLogin.setChecked(loginPushHint);
        }
        PreferenceUtil.setBooleanValue("config_pushMsg", pushMsg,
                this);
        PreferenceUtil.setBooleanValue("config_loginPushHint", loginPushHint,
                this);
    }

    /**
     * 处理消息推送的状态更新，提交服务器
     *
     * @param pushMsgStatus 消息提醒
     */
    private void doChgPushMsgStatus(final boolean pushMsgStatus) {
        // The analytics event is chosen from the requested state before the server has answered.
        if (pushMsgStatus) {
            AkApplication.getMyAnalytics().sendEvent("设置", "打开消息提醒");

        } else {
            AkApplication.getMyAnalytics().sendEvent("设置", "关闭消息提醒");
        }
        showDialogLoading(getString(R.string.common_progress_handle));
        // On success, doDisplayPushStatus shows both flags returned by the server, not just the
        // one that changed. On failure, only an error dialog appears and the toggle is not reset
        // here.
        mMsgHttpQuery.requestSetNormalMsgHintStatus(pushMsgStatus,
                new MsgHttpQuery.RequestGetPushMsgStatusHttpQueryCallback() {
                    @Override
                    public void handleRequestGetPushMsgStatusHttpQueryResult(
                            int resultCode, String resultInfo,
                            boolean pushMsg, boolean loginPushHint) {
                        hideProgressDialog();
                        if (resultCode != 0) {
                            showErrMsgDialog(resultCode, resultInfo, false);
                        } else {
                            doDisplayPushStatus(pushMsg, loginPushHint);
                        }
                    }
                });
    }

    /**
     * 处理清除缓存
     */
    protected void doClickClearSdCard() {
        AkApplication.getMyAnalytics().sendEvent("设置", "清除缓存");
        // Nothing is deleted until the user confirms; both buttons close the dialog first.
        showSimpleContentDialog("清除缓存", "确定要删除缓存数据吗？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDialogNow();
                        // After a successful delete, the size is recomputed so the row shows the
                        // new cache size.
                        if (SaveFile2SdcardUtil.deleteDir()) {
                            TipUtil.tipDescription(TXZSettingsActivity.this, "清除缓存成功");
                            doGetSdCardFileSize();
                        } else {
                            TipUtil.tipDescription(TXZSettingsActivity.this, "清除缓存失败");
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                    }
                });
    }

    /**
     * 事件 - 切换消息提醒状态按钮
     */
    @Click(R.id.layoutPushMsg)
    protected void doClickPushMsgStatus() {
        // Row tap: the requested state is the inverse of the button. The button itself changes
        // only when the server reply is displayed, so the log line still prints the old value.
        if (!chkNetworkValid()) {
            return;
        }
        if (mSlipBtnPushMsg != null) {
            doChgPushMsgStatus(!mSlipBtnPushMsg.isChecked());
            Log.i(TAG, "doClickPushMsgStatus:" + mSlipBtnPushMsg.isChecked());
        }
    }

    /**
     * 切换登录提示状态按钮
     */
    @Click(R.id.layoutPushLogin)
    protected void doClickPushLoginHintStatus() {
        if (!chkNetworkValid()) {
            return;
        }
        // Same pattern as the message row: negated current state to the server, button updated
        // from the reply.
        if (mSlipBtnPushLogin != null) {
            doChgPushLoginStatus(!mSlipBtnPushLogin.isChecked());
            Log.i(TAG, "doClickPushLoginHintStatus:" + mSlipBtnPushLogin.isChecked());
        }
    }

    /**
     * 处理声音的状态切换，保存到本地
     *
     */
    @Click(R.id.layoutSound)
    protected void doClickSoundStatus() {
        if (!chkNetworkValid()) {
            return;
        }
        // Trace: with the button checked, analytics receives false ("关闭声音"). The button is then
        // set unchecked, and the unchecked state is saved, so the event and the stored value
        // agree.
        if (mSlipBtnSound != null) {
            doChgPushSound(!mSlipBtnSound.isChecked());
            mSlipBtnSound.setChecked(!mSlipBtnSound.isChecked());
            PreferenceUtil.setBooleanValue("config_sound", mSlipBtnSound.isChecked(),
                    TXZSettingsActivity.this);
        }
    }

    /**
     * 处理振动的状态切换，保存到本地
     *
     */
    @Click(R.id.layoutVibrator)
    protected void doClickVibratorStatus() {
        if (!chkNetworkValid()) {
            return;
        }
        // Same order as the sound row: analytics with the negated state, flip the button, then
        // persist the flipped state.
        if (mSlipBtnVibrator != null) {
            doChgPushVibrator(!mSlipBtnVibrator.isChecked());
            mSlipBtnVibrator.setChecked(!mSlipBtnVibrator.isChecked());
            PreferenceUtil.setBooleanValue("config_vibrator", mSlipBtnVibrator.isChecked(),
                    TXZSettingsActivity.this);
        }
    }

    /**
     * 处理登录提示状态更新，提交服务器
     *
     * @param pushMsgStatus 登录提醒
     */
    private void doChgPushLoginStatus(final boolean pushMsgStatus) {
        // The event wording depends on the requested state, as for message reminders.
        if (pushMsgStatus) {
            AkApplication.getMyAnalytics().sendEvent("设置", "打开登录提醒");
        } else {
            AkApplication.getMyAnalytics().sendEvent("设置", "关闭登录提醒");
        }
        showDialogLoading(getString(R.string.common_progress_handle));
        // The reply carries both flags, and the success path redisplays and saves both of them.
        mMsgHttpQuery.requestSetLoginPushMsgHintStatus(pushMsgStatus,
                new MsgHttpQuery.RequestGetPushMsgStatusHttpQueryCallback() {
                    @Override
                    public void handleRequestGetPushMsgStatusHttpQueryResult(
                            int resultCode, String resultInfo,
                            boolean pushMsg, boolean loginPushHint) {
                        hideProgressDialog();
                        if (resultCode != 0) {
                            showErrMsgDialog(resultCode, resultInfo, false);
                        } else {
                            doDisplayPushStatus(pushMsg, loginPushHint);
                        }
                    }
                });
    }

    /**
     * 处理声音状态更新
     *
     */
    private void doChgPushSound(boolean pushSound) {
        // Only logs and records analytics; the callers write the preference themselves.
        boolean push_sound = pushSound;
        Log.i(TAG, "mSlipBtnSound 声音:" + push_sound);
        if (push_sound) {
            AkApplication.getMyAnalytics().sendEvent("设置", "打开声音");
        } else {
            AkApplication.getMyAnalytics().sendEvent("设置", "关闭声音");
        }
    }

    /**
     * 处理振动状态更新
     *
     */
    private void doChgPushVibrator(boolean Vibrator) {
        // Analytics counterpart for vibration; persistence is done by the callers.
        boolean push_vibrator= Vibrator;
        Log.i(TAG, "mSlipBtnVibrator 声音:" + push_vibrator);
        if (push_vibrator) {
            AkApplication.getMyAnalytics().sendEvent("设置", "打开振动");
        } else {
            AkApplication.getMyAnalytics().sendEvent("设置", "关闭振动");
        }
    }

    /**
     * 处理注销事件
     */
    @Click(R.id.layoutLogout)
    protected void doClickLogout() {
        // Shows a popup holding just the preconfigured logout entry; the actual logout happens
        // only when that entry is tapped.
        AkApplication.getMyAnalytics().sendEvent("设置", "注销");
        // 显示注销的确认对话框
        List<BottomButtonMenu> btnMenuList = new ArrayList<BottomButtonMenu>(0);
        btnMenuList.add(mLogoutBtnMenu);

        showBottomButtonPopupMenu(btnMenuList);
    }

    /************************ 以下为“其他”里第一个“切换手机号码” ************************************/
    /**
     * 事件 - 点击事件
     */
    @Click(R.id.layoutChangePhoneNum)
    protected void doClickChangePhoneNum() {
        // Requires a valid network before the phone-number change screen opens.
        if (!chkNetworkValid()) {
            return;
        }
        AkApplication.getMyAnalytics().sendEvent("设置", "切换手机号码");

        Intent it = new Intent(TXZSettingsActivity.this, TXZWoaPhoneRegisterActivity_.class);
        // The "from" extra of 1 is passed to the registration screen.
        it.putExtra("from", 1);
        startActivity(it);
    }

    /************************ 以下为叨鱼启动密码************************************/
    /**
     * 事件 - 启动密码，先判断是否存在手势密码 存在---进入重置手势密码的界面,不存在----进入设置手势密码界面
     */
    @Click(R.id.layoutStartPwd)
    protected void doClickStartPwd() {
        if (!chkNetworkValid()) {
            return;
        }
        AkApplication.getMyAnalytics().sendEvent("设置", "设置启动密码");
        // A stored gesture key opens lock setup at step 0. Without one, the screen opens with its
        // own default step.
        if (PreferenceUtil.getStringValue("gusturelock_key", null, null) != null) {
            LockSetupActivity_.intent(this).step(0).start();
        } else {
            LockSetupActivity_.intent(this).start();
        }
    }

    /**
     * 添加动态密码前缀
     */
    @Click(R.id.layoutDynamicPwdPrefix)
    protected void doClickDynamicPwdPrefix() {
        // Requires a valid network before the prefix screen opens.
        if (!chkNetworkValid()) {
            return;
        }
        AkApplication.getMyAnalytics().sendEvent("设置", "设置动态密码前缀");
        PreferenceUtil.getbooleanValue("ak_dk_prefix_enable_pref", false, this);
        Intent it = new Intent(this, TXZSetPrefixActivity_.class);
        startActivity(it);
    }

    /**
     * 上次检测新版本的点击时间
     */
    private long clickTime = System.currentTimeMillis();

    /**
     * Debounce: clickTime starts at creation time, so a tap within 1500 ms of opening is ignored.
     * For example, taps at +1000 and +2000 ms give one check at +2000, and the next check needs a
     * tap after +3500.
     */
    @Click(R.id.layoutChkAppVersion)
    protected void doClickChkAppVersion() {
        if (!chkNetworkValid()) {
            return;
        }
        AkApplication.getMyAnalytics().sendEvent("设置", "检查更新");
        if (detect == null) {
            // The detector takes this activity twice, as the context and as the second argument.
            detect = new AkApkUpdateDetect(this, this);
        }
        long l = System.currentTimeMillis();
        if (l - clickTime > 1500) {
            clickTime = l;
            detect.updateApkDetect();
        }
    }

    @Click(R.id.layoutHelp)
    protected void doClickHelp() {
        AkApplication.getMyAnalytics().sendEvent("设置", "新手帮助");
        // Opens the help page in the in-app web screen by passing its address through the
        // generated builder.
        TXZPrivaceActivity_.
                intent(TXZSettingsActivity.this).
                url("http://help.example/help0615/v6_help_g.html").
                start();
    }

    @Click(R.id.layoutAbout)
    protected void doClickAbout() {
        AkApplication.getMyAnalytics().sendEvent("设置", "关于我们");

        startActivity(new Intent(this,
                TXZAboutActivity_.class));
    }

    @Click(R.id.layoutFeedBack)
    protected void doClickFeedBack() {
        // Feedback requires a valid network before its screen opens.
        if (!chkNetworkValid()) {
            return;
        }
        AkApplication.getMyAnalytics().sendEvent("设置", "意见反馈");
        startActivity(new Intent(this, TXZFeedBack_.class));
    }

}
