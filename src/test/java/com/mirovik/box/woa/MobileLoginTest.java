package com.mirovik.box.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.business.explogin.ExpLoginTask;
import com.quararex.woa.android.business.mobilelogin.MobileService;
import com.quararex.woa.android.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInProcess;
import standin.host.Screens;

/** OpenAPI's mobile logins: with an SMS code, with an up-going SMS, automatically; and the "exp" login. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {

    static final int NEED_VALIDATE_CODE = -10801102;

    /** Asks for a code for the number, reads it off the stand-in and logs in with it. */
    static Woa.Answer smsLogin(Screens s, String mobile) throws Exception {
        return smsLogin(s, mobile, null);
    }

    /** The same, with the app's pass-through attributes. */
    static Woa.Answer smsLogin(Screens s, String mobile, String attributes) throws Exception {
        Woa.Answer sent = new Woa.Answer();
        OpenAPI.customMobileLogin((code, msg, uuid, sid) -> sent.set(code, msg, uuid, sid), mobile, false, Woa.ctx(),
                attributes);
        assertTrue(Woa.await(s, sent));
        assertEquals(sent.message, NEED_VALIDATE_CODE, sent.code);
        Woa.Answer a = new Woa.Answer();
        OpenAPI.validateCodeLogin((code, msg, uuid, sid) -> a.set(code, msg, uuid, sid), sent.value(0),
                Woa.smsCode(mobile), Woa.ctx(), false);
        assertTrue(Woa.await(s, a));
        return a;
    }

    /** The fast login, as an app starts it: one mobile-login try, no screens. */
    static Woa.Answer fastLogin(Screens s) {
        Woa.Answer a = new Woa.Answer();
        OpenAPI.fastLogin((code, msg, uuid, sessionId) -> a.set(code, msg, uuid, sessionId), false, 1, false, false,
                Woa.ctx(), null);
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
    public void smsCodeLoginHandsTheAppsAttributesToTheSession() throws Exception {
        Screens s = Woa.start();
        Woa.Answer a = smsLogin(s, "13800000000", "channel=7");
        JsonObject session = Woa.state().getAsJsonObject("sessions").getAsJsonObject(a.value(1));
        assertTrue(session.toString(), session.toString().contains("\"attributes\":\"channel=7\""));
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
    public void fastLoginUsesTheSavedMobileLogin() throws Exception {
        Screens s = Woa.start();
        assertEquals(0, smsLogin(s, "13800000000").code);
        Woa.Answer a = fastLogin(s);
        assertEquals(a.message, 0, a.code);
        assertEquals("1000002", Woa.state().getAsJsonObject("sessions").getAsJsonObject(a.value(1)).get("sndaId").getAsString());
    }

    /** The app's server refused the session: the feedback drops the saved login it came from. */
    @Test
    public void loginFeedBackOfARefusalEndsTheSavedLogin() throws Exception {
        Screens s = Woa.start();
        assertEquals(0, smsLogin(s, "13800000000").code);
        Woa.Answer fast = fastLogin(s);
        OpenAPI.loginFeedBack(Woa.ctx(), false, -10801050, fast.value(0));
        assertTrue(s.runUntil(() -> !VarControlTools.canAutoLoginWithMobile(Woa.ctx()), 10000));
        Woa.Answer a = new Woa.Answer();
        OpenAPI.mobileAutoLogin((code, msg, sessionId) -> a.set(code, msg, sessionId), false, Woa.ctx(), null);
        assertTrue(Woa.await(s, a));
        assertNotEquals(0, a.code);
    }

    @Test
    public void mobileLoginWithAnUpGoingSms() throws Exception {
        // a Chinese SIM in the device, and the app may send SMS
        TelephonyManager tm = (TelephonyManager) Woa.ctx().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setNetworkOperator("46000");
        shadowOf(tm).setSimCountryIso("cn");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        Screens s = Woa.start();
        Woa.Answer a = new Woa.Answer();
        OpenAPI.mobileLogin((code, msg, sessionId) -> a.set(code, msg, sessionId), false, Woa.ctx(), null);
        // The SMS goes out through the old android.telephony.gsm.SmsManager, which Robolectric does
        // not record; its text is the uuid that the SDK keeps once it is sent, and the app id.
        assertTrue(s.runUntil(() -> StorageUtil.getUUIDFromDB(Woa.ctx()) != null, 60000));
        String text = MobileService.fetchValidateCodeSmsContent(Woa.ctx(), StorageUtil.getUUIDFromDB(Woa.ctx()), true);
        // the SMS reaches the sign-in server from the SIM's number
        StandInProcess.call("woa/upSms", "content", text, "phone", "13800000000");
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
