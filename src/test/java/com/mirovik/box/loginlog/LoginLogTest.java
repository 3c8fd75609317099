/*
 * Walks the login log screens from the app's start and checks both what they show and what the
 * server kept, read back through state() as JSON. toLoginLogTab can replace the login records and
 * then opens the home tab's log; toDetail goes on to one record's detail page. The helpers record,
 * account and lastRequest search the state's loginLog.records, accounts and requests arrays, so
 * assertions can check writes such as processStatus, dianquanLock and the params of the last
 * request.
 */
package com.mirovik.box.loginlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.mirovik.box.FromStart;
import com.mirovik.box.R;
import com.mirovik.box.business.model.AccountLoginLog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/** The login log, from the start: the home tab, the filtered list, a record's detail and what hangs off it. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogTest {

    @BeforeClass
    public static void standIns() throws Exception {
        // Starting the process once per class lets every test call StandInProcess before its first
        // screen.
        StandInProcess.ensureStarted();
    }

    private static Screens start() throws Exception {
        return FromStart.toMainScreen();
    }

    /**
     * From the start to the login log page of the home tab (its icon's label shows only when
     * chosen). records, when given, replaces the stand-in's login records first.
     */
    private static Screens toLoginLogTab(String records) throws Exception {
        Screens s = start();
        if (records != null) {
            // The records are replaced before the log page is clicked, so the list request that
            // the click causes reads them.
            StandInProcess.call("set", "path", "loginLog.records", "value", records);
        }
        s.run(1000);
        s.current().findViewById(R.id.layout_login_log).performClick();
        s.run(200);
        return s;
    }

    /** From the home tab's login log to the detail of the record whose row shows the city text. */
    private static Screens toDetail(String cityText, int scrollTo) throws Exception {
        Screens s = toLoginLogTab(null);
        assertTrue(s.waitForText("地点：上海市", 10000));
        // ListView makes views only for rows that are on screen, so a row further down is selected
        // first to lay it out before tapListItem looks for its text.
        if (scrollTo > 0) {
            ((ListView) s.current().findViewById(R.id.lvRecordList)).setSelection(scrollTo);
            s.run(200);
        }
        assertTrue(s.tapListItem(cityText));
        assertTrue(s.waitFor("LoginLogDetailActivity_", 5000));
        return s;
    }

    @Test
    public void homeTabListsRecordsWithInterceptCountAndMarksThemRead() throws Exception {
        Screens s = toLoginLogTab(null);
        assertTrue(s.waitForText("地点：广州市(异常)", 10000));
        assertTrue("intercept row shows the count", s.waitForText("叨鱼已为你阻拦攻击", 2000));
        // Every record must be read and none unread, so a mark that is only partly applied fails.
        assertTrue(s.runUntil(() -> state().contains("\"readStatus\":1") && !state().contains("\"readStatus\":0"), 5000));
    }

    @Test
    public void emptyListShowsThePlaceholder() throws Exception {
        Screens s = toLoginLogTab("[]");
        assertTrue(s.waitForText("居然还没登录过！", 10000));
        assertFalse(s.waitForText("叨鱼已为你阻拦攻击", 500));
    }

    @Test
    public void aFullPageLetsTheNextPageLoadFromTheOldestShown() throws Exception {
        JsonArray records = new JsonArray();
        long newest = 1797243600000L;
        // Builds 21 records one minute apart, counting back from newest, with the last one in a
        // different city. A first page of 20 rows leaves exactly one record over.
        for (int i = 0; i < 21; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", "P" + i);
            r.addProperty("sndaId", "1000001");
            r.addProperty("displayAccount", "player_one");
            r.addProperty("appName", "风之大陆");
            r.addProperty("ip", "203.0.113.8");
            r.addProperty("city", i == 20 ? "北京市" : "上海市");
            r.addProperty("cityCode", i == 20 ? "110100" : "310100");
            r.addProperty("timestamp", newest - i * 60000L);
            records.add(r);
        }
        Screens s = toLoginLogTab(records.toString());
        ListView lv = s.current().findViewById(R.id.lvRecordList);
        assertTrue(s.runUntil(() -> rows(lv) == 20, 10000));
        // the user scrolls to the end, where the footer offers the next page
        View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
        // The adapter's last position is the footer, since getCount includes footers; its first
        // child is the load-more view, visible while more pages may follow.
        assertEquals(View.VISIBLE, ((ViewGroup) footer).getChildAt(0).getVisibility());
        footer.performClick();
        assertTrue(s.runUntil(() -> rows(lv) == 21, 5000));
        JsonObject last = lastRequest("txz_bs_login_record.getRecordList");
        // The next page is requested from the oldest row shown, i = 19: newest - 19 × 60000 =
        // newest - 1140000 ms.
        assertEquals(String.valueOf(newest - 19 * 60000L), last.getAsJsonObject("params").get("timestampMs").getAsString());
        // getCount() - 2 skips the footer, so this is the one record that the second page added.
        assertEquals("北京市", ((AccountLoginLog) lv.getAdapter().getItem(lv.getCount() - 2)).getLoginCity());
        assertEquals("a short page ends paging", View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());
    }

    @Test
    public void filterOnTheOneKeyPageShowsOnlyAuthorisedLogins() throws Exception {
        Screens s = start();
        // the help panel of the one-key page (its text comes from the server or a fallback)
        s.current().findViewById(R.id.layout_login_help).performClick();
        assertTrue(s.waitFor("LoginLogActivity_", 5000));
        assertTrue("host IPC 24 lets the filter show", s.waitForText("筛选", 5000));
        assertTrue(s.waitForText("player_one", 5000));
        assertTrue(s.tap("筛选"));
        assertTrue(s.tapInWindows("授权登录日志"));
        // Choosing the filter sends a new list request; the poll waits until the newest such
        // request has loginType, and the next line checks its value.
        assertTrue(s.runUntil(() -> lastRequest("txz_bs_login_record.getRecordList").getAsJsonObject("params").has("loginType"), 5000));
        assertEquals("106", lastRequest("txz_bs_login_record.getRecordList").getAsJsonObject("params").get("loginType").getAsString());
        assertTrue(s.waitForText("138****0000", 5000));
        assertFalse(s.waitForText("player_one", 300));
    }

    @Test
    public void itWasMeConfirmsTheRecordAndKickGoesThroughTheHost() throws Exception {
        Screens s = toDetail("地点：广州市(异常)", 0);
        assertTrue(s.waitForText("异常地点尝试登录", 1000));
        assertTrue(s.tap("是我本人登录"));
        assertTrue(s.waitForText("广州市（已确认为本人登录）", 5000));
        // processStatus 2 marks the record as confirmed, and the state also holds the confirmed
        // account, IP and city code as one entry.
        assertEquals(2, record("L1003").get("processStatus").getAsInt());
        assertTrue(state().contains("{\"sndaId\":\"1000001\",\"ip\":\"198.51.100.23\",\"cityCode\":\"440100\"}"));

        assertTrue(s.tap("踢下线"));
        assertTrue("the host's answer on IPC 15 shows the label", s.waitForText("已踢下线", 3000));
        // HostStandIn.hostIntents keeps the intents in the order they were sent, so the last one
        // comes from the kick tap.
        Intent kick = HostStandIn.hostIntents.get(HostStandIn.hostIntents.size() - 1);
        assertTrue(kick.getComponent().getClassName().endsWith(".GameKickOffActivity"));
        assertTrue(kick.getBundleExtra("msggame").getString("msgstr").contains("1000001"));
    }

    @Test
    public void aWrongLocationIsCorrectedFromTheCityList() throws Exception {
        Screens s = toDetail("地点：广州市(异常)", 0);
        assertTrue(s.tap("是我本人，但登录地点有误"));
        assertTrue(s.waitFor("LoginLogSelectCountryActivity_", 5000));
        assertTrue(s.waitForText("北京市", 5000));
        assertTrue(s.tapListItem("北京市"));
        assertTrue(s.waitForText("北京市（已纠正）", 5000));
        JsonObject r = record("L1003");
        // Correcting the location sets processStatus to 1 and the record's cityCode to 110100, the
        // code that the paging test also gives 北京市.
        assertEquals(1, r.get("processStatus").getAsInt());
        assertEquals("110100", r.get("cityCode").getAsString());
    }

    @Test
    public void aFailedLoginsCityIsAddedAsAllowed() throws Exception {
        // Scrolls to position 3 first, where the failed login's row is.
        Screens s = toDetail("地点：哈尔滨市(异常)", 3);
        assertTrue(s.waitForText("本次登录未成功", 1000));
        assertTrue(s.tap("是我本人，添加为允许登录地"));
        // The permitted list must be exactly this one code, so a duplicate or leftover entry
        // fails.
        assertTrue(s.runUntil(() -> state().contains("\"permitLoginCities\":[\"230100\"]"), 5000));
        s.run(200);
        assertEquals("你已添加 \"哈尔滨市\" 为允许登录地", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emergencyHandlingLocksDianquanChangesPasswordThroughTheHostAndCallsTheHotline() throws Exception {
        Screens s = toDetail("地点：广州市(异常)", 0);
        assertTrue(s.tap("不是我本人登录，紧急处理"));
        assertTrue(s.waitFor("EmergencyHandlingNewActivity_", 5000));
        assertTrue(s.waitForText("开启点券锁", 5000));
        assertTrue(s.tap("开启点券锁"));
        assertTrue(s.waitForText("点券锁已开启", 5000));
        // The lock is checked on the account that the record belongs to.
        assertEquals(1, account("1000001").get("dianquanLock").getAsInt());
        assertTrue(s.tap("2. 修改密码"));
        // Changing the password starts the host activity ChangePwd, with the account id as its
        // sndaid extra.
        Intent change = HostStandIn.hostIntents.get(HostStandIn.hostIntents.size() - 1);
        assertTrue(change.getComponent().getClassName().endsWith(".ChangePwd"));
        assertEquals("1000001", change.getStringExtra("sndaid"));
        assertTrue(s.tap("3. 拨打客服热线"));
        assertTrue(s.waitFor("CrmPhoneFlowActivity_", 3000));
    }

    @Test
    public void attackTrackCountsFailedAttemptsPerAccount() throws Exception {
        Screens s = toLoginLogTab(null);
        assertTrue(s.waitForText("叨鱼已为你阻拦攻击", 10000));
        assertTrue(s.tapListItem("叨鱼已为你阻拦攻击"));
        assertTrue(s.waitFor("LoginLogAttackTrackActivity_", 5000));
        assertTrue(s.waitForText("登录锁开启，叨鱼成功阻拦攻击", 5000));
        // Expects a count of one failed attempt for the account.
        assertTrue(s.waitForText("1次", 1000));
    }

    /**
     * Counts only data rows through the wrapped adapter, leaving out the header and footer, and
     * returns -1 before an adapter is set so that polling goes on. It assumes the list's adapter
     * is a HeaderViewListAdapter.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter() == null ? -1 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    private static JsonObject stateJson() {
        return JsonParser.parseString(state()).getAsJsonObject();
    }

    /**
     * Searches the state's login records by id one by one; returns null when the id is absent.
     */
    private static JsonObject record(String id) {
        for (JsonElement e : stateJson().getAsJsonObject("loginLog").getAsJsonArray("records")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Runs the same search over the accounts array, by sndaId.
     */
    private static JsonObject account(String sndaId) {
        for (JsonElement e : stateJson().getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("sndaId").getAsString().equals(sndaId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Scans every recorded request and keeps the last one whose params name the method, so it
     * returns the newest such call. Requests without a method are skipped, and null comes back
     * when none matches.
     */
    private static JsonObject lastRequest(String method) {
        JsonObject last = null;
        for (JsonElement e : stateJson().getAsJsonArray("requests")) {
            JsonObject params = e.getAsJsonObject().getAsJsonObject("params");
            if (params.has("method") && params.get("method").getAsString().equals(method)) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    /**
     * Unlike the other state readers in these tests, it rethrows failures, so a lost connection
     * fails the test instead of looking like an empty state.
     */
    private static String state() {
        try {
            return StandInProcess.call("state");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
