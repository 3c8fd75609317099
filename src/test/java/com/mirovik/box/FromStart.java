/*
 * Shared start sequence for the UI tests: it resets the state of the separate process the tests
 * talk to, installs and launches the host against Robolectric's application, and walks through the
 * guide to the main screen. It returns the Screens helper for further taps.
 */
package com.mirovik.box;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/** Takes the app from the host's start to the main screen, as a user does. */
public class FromStart {

    public static Screens toMainScreen() throws Exception {
        StandInProcess.ensureStarted();
        StandInProcess.call("reset");
        // Run with -Dstart.log=true to print Robolectric's log output.
        if (Boolean.getBoolean("start.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        HostStandIn.install(RuntimeEnvironment.getApplication());
        Screens screens = new Screens(System.out);
        HostStandIn.launch();
        // The splash goes on to the guide of the accounts already bound; the user goes on from there.
        assertTrue("account guide not reached", screens.waitFor("TXZExistAccountActivity_", 60000));
        assertTrue(screens.tap("下一步"));
        assertTrue("main screen not reached", screens.waitFor("TXZMainActivity_", 10000));
        return screens;
    }
}
