package com.mirovik.box.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.mirovik.box.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/** The server-side login gesture of one-key verification: on, changed, off. */
@RunWith(RobolectricTestRunner.class)
public class LoginGestureTest {

    static JsonObject user() throws Exception {
        return PushLoginTest.state().getAsJsonObject("user");
    }

    @Test
    public void gestureTurnedOnChangedAndOff() throws Exception {
        Screens s = FromStart.toMainScreen();
        android.view.View iv = s.current().findViewById(com.mirovik.box.R.id.iv_login_touch);
        assertTrue(s.tapId("iv_login_touch"));
        assertTrue(s.waitFor("KeyLoginLockSettingActivity_", 5000));
        assertTrue(s.waitForText("开启后，一键登录时需要绘制手势密码确认", 5000));
        assertTrue(s.runUntil(() -> HostStandIn.asked.toString().contains("11:"), 3000));

        // on: drawn twice
        assertTrue(s.tapId("slipButton"));
        assertTrue(s.waitFor("KeyLoginLockSetupActivity_", 5000));
        assertTrue(s.drawPattern("12369"));
        assertTrue(s.waitForText("请再次绘制手势密码", 3000));
        assertTrue(s.drawPattern("12369"));
        assertTrue(s.runUntil(() -> "KeyLoginLockSettingActivity_".equals(s.current().getClass().getSimpleName()), 5000));
        assertTrue(s.waitForText("一键登录时需要绘制手势密码确认", 5000));
        assertEquals("12369", user().get("gesture").getAsString());

        // changed: the old one, then the new one twice
        assertTrue(s.tap("修改手势密码"));
        assertTrue(s.waitFor("KeyLoginLockSetupActivity_", 5000));
        assertTrue(s.drawPattern("12369"));
        assertTrue(s.waitForText("请绘制新手势密码", 3000));
        assertTrue(s.drawPattern("74123"));
        assertTrue(s.waitForText("请再次绘制手势密码", 3000));
        assertTrue(s.drawPattern("74123"));
        assertTrue(s.runUntil(() -> "KeyLoginLockSettingActivity_".equals(s.current().getClass().getSimpleName()), 5000));
        assertEquals("74123", user().get("gesture").getAsString());

        // off: the current one
        assertTrue(s.waitForText("一键登录时需要绘制手势密码确认", 5000));
        assertTrue(s.tapId("slipButton"));
        assertTrue(s.waitForText("请绘制原手势密码", 3000));
        assertTrue(s.drawPattern("74123"));
        assertTrue(s.waitForText("开启后，一键登录时需要绘制手势密码确认", 5000));
        assertFalse(user().has("gesture"));
    }

    @Test
    public void aFailedStatusRequestKeepsTheLoginGestureOn() throws Exception {
        Screens s = PushLoginTest.onlineWithLoginGesture();
        assertTrue(s.runUntil(() -> "TXZMainActivity_".equals(s.current().getClass().getSimpleName()), 3000));
        // the server cannot tell the gesture's status now: the settings page shows the error
        StandInProcess.call("set", "path", "failing", "value", "[\"api.example/apipool#txz_bs_gesture.getGestureStatus\"]");
        assertTrue(s.tapId("iv_login_touch"));
        assertTrue(s.waitForTextInWindows("系统繁忙，请稍后再试(错误码:-10000)", 5000));
        s.current().finish();
        // a phone's login still asks for the gesture
        PushLoginTest.push(10003, "510", "SK-PHONE-1|您正在登录Game Client, 请确认是否本人操作。手机号码：138****0000"
                + "登录确认码：7302请比对电脑上的登录确认码是否一致", "");
        assertTrue(s.waitFor("PushGestureMobileAccountLogin_", 10000));
        assertFalse(s.shown().contains("PushSlideMobileAccountLogin_"));
    }
}
