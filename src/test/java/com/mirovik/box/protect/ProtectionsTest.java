/*
 * Drives each protection reached through 账号 → 安全服务, plus pages opened directly, and checks the
 * protection's fields in the server state after every tap. entry starts from
 * FromStart.toMainScreen, opens the named protection and asserts that its screen appears, so each
 * test begins on that page. Pages with no way in from the interface are started with their extras,
 * either by intent or by the generated builder. Server writes are checked after fixed runs of the
 * main loop or after waiting for the page's updated text. HostStandIn flags set inside a test
 * change how the host answers the checks that follow.
 */
package com.mirovik.box.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirovik.box.FromStart;
import com.mirovik.box.activity.accountManage.AccountSecurityManagerActivity;
import com.mirovik.box.activity.accountManage.AccountSecurityManagerActivity_;
import com.mirovik.box.activity.gameLock.GameLockTotalSwitchActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/** The protections of the 账号 tab's 安全服务 page, each from the start. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionsTest {

    private static JsonObject state() throws Exception {
        return JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject();
    }

    private static JsonObject account(int i) throws Exception {
        // Reads the server's accounts array fresh each time; index i is the position in that
        // array.
        return state().getAsJsonArray("accounts").get(i).getAsJsonObject();
    }

    private static JsonObject protect() throws Exception {
        // Protection settings live apart from the accounts, under the state's "protect" object.
        return state().getAsJsonObject("protect");
    }

    private static Screens entry(String name, String screen) throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tap("账号"));
        // The index 0 picks the first view with that id.
        assertTrue(s.tapId("layoutSecurityService", 0));
        assertTrue(s.tap(name));
        assertTrue(screen + " not shown", s.waitFor(screen, 5000));
        return s;
    }

    @Test
    public void accountLockLocksOneAccountsLogin() throws Exception {
        Screens s = entry("账号锁", "AccountLockActivity_");
        assertTrue(s.waitForText("player_one", 5000));
        // The icon index picks the account row: row 0's login lock here, row 1's dianquan lock
        // below.
        assertTrue(s.tapId("ivAccountLockIcon", 0));
        // A fixed run lets the request reach the server before the state is read.
        s.run(2000);
        assertEquals(1, account(0).get("loginLock").getAsInt());
        assertTrue(s.tapId("ivDqLockIcon", 1));
        s.run(2000);
        assertEquals(1, account(1).get("dianquanLock").getAsInt());
    }

    @Test
    public void consumeProtectAllowsOneGame() throws Exception {
        Screens s = entry("消费保护", "ConsumeProtectActivity_");
        assertTrue(s.waitForText("player_one", 5000));
        assertTrue(s.tap("player_one"));
        assertTrue(s.waitFor("ConsumeProtectTotalSwitchActivity_", 5000));
        assertTrue(s.tapId("rlTotalSwitch", 0));
        assertTrue(s.waitFor("ConsumeProtectGameListActivity_", 5000));
        assertTrue(s.waitForText("风之大陆", 5000));
        assertTrue(s.tapItem("风之大陆"));
        s.run(2000);
        // Consume protection is kept per service id as an array of allowed game ids; one tapped
        // game gives exactly one entry.
        assertEquals("[\"791\"]", protect().getAsJsonObject("consume").get("1000001").toString());
        s.current().onBackPressed();
        // Back returns to the switch page, whose count must now read one game.
        assertTrue(s.waitForText("允许消费点券的游戏(1个)", 5000));
    }

    @Test
    public void loginCityProtectPermitsACityAndTurnsOff() throws Exception {
        Screens s = entry("登录地保护", "LoginCityProtectActivity_");
        assertTrue(s.waitForText("player_one", 5000));
        assertTrue(s.tap("player_one"));
        assertTrue(s.waitFor("LoginCityProtectDetailedActivity_", 5000));
        // Turning it on needs no confirmation, unlike turning it off further down.
        assertTrue(s.tapId("static_key_block_btn", 0));
        s.run(1000);
        assertEquals(1, protect().getAsJsonObject("loginCity").getAsJsonObject("1000001").get("protectStatus").getAsInt());
        assertTrue(s.tap("设置允许登录地"));
        assertTrue(s.waitFor("LoginCityCountryListActivity_", 5000));
        assertTrue(s.waitForItem("上海市", 5000));
        // the recent cities are those of the account's logins, newest first
        assertEquals("上海市", ((TextView) s.viewById("tvCityName1")).getText().toString());
        assertTrue(s.tapItem("上海市"));
        assertTrue(s.tap("确定(已选1个)"));
        assertTrue(s.waitForText("允许登录地(1个)", 5000));
        // The choice is stored on the first account as a one-element array of city codes.
        assertEquals("[\"310100\"]", account(0).get("permitLoginCities").toString());
        // turned off: the user confirms first
        assertTrue(s.tapId("static_key_block_btn", 0));
        // Waiting for 取消 shows the confirm window is open before 确定 is tapped.
        assertTrue(s.waitForTextInWindows("取消", 1000));
        assertTrue(s.tapInWindows("确定"));
        s.run(1000);
        assertEquals(0, protect().getAsJsonObject("loginCity").getAsJsonObject("1000001").get("protectStatus").getAsInt());
    }

    @Test
    public void deviceProtectSwitchesOnAfterTheSecurityCheck() throws Exception {
        Screens s = entry("设备保护", "DeviceProtectActivity_");
        // Lets the page load its current status before the switch is tapped.
        s.run(2000);
        assertTrue(s.tapId("sbDeviceProtectBtn", 0));
        s.run(1000);
        // 继续开启 continues past the warning into the security check.
        assertTrue(s.tapInWindows("继续开启"));
        s.run(3000);
        assertEquals(1, protect().get("protectDeviceStatus").getAsInt());
        // blacklist a trusted device (passes the security check again), then rename it
        assertTrue(s.waitForText("平板", 5000));
        assertTrue(s.tap("平板"));
        assertTrue(s.tapInWindows("加入黑名单"));
        s.run(2000);
        // The second device's trustStatus becomes 2 after being blacklisted.
        assertEquals(2, protect().getAsJsonArray("devices").get(1).getAsJsonObject().get("trustStatus").getAsInt());
        assertTrue(s.waitForText("黑名单设备 2个", 5000));
        assertTrue(s.tap("平板"));
        assertTrue(s.tapInWindows("编辑设备名"));
        assertTrue(s.waitFor("DeviceNameEditActivity_", 5000));
        assertTrue(s.typeInto("etDeviceNameEdit", "客厅平板"));
        assertTrue(s.tapId("tv_rightbtn", 0));
        assertTrue(s.waitForText("客厅平板", 5000));
        assertEquals("客厅平板", protect().getAsJsonArray("devices").get(1).getAsJsonObject().get("deviceName").getAsString());
    }

    @Test
    public void deviceProtectStaysOffWhenTheSecurityCheckFails() throws Exception {
        Screens s = entry("设备保护", "DeviceProtectActivity_");
        // Set after the page opens but before the switch, so the security check the switch starts
        // fails.
        HostStandIn.upGoingSmsPasses = false;
        s.run(2000);
        assertTrue(s.tapId("sbDeviceProtectBtn", 0));
        s.run(1000);
        assertTrue(s.tapInWindows("继续开启"));
        s.run(3000);
        assertEquals(0, protect().get("protectDeviceStatus").getAsInt());
        // The page keeps its switched-off prompt.
        assertTrue(s.waitForText("立即开启，设置只允许登录的设备", 1000));
    }

    @Test
    public void accountLockPageWarnsOfAuthorisationsThenFreezesAll() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tap("账号"));
        assertTrue(s.tapId("layoutAccountManager", 0));
        s.run(1000);
        assertTrue(s.tapItem("player_one"));
        assertTrue(s.waitFor("AccountInfoActivity_", 5000));
        assertTrue(s.tap("账号锁"));
        assertTrue(s.waitFor("AccountSecurityManagerActivity_", 5000));
        assertTrue(s.waitForText("138****0000", 5000));
        // Added once the page has loaded, so the lock tap below finds an authorisation and asks
        // first.
        HostStandIn.authorisedAccounts.add("1000001");
        // one account's login lock: the host has authorisations on it, so the user confirms first
        assertTrue(s.tapId("ivAccountLockIcon", 0));
        // Retried until the confirm window appears.
        assertTrue(s.runUntil(() -> s.tapInWindows("确定"), 5000));
        s.run(2000);
        assertEquals(1, account(0).get("loginLock").getAsInt());
        // the one-key freeze: login and dianquan locks of every account
        assertTrue(s.tapId("slipBtnSecuritySwitch", 0));
        assertTrue(s.runUntil(() -> s.tapInWindows("确定"), 5000));
        assertTrue(s.waitForText("已开启, 账号和点券已冻结", 5000));
        // The freeze reaches the second account too, with both its locks set to 1.
        assertEquals(1, account(1).get("loginLock").getAsInt());
        assertEquals(1, account(1).get("dianquanLock").getAsInt());
    }

    /** No screen opens page 4 (游戏锁) of AccountSecurityManagerActivity: it is opened by its pageIndex extra. */
    @Test
    public void gameLockSetsOneGamesVerification() throws Exception {
        Screens s = FromStart.toMainScreen();
        // PAGE_GAME_LOCK as the pageIndex extra opens the page on its 游戏锁 page.
        s.current().startActivity(new Intent(s.current(), AccountSecurityManagerActivity_.class)
                .putExtra("pageIndex", AccountSecurityManagerActivity.PAGE_GAME_LOCK));
        assertTrue(s.waitFor("AccountSecurityManagerActivity_", 5000));
        assertTrue(s.waitForText("player_one", 5000));
        assertTrue(s.tap("player_one"));
        assertTrue(s.waitFor("GameLockedAllListActivity_", 5000));
        assertTrue(s.waitForText("风之大陆", 5000));
        assertTrue(s.tap("风之大陆"));
        assertTrue(s.waitFor("GameLockedSwitchActivity_", 5000));
        assertTrue(s.tap("登录时验证动态密码"));
        s.run(2000);
        // Game lock is kept per account id with a games map; the chosen game's entry becomes 1.
        assertEquals(1, protect().getAsJsonObject("gameLock").getAsJsonObject("1000001")
                .getAsJsonObject("games").get("791").getAsInt());
        s.current().onBackPressed();
        assertTrue(s.waitForText("登录时验证动态密码", 5000));
    }

    /** The deprecated total switch is started by no screen: it is opened with its extras. */
    @Test
    public void deprecatedGameLockSwitchOnAndPickAGame() throws Exception {
        Screens s = FromStart.toMainScreen();
        // status(0) starts the page off, so the tap on rlTotalSwitch turns it on for sndaId
        // 1000002.
        GameLockTotalSwitchActivity_.intent(s.current()).account("138****0000")
                .sndaId("1000002").status(0).start();
        assertTrue(s.waitFor("GameLockTotalSwitchActivity_", 5000));
        assertTrue(s.tapId("rlTotalSwitch", 0));
        assertTrue(s.waitForText("已开启保护，在以下游戏内启用动态密码验证", 5000));
        // Stored under the sndaId passed to the builder.
        assertEquals(1, protect().getAsJsonObject("gameLock").getAsJsonObject("1000002").get("protectStatus").getAsInt());
        assertTrue(s.tap("去设置"));
        assertTrue(s.waitFor("GameLockGameListActivity_", 5000));
        assertTrue(s.waitForText("星海物语", 5000));
        assertTrue(s.tap("星海物语"));
        s.run(2000);
        assertEquals(1, protect().getAsJsonObject("gameLock").getAsJsonObject("1000002")
                .getAsJsonObject("games").get("802").getAsInt());
        s.current().onBackPressed();
        // The switch page's count must read one game after the pick.
        assertTrue(s.waitForText("启动游戏内动态密码验证（1个）", 5000));
    }
}
