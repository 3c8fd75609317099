/*
 * Shows the one-key verification page: a help bubble whose text and images come from a help-text
 * request, an entrance animation, and shortcuts to lock settings, account state and the login log.
 * initView loads the help text once, and either the request callback or the offline fallback then
 * starts the animation. Two static flags, shared by all instances, record whether the first
 * entrance animation has run and whether views are ready. Once the entrance has run, later
 * visibility only replays the hand animation. onDestroy resets both flags.
 */
package com.mirovik.box.activity.home;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.activity.accountManage.MultiAccountManagerActivity_;
import com.mirovik.box.activity.gusturelock.KeyLoginLockSettingActivity_;
import com.mirovik.box.activity.loginLog.LoginLogActivity_;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.http.txz.loginHelp.LoginHelpHttpQuery;
import com.mirovik.box.business.model.loginHelp.LoginHelpModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

@EFragment(R.layout.fragment_one_click_login)
public class KeyVerificationFragment extends BaseFragment {

    @ViewById(R.id.iv_login_touch)
    ImageView ivLoginTouch;
    @ViewById(R.id.iv_login_wifi_state)
    ImageView ivLoginWifiState;
    @ViewById(R.id.iv_login_help)
    protected ImageView ivHelpHand;
    @ViewById(R.id.iv_help_people)
    protected ImageView ivHelpPeople;
    @ViewById(R.id.tv_help_text)
    protected TextView tvHelpText;
    @ViewById(R.id.layout_login_help)
    protected LinearLayout layoutLoginHelp;

    @Bean
    LoginHelpHttpQuery loginHelpHttpQuery;
    protected LoginHelpModel loginHelpModel;
    /**
     * Static, so it outlives a recreated instance until onDestroy clears it; true means the full
     * entrance animation has already started.
     */
    private static boolean isRunAnimation;
    /**
     * Set once views are initialised, so setUserVisibleHint does not animate before the views
     * exist.
     */
    private static boolean isUserVisibleHint;
    /**
     * Both option sets decode to RGB_565 with sampled scaling and cache on disk but not in memory,
     * trading colour depth and memory use for disk reuse.
     */
    private DisplayImageOptions DISPLAY_IMAGE_HAND = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer()).cacheInMemory(false)
            .cacheOnDisc(true).build();
    private DisplayImageOptions DISPLAY_IMAGE_PEOPLE = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer()).cacheInMemory(false)
            .cacheOnDisc(true).build();

    @AfterViews
    protected void initView() {

        // If the entrance has already run, this instance neither sets the ready flag nor requests
        // the help text.
        if (!isRunAnimation) {
            isUserVisibleHint = true;
            // 加载帮助文案
            doLoadHelpText();
        }
    }

    private void doLoadHelpText() {

        // Without a network status it uses the built-in prompt text and animates at once, skipping
        // the request.
        if (AkCommonUtils.getNetworkStatus() == null) {
            tvHelpText.setText("怎么使用一键验证？\r\n戳我！！");
            doAnimationStart();
            return;
        }
        loginHelpHttpQuery
                .requestGetLoginHelpText(new LoginHelpHttpQuery.RequestLoginHelpTextHttpQueryCallback() {

                    @Override
                    public void handleRequestLoginHelpHttpQueryReslt(
                            int reqResultCode,
                            String reqResultDesc,
                            Map<Integer, LoginHelpModel> loginHelpModels) {
                        // A late answer after the user has left finds the fragment detached.
                        if (getActivity() == null) {
                            return;
                        }
                        // 成功
                        if (reqResultCode == 0) {
                            // 一键验证 帮助 item信息
                            loginHelpModel = loginHelpModels
                                    .get(1);
                            // Key 1 of the returned map holds this page's entry. When it is
                            // absent, the layout's own text and images stay in place, but the
                            // animation below still starts.
                            if (loginHelpModel != null) {

                                // 设置 提示文字内容
                                tvHelpText.setText(loginHelpModel.getText());
                                // 加载 手部图片内容
                                ImageLoader.getInstance().displayImage(
                                        loginHelpModel.getHand_img_url(),
                                        ivHelpHand, DISPLAY_IMAGE_HAND, null);
                                // 加载 人物图片内容
                                ImageLoader.getInstance().displayImage(
                                        loginHelpModel.getBody_img_url(),
                                        ivHelpPeople, DISPLAY_IMAGE_PEOPLE,
                                        null);
                            }
                            // 非成功
                        } else {
                            // Any non-zero result code gets the same fallback prompt as the
                            // offline path.
                            tvHelpText.setText("怎么使用一键验证？\r\n戳我！！");
                        }
                        // Runs on both success and failure, so the bubble animates even when
                        // loading fails.
                        doAnimationStart();
                    }
                });


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AkApplication.getMyAnalytics().sendEvent(
                    "登录",
                    "点击“一键验证”页签");
            // 界面初始化后才立刻展示动画 (the flag is static: another instance may have set it
            // before this one is attached)
            if (isUserVisibleHint && getActivity() != null) {
                // doAnimationStart picks between the full entrance and the hand-only replay based
                // on isRunAnimation.
                this.doAnimationStart();
            }

        }
    }

    private void doAnimationStart() {
        // All three animations are loaded from the current activity on every call, which is why
        // callers check getActivity first.
        final Animation rightAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.anim_people_right_in);
        final Animation showAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.anim_tv_dialog_show);

        final Animation hand_right = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_hand_right);

        // The flag is set before the animation starts, so a second call during the entrance takes
        // the replay branch.
        if (!isRunAnimation) {// 第一次执行动画
            isRunAnimation = true;
            layoutLoginHelp.startAnimation(rightAnimation);
            rightAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The text stays hidden while the bubble slides in. When the slide ends, the
                    // text fades in and the hand moves, so both follow the slide.
                    tvHelpText.setVisibility(View.INVISIBLE);
                    layoutLoginHelp.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tvHelpText.setVisibility(View.VISIBLE);
                    tvHelpText.startAnimation(showAnimation);
                    ivHelpHand.startAnimation(hand_right);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {//fragment变为可见后再次执行动画

            // These null checks cover a call made before views are injected.
            if(tvHelpText != null){
                tvHelpText.setVisibility(View.VISIBLE);
            }

            if(layoutLoginHelp != null){
                layoutLoginHelp.setVisibility(View.VISIBLE);
            }

            if(ivHelpHand != null){
                ivHelpHand.startAnimation(hand_right);
            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the static flags lets the next instance reload the help text and play the full
        // entrance again.
        isRunAnimation = false;
        isUserVisibleHint = false;
    }

    /**
     * 设置手势或touchId
     */
    @Click(R.id.iv_login_touch)
    void setLoginTouchId() {
        // Stops without sending analytics or navigating when chkNetworkValid fails.
        if (!chkNetworkValid()) {
            return;
        }
        AkApplication.getMyAnalytics().sendEvent(
                "登录",
                "设置手势密码/TouchID指纹");
        KeyLoginLockSettingActivity_.intent(this).start();
    }

    /**
     * 查看联网状态
     */
    @Click(R.id.iv_login_wifi_state)
    void loginWifiState() {
        AkApplication.getMyAnalytics().sendEvent(
                "登录",
                "查看联网状态");
        // The network-state icon opens the multi-account manager screen.
        MultiAccountManagerActivity_.intent(this).start();

    }

    /**
     * 登录日志界面
     */
    @Click(R.id.layout_login_help)
    void loginHelp() {
        // The help bubble opens the login log screen.
        LoginLogActivity_.intent(this).start();
    }
}
