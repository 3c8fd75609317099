/*
 * Runs the full start as one test, then checks that the push connection logged in by polling the
 * separate process for its client count.
 */
package com.mirovik.box;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInProcess;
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
        // Started once before any test, so each test's reset call finds the process running.
        StandInProcess.ensureStarted();
    }

    @Test
    public void hostStartsThePlugInThroughToTheMainScreen() throws Exception {
        Screens screens = FromStart.toMainScreen();
        assertTrue("push connection did not log in", screens.runUntil(StartTest::pushLoggedIn, 30000));
    }

    private static boolean pushLoggedIn() {
        try {
            // A plain substring check on the reply; an exception while asking counts as not yet
            // logged in, so runUntil keeps polling.
            return StandInProcess.call("pushClients").contains("\"count\":1");
        } catch (Exception e) {
            return false;
        }
    }
}
