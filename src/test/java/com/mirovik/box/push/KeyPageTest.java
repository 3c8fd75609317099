/*
 * Starts online through PushLoginTest.online() and checks that the network icon on the one-key
 * page opens account management. It then opens the one-key page from the widget's push target and
 * expects it to report itself connected both before and after its status text is tapped.
 */
package com.mirovik.box.push;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.HostStandIn;
import standin.host.Screens;

/** The one-key page and the push connection's state. */
@RunWith(RobolectricTestRunner.class)
public class KeyPageTest {

    @Test
    public void keyPageLinksAndWidgetShowsConnection() throws Exception {
        Screens s = PushLoginTest.online();
        assertTrue(s.tapId("iv_login_wifi_state"));
        assertTrue(s.waitFor("MultiAccountManagerActivity_", 5000));

        // the home-screen widget's push button
        Intent widget = new Intent().setComponent(new ComponentName(HostStandIn.context(),
                "com.mirovik.box.activity.widgit.AkWidgetStubActivity")).putExtra("gotoTarget", "push");
        // NEW_TASK is needed because the host context is not an activity.
        HostStandIn.context().startActivity(widget.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(s.waitFor("TXZKeyLoginActivity_", 5000));
        assertTrue(s.waitForText("已联网，可接收登录请求", 10000));
        assertTrue(s.tap("已联网，可接收登录请求"));
        // Tapping the status text must leave it showing the connected state.
        assertTrue(s.waitForText("已联网，可接收登录请求", 10000));
    }
}
