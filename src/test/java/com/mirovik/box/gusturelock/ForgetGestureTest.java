package com.mirovik.box.gusturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirovik.box.FromStart;
import com.mirovik.box.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInProcess;
import standin.host.Screens;

/**
 * The one-key gesture kept on the server is forgotten: an SMS code, the static password of an
 * account, then a new gesture drawn twice.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetGestureTest {

    private Screens s;

    @After
    public void closeApp() {
        if (s != null) {
            s.endAll();
        }
    }

    private static JsonObject state() throws Exception {
        return JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject();
    }

    private boolean front(String screen) {
        return screen.equals(s.current().getClass().getSimpleName());
    }

    /** From the main screen to the first step of the reset: the one-key gesture's settings. */
    private void openForget() throws Exception {
        s = FromStart.toMainScreen();
        // the user turned the one-key gesture on earlier
        StandInProcess.call("set", "path", "user.gesture", "value", "\"1235789\"");
        assertTrue(s.tap(R.id.iv_login_touch));
        assertTrue(s.waitFor("KeyLoginLockSettingActivity_", 5000));
        assertTrue(s.waitForText("忘记手势密码", 5000));
        assertTrue(s.tap("忘记手势密码"));
        assertTrue(s.waitFor("TXZForgetGesturePwdActivity_", 5000));
        assertTrue(s.tap("获取验证码"));
        assertTrue(s.runUntil(() -> {
            try {
                return state().has("gestureReset");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    /** Through the SMS code and the static password to the screen that takes the new gesture. */
    private void toNewGesture() throws Exception {
        openForget();
        // the phone receives the SMS; the screen reads the code from it and goes on
        JsonObject sent = state().getAsJsonObject("gestureReset");
        s.receiveSms("10690000", sent.get("sms").getAsString());
        // (the screen looks at the inbox every 200 ms of the wall clock)
        assertTrue(s.waitFor("TXZForgetGesturePwdNextActivity_", 120000));
        assertTrue(s.waitForText("player_one", 5000));
        s.type(R.id.etStaticPwd, "abc12345");
        assertTrue(s.tap("确定"));
        assertTrue(s.waitFor("LockForgetActivity_", 5000));
        assertTrue(s.waitForText("请绘制新手势密码", 2000));
    }

    @Test
    public void aForgottenGestureIsResetWithSmsCodeAndStaticPassword() throws Exception {
        toNewGesture();
        s.drawGesture(R.id.lockPatternView, "14789");
        assertTrue(s.waitForText("请再次绘制手势密码", 3000));
        s.drawGesture(R.id.lockPatternView, "14789");
        assertTrue(s.runUntil(() -> !front("LockForgetActivity_"), 5000));
        assertEquals("14789", state().getAsJsonObject("user").get("gesture").getAsString());
    }

    @Test
    public void aRefusedResetShowsTheServersReasonAndKeepsTheScreen() throws Exception {
        toNewGesture();
        // the server no longer takes the step the password check left (e.g. it ran out meanwhile)
        StandInProcess.call("set", "path", "gestureReset.nextToken", "value", "\"another\"");
        s.drawGesture(R.id.lockPatternView, "14789");
        assertTrue(s.waitForText("请再次绘制手势密码", 3000));
        s.drawGesture(R.id.lockPatternView, "14789");
        assertTrue(s.waitForTextInWindows("请先验证静态密码", 5000));
        assertTrue(front("LockForgetActivity_"));
        assertEquals("1235789", state().getAsJsonObject("user").get("gesture").getAsString());
    }

    @Test
    public void aWrongSmsCodeStopsTheReset() throws Exception {
        openForget();
        String code = state().getAsJsonObject("gestureReset").get("smsCode").getAsString();
        s.type(R.id.etVerifyCode, code.equals("000000") ? "111111" : "000000");
        assertTrue(s.tap("下一步"));
        s.run(2000);
        assertTrue(front("TXZForgetGesturePwdActivity_"));
        assertFalse(s.shown().contains("TXZForgetGesturePwdNextActivity_"));
        assertEquals("1235789", state().getAsJsonObject("user").get("gesture").getAsString());
    }

    @Test
    public void theSecondStepOpensWithNoAccounts() throws Exception {
        openForget();
        StandInProcess.call("set", "path", "accounts", "value", "[]");
        s.type(R.id.etVerifyCode, state().getAsJsonObject("gestureReset").get("smsCode").getAsString());
        assertTrue(s.tap("下一步"));
        assertTrue(s.waitFor("TXZForgetGesturePwdNextActivity_", 5000));
        s.run(2000);
        assertTrue(front("TXZForgetGesturePwdNextActivity_"));
    }
}
