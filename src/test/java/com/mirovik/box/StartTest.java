package com.mirovik.box;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/**
 * The start: the host stand-in starts the plug-in as the host does, and each screen that shows is
 * printed, from the entry screen through the splash and guide to the main screen. The README's
 * start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void standIns() throws Exception {
        StandInProcess.ensureStarted();
    }

    @Test
    public void hostStartsThePlugInThroughToTheMainScreen() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        HostStandIn.install(RuntimeEnvironment.getApplication());
        Screens screens = new Screens(System.out);
        HostStandIn.launch();
        // The splash goes on to the guide of the accounts already bound; the user goes on from there.
        assertTrue(screens.runUntil(() -> screens.shown().contains("TXZExistAccountActivity_"), 60000));
        assertTrue(screens.tap("下一步"));
        assertTrue(screens.runUntil(() -> screens.shown().contains("TXZMainActivity_"), 10000));
        assertTrue("push connection did not log in",
                screens.runUntil(StartTest::pushLoggedIn, 30000));
    }

    private static boolean pushLoggedIn() {
        try {
            return StandInProcess.call("pushClients").contains("\"count\":1");
        } catch (Exception e) {
            return false;
        }
    }
}
