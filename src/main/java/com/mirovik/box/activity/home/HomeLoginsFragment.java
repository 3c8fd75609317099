/*
 * Hosts four login-related child pages in a ViewPager behind a row of four top icons, and keeps
 * that icon row in step with the selected page and with the pull-up layout's up/down state. After
 * view injection, init builds the icon items, the child pages and the adapter. It then wires the
 * page-change and pull-up callbacks so both feed doDisplayTopIcon through the shared mPosition and
 * isUp. Other code can ask for a page by setting the static WILL_GOTO_INDEX before this fragment
 * becomes visible, and setUserVisibleHint consumes that request once.
 */
package com.mirovik.box.activity.home;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.activity.loginLog.LoginLogFragment;
import com.mirovik.box.activity.loginLog.LoginLogFragment_;
import com.mirovik.box.activity.qrCodeLogin.QrScanningFragment_;
import com.mirovik.box.business.http.txz.LoginLogHttpQuery;
import com.mirovik.box.business.http.txz.loginHelp.LoginHelpHttpQuery;
import com.mirovik.box.business.model.loginHelp.LoginHelpModel;
import com.mirovik.box.util.view.PullUpRelativeLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录
 * <br>
 * 1、一键验证<br>
 * 2、动态密码<br>
 * 3、扫一扫 登录<br>
 * 4、登录日志<br>
 */
@EFragment(R.layout.fragment_home_top_four_page_tab_and_viewpager)
public class HomeLoginsFragment extends HomeBaseTopTabsFragment {

    /**
     * These indexes match both the order pages are added to the pager in init and the order icons
     * are appended in initTopIcons, so reordering one means reordering the others.
     */
    public static final int TAB_INDEX_PUSH_LOGIN = 0;
    public static final int TAB_INDEX_DYNAMIC_PWD = 1;
    public static final int TAB_INDEX_QRCODE_LOGIN = 2;
    public static final int TAB_INDEX_LOGIN_LOG = 3;

    /**
     * Static, so it is shared by every instance; -1 means no pending request. Setting it to 3, for
     * example, makes the next visible setUserVisibleHint switch the pager to the login log page
     * and put this back to -1.
     */
    public static int WILL_GOTO_INDEX = -1;

    private boolean hasUnreadLog = false;
    private static boolean mRunningGetLoginLog = false;

    @ViewById(R.id.gide_1)
    LinearLayout guide1;
    @ViewById(R.id.layout_login)
    protected RelativeLayout layoutPushLogin;
    @ViewById(R.id.layout_dynamic_pwd)
    protected RelativeLayout layoutDynamicPwd;
    @ViewById(R.id.layout_qrcode_login)
    protected RelativeLayout layoutQrcodeLogin;
    @ViewById(R.id.layout_login_log)
    protected RelativeLayout layoutLoginLog;
    @ViewById(R.id.login_viewpager)
    protected ViewPager viewPager;
    @ViewById(R.id.homeupview)
    PullUpRelativeLayout loginPullUpRelativeLayout;
    /**
     * 要展示的界面的INDEX(只在初始化时起作用)
     */
    private int mShowIndex = TAB_INDEX_PUSH_LOGIN;
    /**
     * Each page is created in init and handed to the adapter through the fragments list, whose
     * order defines the pager positions.
     */
    private BaseFragment mFragmentKeyVerification;
    private BaseFragment mFragmentDynamiPassword;
    private BaseFragment mFragmentQrScan;
    private BaseFragment mFragmentLoginLog;
    private HomeFragAdapter adapter;

    @Bean
    LoginHelpHttpQuery loginHelpHttpQuery;
    private Map<Integer, LoginHelpModel> helpMap = new HashMap<Integer, LoginHelpModel>();
    @Bean
    LoginLogHttpQuery loginLogHttpQuery;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * 首页页签选中时页面位置
     */
    private int mPosition = 0;

    /**
     * 手势滑动布局是否处于上拉状态
     */
    private boolean isUp = false;


