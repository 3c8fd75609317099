/*
 * Checks the bridge that a page in the app's web container uses. Each test opens
 * CommonHtmlContainerActivity_ from the main screen, fetches the object registered under
 * WebviewContainer, and passes callAppFunc a command made of a name and query parameters. Answers
 * are observed as the last URL loaded into the WebView. Each assertion therefore reads lastUrl
 * right after the call, or after running until the expected callback prefix appears. Other effects
 * are read from the clipboard, broadcasts, popup windows, the current activity and the state
 * StandInProcess reports.
 */
package com.mirovik.box.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirovik.box.FromStart;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseWebviewActivity;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/**
 * A web page in the app calls it through its JS object "WebviewContainer" (called here as the
 * page's script would: the test's WebView runs no script) and gets its answers as javascript: calls.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Set by openPage and then used by openPageAgain and the lambdas, so openPage must run first
     * in each test.
     */
    private Screens s;

    /** From the start to a page of the app's web container. */
    private BaseWebviewActivity openPage() throws Exception {
        s = FromStart.toMainScreen();
        // Started from whatever activity is current, with the page address and its title as
        // extras.
        CommonHtmlContainerActivity_.intent(s.current()).url("https://help.example/page").name("帮助").start();
        assertTrue(s.waitFor("CommonHtmlContainerActivity_", 5000));
        return (BaseWebviewActivity) s.current();
    }

    private static WebView web(BaseWebviewActivity page) {
        return (WebView) page.findViewById(R.id.plugin_web);
    }

    private static BaseWebviewActivity js(BaseWebviewActivity page) {
        // The registered interface object is the activity itself, hence the cast.
        return (BaseWebviewActivity) shadowOf(web(page)).getJavascriptInterface("WebviewContainer");
    }

    private static String lastUrl(BaseWebviewActivity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    @Test
    public void pageGetsDeviceInfoClipboardAndTicket() throws Exception {
        BaseWebviewActivity page = openPage();
        // The container appends query parameters to the page address before loading it.
        assertTrue(lastUrl(page), lastUrl(page).startsWith("https://help.example/page?"));

        js(page).callAppFunc("ghome_getMobileDeviceInfo?callbackFunction=onInfo");
        assertTrue(lastUrl(page), lastUrl(page).startsWith("javascript:onInfo('{"));
        assertTrue(lastUrl(page).contains("\"OsName\":\"Android\""));
        assertTrue(lastUrl(page).contains("\"AppVersion\":\"a.9.5.6\""));

        js(page).callAppFunc("ghome_setStringToClipboard?val=GIFT-2026");
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2026", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
        js(page).callAppFunc("ghome_getStringFromClipboard?callback=onClip");
        // The clipboard answer is a double-quoted string, unlike the single-quoted JSON of the
        // device info answer.
        assertEquals("javascript:onClip(\"GIFT-2026\")", lastUrl(page));

        // The page asks for the phone's ticket for its app: the host gives it.
        js(page).callAppFunc("ghome_getPhoneTicket?callbackFunction=onTicket&appId=791");
        // The ticket answer arrives later, so simulated time runs up to 3 s until the onTicket
        // call appears. Its arguments are a result code, a message and a ticket that here contains
        // appId 791 and HostStandIn.PHONE.
        assertTrue(s.runUntil(() -> lastUrl(page).startsWith("javascript:onTicket"), 3000));
        assertEquals("javascript:onTicket('0','success','ST-2-791-" + HostStandIn.PHONE + "')", lastUrl(page));
    }

    @Test
    public void pagePaysThroughAlipayUnpaidAndChecksAnApp() throws Exception {
        BaseWebviewActivity page = openPage();
        // orderInfo is URL-encoded. The expected answer is code 4000 with a failure message.
        js(page).callAppFunc("ghome_alipay_pay?callbackFunction=onPay&orderInfo=out_trade_no%3D1");
        assertTrue(s.runUntil(() -> lastUrl(page).startsWith("javascript:onPay"), 3000));
        assertEquals("javascript:onPay('4000', '订单支付失败')", lastUrl(page));

        js(page).callAppFunc("ghome_app_chkInstalled?callbackFunction=onApp&package=com.mirovik.box");
        // An installed package gives 1 and its version name; an absent one gives 0 and an empty
        // string.
        assertEquals("javascript:onApp(1, '9.5.6')", lastUrl(page));
        js(page).callAppFunc("ghome_app_chkInstalled?callbackFunction=onApp&package=com.example.none");
        assertEquals("javascript:onApp(0, '')", lastUrl(page));
    }

    /** The device's contacts: one phone entry. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, so the six positional values below must
            // match the order the app asks for.
            MatrixCursor c = new MatrixCursor(projection);
            // Only this exact phone-entry selection gets the row; any other query gets an empty
            // cursor.
            if ("mimetype='vnd.android.cursor.item/phone_v2'".equals(selection)) {
                c.addRow(new Object[] {1L, 7L, 0L, "张三", "+86 139-1234-5678", "lk7"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pagePicksAContact() throws Exception {
        // Registered before the page opens, so the picker's query to the contacts authority
        // reaches Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        BaseWebviewActivity page = openPage();
        js(page).callAppFunc("ghome_selectPhoneNumberFromContacts?callbackFunction=onContact");
        assertTrue(s.waitFor("ContactSelectedActivity_", 5000));
        assertTrue(s.waitForText("张三", 5000));
        assertTrue(s.tapListItem("张三"));
        // The picker must finish and the page must be on top again before its callback is checked.
        assertTrue(s.runUntil(() -> s.current() == page, 3000));
        // The stored number +86 139-1234-5678 must come back as 13912345678, with the country
        // prefix, spaces and dashes removed.
        assertEquals("javascript:onContact('张三','13912345678')", lastUrl(page));
    }

    @Test
    public void pageKicksABoundGamePlayerOnly() throws Exception {
        BaseWebviewActivity page = openPage();
        // The first sndaId is expected to be kicked and recorded. The second one is refused with
        // the unbound-account error shown in a dialog.
        js(page).callAppFunc("ghome_kick_kickGamePlayer?appId=791&areaId=1&sndaId=1000001");
        assertTrue(s.runUntil(() -> dialogShows("已执行下线命令，账号将于1分钟内下线。"), 5000));
        String state = StandInProcess.call("state");
        // Matches the whole kicks array, so any earlier kick request would fail it.
        assertTrue(state, state.contains("\"kicks\":[{\"ServiceID\":\"791\",\"AreaID\":\"1\",\"sndaid\":\"1000001\"}]"));

        js(page).callAppFunc("ghome_kick_kickGamePlayer?appId=791&areaId=1&sndaId=2999999");
        assertTrue(s.runUntil(() -> dialogShows("踢人失败，错误码：-10401，错误信息：该账号未绑定"), 5000));
    }

    @Test
    public void pageOpensThePointsPageAndAddsAShortcut() throws Exception {
        BaseWebviewActivity page = openPage();
        // Navigation through CommonNavigationActivity: the points page of the accounts tab.
        js(page).callAppFunc("ghome_openPage_dianquanbao");
        assertTrue(s.waitFor("CommonNavigationActivity_", 5000));
        s.current().onWindowFocusChanged(true);   // the device gives the new window the focus
        assertTrue(s.runUntil(() -> s.current().getClass().getSimpleName().equals("TXZMainActivity_"), 5000));
        s.run(500);
        // The index counts from zero, so the third pager page must be selected.
        assertEquals(2, ((ViewPager) s.current().findViewById(R.id.viewPager)).getCurrentItem());

        page = openPageAgain();
        // url and name are URL-encoded; the shortcut must carry them decoded, together with
        // accountType 2.
        js(page).callAppFunc("ghome_shortcut_add?appId=791&accountType=2&url=https%3A%2F%2Fhelp.example%2Fgame&name=%E6%B8%B8%E6%88%8F&iconURL=x");
        s.run(200);
        Intent shortcut = null;
        // Keeps the last install-shortcut broadcast. If none was sent, shortcut stays null and the
        // getter below throws.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                shortcut = i;
            }
        }
        assertEquals("游戏", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("https://help.example/game", opens.getStringExtra(CommonHtmlContainerActivity_.PLUGIN_URL_EXTRA));
        assertEquals(2, opens.getIntExtra(CommonHtmlContainerActivity_.ACCOUNT_TYPE_EXTRA, 0));
    }

    private BaseWebviewActivity openPageAgain() {
        CommonHtmlContainerActivity_.intent(s.current()).url("https://help.example/page").name("帮助").start();
        // The result of runUntil is ignored, so a timeout shows up only when the cast or later use
        // fails.
        s.runUntil(() -> s.current() instanceof BaseWebviewActivity, 5000);
        return (BaseWebviewActivity) s.current();
    }

    /** The app's dialogs are popup windows: the latest one shows the text. */
    private static boolean dialogShows(String text) {
        // Only the most recently created popup is examined; an older one that is still showing is
        // ignored.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && has(p.getContentView(), text);
    }

    private static boolean has(View v, String text) {
        // Matches the whole trimmed text of a TextView, not a substring; String.valueOf turns a
        // null text into "null".
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return true;
        }
        // Searches children depth-first and stops at the first match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
