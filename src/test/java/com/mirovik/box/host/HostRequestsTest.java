/*
 * Turns off three push settings through host requests 7, 8 and 9 and checks that they are saved in
 * preferences. It then pushes a message and checks that it does not vibrate; after request 8 turns
 * a setting back on, a second push does vibrate. Pushes go through StandInProcess, which must
 * count one logged-in push client before anything is sent, and the replaced dispatcher delivers
 * them.
 */
package com.mirovik.box.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.google.gson.JsonObject;
import com.mirovik.box.FromStart;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.tcp.model.AkPushMessage;
import com.mirovik.box.business.tcp.AkPushMsgDispath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/** The host's requests 7, 8 and 9 save the push settings, and the next push follows them. */
@RunWith(RobolectricTestRunner.class)
public class HostRequestsTest {

    @Test
    public void hostSavesPushSettingsAndPushesFollowThem() throws Exception {
        Screens s = FromStart.toMainScreen();
        // Waits up to 30 s for exactly one push client to be counted; call returns "" on errors,
        // so the polling simply goes on.
        assertTrue("push not logged in", s.runUntil(() -> call("pushClients").contains("\"count\":1"), 30000));
        // The dispatcher is shared from test to test; a new one hands the pushes to this test's application.
        new AkPushMsgDispath() {
            @Override
            public boolean recepushmsg(AkPushMessage ak, Context context) {
                // Ignores the context it is given and passes the current application, so that
                // preference reads and system services match the ones the test inspects.
                return super.recepushmsg(ak, RuntimeEnvironment.getApplication());
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        HostStandIn.sendToPlugin(7, false);
        HostStandIn.sendToPlugin(8, false);
        HostStandIn.sendToPlugin(9, false);
        // These preferences are read with a default of true, so reading false proves that a
        // request was saved. Only the first is polled; the other two are expected to be done by
        // then.
        assertTrue(s.runUntil(() -> !PreferenceUtil.getbooleanValue("msg_setting_login_dialog_on", true, app), 3000));
        assertFalse(PreferenceUtil.getbooleanValue("msg_set_ring", true, app));
        assertFalse(PreferenceUtil.getbooleanValue("msg_setting_iszd", true, app));

        // The phone is set to vibrate for calls and messages.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        push("2001");
        assertTrue(s.runUntil(() -> call("state").contains("\"msgid\":\"2001\""), 10000));
        s.run(500);
        // A null pattern means the shadow recorded no patterned vibration, even though the ringer
        // mode itself allowed one.
        assertNull("vibration is off", vibrator.getPattern());

        HostStandIn.sendToPlugin(8, true);
        // Normal messages alert at most once in 20 s of the wall clock: as if they had passed.
        PreferenceUtil.setLongValue("ak_last_ring_time", 0L, app);
        s.run(500);
        push("2002");
        assertTrue("vibration is on again", s.runUntil(() -> vibrator.getPattern() != null, 10000));
    }

    /**
     * Builds a push frame whose attr is nested JSON text, and asserts that StandInProcess reports
     * it sent to one client.
     */
    private static void push(String msgid) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("appid", "10000");
        m.addProperty("msgid", msgid);
        m.addProperty("ack_type", "1");
        m.addProperty("msg", "系统通知");
        m.addProperty("sound", "2");
        m.addProperty("attr", "{\"nt\":\"3\"}");
        assertTrue(call("push", "frame", m.toString()).contains("\"sent\":1"));
    }

    private static String call(String path, String... params) {
        try {
            return StandInProcess.call(path, params);
        } catch (Exception e) {
            return "";
        }
    }
}
