/*
 * Tests two pieces of woa24. The first writes a server path through the preference screen and
 * checks that a newly built BaseActivity reads it into its static appserverPath. The second logs
 * in, routes HttpUtil through the WAP proxy with the system property and a network marked cmwap,
 * and checks the app server's answer for the right user and for another one. The @After step
 * clears the proxy property so it does not leak into later tests.
 */
package com.mirovik.box.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.preference.EditTextPreference;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quararex.woa24.preference.MobileReginWithSVRPreference;
import com.quararex.woa24.util.BaseActivity;
import com.quararex.woa24.util.HttpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.host.Screens;

/**
 * woa24's pieces: the server preference, read back by BaseActivity, and HttpUtil asking the app
 * server about a login's session. The app server is reached through the WAP proxy that the
 * system property woa24.wap_proxy points at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class Woa24Test {

    @After
    public void noProxy() {
        System.clearProperty("woa24.wap_proxy");
    }

    @Test
    public void serverPreferenceIsWhatBaseActivityUses() throws Exception {
        MobileReginWithSVRPreference screen = Robolectric.buildActivity(MobileReginWithSVRPreference.class).setup().get();
        EditTextPreference path = (EditTextPreference) screen.findPreference("appserverpath");
        assertEquals("应用服务器地址", path.getTitle().toString());
        path.setText("http://test.demoserver.example/appdemo/");
        // The static preferenceHelper outlives any one activity, so it is cleared before the new
        // BaseActivity is built.
        BaseActivity.preferenceHelper = null;
        Robolectric.buildActivity(BaseActivity.class).setup();
        assertEquals("http://test.demoserver.example/appdemo/", BaseActivity.appserverPath);
    }


    @Test
    public void appServerChecksALoginsSession() throws Exception {
        Screens s = Woa.start();
        String sessionId = PwdLoginTest.login(s, "player_one", "abc12345");
        BaseActivity.appserverPath = "http://test.demoserver.example/appdemo/";
        System.setProperty("woa24.wap_proxy", "https://test.demoserver.example");
        ConnectivityManager cm = (ConnectivityManager) Woa.ctx().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The extra info cmwap, together with the woa24.wap_proxy property, is what sends
        // HttpUtil's request through the proxy.
        shadowOf(cm.getActiveNetworkInfo()).setExtraInfo("cmwap");

        JsonObject good = JsonParser.parseString(HttpUtil.validateSessionId(Woa.ctx(), "791000", sessionId, "1000001", null))
                .getAsJsonObject();
        assertEquals(0, good.get("resultCode").getAsInt());
        // The same session asked about with another sndaId gets -3, while the sndaId 1000001 gets
        // 0.
        JsonObject other = JsonParser.parseString(HttpUtil.validateSessionId(Woa.ctx(), "791000", sessionId, "1000002", null))
                .getAsJsonObject();
        assertEquals(-3, other.get("resultCode").getAsInt());
        // The server also logged the check, with secureLevel 1 for this login.
        assertEquals("1", Woa.stateArray("appChecks").get(0).getAsJsonObject().get("secureLevel").getAsString());
    }
}
