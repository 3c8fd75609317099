/*
 * Hosts four tab pages in a ViewPager under a row of top icons and keeps the icons in step with
 * the selected page and the pull-up state. init() must run after the view fields are set. It seeds
 * missing protection flags, builds the four icon items, creates the four pages in tab order and
 * installs the page and pull callbacks, both of which redraw the icons from the shared mPosition
 * and isUp. onResume refreshes the security-service icon, applies a pending jump from the static
 * WILL_GOTO_INDEX and re-registers the guide layout listener.
 */
package com.mirovik.box.activity.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.activity.accountManage.MultiAccountManagerFragment_;
import com.mirovik.box.activity.mine.MineGcoinFragment;
import com.mirovik.box.activity.mine.MineGcoinFragment_;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.util.view.PullUpRelativeLayout;

import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

public class HomeAccountsFragment extends HomeBaseTopTabsFragment {

    /**
     * Tab indexes 0 to 3 match the order in which initTopIcons adds icons and init adds pages.
     */
    public static final int TAB_INDEX_SECURITY_SCORE = 0;
    public static final int TAB_INDEX_ACCOUNT_MANAGER = 1;
    public static final int TAB_INDEX_ACCOUNT_DQB = 2;
    public static final int TAB_INDEX_SECURITY_SERVICE = 3;
    /**
     * Target tab requested from elsewhere, with -1 meaning none; being static, it can be set
     * without a reference to this fragment, and onResume reads it once and resets it.
     */
    public static int WILL_GOTO_INDEX = -1;

    /**
     * Tab whose hint text is shown at first setup, and the tab that a pending jump in onResume
     * switches to.
     */
    private int mShowIndex = TAB_INDEX_SECURITY_SCORE;
    protected RelativeLayout layoutSecurityScore;
    protected RelativeLayout layoutAccountManager;
    protected RelativeLayout layoutAccountDqb;
    protected RelativeLayout layoutSecurityService;
    protected ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private BaseFragment mFragmentMineGcoin;
    private BaseFragment mFragmentAccountManager;

    private BaseFragment mFragmentSecurityService;

    private HomeAccountNewFragment mFragmentHomeAccount;

    @ViewById(R.id.pullRelativeLayout)
    PullUpRelativeLayout pullRelativeLayout;
    @ViewById(R.id.guide1)
    LinearLayout guide1;

    /**
     * Dereferences pullRelativeLayout and viewPager, so both must already be assigned.
     */
    protected void init() {
        // 补充添加icon的new标签
        setNewIconFlag();
        // 根据授权状态初始化icon图标和文字
        initTopIcons();
        // 显示当前选项卡的说明文字
        FirstInitTopsTab(mShowIndex);

        this.pullRelativeLayout.setShowTitle(true);

        // Pages are added in the same order as the TAB_INDEX constants, so a pager position
        // doubles as an icon index.
        mFragmentHomeAccount = new HomeAccountNewFragment_();
        mFragmentHomeAccount.setViewPager(viewPager);
        fragments.add(mFragmentHomeAccount);

        mFragmentAccountManager = new MultiAccountManagerFragment_();
        fragments.add(mFragmentAccountManager);

        // The page is cast to MineGcoinFragment to hand it a reference back to this fragment.
        mFragmentMineGcoin = new MineGcoinFragment_();
        ((MineGcoinFragment) mFragmentMineGcoin).setHomeAccountsFragment(this);
        fragments.add(mFragmentMineGcoin);

        mFragmentSecurityService = new SecurityServiceFragment_();
        fragments.add(mFragmentSecurityService);

        adapter = new HomeFragAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(0);
        // setOnPageChangeListener replaces any earlier listener; only page selection is handled.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The position is stored so that the pull callback can redraw the icons for the
                // current page.
                mPosition = position;
                doDisplayTopIcon(mPosition, isUp);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With four pages, a limit of 4 keeps every page alive once created instead of rebuilding
        // pages on swipes.
        viewPager.setOffscreenPageLimit(4);
        doDisplayTopIcon(mPosition, isUp);

        // 上拉、下拉的动画效果回调
        pullRelativeLayout.setCallBack(new PullUpRelativeLayout.UDNotifyCallBack() {

            @Override
            public void ud(boolean up) {
                // Records the pull direction, then redraws the icons for the page held in
                // mPosition.
                if (up) {
                    isUp = true;
                }
                else
                    isUp = false;
                doDisplayTopIcon(mPosition, isUp);
            }
        });

        // 默认选择第一个Fragment安全评分
        viewPager.setCurrentItem(0);
    }

    private int mPosition = 0;
    private boolean isUp;

    private HomeFragAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        doRefreshSecurityServiceIcon();

        // 如果需要跳转，再此处启动
        if (WILL_GOTO_INDEX >= 0) {
            // Reset to -1 before switching, so the next resume does not jump again; a value of 3,
            // for example, opens the security service page once.
            mShowIndex = WILL_GOTO_INDEX;
            WILL_GOTO_INDEX = -1;
            viewPager.setCurrentItem(mShowIndex);
        }

