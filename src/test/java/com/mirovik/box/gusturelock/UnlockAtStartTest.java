/*
 * Tests the lock shown when the app starts again after a start gesture or an old start password
 * was set. startAgainWithGesture sets gesture Z through StartGestureTest, leaves the app, waits
 * out 10 s of real time and has HostStandIn launch it, expecting the lock screen. The tests then
 * draw gestures and check which screen follows and the failure count kept in preferences.
 */
package com.mirovik.box.gusturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirovik.box.FromStart;
import com.mirovik.box.R;
import com.mirovik.box.activity.common.InputStartPwdActivity;
import com.mirovik.box.business.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/** After a start gesture is set, the next start of the app asks for it. */
@RunWith(RobolectricTestRunner.class)
public class UnlockAtStartTest {

    private Screens s;

    @After
    public void closeApp() {
        if (s != null) {
            s.endAll();
        }
    }

    /** Sets the gesture, leaves the app for a while, and has the host start it again. */
    private Screens startAgainWithGesture() throws Exception {
        s = FromStart.toMainScreen();
        StartGestureTest.setGesture(s, StartGestureTest.Z);
        s.leaveApp();
        // the start lock's 10 seconds are read from the wall clock
        Thread.sleep(10500);
        HostStandIn.launch();
        assertTrue("start lock not shown", s.waitFor("LockActivity_", 5000));
        assertTrue(s.waitForText("请绘制手势密码", 2000));
        return s;
    }

    private static boolean front(Screens s, String screen) {
        return screen.equals(s.current().getClass().getSimpleName());
    }

    @Test
    public void theStartGestureUnlocksTheApp() throws Exception {
        startAgainWithGesture();
        s.drawGesture(R.id.lockPatternView, StartGestureTest.Z);
        // The number of splash openings before the unlock; a new one proves the app went on past
        // the lock.
        int splashes = StartGestureTest.count(s, "AkSplashActivity_");
        assertTrue("app did not go on after the lock",
                s.runUntil(() -> StartGestureTest.count(s, "AkSplashActivity_") > splashes, 10000));
    }

    @Test
    public void wrongGesturesLockOutForThirtySeconds() throws Exception {
        startAgainWithGesture();
        s.drawGesture(R.id.lockPatternView, "14789");
        assertTrue(s.waitForText("手势密码错误，还可以再输入4次", 2000));
        // The first wrong drawing plus these four make five, which triggers the lockout.
        for (int i = 0; i < 4; i++) {
            s.drawGesture(R.id.lockPatternView, "14789");
        }
        assertTrue(s.waitForText("已连续输错5次，请30秒后重试", 2000));
        // The failure count is kept in the gusturelock_count preference.
        assertEquals(5, PreferenceUtil.getIntValue("gusturelock_count", 0, null));
        // the right gesture does nothing while locked out
        s.drawGesture(R.id.lockPatternView, StartGestureTest.Z);
        s.run(1000);
        assertTrue(front(s, "LockActivity_"));
        // Even the right gesture leaves the lock in front and the count at 5.
        assertEquals(5, PreferenceUtil.getIntValue("gusturelock_count", 0, null));
    }

    @Test
    public void theOldStartPasswordLeadsToTheGestureUpgrade() throws Exception {
        // Sets up the start by hand instead of through FromStart: the server is reset, the host
        // installed and a fresh Screens made, so the old preference exists before the first
        // launch.
        StandInProcess.ensureStarted();
        StandInProcess.call("reset");
        HostStandIn.install(RuntimeEnvironment.getApplication());
        s = new Screens(System.out);
        // an older version of the app left its 6-digit start password
        PreferenceUtil.setStringValue("start_pwd", "246810", null);
        InputStartPwdActivity.setStartPwdDenied();   // a new process: no pass yet
        HostStandIn.launch();
        assertTrue(s.waitFor("InputStartPwdActivity_", 10000));
        s.type(R.id.start_pwd_check_input, "246810");
        assertTrue(s.tapInWindows("确定"));
        assertTrue(s.waitFor("LockIntroActivity_", 3000));
        // Entering the right old password opens the gesture introduction and removes the start_pwd
        // preference.
        assertFalse(PreferenceUtil.isPreferenceExist("start_pwd", RuntimeEnvironment.getApplication()));
        assertTrue(s.tap("立即设置"));
        assertTrue(s.waitFor("LockSetupActivity_", 3000));
        s.drawGesture(R.id.lockPatternView, StartGestureTest.Z);
        assertTrue(s.waitForText("请再次绘制手势密码", 3000));
        s.drawGesture(R.id.lockPatternView, StartGestureTest.Z);
        // After the new gesture the app goes on to the splash screen, and saved() holds Z.
        assertTrue(s.waitFor("AkSplashActivity_", 5000));
        assertEquals(StartGestureTest.Z, StartGestureTest.saved());
    }
}