    /**
     * Runs once the injected views are bound. initTopIcons must run before doFirstInitTopsTab
     * because the latter reads the items the former appends.
     */
    @AfterViews
    protected void init() {
        initTopIcons();
        // 显示 首页第一个页签
        doFirstInitTopsTab(mShowIndex);

        //手势滑动layout 显示title
        loginPullUpRelativeLayout.setShowTitle(true);

        mFragmentKeyVerification = new KeyVerificationFragment_();
        fragments.add(mFragmentKeyVerification);
        mFragmentDynamiPassword = new DynamicPasswordFragment_();
        fragments.add(mFragmentDynamiPassword);
        mFragmentQrScan = new QrScanningFragment_();
        fragments.add(mFragmentQrScan);
        mFragmentLoginLog = new LoginLogFragment_();
        ((LoginLogFragment) mFragmentLoginLog).setHomeLoginsFragment(this);
        fragments.add(mFragmentLoginLog);
        adapter = new HomeFragAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            /**
             * 更新页面显示（展开或折叠）
             *
             * @param arg0 切换页签后新页面的位置
             */
            @Override
            public void onPageSelected(int arg0) {
                // Stored so the pull-up callback can redraw the icons for the current page later.
                mPosition = arg0;
                doDisplayTopIcon(mPosition, isUp);
            }

        });
        // With four pages, a limit of 4 keeps every page alive off screen, so returning to a page
        // does not rebuild it.
        viewPager.setOffscreenPageLimit(4);
        // Applies the starting state (position 0, not pulled up) directly, because onPageSelected
        // fires only on later page changes.
        doDisplayTopIcon(mPosition,isUp);

        loginPullUpRelativeLayout.setCallBack(new PullUpRelativeLayout.UDNotifyCallBack() {

            @Override
            public void ud(boolean isUpward) {
                if(isUpward)
                {
                    isUp = true;
                }
                else
                {
                    isUp = false;
                }
                // Both callbacks redraw from the same pair of fields, so the icon row reflects the
                // latest page together with the latest pull direction.
                doDisplayTopIcon(mPosition,isUp);
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
        getLoginLogUnReadState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Consumed only while visible, and reset before switching so a repeated visibility
            // callback does not switch again.
            if (WILL_GOTO_INDEX >= 0) {
                mShowIndex = WILL_GOTO_INDEX;
                WILL_GOTO_INDEX = -1;
                // 显示 相应的界面
                viewPager.setCurrentItem(mShowIndex);
            }

            //手势滑动return状态初始化
            guide1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs after a layout pass, when guide1 has been measured, so the pull-up
                    // layout is set up against real sizes.
                    loginPullUpRelativeLayout.init(guide1, loginPullUpRelativeLayout);
                }
            });

            //重新设置 登录日志图标
            getLoginLogUnReadState();
        }
    }

    /**
     * The four click handlers only move the pager, and the icon refresh then comes through
     * onPageSelected.
     */
    protected void doClickIconPushLogin() {

        viewPager.setCurrentItem(TAB_INDEX_PUSH_LOGIN);

    }

    protected void doClickIconDynamicPwd() {
        viewPager.setCurrentItem(TAB_INDEX_DYNAMIC_PWD);
    }

    protected void doClickQrcodeLogin() {
        viewPager.setCurrentItem(TAB_INDEX_QRCODE_LOGIN);
    }

    protected void doClickLoginLog() {
        viewPager.setCurrentItem(TAB_INDEX_LOGIN_LOG);
    }

    /**
     * <br>
     * 初始化首页固定页签内各个图标
     */
    private void initTopIcons() {
        // Cleared first so a repeated init does not append a second set and shift the indexes used
        // by doFirstInitTopsTab and doRefreshLoginLogIcon.
        mTopIconItemList.clear();

        HomeTopIconItem iconItem;

        // 一键验证
        iconItem = initOneTopIconItem(layoutPushLogin, "一键验证",
                R.drawable.icon, R.drawable.icon);
        // The first item is refreshed with different flags from the other three (false, true,
        // false versus false, false, true). Their meaning is defined by
        // doRefreshTopIconItemDisplay.
        doRefreshTopIconItemDisplay(iconItem, false, true, false);
        mTopIconItemList.add(iconItem);

        // 动态密码
        iconItem = initOneTopIconItem(layoutDynamicPwd, "动态密码",
                R.drawable.icon, R.drawable.icon);
        doRefreshTopIconItemDisplay(iconItem, false, false, true);
        mTopIconItemList.add(iconItem);

        // 扫一扫 登录
        iconItem = initOneTopIconItem(layoutQrcodeLogin, "扫一扫",
                R.drawable.icon, R.drawable.icon);
        doRefreshTopIconItemDisplay(iconItem, false, false, true);
        mTopIconItemList.add(iconItem);

        // 显示 登录 日志 页签
        if(getLoginLogUnReadState()) {

            iconItem = initOneTopIconItem(layoutLoginLog, "登录日志",
                    R.drawable.icon,
                    R.drawable.icon);

        }else {

            iconItem = initOneTopIconItem(layoutLoginLog, "登录日志",
                    R.drawable.icon, R.drawable.icon);
        }
        doRefreshTopIconItemDisplay(iconItem, false, false, true);
        mTopIconItemList.add(iconItem);

    }

    /**
     * Makes the label of the item at showIndex visible. The size check makes this do nothing until
     * initTopIcons has filled the list, and showIndex must lie between 0 and 3.
     */
    private void doFirstInitTopsTab(int showIndex) {
        if (mTopIconItemList != null
                && mTopIconItemList.size() >= 4) {
            HomeTopIconItem iconItem = mTopIconItemList
                    .get(showIndex);

            iconItem.getTvBtnValue().setVisibility(View.VISIBLE);
        }

    }

    /**
     * 改变登录日志 图标状态
     *
     * @param flag true  有未读
     *             false 没有未读
     */
    public void doRefreshLoginLogIcon(boolean flag) {
        // Index 3 is the login log item (TAB_INDEX_LOGIN_LOG). The size check keeps this call
        // harmless before initTopIcons has run.
        if (mTopIconItemList != null
                && mTopIconItemList.size() >= 4) {
            HomeTopIconItem iconItem = mTopIconItemList
                    .get(3);
            if (!flag) {
                iconItem.getIvBigIcon().setImageResource(R.drawable.icon);
                iconItem.getIvLeftSmallIcon().setImageResource(R.drawable.icon);
                iconItem.getIvRightSmallIcon().setImageResource(R.drawable.icon);
            } else {
                iconItem.getIvBigIcon()
                        .setImageResource(R.drawable.icon);
                iconItem.getIvLeftSmallIcon().setImageResource(R.drawable.icon);
                iconItem.getIvRightSmallIcon().setImageResource(R.drawable.icon);
            }
        }
    }

    /**
     * Only reads the cached flag and makes no request, so calls from onResume, setUserVisibleHint
     * and initTopIcons just return the current field value.
     */
    private boolean getLoginLogUnReadState() {
        return hasUnreadLog;
    }

}