        // Removing before adding keeps a single registration across many resumes, and the removal
        // matches because the listener is one final field.
        guide1.getViewTreeObserver().removeOnGlobalLayoutListener(mGuideLayoutListener);
        guide1.getViewTreeObserver().addOnGlobalLayoutListener(mGuideLayoutListener);
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mGuideLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Runs on every layout pass of the tree while it is registered.
            pullRelativeLayout.init(guide1, pullRelativeLayout);
        }
    };

    /**
     * 显示指定选项卡的说明文字
     * 
     * @param position
     */
    private void FirstInitTopsTab(int position) {

        // icon上显示的说明文字，不总是显示。 第一次启动时，安全评分显示。 切换显示tab后，仅显示选中的tab的说明
        if ((mTopIconItemList != null) && (mTopIconItemList.size() >= 4)) {
            // Reached only when at least four icon items exist, so any position from 0 to 3 is in
            // range; with fewer items the call does nothing.
            final HomeTopIconItem homeTopIconItem = mTopIconItemList.get(position);
            homeTopIconItem.getTvBtnValue().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新安全服务三个icon是否可用
     */
    private void doRefreshSecurityServiceIcon() {
        if ((mTopIconItemList != null) && (mTopIconItemList.size() >= 4)) {
            // Touches only the security-service icon item, and only when all four items exist.
            final HomeTopIconItem homeTopIconItem = mTopIconItemList.get(TAB_INDEX_SECURITY_SERVICE);

            // The default true applies when a flag is absent, though setNewIconFlag has already
            // stored true for any missing one.
            if (!PreferenceUtil.getbooleanValue("login_location_protect_flag", true, null)
                    && !PreferenceUtil.getbooleanValue("consume_protect_flag", true, null)) {
                homeTopIconItem.getIvBigIcon().setImageResource(R.drawable.icon);
                homeTopIconItem.getIvLeftSmallIcon().setImageResource(R.drawable.icon);
                homeTopIconItem.getIvRightSmallIcon().setImageResource(R.drawable.icon);
            }
            else {
                homeTopIconItem.getIvBigIcon().setImageResource(R.drawable.icon);
                homeTopIconItem.getIvLeftSmallIcon().setImageResource(R.drawable.icon);
                homeTopIconItem.getIvRightSmallIcon().setImageResource(R.drawable.icon);
            }
        }
    }

    /**
     * 选中安全评分
     */
    protected void doClickIconSecurityScore() {
        viewPager.setCurrentItem(0);
    }

    /**
     * 选中帐号管理
     */
    public void doClickIconAccountManager() {
        viewPager.setCurrentItem(1);
    }

    /**
     * 选中点券宝
     */
    protected void doClickAccountDqb() {
        viewPager.setCurrentItem(2);
    }

    /**
     * 选中安全服务
     */
    protected void doClickSecurityService() {
        viewPager.setCurrentItem(3);
    }

    /**
     * 根据授权情况初始化icon图标和文字
     */
    private void initTopIcons() {
        // Cleared first so that a repeated init does not append a second set of four items.
        mTopIconItemList.clear();
        HomeTopIconItem homeTopIconItem = initOneTopIconItem(layoutSecurityScore, "安全评分", R.drawable.icon,
                R.drawable.icon);
        doRefreshTopIconItemDisplay(homeTopIconItem, false, true, false);
        mTopIconItemList.add(homeTopIconItem);

        homeTopIconItem = initOneTopIconItem(layoutAccountManager, "账号管理", R.drawable.icon, R.drawable.icon);
        doRefreshTopIconItemDisplay(homeTopIconItem, false, false, true);
        mTopIconItemList.add(homeTopIconItem);

        homeTopIconItem = initOneTopIconItem(layoutAccountDqb, "点券宝", R.drawable.icon, R.drawable.icon);
        doRefreshTopIconItemDisplay(homeTopIconItem, false, false, true);
        mTopIconItemList.add(homeTopIconItem);

        // 安全服务
        final boolean anyServiceError = PreferenceUtil.getbooleanValue("login_location_protect_flag", true, null)
                || PreferenceUtil.getbooleanValue("consume_protect_flag", true, null)
                || PreferenceUtil.getbooleanValue("device_protect_flag", true, null);
        // The icon choice depends on whether any of the three protection flags is true, with an
        // absent flag counted as true.
        homeTopIconItem = initOneTopIconItem(layoutSecurityService, "安全服务",
                anyServiceError ? R.drawable.icon
                        : R.drawable.icon, R.drawable.icon);
        doRefreshTopIconItemDisplay(homeTopIconItem, false, false, true);
        mTopIconItemList.add(homeTopIconItem);

    }

    /**
     * 设置标识，提醒用户使用新功能
     */
    private void setNewIconFlag() {
        // Runs before initTopIcons and stores true for each flag that has never been saved; a
        // stored false is left as it is.
        if (!PreferenceUtil.isPreferenceExist("login_location_protect_flag", null)) {
            PreferenceUtil.setBooleanValue("login_location_protect_flag", true, null);
        }
        if (!PreferenceUtil.isPreferenceExist("consume_protect_flag", null)) {
            PreferenceUtil.setBooleanValue("consume_protect_flag", true, null);
        }
        if (!PreferenceUtil.isPreferenceExist("device_protect_flag", null)) {
            PreferenceUtil.setBooleanValue("device_protect_flag", true, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed only to the first page, and only once init has created it; before
        // that they are dropped.
        if (mFragmentHomeAccount != null) {
            mFragmentHomeAccount.onActivityResult(requestCode, resultCode, data);
        }
    }
}
