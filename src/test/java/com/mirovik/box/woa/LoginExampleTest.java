/*
 * Runs LoginExample against the state reset through StandInProcess, with no screen opened.
 * Listener calls are recorded into two Woa.Answer objects, and each step runs the screens until
 * its answer arrives. The returned session ids are looked up in the sessions map of Woa.state() to
 * check which sndaId logged in.
 */
package com.mirovik.box.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quararex.woa.android.business.VarControlTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInProcess;
import standin.host.Screens;

/** The example app logs in with a password, then with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginExampleTest {

    @Test
    public void logsInWithAPasswordAndWithAnSmsCode() throws Exception {
        StandInProcess.ensureStarted();
        StandInProcess.call("reset");
        Screens s = new Screens(System.out);
        Woa.Answer login = new Woa.Answer();
        Woa.Answer sms = new Woa.Answer();
        LoginExample app = new LoginExample(Woa.ctx(), new LoginExample.Listener() {
            public void onSmsSent(String uuid) {
                sms.set(0, null, uuid);
            }

            public void onLogin(int code, String message, String sessionId) {
                login.set(code, message, sessionId);
            }
        });
        // The example's constructor starts SDK initialization; logins wait up to 20 s for
        // chkInitTask to turn false.
        assertTrue(s.runUntil(() -> !VarControlTools.chkInitTask(), 20000));

        app.loginWithPassword("player_one", "abc12345");
        assertTrue(Woa.await(s, login));
        assertEquals(login.message, 0, login.code);
        assertEquals("1000001", session(login.value(0)).get("sndaId").getAsString());

        // The login answer is reused, so its done flag is cleared before the SMS login.
        login.done = false;
        app.sendSmsCode("13800000000");
        assertTrue(Woa.await(s, sms));
        // sms.value(0) is the uuid from onSmsSent, and Woa.smsCode supplies the code issued to the
        // number.
        app.loginWithSmsCode(sms.value(0), Woa.smsCode("13800000000"));
        assertTrue(Woa.await(s, login));
        assertEquals(login.message, 0, login.code);
        // The SMS login must belong to a different sndaId than the password login of player_one.
        assertEquals("1000002", session(login.value(0)).get("sndaId").getAsString());
    }

    private static JsonObject session(String id) throws Exception {
        return Woa.state().getAsJsonObject("sessions").getAsJsonObject(id);
    }
}
