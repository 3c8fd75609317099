/*
 * UI tests of the accounts screens. Each one starts from the main screen through FromStart, acts
 * through Screens, then checks the separate process's JSON state or the intents that HostStandIn
 * recorded. Helpers open the accounts tab or the older list and look accounts up by sndaId, and
 * polling with runUntil and stateSays absorbs screens and requests that finish asynchronously.
 * Several tests let the screen run on at the end so that late reloads do not spill into the next
 * test.
 */
package com.mirovik.box.accounts;

import static com.mirovik.box.accounts.BindAccountTest.bound;
import static com.mirovik.box.accounts.BindAccountTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirovik.box.FromStart;
import com.mirovik.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/** The accounts tab: score and scan, the list, one account's detail, and the host's bind pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Returns once the row for player_one shows, that is, once the list has loaded.
     */
    static Screens accountsTab() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tap("账号"));
        assertTrue(s.waitForItem("player_one", 10000));
        return s;
    }

    /** The older account list, from the one-key page. */
    static Screens olderList() throws Exception {
        Screens s = FromStart.toMainScreen();
        // The wifi-state icon on the main screen opens MultiAccountManagerActivity_.
        assertTrue(s.tapId("iv_login_wifi_state"));
        assertTrue(s.waitFor("MultiAccountManagerActivity_", 5000));
        assertTrue(s.waitForItem("player_one", 10000));
        return s;
    }

    /**
     * A linear search of the state's accounts array; returns null when no account has that sndaId.
     */
    static JsonObject account(String sndaId) throws Exception {
        for (com.google.gson.JsonElement e : state().getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("sndaId").getAsString().equals(sndaId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the stand-in's state passes the check; false while it can't be read. */
    static boolean stateSays(java.util.concurrent.Callable<Boolean> check) {
        try {
            // This also turns the NullPointerException from account(...) returning null into
            // false, so polling waits instead of failing.
            return check.call();
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void scanShowsTheLowestScoreOfTheBoundAccounts() throws Exception {
        Screens s = accountsTab();
        // Polls until the score view exists and reads 80.
        assertTrue(s.runUntil(() -> s.viewById("tvSecurityScore") instanceof TextView
                && "80".equals(((TextView) s.viewById("tvSecurityScore")).getText().toString()), 30000));
        // No rescan button is expected in the view tree at this point.
        assertNull(s.viewById("btnBeginScanAgain"));
        assertTrue(s.tap("账号管理"));
        assertTrue(s.waitFor("AccountsInspectionActivity_", 5000));
        assertTrue(s.waitForText("安全评分", 30000));
        // The inspection screen's account_rate view must show the same 80.
        assertTrue(s.runUntil(() -> "80".equals(((TextView) s.current().findViewById(R.id.account_rate)).getText().toString()), 10000));
        // A row with the masked phone number must appear.
        assertTrue(s.waitForItem("138****0000", 1000));
    }

    @Test
    public void securitySwitchFreezesEveryAccount() throws Exception {
        Screens s = accountsTab();
        assertTrue(s.tap("关"));
        // Passes only when the first account has both locks set and the second account has its
        // dianquan lock set.
        assertTrue(s.runUntil(() -> stateSays(() -> account("1000001").get("loginLock").getAsInt() == 1
                && account("1000001").get("dianquanLock").getAsInt() == 1
                && account("1000002").get("dianquanLock").getAsInt() == 1), 20000));
        assertTrue(s.waitForText("安全开关：账号和点券已冻结", 10000));
    }

    @Test
    public void listShowsEachAccountWithItsScoreAndDianquan() throws Exception {
        Screens s = accountsTab();
        // Both values must appear as row text in the list.
        assertTrue(s.waitForItem("1200", 1000));
        assertTrue(s.waitForItem("95", 1000));
        // a score changed on the server shows on the next visit
        standin.StandInProcess.call("set", "path", "accounts.1.score", "value", "42");
        // the list may be refreshing when the row is first tapped
        assertTrue(s.runUntil(() -> s.tapItem("player_one") && s.waitFor("AccountInfoActivity_", 1000), 8000));
        // Finishing the detail screen returns to the list, whose reload must show the score of 42
        // set above.
        s.current().finish();
        assertTrue(s.waitForItem("42", 10000));
    }

    @Test
    public void detailLocksTheStaticPassword() throws Exception {
        Screens s = accountsTab();
        // the list may be refreshing when the row is first tapped
        assertTrue(s.runUntil(() -> s.tapItem("player_one") && s.waitFor("AccountInfoActivity_", 1000), 8000));
        assertTrue(s.waitForText("点券：1200", 10000));
        assertTrue(s.tap("静态密码锁"));
        // Tapping the lock must set staticPwdLock to 1 for 1000001 in the state.
        assertTrue(s.runUntil(() -> stateSays(() -> account("1000001").get("staticPwdLock").getAsInt() == 1), 10000));
        s.run(3000);   // the screen reloads the account; let it end before the next test
    }

    /** Turning the lock off asks the host about authorisations (19/20), then the security check. */
    @Test
    public void detailUnlocksTheStaticPasswordAfterTheChecks() throws Exception {
        Screens s = FromStart.toMainScreen();
        // Set before the tab opens, so the detail loads already locked.
        StandInProcess.call("set", "path", "accounts.0.staticPwdLock", "value", "1");
        // Gives the host an authorisation to report for 1000001.
        HostStandIn.authorisedAccounts.add("1000001");
        assertTrue(s.tap("账号"));
        assertTrue(s.runUntil(() -> s.tapItem("player_one") && s.waitFor("AccountInfoActivity_", 1000), 10000));
        assertTrue(s.waitForText("点券：1200", 10000));
        // Lets the detail finish loading before the switch is tapped.
        s.run(2000);
        assertTrue(s.tap("静态密码锁"));
        assertTrue(s.waitForTextInWindows("如关闭静态密码锁，将终止您当前所有的有效授权", 5000));
        assertTrue(s.tapInWindows("确定"));
        // The second dialog, the security check, must also be confirmed before the lock goes off.
        assertTrue(s.waitForTextInWindows("关闭静态密码锁，账号安全评分会降低，不再是100分。\n\n确定继续关闭静态密码锁？", 5000));
        assertTrue(s.tapInWindows("确定"));
        assertTrue(s.runUntil(() -> stateSays(() -> account("1000001").get("staticPwdLock").getAsInt() == 0), 10000));
        // Turning the lock off must also have sent an intent to the host's UpGoingSmsActivity.
        assertTrue(HostStandIn.hostIntents.stream().anyMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().endsWith(".UpGoingSmsActivity")));
        s.run(3000);
    }

    /** Change password and real name are the host's pages. */
    @Test
    public void detailOpensPasswordChangeAndRealNameOnTheHost() throws Exception {
        Screens s = accountsTab();
        assertTrue(s.runUntil(() -> s.tapItem("player_one") && s.waitFor("AccountInfoActivity_", 1000), 8000));
        assertTrue(s.tap("修改密码"));
        // The host intent must target ChangePwd and carry sndaid 1000001.
        assertTrue(s.runUntil(() -> HostStandIn.hostIntents.stream().anyMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().endsWith(".ChangePwd") && "1000001".equals(i.getStringExtra("sndaid"))), 5000));
        assertTrue(s.tap("实名信息"));
        // The real-name page is matched by the sndaId found in the text of the intent extras.
        assertTrue(s.runUntil(() -> HostStandIn.hostIntents.stream().anyMatch(i -> String.valueOf(i.getExtras())
                .contains("realinfoservice/index.html#/index?sndaId=1000001")), 5000));
    }

    @Test
    public void detailUnbindsThroughTheHost() throws Exception {
        Screens s = accountsTab();
        // the list may be refreshing when the row is first tapped
        assertTrue(s.runUntil(() -> s.tapItem("player_one") && s.waitFor("AccountInfoActivity_", 1000), 8000));
        assertTrue(s.tap("解绑该账号"));
        s.run(1000);
        // The result is not asserted, so the test carries on whether or not that dialog showed.
        s.tapInWindows("继续解绑");
        assertTrue(s.runUntil(() -> stateSays(() -> !bound("1000001")), 10000));
        // The unbind intent must carry the sndaid and type 2.
        assertTrue(HostStandIn.hostIntents.stream().anyMatch(i -> "1000001".equals(i.getStringExtra("sndaid"))
                && i.getIntExtra("type", 0) == 2));
    }

    /** The older list, from the one-key page: binds through the host's bind page. */
    @Test
    public void olderListBindsThroughTheHost() throws Exception {
        Screens s = olderList();
        // a passport account, signed in on the host's bind page
        assertTrue(s.tapId("iv_rightbtn_box"));
        assertTrue(s.tapInWindows("绑定已有通行证"));
        // 1000006 must become bound in the state.
        assertTrue(s.runUntil(() -> stateSays(() -> bound("1000006")), 10000));
        // the list shows it when the user comes back to it
        s.back();
        // Reopening the list after going back must show the new account as playersix.
        assertTrue(s.tapId("iv_login_wifi_state"));
        assertTrue(s.waitForItem("playersix", 10000));
    }

    @Test
    public void olderListBindsAndUnbindsAThirdPartyAccountThroughTheHost() throws Exception {
        Screens s = olderList();
        s.run(3000);   // the screen loads twice (init, onResume); an older answer would land after the bind's
        android.widget.ListView list = (android.widget.ListView) s.current().findViewById(R.id.lvRecordList);
        // The row count before the third-party bind, used to check later that the new row and its
        // header are gone again.
        int passports = list.getAdapter().getCount();
        assertTrue(s.tapId("iv_rightbtn_box"));
        assertTrue(s.tapInWindows("绑定第三方账号"));
        // The bound third-party account and its section header must both show.
        assertTrue(s.waitForItem(HostStandIn.thirdAlias, 10000));
        assertTrue(s.waitForItem("游戏伙伴", 1000));
        // the host's page for that account: the user unbinds it
        assertTrue(s.tapItem(HostStandIn.thirdAlias));
        // the passport accounts alone: the third-party row and its header are gone
        assertTrue(s.runUntil(() -> list.getAdapter().getCount() == passports, 10000));
        // The state's third-party list must be empty after the unbind.
        assertEquals(0, state().getAsJsonObject("thirdAccounts").getAsJsonArray("thirdAccountList").size());
    }
}
