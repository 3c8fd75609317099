/*
 * Covers password logins that the server answers with a second step instead of a session. The
 * account name chooses the step, and PwdLoginTest.into records which kind the callback named. Each
 * test starts a login and reads the secret for the step from the server's state: the e-key places,
 * the card's cells or the picture code. It sends that secret with the matching OpenAPI call under
 * the guid from the first answer, then checks the sndaId of the session made.
 */
package com.mirovik.box.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quararex.woa.android.OpenAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.Screens;

/** Password logins that ask a second step: the e-key password, the security card, the picture code. */
@RunWith(RobolectricTestRunner.class)
public class PwdLoginStepsTest {

    /**
     * Asserts that the first answer was a second step of the given kind. value(0) is the guid that
     * the follow-up call needs, and value(1) is the kind that into() adds.
     */
    private static Woa.Answer asks(Screens s, String name, String kind) throws Exception {
        Woa.Answer a = new Woa.Answer();
        OpenAPI.pwdLogin(PwdLoginTest.into(a), name, "abc12345", true, false, Woa.ctx(), null);
        assertTrue(Woa.await(s, a));
        assertEquals(kind, a.value(1));
        return a;
    }

    private static void loggedIn(Screens s, Woa.Answer a, String sndaId) throws Exception {
        assertTrue(Woa.await(s, a));
        assertEquals(a.message, 0, a.code);
        assertEquals(sndaId, Woa.state().getAsJsonObject("sessions").getAsJsonObject(a.value(0)).get("sndaId").getAsString());
    }

    /**
     * Returns null when no account carries the name.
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
    public void eKeyLogin() throws Exception {
        Screens s = Woa.start();
        Woa.Answer asked = asks(s, "guard_two", "ekey");
        // the digits of the e-key's password (state.json) at the places asked
        StringBuilder code = new StringBuilder();
        // Each char of places is a 1-based position in the e-key password written here as digits.
        // A place '3' gives charAt(2), which is '5', so places "13" make the code "15".
        for (char place : Woa.state().getAsJsonObject("guids").getAsJsonObject(asked.value(0)).get("places").getAsString().toCharArray()) {
            code.append("135790".charAt(place - '1'));
        }
        Woa.Answer a = new Woa.Answer();
        OpenAPI.eKeyLogin(PwdLoginTest.into(a), asked.value(0), code.toString(), Woa.ctx(), false, true);
        loggedIn(s, a, "1000003");
    }

    @Test
    public void eCardLogin() throws Exception {
        Screens s = Woa.start();
        Woa.Answer asked = new Woa.Answer();
        String[][] cells = new String[1][];
        // Uses its own callback instead of into(), because the e-card step also hands over the
        // names of the cells asked for, which into() drops. The one-element array lets the
        // anonymous class store them.
        OpenAPI.pwdLogin(new com.quararex.woa.android.callback.PwdLoginCallBack() {
            public void callBack(int code, String msg, String sessionId) { asked.set(code, msg, null, "done"); }
            public void eCardCallBack(int code, String msg, String guid, String[] c) { cells[0] = c; asked.set(code, msg, guid, "ecard"); }
            public void eKeyCallBack(int code, String msg, String guid, String e) { asked.set(code, msg, guid, "ekey"); }
            public void verifyCodeCallBack(int code, String msg, String guid, String v) { asked.set(code, msg, guid, "verify"); }
        }, "card_three", "abc12345", true, false, Woa.ctx(), null);
        assertTrue(Woa.await(s, asked));
        assertEquals("ecard", asked.value(1));
        JsonObject card = account("card_three").getAsJsonObject("ecard");
        String[] values = new String[cells[0].length];
        for (int i = 0; i < values.length; i++) {
            // Each cell name is a key in the account's ecard object, so the answers keep the order
            // in which the cells were asked.
            values[i] = card.get(cells[0][i]).getAsString();
        }
        Woa.Answer a = new Woa.Answer();
        OpenAPI.eCardLogin(PwdLoginTest.into(a), asked.value(0), values, Woa.ctx(), false, true);
        loggedIn(s, a, "1000004");
    }

    @Test
    public void pictureCodeLogin() throws Exception {
        Screens s = Woa.start();
        Woa.Answer asked = asks(s, "check_four", "verify");
        // The picture code is read from the server's record for the guid, so no picture has to be
        // looked at.
        String code = Woa.state().getAsJsonObject("guids").getAsJsonObject(asked.value(0)).get("checkCode").getAsString();
        Woa.Answer a = new Woa.Answer();
        OpenAPI.pwdVerifyCodeLogin(PwdLoginTest.into(a), asked.value(0), code, Woa.ctx(), false, true);
        loggedIn(s, a, "1000005");
    }
}
