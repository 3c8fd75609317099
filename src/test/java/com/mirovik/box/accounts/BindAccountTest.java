/*
 * Drives the app through Robolectric to bind existing passport accounts and to register new ones,
 * and checks each result against the JSON that StandInProcess.call("state") returns. Every test
 * starts with addAccount, which passes the security check and opens either the password login or
 * the registration screen. The bind tests then go through logIn, a second-step screen and answer,
 * and end in binds, which confirms the bind and checks that the sndaId appears in state's
 * accounts. The helpers re-read the whole state on each call, and step() returns the step the
 * server asks now, which changes after each wrong answer.
 */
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

    /**
     * Parses the full state anew on every call and caches nothing, so helpers polled inside
     * runUntil see each change as it happens.
     */
    static JsonObject state() throws Exception {
        return JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject();
    }

    /**
     * True when any entry of state's accounts array carries this sndaId.
     */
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
        // Returns the smsCode of the first bind entry that has one, in the JSON object's key
        // order. It is null until the SMS step has been asked, which toSmsStep polls for.
        for (java.util.Map.Entry<String, JsonElement> e : state().getAsJsonObject("accountBinds").entrySet()) {
            JsonObject b = e.getValue().getAsJsonObject();
            if (b.has("smsCode")) {
                return b.get("smsCode").getAsString();
            }
        }
        return null;
    }

    /** The login step that the sign-in stand-in asks now: the e-key's places, the card's cells or the check code. */
    static JsonObject step() throws Exception {
        // Scans every guid of the woa sign-in state and returns the first that has a step field.
        // It returns null if none does, so callers that use the result need a second step to be
        // pending.
        for (java.util.Map.Entry<String, JsonElement> e : state().getAsJsonObject("woa").getAsJsonObject("guids").entrySet()) {
            if (e.getValue().getAsJsonObject().has("step")) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /** guard_two's e-key code: the digits of its password (state.json) at the places asked. */
    static String ekeyCode() throws Exception {
        StringBuilder code = new StringBuilder();
        // Each place is a digit character counted from 1, so place '3' picks charAt(2) of the
        // password, and places "135" give its first, third and fifth digits in that order.
        for (char place : step().get("places").getAsString().toCharArray()) {
            code.append("135790".charAt(place - '1'));
        }
        return code.toString();
    }

    /** The right code with its first digit changed. */
    static String wrong(String code) {
        // Swapping the first digit between '0' and '1' keeps the length and always gives a
        // different code: "042" becomes "142", and "742" becomes "042".
        return (code.charAt(0) == '0' ? "1" : "0") + code.substring(1);
    }

    static String textOf(Screens s, String idName) {
        // Casts the view found by its id name to TextView; labels and EditText inputs both
        // qualify, since EditText extends TextView.
        return ((android.widget.TextView) s.viewById(idName)).getText().toString();
    }

    static Screens addAccount(String menuItem, String screen) throws Exception {
        // Starts the app afresh through FromStart.toMainScreen before the add flow.
        return addAccount(FromStart.toMainScreen(), menuItem, screen);
    }

    /** From the main screen: tab 账号, the list's add row, one menu item, through the security check. */
    static Screens addAccount(Screens s, String menuItem, String screen) throws Exception {
        assertTrue(s.tap("账号"));
        assertTrue(s.waitForText("player_one", 10000));
        // The add row may not be tappable at once, so the tap is retried for up to 5 s.
        assertTrue(s.runUntil(() -> s.tapItem("addAccount"), 5000));
        assertTrue(s.tapInWindows(menuItem));
        // the high-security check goes to the host's up-going SMS, which passes
        assertTrue(s.waitForTextInWindows("下次不再提醒", 10000) || s.waitFor(screen, 1000));
        // The tap's result is not asserted, because when the target screen was reached directly
        // there is no dialog to confirm.
        s.tapInWindows("确定");
        assertTrue(screen + " not reached", s.waitFor(screen, 10000));
        // Proves the check went through the host: at least one intent the host recorded names a
        // class ending in .UpGoingSmsActivity.
        assertTrue(HostStandIn.hostIntents.stream().anyMatch(i -> i.getComponent().getClassName().endsWith(".UpGoingSmsActivity")));
        return s;
    }

    /** Logs in to playersix (its old phone is another one), confirms, and asks for the SMS code. */
    static Screens toSmsStep() throws Exception {
        Screens s = addAccount("绑定已有通行证", "TXZPwdLoginActivity_");
        s.typeInto("usernameEditText", "playersix");
        s.typeInto("pwdEditText", "abc12345");
        assertTrue(s.tap("绑定"));
        // Binding asks in a dialog to confirm the account name before the SMS screen opens.
        assertTrue(s.waitForTextInWindows("确认绑定账号playersix吗？", 20000));
        assertTrue(s.tapInWindows("确定"));
        assertTrue(s.waitFor("AccountBindedVerifyActivity_", 10000));
        // The exact text carries the masked number of the phone the account is already bound to,
        // which differs from this one.
        assertTrue(s.waitForText("您的账号已绑定到手机139****2222，系统将向手机139****2222发送验证码，验证通过后才能绑定到本手机", 1000));
        assertTrue(s.tap("获取验证码"));
        // Waits until the server has recorded a code. A failed state read counts as not yet, so
        // the read is retried until the 10 s run out.
        assertTrue(s.runUntil(() -> {
            try {
                return smsCode() != null;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        return s;
    }

    /** Logs in from the bind screen to an account that asks a second step, on its screen. */
    static void logIn(Screens s, String name, String screen) throws Exception {
        // All accounts used here share this password. The tap must reach the given second-step
        // screen within 20 s.
        s.typeInto("usernameEditText", name);
        s.typeInto("pwdEditText", "abc12345");
        assertTrue(s.tap("绑定"));
        assertTrue(screen + " not reached", s.waitFor(screen, 20000));
    }

    /** Types the answers into the step screen's inputs (input1EditText ...) and submits them. */
    static void answer(Screens s, String... values) {
        // Inputs are numbered from 1, so values[0] goes into input1EditText; callers pass one
        // value for each input on the screen.
        for (int i = 0; i < values.length; i++) {
            s.typeInto("input" + (i + 1) + "EditText", values[i]);
        }
        assertTrue(s.tap("确定"));
    }

    /** Back on the password screen with the step's login: the bind is confirmed and done. */
    static void binds(Screens s, String name, String sndaId) throws Exception {
        // After a right answer the app shows the confirm dialog again. Confirming must reach
        // TXZMainActivity_ and leave the sndaId in the accounts.
        assertTrue(s.waitForTextInWindows("确认绑定账号" + name + "吗？", 20000));
        assertTrue(s.tapInWindows("确定"));
        assertTrue(s.runUntil(() -> s.current().getClass().getSimpleName().equals("TXZMainActivity_"), 20000));
        assertTrue(bound(sndaId));
    }

    @Test
    public void bindsAnAccountWithAnEkeyAfterAWrongCode() throws Exception {
        Screens s = addAccount("绑定已有通行证", "TXZPwdLoginActivity_");
        logIn(s, "guard_two", "TXZEkeyLoginActivity_");
        // Read before answering, because a wrong code makes the server ask new places; the first
        // label must show the first place.
        String places = step().get("places").getAsString();
        assertEquals(places.substring(0, 1), textOf(s, "tvLabel1"));
        // split("") turns the code into one-character strings, one for each input box.
        answer(s, wrong(ekeyCode()).split(""));
        // the SDK logs in anew: the inputs are cleared and the labels show the places asked now
        assertTrue(s.runUntil(() -> textOf(s, "input1EditText").isEmpty(), 20000));
        // The fourth label must show what follows the first three places of the step the server
        // asks now.
        assertEquals(step().get("places").getAsString().substring(3), textOf(s, "tvLabel4"));
        // The wrong code must not have bound the account.
        assertFalse(bound("1000003"));
        answer(s, ekeyCode().split(""));
        binds(s, "guard_two", "1000003");
    }

    @Test
    public void bindsAnAccountWithAChallengeCardAfterAWrongAnswer() throws Exception {
        Screens s = addAccount("绑定已有通行证", "TXZPwdLoginActivity_");
        // Setting this flag in the server state makes guard_two's e-key ask a challenge code,
        // which the next line expects on a screen with a single input.
        StandInProcess.call("set", "path", "woa.accounts.2.ekey.challenge", "value", "true");
        logIn(s, "guard_two", "TXZEkeyA8LoginActivity_");
        // The single label shows the challenge prefix followed by the places string.
        assertEquals("挑战码: " + step().get("places").getAsString(), textOf(s, "tvLabel"));
        // The whole code goes into the one input, and ekeyCode still reads the places of the
        // current step.
        s.typeInto("inputEditText", wrong(ekeyCode()));
        assertTrue(s.tap("确定"));
        assertTrue(s.runUntil(() -> textOf(s, "inputEditText").isEmpty(), 20000));
        assertEquals("挑战码: " + step().get("places").getAsString(), textOf(s, "tvLabel"));
        s.typeInto("inputEditText", ekeyCode());
        assertTrue(s.tap("确定"));
        binds(s, "guard_two", "1000003");
    }

    @Test
    public void bindsAnAccountWithASecurityCardAfterAWrongValue() throws Exception {
        Screens s = addAccount("绑定已有通行证", "TXZPwdLoginActivity_");
        logIn(s, "card_three", "TXZEcardLoginActivity_");
        // Three "00" answers serve as the wrong try; the next line expects the server to reject
        // them and the screen to clear.
        answer(s, "00", "00", "00");
        // the SDK logs in anew: the inputs are cleared and the labels show the cells asked now
        assertTrue(s.runUntil(() -> textOf(s, "input1EditText").isEmpty(), 20000));
        // The cells asked after the retry. Each label must name its cell, and the right value is
        // looked up under that cell name in the ecard object of woa account index 3.
        com.google.gson.JsonArray cells = step().getAsJsonArray("cells");
        String[] values = new String[3];
        for (int i = 0; i < 3; i++) {
            assertEquals(cells.get(i).getAsString(), textOf(s, "tvLabel" + (i + 1)));
            values[i] = state().getAsJsonObject("woa").getAsJsonArray("accounts").get(3).getAsJsonObject()
                    .getAsJsonObject("ecard").get(cells.get(i).getAsString()).getAsString();
        }
        assertFalse(bound("1000004"));
        answer(s, values);
        binds(s, "card_three", "1000004");
    }

    @Test
    public void bindsAnAccountWithAPictureCodeAfterAWrongCode() throws Exception {
        Screens s = addAccount("绑定已有通行证", "TXZPwdLoginActivity_");
        logIn(s, "check_four", "TXZVerifyCodeLoginActivity_");
        // The picture code is read straight from the server state, so the test never has to read
        // the image.
        String code = step().get("checkCode").getAsString();
        s.typeInto("inputEditText", wrong(code));
        assertTrue(s.tap("确定"));
        // Unlike the e-key and card steps, a wrong picture code brings up an error dialog. It must
        // be dismissed, and the same screen then takes the retry.
        assertTrue(s.waitForTextInWindows("验证码错误", 20000));
        assertTrue(s.tapInWindows("确定"));
        assertFalse(bound("1000005"));
        s.typeInto("inputEditText", code);
        assertTrue(s.tap("确定"));
        binds(s, "check_four", "1000005");
    }

    @Test
    public void bindsAnExistingPassportAccountInTheApp() throws Exception {
        Screens s = toSmsStep();
        s.typeInto("verify_code_input", smsCode());
        assertTrue(s.tap("确定"));
        // A successful bind returns to the main screen, shows a toast and lists playersix.
        assertTrue(s.runUntil(() -> s.current().getClass().getSimpleName().equals("TXZMainActivity_"), 20000));
        assertEquals("通行证账号绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bound("1000006"));
        assertTrue(s.waitForItem("playersix", 10000));
    }

    @Test
    public void wrongSmsCodeLeavesTheAccountUnbound() throws Exception {
        Screens s = toSmsStep();
        // Picks six digits that are sure to differ from the real code.
        String wrong = smsCode().equals("000000") ? "111111" : "000000";
        s.typeInto("verify_code_input", wrong);
        assertTrue(s.tap("确定"));
        // A fixed 3 s run is used instead of a wait, since the screen is expected to stay where it
        // is.
        s.run(3000);
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("AccountBindedVerifyActivity_", s.current().getClass().getSimpleName());
        assertFalse(bound("1000006"));
    }

    @Test
    public void createsANewPassportAccountAndBindsIt() throws Exception {
        Screens s = addAccount("新建通行证", "CreateNewAccountActivity_");
        // Gives the registration screen 2 s to settle before typing.
        s.run(2000);
        s.typeInto("mEtAccountName", "newplayer7");
        s.typeInto("mEtStaticPwd", "abc12345");
        assertTrue(s.tap("注册"));
        // the new account logs in and binds by itself, with its static password locked
        assertTrue(s.runUntil(() -> {
            try {
                // bound is polled for up to 30 s, and a failed state read counts as not yet.
                return bound("1000100");
            } catch (Exception e) {
                return false;
            }
        }, 30000));
        assertTrue(s.runUntil(() -> s.current().getClass().getSimpleName().equals("TXZMainActivity_"), 20000));
        // Keeps the last matching entry. If none matched, acc would stay null, but the bound check
        // above has already proven a match exists.
        JsonObject acc = null;
        for (JsonElement e : state().getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("sndaId").getAsString().equals("1000100")) {
                acc = e.getAsJsonObject();
            }
        }
        assertEquals("newplayer7", acc.get("displayAccount").getAsString());
        // Registration is expected to leave the static password locked, which shows as 1 in
        // staticPwdLock.
        assertEquals(1, acc.get("staticPwdLock").getAsInt());
        assertTrue(s.waitForItem("newplayer7", 10000));
    }

    @Test
    public void createsAnAccountAfterAWrongPictureCode() throws Exception {
        Screens s = FromStart.toMainScreen();
        // Turning on registerValidateCode makes registration ask for a picture code. It is set
        // after the main screen is reached and before the registration screen opens.
        StandInProcess.call("set", "path", "registerValidateCode", "value", "true");
        addAccount(s, "新建通行证", "CreateNewAccountActivity_");
        assertTrue(s.runUntil(() -> s.viewById("mEtInputVerifyCode") != null, 10000));
        // the code of the screen's registration session, the last one asked
        JsonObject sessions = state().getAsJsonObject("registerSessions");
        String code = null;
        // With several sessions, the loop keeps the code of the key that comes last in the
        // object's order.
        for (String key : sessions.keySet()) {
            code = sessions.getAsJsonObject(key).get("code").getAsString();
        }
        s.typeInto("mEtAccountName", "newplayer7");
        s.typeInto("mEtStaticPwd", "abc12345");
        s.typeInto("mEtInputVerifyCode", wrong(code));
        assertTrue(s.tap("注册"));
        // The toast is polled because registration replies asynchronously; the screen must stay
        // open for the retry.
        assertTrue(s.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("CreateNewAccountActivity_", s.current().getClass().getSimpleName());
        s.typeInto("mEtInputVerifyCode", code);
        assertTrue(s.tap("注册"));
        assertTrue(s.runUntil(() -> {
            try {
                return bound("1000100");
            } catch (Exception e) {
                return false;
            }
        }, 30000));
    }

    @Test
    public void takenAccountNameIsRefused() throws Exception {
        Screens s = addAccount("新建通行证", "CreateNewAccountActivity_");
        s.run(2000);
        // PlayerSix differs from the existing playersix only in letter case, so the server is
        // expected to refuse the name without regard to case.
        s.typeInto("mEtAccountName", "PlayerSix");
        s.typeInto("mEtStaticPwd", "abc12345");
        assertTrue(s.tap("注册"));
        assertTrue(s.waitForTextInWindows("您输入的账号已被注册！", 10000));
        assertEquals("CreateNewAccountActivity_", s.current().getClass().getSimpleName());
        // The account list still holds its two entries, so nothing was created.
        assertEquals(2, state().getAsJsonArray("accounts").size());
    }
}
