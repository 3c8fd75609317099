package com.mirovik.box.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import android.content.Context;
import android.os.PowerManager;

import java.lang.reflect.Field;

import com.mirovik.box.FromStart;
import com.mirovik.box.activity.pushMsgLogin.PushGestureMobileAccountLogin;
import com.mirovik.box.business.tcp.AkPushMsgDispath;
import com.mirovik.box.business.tcp.model.AkPushMessage;
import com.mirovik.box.util.view.SlidButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/** Login attempts that the push server announces, confirmed or refused on the phone. */
@RunWith(RobolectricTestRunner.class)
public class PushLoginTest {

    static JsonObject state() throws Exception {
        return JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject();
    }

    static String status(String sessionKey) {
        try {
            return state().getAsJsonObject("pushLogin").getAsJsonObject("requests").getAsJsonObject(sessionKey)
                    .get("status").getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    static boolean acked(String msgid) {
        try {
            return state().has("acks") && state().get("acks").toString().contains("\"msgid\":\"" + msgid + "\"");
        } catch (Exception e) {
            return false;
        }
    }

    /** The main screen with the push connection logged in. */
    static Screens online() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue("push not logged in", s.runUntil(() -> {
            try {
                return StandInProcess.call("pushClients").contains("\"count\":1");
            } catch (Exception e) {
                return false;
            }
        }, 30000));
        // Robolectric keeps the app's statics from test to test, as one long process: the push
        // dispatcher and the client's reader thread still hold the first test's application. A new
        // dispatcher (its constructor replaces the shared one) hands each push to this test's.
        new AkPushMsgDispath() {
            @Override
            public boolean recepushmsg(AkPushMessage ak, Context context) {
                return super.recepushmsg(ak, RuntimeEnvironment.getApplication());
            }
        };
        return s;
    }

    static void push(int appid, String msgid, String msg, String attr) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("appid", String.valueOf(appid));
        m.addProperty("msgid", msgid);
        m.addProperty("ack_type", "1");
        m.addProperty("msg", msg);
        m.addProperty("sound", "2");
        m.addProperty("attr", attr);
        assertTrue(StandInProcess.call("push", "frame", m.toString()).contains("\"sent\":1"));
    }

    @Test
    public void loginAttemptsConfirmedAndRefused() throws Exception {
        Screens s = online();
        // an account's login (10001): slide to confirm
        push(10001, "501", "SK-ACCOUNT-1|1000001|您正在登录Game Client, 请确认是否本人操作。登录账号：player_one"
                + "登录确认码：4821请比对电脑上的登录确认码是否一致", "");
        assertTrue(s.waitFor("PushSlideSndaAccountLogin_", 10000));
        assertTrue(s.waitForText("4821", 1000));
        assertTrue(s.slideAcross(SlidButton.class));
        assertTrue(s.runUntil(() -> "confirmed".equals(status("SK-ACCOUNT-1")), 10000));
        // a phone's login (10003): not me
        push(10003, "502", "SK-PHONE-1|您正在登录Game Client, 请确认是否本人操作。手机号码：138****0000"
                + "登录确认码：7302请比对电脑上的登录确认码是否一致", "");
        assertTrue(s.waitFor("PushSlideMobileAccountLogin_", 10000));
        assertTrue(s.waitForText("7302", 1000));
        assertTrue(s.tap("不是我本人操作"));
        assertTrue(s.runUntil(() -> "refused".equals(status("SK-PHONE-1")), 10000));
        // an authorisation (10004): its content from the server, refused
        push(10004, "503", "SK-OPEN-1", "");
        assertTrue(s.waitFor("OpenPushSlideConfirmLogin_", 10000));
        assertTrue(s.waitForText("授权登录确认", 1000));
        assertTrue(s.tap("拒绝授权"));
        assertTrue(s.runUntil(() -> "refused".equals(status("SK-OPEN-1")), 10000));
        // a refused attempt stays refused
        assertEquals("confirmed", status("SK-ACCOUNT-1"));
        assertTrue(s.runUntil(() -> acked("501") && acked("502") && acked("503"), 5000));
    }

