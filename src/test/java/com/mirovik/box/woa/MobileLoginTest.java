package com.mirovik.box.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.explogin.ExpLoginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.Screens;

/** OpenAPI's mobile logins: with an SMS code, then automatically; and the "exp" login. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {

    static final int NEED_VALIDATE_CODE = -10801102;

    /** Asks for a code for the number, reads it off the stand-in and logs in with it. */
    static Woa.Answer smsLogin(Screens s, String mobile) throws Exception {
        Woa.Answer sent = new Woa.Answer();
        OpenAPI.customMobileLogin((code, msg, uuid, sid) -> sent.set(code, msg, uuid, sid), mobile, false, Woa.ctx(), null);
        assertTrue(Woa.await(s, sent));
        assertEquals(sent.message, NEED_VALIDATE_CODE, sent.code);
        Woa.Answer a = new Woa.Answer();
        OpenAPI.validateCodeLogin((code, msg, uuid, sid) -> a.set(code, msg, uuid, sid), sent.value(0),
                Woa.smsCode(mobile), Woa.ctx(), false);
        assertTrue(Woa.await(s, a));
        return a;
    }

    @Test
    public void smsCodeLoginGivesASession() throws Exception {
        Screens s = Woa.start();
        Woa.Answer a = smsLogin(s, "13800000000");
        assertEquals(a.message, 0, a.code);
        JsonObject session = Woa.state().getAsJsonObject("sessions").getAsJsonObject(a.value(1));
        assertEquals("1000002", session.get("sndaId").getAsString());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        Screens s = Woa.start();
        Woa.Answer sent = new Woa.Answer();
        OpenAPI.customMobileLogin((code, msg, uuid, sid) -> sent.set(code, msg, uuid, sid), "13800000000", false, Woa.ctx(), null);
        assertTrue(Woa.await(s, sent));
        String wrong = Woa.smsCode("13800000000").equals("000000") ? "111111" : "000000";
        Woa.Answer a = new Woa.Answer();
        OpenAPI.validateCodeLogin((code, msg, uuid, sid) -> a.set(code, msg, uuid, sid), sent.value(0), wrong, Woa.ctx(), false);
        assertTrue(Woa.await(s, a));
        assertEquals(-10801940, a.code);
        assertEquals(0, Woa.state().getAsJsonObject("sessions").size());
    }

    @Test
    public void autoLoginAfterSmsLogin() throws Exception {
        Screens s = Woa.start();
        assertEquals(0, smsLogin(s, "13800000000").code);
        Woa.Answer a = new Woa.Answer();
        OpenAPI.mobileAutoLogin((code, msg, sessionId) -> a.set(code, msg, sessionId), false, Woa.ctx(), null);
        assertTrue(Woa.await(s, a));
        assertEquals(a.message, 0, a.code);
        assertEquals("1000002", Woa.state().getAsJsonObject("sessions").getAsJsonObject(a.value(0)).get("sndaId").getAsString());
    }

    @Test
    public void expLoginAfterAFailedMobileLogin() throws Exception {
        Screens s = Woa.start();
        // no SIM here: the mobile login fails, and the app may go on with an "exp" login
        Woa.Answer mobile = new Woa.Answer();
        OpenAPI.mobileLogin((code, msg, sessionId) -> mobile.set(code, msg, sessionId), false, Woa.ctx(), null);
        assertTrue(Woa.await(s, mobile));
        assertNotEquals(0, mobile.code);
        Woa.Answer a = new Woa.Answer();
        new ExpLoginTask(Woa.ctx(), false, (code, msg, sessionId) -> a.set(code, msg, sessionId), null).execute();
        assertTrue(Woa.await(s, a));
        assertEquals(a.message, 0, a.code);
        assertNotNull(a.value(0));
        assertTrue(Woa.state().getAsJsonObject("expUsers").has(OpenAPI.getUserId(Woa.ctx())));
    }
}
