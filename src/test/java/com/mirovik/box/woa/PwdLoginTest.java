/*
 * Checks OpenAPI.pwdLogin against the sign-in server. A right password gives a session the server
 * knows, and a wrong one gives a refusal with a message and no session. After a login is saved,
 * autoLogin makes a new session. into() and login() are shared with the second-step and screen
 * tests.
 */
package com.mirovik.box.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.PwdLoginCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.Screens;

/** OpenAPI's password login, as an app calls it, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PwdLoginTest {

    /**
     * Maps all four PwdLoginCallBack answers onto one Answer. A session puts its id alone in
     * value(0), while each second step puts the guid in value(0) and its kind in value(1), so only
     * second steps fill value(1).
     */
    static PwdLoginCallBack into(Woa.Answer a) {
        return new PwdLoginCallBack() {
            public void callBack(int code, String msg, String sessionId) { a.set(code, msg, sessionId); }
            public void eCardCallBack(int code, String msg, String guid, String[] cells) { a.set(code, msg, guid, "ecard"); }
            public void eKeyCallBack(int code, String msg, String guid, String ekey) { a.set(code, msg, guid, "ekey"); }
            public void verifyCodeCallBack(int code, String msg, String guid, String url) { a.set(code, msg, guid, "verify"); }
        };
    }

    /**
     * Returns the session id, and fails the test with the callback's message when the code is not
     * 0.
     */
    static String login(Screens s, String name, String pwd) throws Exception {
        Woa.Answer a = new Woa.Answer();
        OpenAPI.pwdLogin(into(a), name, pwd, true, false, Woa.ctx(), null);
        assertTrue(Woa.await(s, a));
        assertEquals(a.message, 0, a.code);
        return a.value(0);
    }

    @Test
    public void passwordLoginGivesASession() throws Exception {
        Screens s = Woa.start();
        String sessionId = login(s, "player_one", "abc12345");
        assertTrue(Woa.state().getAsJsonObject("sessions").has(sessionId));
        assertEquals("player_one", OpenAPI.getUserName(Woa.ctx()));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Screens s = Woa.start();
        Woa.Answer a = new Woa.Answer();
        OpenAPI.pwdLogin(into(a), "player_one", "wrong999", true, false, Woa.ctx(), null);
        assertTrue(Woa.await(s, a));
        assertNotEquals(0, a.code);
        assertFalse(a.message.isEmpty());
        assertNull(a.value(0));
        assertEquals(0, Woa.state().getAsJsonObject("sessions").size());
    }

    @Test
    public void autoLoginUsesTheSavedPasswordLogin() throws Exception {
        Screens s = Woa.start();
        String first = login(s, "player_one", "abc12345");
        Woa.Answer a = new Woa.Answer();
        OpenAPI.autoLogin((code, msg, sessionId) -> a.set(code, msg, sessionId), false, Woa.ctx(), null);
        assertTrue(Woa.await(s, a));
        assertEquals(a.message, 0, a.code);
        // The auto login makes a fresh session instead of handing back the first one, and the
        // server knows it.
        assertNotEquals(first, a.value(0));
        assertTrue(Woa.state().getAsJsonObject("sessions").has(a.value(0)));
    }
}
