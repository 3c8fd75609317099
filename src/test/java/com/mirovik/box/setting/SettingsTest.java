package com.mirovik.box.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mirovik.box.FromStart;
import com.mirovik.box.R;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.SaveFile2SdcardUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInProcess;
import standin.host.Screens;

/** The settings screen from the 我的 tab: reminders, new version, cache, logout, feedback, help, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Screens toSettings() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tap("我的"));
        assertTrue(s.tap("设置"));
        assertTrue(s.waitFor("TXZSettingsActivity_", 5000));
        s.run(1000);
        return s;
    }

    private static String state() throws Exception {
        return StandInProcess.call("state");
    }

    @Test
    public void remindersGoToTheServerSoundStaysLocal() throws Exception {
        Screens s = toSettings();
        assertTrue(s.tap("消息提醒"));
        s.run(1500);
        assertTrue(state(), state().contains("\"pushTypes\":\"1003|login\""));
        assertTrue(s.tap("登录提醒"));
        s.run(1500);
        assertTrue(state(), state().contains("\"pushTypes\":\"\""));
        int requests = state().split("\"host\"").length;
        assertTrue(s.tap("声音"));
        assertFalse(PreferenceUtil.getbooleanValue("config_sound", true, RuntimeEnvironment.getApplication()));
        assertEquals(requests, state().split("\"host\"").length);
    }

    private static Intent install(Screens s) {
        for (Intent i : s.outside()) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) {
                return i;
            }
        }
        return null;
    }

    private static Screens checkNewVersion(int updateFlag) throws Exception {
        Screens s = FromStart.toMainScreen();
        StandInProcess.call("set", "path", "version.NewVersion", "value", "\"a.9.5.7\"");
        StandInProcess.call("set", "path", "version.UpdateFlag", "value", String.valueOf(updateFlag));
        assertTrue(s.tap("我的"));
        assertTrue(s.tap("设置"));
        assertTrue(s.waitFor("TXZSettingsActivity_", 5000));
        Thread.sleep(1600);   // checks closer than 1.5 s to the last are dropped
        assertTrue(s.tap("新版本检测"));
        return s;
    }

    @Test
    public void newVersionIsDownloadedAndInstalledWhenTheUserAgrees() throws Exception {
        Screens s = checkNewVersion(1);
        assertTrue(s.waitForTextInWindows("更新提示", 5000));
        assertNull(install(s));
        assertTrue(s.tapInWindows("确定"));
        assertTrue(s.runUntil(() -> install(s) != null, 15000));
        File apk = new File(install(s).getData().getPath());
        assertEquals("security 9.5.7 package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void forcedUpdateDownloadsWithoutAsking() throws Exception {
        Screens s = checkNewVersion(2);
        assertTrue(s.runUntil(() -> install(s) != null, 15000));
        assertFalse(s.waitForTextInWindows("更新提示", 0));
    }

    @Test
    public void clearCacheEmptiesTheSaveDirectory() throws Exception {
        Screens s = toSettings();
        File cached = new File(SaveFile2SdcardUtil.getSaveFileRootDirectory(), "cached.bin");
        Files.write(cached.toPath(), new byte[2048]);
        assertTrue(s.tap("清除缓存"));
        assertTrue(s.waitForTextInWindows("确定要删除缓存数据吗？", 1000));
        assertTrue(s.tapInWindows("确定"));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void logoutEndsTheLoginAndTellsTheHost() throws Exception {
        Screens s = toSettings();
        assertTrue(s.tap("注销"));
        assertTrue(s.waitForTextInWindows("注销", 1000));
        assertTrue(s.tapInWindows("注销"));
        assertTrue(s.runUntil(() -> PreferenceUtil.getStringValue("ak_main_phonenum", null, RuntimeEnvironment.getApplication()) == null, 5000));
        assertTrue(state().contains("\"loginStatus\":\"deleted\""));
        boolean told = false;
        for (Intent i : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= "com.mirovik.sdaccountkey.LOGOUT".equals(i.getAction());
        }
        assertTrue(told);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        Screens s = toSettings();
        assertTrue(s.tap("意见反馈"));
        assertTrue(s.waitFor("TXZFeedBack_", 5000));
        s.type(R.id.edFeedback, "希望增加<夜间>模式");
        assertTrue(s.tap("确定"));
        assertTrue(s.runUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(state().contains("\"feedback\":\"希望增加《夜间》模式\""));
    }

    @Test
    public void helpOpensTheHelpPage() throws Exception {
        Screens s = toSettings();
        assertTrue(s.tap("新手帮助"));
        assertTrue(s.waitFor("TXZPrivaceActivity_", 5000));
        assertEquals("http://help.example/help0615/v6_help_g.html", s.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void aboutUsOpensTheAboutPage() throws Exception {
        Screens s = toSettings();
        assertTrue(s.tap("关于我们"));
        assertTrue(s.waitFor("TXZAboutActivity_", 5000));
        assertTrue(s.waitForText("叨鱼Android9.5.6版", 1000));
        assertTrue(s.tap("服务协议"));
        assertTrue(s.waitFor("TXZPrivaceActivity_", 5000));
    }
}
