package com.mirovik.box.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mirovik.box.FromStart;
import com.mirovik.box.activity.accountManage.MultiAccountManagerFragment_;
import com.mirovik.box.activity.common.ActivityNavigationUtil;
import com.mirovik.box.activity.home.DynamicPasswordFragment_;
import com.mirovik.box.activity.home.HomeAccountNewFragment_;
import com.mirovik.box.activity.home.HomeAccountsFragment;
import com.mirovik.box.activity.home.HomeLoginsFragment;
import com.mirovik.box.activity.home.KeyVerificationFragment_;
import com.mirovik.box.activity.home.SecurityServiceFragment_;
import com.mirovik.box.activity.loginLog.LoginLogFragment_;
import com.mirovik.box.activity.mine.MineGcoinFragment_;
import com.mirovik.box.activity.mine.MineHomeFragment;
import com.mirovik.box.activity.qrCodeLogin.QrScanningFragment_;
import com.mirovik.box.activity.recommend.RecommendNewHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.Screens;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void navigationLandsOnEachTabAndPage() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertPage(s, HomeLoginsFragment.class, KeyVerificationFragment_.class);

        go(s, () -> ActivityNavigationUtil.gotoDynamicPwd(s.current()));
        assertPage(s, HomeLoginsFragment.class, DynamicPasswordFragment_.class);
        go(s, () -> ActivityNavigationUtil.gotoQrCodeLogin(s.current()));
        assertPage(s, HomeLoginsFragment.class, QrScanningFragment_.class);
        go(s, () -> ActivityNavigationUtil.gotoLoginLogList(s.current()));
        assertPage(s, HomeLoginsFragment.class, LoginLogFragment_.class);
        go(s, () -> ActivityNavigationUtil.gotoPushLogin(s.current()));
        assertPage(s, HomeLoginsFragment.class, KeyVerificationFragment_.class);
        go(s, () -> ActivityNavigationUtil.gotoAccontManager(s.current()));
        assertPage(s, HomeAccountsFragment.class, MultiAccountManagerFragment_.class);
    }

    @Test
    public void eachTabAndAccountsPageShows() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tap("账号"));
        assertPage(s, HomeAccountsFragment.class, HomeAccountNewFragment_.class);
        for (int page = 1; page < 4; page++) {
            pager(visibleTab(s)).setCurrentItem(page);
            s.run(300);
        }
        assertPage(s, HomeAccountsFragment.class, SecurityServiceFragment_.class);
        pager(visibleTab(s)).setCurrentItem(2);
        s.run(300);
        assertPage(s, HomeAccountsFragment.class, MineGcoinFragment_.class);
        assertTrue(s.tap("推荐"));
        assertTrue(visibleTab(s) instanceof RecommendNewHomeFragment);
        s.run(500);
        assertTrue(s.waitFor("TXZMainActivity_", 0));
        assertTrue(s.tap("我的"));
        assertTrue(visibleTab(s) instanceof MineHomeFragment);
        assertNotNull(visibleTab(s).getView());
    }

    private static void go(Screens s, Runnable nav) {
        nav.run();
        s.run(500);
    }

    private static Fragment visibleTab(Screens s) {
        Activity a = s.current();
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static void assertPage(Screens s, Class<?> tab, Class<?> page) {
        assertEquals("TXZMainActivity_", s.current().getClass().getSimpleName());
        Fragment t = visibleTab(s);
        assertTrue("tab " + t, tab.isInstance(t));
        ViewPager pager = pager(t);
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        assertEquals(page, shown.getClass());
        assertNotNull("page without its layout", shown.getView());
    }

    private static ViewPager pager(Fragment f) {
        return find(f.getView());
    }

    private static ViewPager find(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = find(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
