/*
 * Runs the SDK's account tasks directly, outside any screen. Each test starts with Woa.start and
 * builds a task whose callback records its result into a Woa.Answer. It then executes the task and
 * runs the screens until Woa.await reports the answer. Results are checked against the accounts
 * list in Woa.state(), where player_one starts with password abc12345. PwdLoginTest.login supplies
 * session ids and proves that new credentials work.
 */
package com.mirovik.box.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quararex.woa.android.business.ChangePwdTask;
import com.quararex.woa.android.business.SetFCMTask;
import com.quararex.woa.android.business.username.UserNameExistTask;
import com.quararex.woa.android.business.username.UserNameRegisterTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.Screens;

/** The SDK's account calls: change password, real-name (FCM) setting, username exists and register. */
@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {

    /**
     * Searches by exact name. Returns null if the account is absent, so a later get on the result
     * throws.
     */
    private static JsonObject account(String name) throws Exception {
        for (JsonElement e : Woa.state().getAsJsonArray("accounts")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void changePasswordThenTheNewOneLogsIn() throws Exception {
        Screens s = Woa.start();
        String sessionId = PwdLoginTest.login(s, "player_one", "abc12345");
        Woa.Answer a = new Woa.Answer();
        new ChangePwdTask((code, msg) -> a.set(code, msg), sessionId, "newPass66", Woa.ctx(), null).execute();
        assertTrue(Woa.await(s, a));
        // The message is the assertion text, shown if the code is not 0.
        assertEquals(a.message, 0, a.code);
        assertEquals("newPass66", account("player_one").get("password").getAsString());
        // Logging in with the new password shows the change works for login, not only in the
        // stored record.
        PwdLoginTest.login(s, "player_one", "newPass66");
    }

    @Test
    public void changePasswordRefusesAShortOneUnsent() throws Exception {
        Screens s = Woa.start();
        Woa.Answer a = new Woa.Answer();
        // The three-character password is refused with -10801201. The stored password staying
        // abc12345 shows that no change reached the accounts.
        new ChangePwdTask((code, msg) -> a.set(code, msg), "no-session", "abc", Woa.ctx(), null).execute();
        assertTrue(Woa.await(s, a));
        assertEquals(-10801201, a.code);
        assertEquals("abc12345", account("player_one").get("password").getAsString());
    }

    @Test
    public void realNameIsSet() throws Exception {
        Screens s = Woa.start();
        String sessionId = PwdLoginTest.login(s, "player_one", "abc12345");
        Woa.Answer a = new Woa.Answer();
        new SetFCMTask((code, msg) -> a.set(code, msg), sessionId, "11010519491231002X", "张三", Woa.ctx(), null).execute();
        assertTrue(Woa.await(s, a));
        assertEquals(a.message, 0, a.code);
        JsonObject fcm = account("player_one").getAsJsonObject("fcm");
        assertEquals("11010519491231002X", fcm.get("idCard").getAsString());
        assertEquals("张三", fcm.get("realName").getAsString());
    }

    @Test
    public void usernameExists() throws Exception {
        Screens s = Woa.start();
        Woa.Answer taken = new Woa.Answer();
        // The callback's exists flag becomes values[0]; the name and out arguments are ignored.
        new UserNameExistTask((code, msg, name, exists, out) -> taken.set(code, msg, exists), "player_one", Woa.ctx(), null).execute();
        assertTrue(Woa.await(s, taken));
        assertEquals(taken.message, 0, taken.code);
        assertEquals(true, taken.values[0]);
        Woa.Answer free = new Woa.Answer();
        new UserNameExistTask((code, msg, name, exists, out) -> free.set(code, msg, exists), "nobody_here", Woa.ctx(), null).execute();
        assertTrue(Woa.await(s, free));
        // For the free name only the flag is checked, not its code.
        assertEquals(false, free.values[0]);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        Screens s = Woa.start();
        Woa.Answer a = new Woa.Answer();
        new UserNameRegisterTask((code, msg, name, out) -> a.set(code, msg, name), "new_player", "secret77", Woa.ctx(), null).execute();
        assertTrue(Woa.await(s, a));
        assertEquals(a.message, 0, a.code);
        assertEquals("secret77", account("new_player").get("password").getAsString());
        PwdLoginTest.login(s, "new_player", "secret77");
    }

    @Test
    public void registerRefusesATakenName() throws Exception {
        Screens s = Woa.start();
        Woa.Answer a = new Woa.Answer();
        new UserNameRegisterTask((code, msg, name, out) -> a.set(code, msg, name), "player_one", "secret77", Woa.ctx(), null).execute();
        assertTrue(Woa.await(s, a));
        // Any non-zero code is accepted, and the existing account's password must be unchanged.
        assertFalse(a.code == 0);
        assertEquals("abc12345", account("player_one").get("password").getAsString());
    }
}
