/*
 * Checks the services reached from the Mine and Accounts tabs by navigating to each one from the
 * main screen and waiting for the texts the server sends back. Some tests also read the server
 * state to confirm what the app reported, such as the focus count of a privilege or the
 * verification call made before a dial. The privilege test installs a package through
 * Robolectric's package manager so that the partner app is present, and s.outside() records the
 * intent sent to it. The hotline test reads the application's next started activity to see the
 * call intent.
 */
package com.mirovik.box.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mirovik.box.R;
import com.mirovik.box.activity.mine.MineProprietaryCoinActivity_;
import com.mirovik.box.activity.openapi.GetSndaTicketActivity;

import standin.StandInProcess;
import standin.host.Screens;

/** The Mine tab's services: dianquan, bank cards, privileges, dedicated coins, the hotline. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private Screens s;

    @After
    public void close() {
        if (s != null) {
            s.endAll();
        }
    }

    private static JsonObject state() throws Exception {
        // Parses the full server state on each call, so every read reflects the latest writes.
        return JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject();
    }

    @Test
    public void dianquanOfEachAccountOnTheAccountsTab() throws Exception {
        s = Online.toMainScreen();
        assertTrue(s.tap("账号"));
        s.current().findViewById(R.id.layoutAccountDqb).performClick();
        assertTrue(s.waitForText("player_one", 5000));
        assertTrue(s.waitForText("1200", 1000));
        assertTrue(s.waitForText("300", 1000));
        // The total is the two amounts added, 1200 + 300 = 1500.
        assertTrue("total", s.waitForText("1500", 1000));
    }

    @Test
    public void bankCardsAreListed() throws Exception {
        s = Online.toMainScreen();
        assertTrue(s.tap("我的"));
        assertTrue(s.tap("银行卡"));
        assertTrue(s.waitFor("MineBankCardActivity_", 3000));
        assertTrue(s.waitForText("招商银行", 5000));
        assertTrue(s.waitForText("信用卡", 1000));
    }

    @Test
    public void privilegeOpensThePartnerAppWithATicket() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        // The package is installed before the main screen starts, so the app sees the game as
        // present when the privilege is clicked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        s = Online.toMainScreen();
        assertTrue(s.tap("我的"));
        // The 我的 tab must show its loaded text "2" before 特权 is tapped.
        assertTrue(s.waitForText("2", 3000));
        assertTrue(s.tap("特权"));
        assertTrue(s.waitFor("MinePrivilegeActivity_", 3000));
        assertTrue(s.waitForText("VIP专属礼包", 5000));
        Activity privilege = s.current();
        ListView list = privilege.findViewById(R.id.lvPrivilege);
        // Clicks the second row (position 1, id 1) of the privilege list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // the ticket page asks the host for the game account's ticket and hands it back
        assertTrue(s.waitFor("GetSndaTicketActivity", 3000));
        // s.outside() collects intents addressed to other apps; the test polls until the launch
        // arrives.
        assertTrue(s.runUntil(() -> !s.outside().isEmpty(), 5000));
        Intent launched = s.outside().get(0);
        assertEquals("com.example.game.ENTER", launched.getAction());
        assertEquals("com.example.game", launched.getPackage());
        // The ticket extra must start with ST-1-, the form of the host's game-account ticket.
        assertTrue(launched.getStringExtra("st").startsWith("ST-1-"));
        JsonObject act = state().getAsJsonObject("mine").getAsJsonArray("activities").get(0).getAsJsonObject();
        // The click is also reported to the server, whose first activity must then show a
        // focus_count of 13.
        assertEquals(13, act.get("focus_count").getAsInt());
    }

    @Test
    public void dedicatedCoinsOfTheFirstAccount() throws Exception {
        s = Online.toMainScreen();
        Activity from = s.current();
        // Opened by an explicit intent with no extras, so the screen is expected to show the first
        // account's coins.
        from.startActivity(new Intent(from, MineProprietaryCoinActivity_.class));
        assertTrue(s.waitFor("MineProprietaryCoinActivity_", 3000));
        assertTrue(s.waitForText("风云", 5000));
        assertTrue(s.waitForText("880", 1000));
    }

    @Test
    public void hotlineVerifiesTheVipAndDials() throws Exception {
        s = Online.toMainScreen();
        assertTrue(s.tap("我的"));
        assertTrue(s.tap("客服热线"));
        assertTrue(s.waitFor("CrmPhoneFlowActivity_", 3000));
        // The account picker window appears only after loading, so the tap is retried until it
        // succeeds or 5 s pass.
        assertTrue(s.runUntil(() -> s.tapInWindows("player_one"), 5000));
        assertTrue(s.tapInWindows("确定"));
        assertTrue(s.waitFor("CRM_Tel_Calling_", 3000));
        assertTrue(s.waitForText("VIP身份验证成功,请点击拨号", 5000));
        // The server records each verification call, and the first one must carry the account's
        // service id.
        assertEquals("1000001", state().getAsJsonObject("mine").getAsJsonArray("crmCalls").get(0)
                .getAsJsonObject().get("serviceID").getAsString());
        s.current().findViewById(R.id.crm_call_ok).performClick();
        // The next activity started from the application must be the dial, which ACTION_CALL
        // confirms.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
    }
}
