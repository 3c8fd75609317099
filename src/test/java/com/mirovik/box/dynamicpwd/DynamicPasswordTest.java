/*
 * Tests the dynamic password page: syncing time with the server, showing the six-digit code as
 * images, the countdown wheel, and the prefix set in Settings. The shown code is read back from
 * the resource names of the digit images and compared with DynamicCode.code, computed from the
 * seed and type in the server's dongmi state and the app's synced real time. Server state is
 * changed through StandInProcess before the sync or prefix tap that reads it, so the order of
 * those calls matters.
 */
package com.mirovik.box.dynamicpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirovik.box.FromStart;
import com.mirovik.box.business.AkCommonUtils;
import com.quararex.whq.android.view.progressWheel.ProgressWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DynamicCode;
import standin.StandInProcess;
import standin.host.Screens;

/** The dynamic password (tab 0, page 1) and its prefix, from the start. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPasswordTest {

    @Test
    public void syncShowsTheServersCodeAndRollsOverWithTheWheel() throws Exception {
        Screens s = FromStart.toMainScreen();
        // The server's clock stands 7 s before the end of a 30 s window.
        long now = System.currentTimeMillis();
        // Worked example: with now = 100000, (100000 + 37000) / 30000 = 4, then 4 * 30000 - 7000 -
        // 100000 = 13000. The server clock then reads 113000, which is 7 s before the window ends
        // at 120000.
        long offset = ((now + 30000 + 7000) / 30000) * 30000 - 7000 - now;
        // The offset always falls in (0, 30000] ms, so the server clock runs ahead of the
        // device's.
        StandInProcess.call("set", "path", "dongmi.clockOffsetMs", "value", String.valueOf(offset));
        assertTrue(s.tapId("layout_dynamic_pwd"));
        assertTrue(s.waitForText("动态密码", 2000));
        assertTrue(s.tap("同步动态密码"));
        assertTrue("no code shown", s.runUntil(() -> shownCode(s) != null, 10000));

        JsonObject dongmi = JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject().getAsJsonObject("dongmi");
        byte[] seed = dongmi.get("seed").getAsString().getBytes("UTF-8");
        int type = dongmi.get("type").getAsInt();
        String first = shownCode(s);
        // Uses AkCommonUtils.getCurrentRealTime, the app's synced clock, in seconds; the shown
        // code must be the one for that time's window.
        assertEquals(DynamicCode.code(type, AkCommonUtils.getCurrentRealTime() / 1000, seed), first);
        // With 7 s left at sync, the wheel may show at most 8, which allows a second of delay.
        assertTrue(seconds(s) <= 8);

        // Runs the app on until the window rolls over; 120 s leaves ample room for a 30 s window.
        assertTrue("no new code", s.runUntil(() -> !first.equals(shownCode(s)), 120000));
        assertNotEquals(first, shownCode(s));
        assertEquals(DynamicCode.code(type, AkCommonUtils.getCurrentRealTime() / 1000, seed), shownCode(s));
        // Just after a rollover a fresh window has begun, so the wheel should be close to full.
        assertTrue(seconds(s) >= 25);
    }

    @Test
    public void aFailedSyncShowsTheReasonWithTheCode() throws Exception {
        Screens s = FromStart.toMainScreen();
        // With an empty seed, the sync is expected to fail and show the parse error text with its
        // code in a dialog.
        StandInProcess.call("set", "path", "dongmi.seed", "value", "");
        assertTrue(s.tapId("layout_dynamic_pwd"));
        assertTrue(s.tap("同步动态密码"));
        assertTrue(s.waitForTextInWindows("Json串解析失败(错误码:1006)", 5000));
    }

    @Test
    public void wheelGoesOnAfterTheSettingsScreen() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tapId("layout_dynamic_pwd"));
        assertTrue(s.tap("同步动态密码"));
        assertTrue("no code shown", s.runUntil(() -> shownCode(s) != null, 10000));
        assertTrue(s.tap("我的"));
        assertTrue(s.tap("设置"));
        assertTrue(s.waitFor("TXZSettingsActivity_", 2000));
        s.back();
        // Tapping the login tab returns to the page. The wheel must change within 3 s, which shows
        // its timer kept running after the Settings screen.
        assertTrue(s.tap("登录"));
        // The value shown now, which the wheel must move away from.
        int shown = seconds(s);
        assertTrue("the wheel stands", s.runUntil(() -> seconds(s) != shown, 3000));
    }

    @Test
    public void prefixSetInSettingsReachesTheServerAndTheTitle() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tap("我的"));
        assertTrue(s.tap("设置"));
        assertTrue(s.waitFor("TXZSettingsActivity_", 2000));
        assertTrue(s.tap("添加动态密码前缀"));
        // No prefix yet: the prefix screen goes straight on to the input.
        assertTrue(s.waitFor("TXZPrefixInputActivity_", 5000));
        assertTrue(s.typeInto("etInput", "ab12"));
        assertTrue(s.typeInto("etAckInput", "ab12"));
        assertTrue(s.tap("完成"));
        // Saving returns to Settings, and the server's prefix then holds the typed value.
        assertTrue(s.runUntil(() -> s.current().getClass().getSimpleName().equals("TXZSettingsActivity_"), 5000));
        JsonObject dongmi = JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject().getAsJsonObject("dongmi");
        assertEquals("ab12", dongmi.get("prefix").getAsString());

        s.back();
        assertTrue(s.tap("登录"));
        assertTrue(s.tapId("layout_dynamic_pwd"));
        // Once a prefix exists, the page title changes to the prefix-plus-password form.
        assertTrue(s.waitForText("前缀＋动态密码", 2000));
    }

    @Test
    public void mismatchedPrefixesAreClearedAndNotSent() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tap("我的"));
        assertTrue(s.tap("设置"));
        assertTrue(s.tap("添加动态密码前缀"));
        assertTrue(s.waitFor("TXZPrefixInputActivity_", 5000));
        assertTrue(s.typeInto("etInput", "ab12"));
        assertTrue(s.typeInto("etAckInput", "ab13"));
        assertTrue(s.tap("完成"));
        // A fixed run: the screen must stay open with its first input cleared.
        s.run(1000);
        assertEquals("TXZPrefixInputActivity_", s.current().getClass().getSimpleName());
        assertEquals("", ((android.widget.EditText) s.viewById("etInput")).getText().toString());
        String state = StandInProcess.call("state");
        // No request of that name appears anywhere in state, and the server's prefix stays empty.
        assertFalse(state.contains("dongmi_setprefix"));
        assertEquals("", JsonParser.parseString(state).getAsJsonObject().getAsJsonObject("dongmi").get("prefix").getAsString());
    }

    /** The six digits that the digit images show, or null while one is missing. */
    private static String shownCode(Screens s) {
        Activity a = s.current();
        StringBuilder code = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            ImageView iv = (ImageView) s.viewById("ivDynamicPwd" + i);
            // A missing view or image means no code is shown yet; returning null lets runUntil
            // keep waiting.
            if (iv == null || iv.getDrawable() == null) {
                return null;
            }
            // The shadow records the resource id each drawable was made from. The last character
            // of that resource's entry name is taken as the digit.
            int res = shadowOf(iv.getDrawable()).getCreatedFromResId();
            String name = a.getResources().getResourceEntryName(res);
            code.append(name.charAt(name.length() - 1));
        }
        return code.toString();
    }

    /** The whole seconds that the countdown wheel shows, e.g. 12 for 12". */
    private static int seconds(Screens s) {
        String text = ((ProgressWheel) s.viewById("pbDynamicPwdProgress")).getText();
        // The wheel text ends in a double quote, which is stripped before parsing; parseInt throws
        // on any other text.
        return Integer.parseInt(text.replace("\"", ""));
    }
}
