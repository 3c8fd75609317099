package com.mirovik.box.push;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.HostStandIn;
import standin.host.Screens;

/** A normal push (appid 10000): a login elsewhere shows a dialog, a game login goes to the host. */
@RunWith(RobolectricTestRunner.class)
public class NormalPushTest {

    @Test
    public void loginElsewhereShowsDialogAndGameLoginKicksThroughHost() throws Exception {
        Screens s = PushLoginTest.online();
        PushLoginTest.push(10000, "1003", "您的账号player_one在另一台电脑登录", "{\"nt\":\"3\",\"gid\":\"791\"}");
        assertTrue(s.waitFor("SingleBtnDlgActivity_", 10000));
        assertTrue(s.waitForText("您的账号player_one在另一台电脑登录", 1000));
        assertTrue(s.runUntil(() -> askedHost(1, "您的账号player_one在另一台电脑登录"), 3000));
        assertTrue(s.runUntil(() -> PushLoginTest.acked("1003"), 5000));

        PushLoginTest.push(10000, "1003", "游戏登录提醒", "{\"nt\":\"3\",\"gid\":\"791\",\"areaId\":\"1\","
                + "\"serverId\":\"2\",\"sndaid\":\"1000001\",\"kickoff\":\"1\",\"subMsgType\":1}");
        assertTrue(s.runUntil(() -> kicked(), 10000));
    }

    private static boolean askedHost(int request, String text) {
        // Scans a copy of the list, so entries added while the loop runs cannot disturb it.
        for (HostStandIn.Asked a : new java.util.ArrayList<>(HostStandIn.asked)) {
            if (a.requestId == request && String.valueOf(a.data).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean kicked() {
        for (Intent i : HostStandIn.hostIntents) {
            // Matches on the sndaid 1000001 from the second push's attr, which must appear in the
            // intent bundle's msgstr.
            if (i.getComponent() != null && i.getComponent().getClassName().endsWith(".GameKickOffActivity")
                    && i.getBundleExtra("msggame").getString("msgstr").contains("1000001")) {
                return true;
            }
        }
        return false;
    }
}