    @Test
    public void webConfirmationOpensItsPage() throws Exception {
        Screens s = online();
        push(10002, "504", "", "");
        assertTrue(s.waitFor("TxzConfirmWebviewActivity_", 10000));
        assertTrue(s.waitForText("登录确认", 1000));
        android.webkit.WebView page = s.current().findViewById(com.mirovik.box.R.id.wv);
        assertEquals("https://help.example/onekey/confirm", org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
        assertTrue(s.runUntil(() -> acked("504"), 5000));
    }

    @Test
    public void secondWebConfirmationShowsItsOwnPageAndTitle() throws Exception {
        Screens s = online();
        push(10002, "507", "", "");
        assertTrue(s.waitFor("TxzConfirmWebviewActivity_", 10000));
        assertTrue(s.waitForText("登录确认", 1000));
        StandInProcess.call("set", "path", "pushLogin.modal", "value",
                "{\"Title\":\"异地登录确认\",\"Content\":\"https://help.example/onekey/confirm2\",\"UIType\":5}");
        push(10002, "508", "", "");
        assertTrue(s.waitForText("异地登录确认", 10000));
        assertEquals("https://help.example/onekey/confirm2", s.lastLoadedUrl());
    }

    @Test
    public void tappingTheSliderWithoutSlidingConfirmsNothing() throws Exception {
        Screens s = online();
        push(10001, "509", "SK-ACCOUNT-1|1000001|您正在登录Game Client, 请确认是否本人操作。登录账号：player_one"
                + "登录确认码：4821请比对电脑上的登录确认码是否一致", "");
        assertTrue(s.waitFor("PushSlideSndaAccountLogin_", 10000));
        assertTrue(s.waitForText("4821", 1000));
        // a tap on the slider's far end, then one on its thumb
        SlidButton slider = s.current().findViewById(com.mirovik.box.R.id.mDWSldingUnlockView);
        assertTrue(s.tapAt(SlidButton.class, -10));
        assertTrue(s.tapAt(SlidButton.class, slider.getHeight() / 2f));
        s.run(2000);
        assertEquals("pending", status("SK-ACCOUNT-1"));
        assertEquals("PushSlideSndaAccountLogin_", s.current().getClass().getSimpleName());
    }

    /** The main screen, online, with the login gesture on (12369). */
    static Screens onlineWithLoginGesture() throws Exception {
        Screens s = online();
        StandInProcess.call("set", "path", "user.gesture", "value", "\"12369\"");
        // the settings page reads the gesture's status from the server
        assertTrue(s.tapId("iv_login_touch"));
        assertTrue(s.waitForText("一键登录时需要绘制手势密码确认", 5000));
        s.current().finish();
        return s;
    }

    @Test
    public void authorisationConfirmedWithTheLoginGesture() throws Exception {
        Screens s = onlineWithLoginGesture();
        push(10004, "505", "SK-OPEN-1", "");
        assertTrue(s.waitFor("OpenPushGestureConfirmLogin_", 10000));
        assertTrue(s.waitForText("授权登录确认", 1000));
        assertTrue(s.drawPattern("14789"));
        s.run(1500);
        assertEquals("pending", status("SK-OPEN-1"));
        assertEquals("OpenPushGestureConfirmLogin_", s.current().getClass().getSimpleName());
        assertTrue(s.drawPattern("12369"));
        assertTrue(s.runUntil(() -> "confirmed".equals(status("SK-OPEN-1")), 10000));
    }

    @Test
    public void refusedLoginOffersToProtectTheAccount() throws Exception {
        Screens s = onlineWithLoginGesture();
        push(10001, "506", "SK-ACCOUNT-2|1000001|您正在登录Game Client, 请确认是否本人操作。登录账号：player_one"
                + "登录确认码：5530请比对电脑上的登录确认码是否一致", "");
        assertTrue(s.waitFor("PushGestureSndaAccountLogin_", 10000));
        assertTrue(s.tap("取消"));
        assertTrue(s.waitForTextInWindows("立即保护账号", 1000));
        assertTrue(s.waitForTextInWindows("关闭", 0));
        assertTrue(s.tapInWindows("立即保护账号"));
        assertTrue(s.waitFor("AccountSecurityManagerActivity_", 5000));
    }

    @Test
    public void theGestureLoginScreenLetsThePhoneSleepOnceClosedAfterTheUserCameBack() throws Exception {
        Screens s = onlineWithLoginGesture();
        push(10003, "507", "SK-PHONE-1|您正在登录Game Client, 请确认是否本人操作。手机号码：138****0000"
                + "登录确认码：7302请比对电脑上的登录确认码是否一致", "");
        assertTrue(s.waitFor("PushGestureMobileAccountLogin_", 10000));
        // the screen keeps the phone awake while it shows (the screen's own lock: the push
        // connection's keepalive takes locks of its own from its threads meanwhile)
        Field lock = PushGestureMobileAccountLogin.class.getDeclaredField("mWakeLock");
        lock.setAccessible(true);
        PowerManager.WakeLock screenOn = (PowerManager.WakeLock) lock.get(s.current());
        assertEquals("wakescreen", shadowOf(screenOn).getTag());
        assertTrue(screenOn.isHeld());
        s.leaveApp();
        s.backToApp();
        assertTrue(s.tap("取消"));
        assertTrue(s.runUntil(() -> "refused".equals(status("SK-PHONE-1")), 10000));
        assertTrue(s.runUntil(() -> !"PushGestureMobileAccountLogin_".equals(s.current().getClass().getSimpleName()), 5000));
        assertFalse(screenOn.isHeld());
    }

    @Test
    public void aSecondLoginPushOnTheGestureScreenShowsAndConfirmsTheSecondLogin() throws Exception {
        Screens s = onlineWithLoginGesture();
        StandInProcess.call("set", "path", "pushLogin.requests.SK-PHONE-2", "value", "{\"kind\":\"phone\",\"status\":\"pending\"}");
        push(10003, "508", "SK-PHONE-1|您正在登录Game Client, 请确认是否本人操作。手机号码：138****0000"
                + "登录确认码：7302请比对电脑上的登录确认码是否一致", "");
        assertTrue(s.waitFor("PushGestureMobileAccountLogin_", 10000));
        assertTrue(s.waitForText("7302", 1000));
        push(10003, "509", "SK-PHONE-2|您正在登录Web Client, 请确认是否本人操作。手机号码：139****1111"
                + "登录确认码：5168请比对电脑上的登录确认码是否一致", "");
        assertTrue(s.waitForText("5168", 10000));
        assertTrue(s.waitForText("Web Client", 0));
        assertTrue(s.waitForText("139****1111", 0));
        assertTrue(s.drawPattern("12369"));
        assertTrue(s.runUntil(() -> "confirmed".equals(status("SK-PHONE-2")), 10000));
        assertEquals("pending", status("SK-PHONE-1"));
    }
}
