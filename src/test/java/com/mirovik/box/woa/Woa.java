/*
 * Holds the setup that the SDK tests share. start() brings up StandInProcess, clears its state
 * unless told not to, makes the Screens and calls OpenAPI.init, then waits for the config download
 * to complete, so every test begins after init. Answer carries one callback's result from the
 * SDK's threads to the test, which polls its done flag through await. state, stateArray and
 * stateText read the server's woa state back as JSON, and smsCode reads the code the server
 * recorded for a number.
 */
package com.mirovik.box.woa;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.VarControlTools;

import org.robolectric.RuntimeEnvironment;

import standin.StandInProcess;
import standin.host.Screens;

/** What the login SDK's tests share: the SDK started as an app starts it, and the stand-in's state. */
final class Woa {

    /** One callback's answer: its code, message and the values it carried. */
    static final class Answer {
        /**
         * done is volatile and written last in set, so a thread that sees it true also sees code,
         * message and values.
         */
        volatile boolean done;
        int code;
        String message;
        Object[] values;

        void set(int code, String message, Object... values) {
            this.code = code;
            this.message = message;
            this.values = values;
            done = true;
        }

        /**
         * A null value stays null instead of becoming "null", and other values go through
         * String.valueOf. An index past the values given throws.
         */
        String value(int i) {
            return values[i] == null ? null : String.valueOf(values[i]);
        }
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh stand-in state, the SDK initialised and its config downloaded. */
    static Screens start() throws Exception {
        return start(true);
    }

    /** As start(), keeping the stand-in's state when reset is false (a test set it first). */
    static Screens start(boolean reset) throws Exception {
        StandInProcess.ensureStarted();
        if (reset) {
            StandInProcess.call("reset");
        }
        // Setting the system property start.log sends Robolectric's log and the SDK's own log to
        // System.out; the SDK's flags are set after init.
        if (Boolean.getBoolean("start.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        Screens s = new Screens(System.out);
        OpenAPI.init(ctx());
        if (Boolean.getBoolean("start.log")) {
            com.quararex.woa.android.util.LogUtil.showLog = true;
            com.quararex.woa.android.util.LogUtil.showErr = true;
        }
        // Both the init task must have ended and the config load must report COMPLETE; the limit
        // is 20000.
        assertTrue("config not downloaded", s.runUntil(
                () -> !VarControlTools.chkInitTask()
                        && VarControlTools.getLoadConfStatus() == VarControlTools.LOAD_CONFIG_STATUS_COMPLETE, 20000));
        return s;
    }

    static boolean await(Screens s, Answer a) {
        return s.runUntil(() -> a.done, 30000);
    }

    /** The stand-in's "woa" state. */
    static JsonObject state() throws Exception {
        return JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject().getAsJsonObject("woa");
    }

    /**
     * Turns the checked exception from state() into an IllegalStateException, so callers need no
     * throws clause.
     */
    static com.google.gson.JsonArray stateArray(String key) {
        try {
            return state().getAsJsonArray(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String stateText(String key) {
        return stateArray(key).toString();
    }

    /** The last SMS code the stand-in "sent" to the number. */
    static String smsCode(String mobile) throws Exception {
        return JsonParser.parseString(StandInProcess.call("woa/smsCode", "mobile", mobile)).getAsJsonObject()
                .getAsJsonObject("data").get("code").getAsString();
    }

    private Woa() {
    }
}
