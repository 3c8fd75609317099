/*
 * Tests the start gesture stored on the device: setting it, changing it after drawing the old one,
 * deleting it, and refusing wrong or mismatched drawings. A gesture is a string of cell numbers
 * drawn on the lock pattern view. saved() reads what the app stored by decoding the
 * gusturelock_key preference. UnlockAtStartTest also uses the static helpers to set a gesture
 * before starting the app again.
 */
package com.mirovik.box.gusturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirovik.box.FromStart;
import com.mirovik.box.R;
import com.mirovik.box.activity.gusturelock.LockSetupActivity;
import com.mirovik.box.business.PreferenceUtil;
import com.quararex.whq.android.util.code.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.Screens;

/** The start gesture, kept on the device: set, changed and deleted through Settings. */
@RunWith(RobolectricTestRunner.class)
public class StartGestureTest {

    /**
     * Two different gestures: Z is set first, and L is the new or the wrong one.
     */
    static final String Z = "1235789";
    static final String L = "14789";

    private Screens s;

    @After
    public void closeApp() {
        if (s != null) {
            s.endAll();
        }
    }

    /** From the main screen: 我的 → 设置 → 叨鱼启动密码. */
    static void openStartPwd(Screens s) {
        // Opens Settings only when it is not already in front, so the helper also works when
        // called from Settings.
        if (!"TXZSettingsActivity_".equals(s.current().getClass().getSimpleName())) {
            assertTrue(s.tap("我的"));
            assertTrue(s.tap("设置"));
            assertTrue(s.waitFor("TXZSettingsActivity_", 5000));
        }
        // The setup screen may have been shown before, so a rise in its count proves a fresh
        // opening rather than an earlier one.
        int before = count(s, "LockSetupActivity_");
        assertTrue(s.tap("叨鱼启动密码"));
        assertTrue(s.runUntil(() -> count(s, "LockSetupActivity_") > before, 5000));
    }

    /** Sets the start gesture from the main screen: drawn twice. */
    static void setGesture(Screens s, String cells) {
        openStartPwd(s);
        assertTrue(s.waitForText("请绘制手势密码", 3000));
        s.drawGesture(R.id.lockPatternView, cells);
        assertTrue(s.waitForText("请再次绘制手势密码", 3000));
        s.drawGesture(R.id.lockPatternView, cells);
        assertTrue(s.waitFor("TXZSettingsActivity_", 3000));
        assertEquals(cells, saved());
    }

    static String saved() {
        // Reads the stored value through PreferenceUtil with a null default and decodes it with
        // the app's Base64.
        return Base64.decodeString(PreferenceUtil.getStringValue("gusturelock_key", null, null));
    }

    static int count(Screens s, String screen) {
        int n = 0;
        // Counts every entry of the shown history that matches the screen, so repeated openings
        // add up.
        for (String shown : s.shown()) {
            if (shown.equals(screen)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void setChangeAndDeleteTheStartGesture() throws Exception {
        s = FromStart.toMainScreen();
        setGesture(s, Z);

        // change: the old gesture first, then the new one twice
        openStartPwd(s);
        assertTrue(s.waitForText("请绘制原手势密码", 3000));
        s.drawGesture(R.id.lockPatternView, Z);
        assertTrue(s.waitFor("TXZSetStartPwdActivity_", 3000));
        assertTrue(s.tap("修改软件启动密码"));
        assertTrue(s.waitForText("请绘制新的手势密码", 3000));
        s.drawGesture(R.id.lockPatternView, L);
        assertTrue(s.waitForText("请再次绘制手势密码", 3000));
        s.drawGesture(R.id.lockPatternView, L);
        assertTrue(s.runUntil(() -> s.current().getClass().getSimpleName().equals("TXZSetStartPwdActivity_"), 3000));
        assertEquals(L, saved());

        // delete
        assertTrue(s.tap("删除软件启动密码"));
        assertTrue(s.tapInWindows("确定"));
        assertTrue(s.runUntil(() -> s.current().getClass().getSimpleName().equals("TXZSettingsActivity_"), 3000));
        assertNull(saved());
    }

    @Test
    public void aWrongOldGestureDoesNotLeadToANewOne() throws Exception {
        s = FromStart.toMainScreen();
        setGesture(s, Z);
        LockSetupActivity.isSavePattern = false; // as in a later run of the app
        openStartPwd(s);
        assertTrue(s.waitForText("请绘制原手势密码", 3000));
        s.drawGesture(R.id.lockPatternView, L);
        assertTrue(s.waitForText("手势密码错误，还可以再输入4次", 3000));
        // No prompt for a new gesture may follow within 2 s of the wrong drawing.
        assertFalse(s.waitForText("请绘制新的手势密码", 2000));
        s.drawGesture(R.id.lockPatternView, L);
        s.drawGesture(R.id.lockPatternView, L);
        // After three wrong drawings in all, the stored gesture is still Z.
        assertEquals(Z, saved());
    }

    @Test
    public void aSecondDrawingThatDiffersSavesNothing() throws Exception {
        s = FromStart.toMainScreen();
        openStartPwd(s);
        // With no gesture stored yet, the screen asks for a new one at once.
        s.drawGesture(R.id.lockPatternView, Z);
        assertTrue(s.waitForText("请再次绘制手势密码", 3000));
        s.drawGesture(R.id.lockPatternView, L);
        assertTrue(s.waitForText("与上次绘制不一致，请重新绘制", 3000));
        // A second drawing that differs leaves nothing stored.
        assertNull(saved());
    }
}
