package com.mirovik.box.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirovik.box.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/** Binding an existing passport account, and creating a new one, from the account list. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

    static JsonObject state() throws Exception {
        return JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject();
    }

    static boolean bound(String sndaId) throws Exception {
        for (JsonElement e : state().getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("sndaId").getAsString().equals(sndaId)) {
                return true;
            }
        }
        return false;
    }

    /** The code the bind's SMS step "sent" to the account's old phone. */
    static String smsCode() throws Exception {
        for (java.util.Map.Entry<String, JsonElement> e : state().getAsJsonObject("accountBinds").entrySet()) {
            JsonObject b = e.getValue().getAsJsonObject();
            if (b.has("smsCode")) {
                return b.get("smsCode").getAsString();
            }
        }
        return null;
    }

    /** From the main screen: tab 账号, the list's add row, one menu item, through the security check. */
    static Screens addAccount(String menuItem, String screen) throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tap("账号"));
        assertTrue(s.waitForText("player_one", 10000));
        assertTrue(s.runUntil(() -> s.tapItem("addAccount"), 5000));
        assertTrue(s.tapInWindows(menuItem));
        // the high-security check goes to the host's up-going SMS, which passes
        assertTrue(s.waitForTextInWindows("下次不再提醒", 10000) || s.waitFor(screen, 1000));
        s.tapInWindows("确定");
        assertTrue(screen + " not reached", s.waitFor(screen, 10000));
        assertTrue(HostStandIn.hostIntents.stream().anyMatch(i -> i.getComponent().getClassName().endsWith(".UpGoingSmsActivity")));
        return s;
    }

    /** Logs in to playersix (its old phone is another one), confirms, and asks for the SMS code. */
    static Screens toSmsStep() throws Exception {
        Screens s = addAccount("绑定已有通行证", "TXZPwdLoginActivity_");
        s.typeInto("usernameEditText", "playersix");
        s.typeInto("pwdEditText", "abc12345");
        assertTrue(s.tap("绑定"));
        assertTrue(s.waitForTextInWindows("确认绑定账号playersix吗？", 20000));
        assertTrue(s.tapInWindows("确定"));
        assertTrue(s.waitFor("AccountBindedVerifyActivity_", 10000));
        assertTrue(s.waitForText("您的账号已绑定到手机139****2222，系统将向手机139****2222发送验证码，验证通过后才能绑定到本手机", 1000));
        assertTrue(s.tap("获取验证码"));
        assertTrue(s.runUntil(() -> {
            try {
                return smsCode() != null;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        return s;
    }

    @Test
    public void bindsAnExistingPassportAccountInTheApp() throws Exception {
        Screens s = toSmsStep();
        s.typeInto("verify_code_input", smsCode());
        assertTrue(s.tap("确定"));
        assertTrue(s.runUntil(() -> s.current().getClass().getSimpleName().equals("TXZMainActivity_"), 20000));
        assertEquals("通行证账号绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bound("1000006"));
        assertTrue(s.waitForItem("playersix", 10000));
    }

    @Test
    public void wrongSmsCodeLeavesTheAccountUnbound() throws Exception {
        Screens s = toSmsStep();
        String wrong = smsCode().equals("000000") ? "111111" : "000000";
        s.typeInto("verify_code_input", wrong);
        assertTrue(s.tap("确定"));
        s.run(3000);
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("AccountBindedVerifyActivity_", s.current().getClass().getSimpleName());
        assertFalse(bound("1000006"));
    }

    @Test
    public void createsANewPassportAccountAndBindsIt() throws Exception {
        Screens s = addAccount("新建通行证", "CreateNewAccountActivity_");
        s.run(2000);
        s.typeInto("mEtAccountName", "newplayer7");
        s.typeInto("mEtStaticPwd", "abc12345");
        assertTrue(s.tap("注册"));
        // the new account logs in and binds by itself, with its static password locked
        assertTrue(s.runUntil(() -> {
            try {
                return bound("1000100");
            } catch (Exception e) {
                return false;
            }
        }, 30000));
        assertTrue(s.runUntil(() -> s.current().getClass().getSimpleName().equals("TXZMainActivity_"), 20000));
        JsonObject acc = null;
        for (JsonElement e : state().getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("sndaId").getAsString().equals("1000100")) {
                acc = e.getAsJsonObject();
            }
        }
        assertEquals("newplayer7", acc.get("displayAccount").getAsString());
        assertEquals(1, acc.get("staticPwdLock").getAsInt());
        assertTrue(s.waitForItem("newplayer7", 10000));
    }

    @Test
    public void takenAccountNameIsRefused() throws Exception {
        Screens s = addAccount("新建通行证", "CreateNewAccountActivity_");
        s.run(2000);
        s.typeInto("mEtAccountName", "PlayerSix");
        s.typeInto("mEtStaticPwd", "abc12345");
        assertTrue(s.tap("注册"));
        assertTrue(s.waitForTextInWindows("您输入的账号已被注册！", 10000));
        assertEquals("CreateNewAccountActivity_", s.current().getClass().getSimpleName());
        assertEquals(2, state().getAsJsonArray("accounts").size());
    }
}
