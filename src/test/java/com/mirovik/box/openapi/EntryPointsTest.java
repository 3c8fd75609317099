package com.mirovik.box.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.mirovik.box.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/** What other apps ask of this one after the user has started it: tickets, the boot, the widget. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    /** A screen of another app that asks for a ticket and keeps the answer. */
    public static class OtherApp extends Activity {
        int resultCode = -100;
        Intent result;

        @Override
        protected void onActivityResult(int requestCode, int code, Intent data) {
            resultCode = code;
            result = data;
        }
    }

    private static OtherApp askTicket(Screens s, int accountType) {
        ActivityController<OtherApp> controller = Robolectric.buildActivity(OtherApp.class).setup();
        s.showOther(controller);
        OtherApp other = controller.get();
        Intent ask = new Intent();
        ask.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.mirovik.box.activity.openapi.GetTicketActivity"));
        ask.putExtra("accountType", accountType);
        other.startActivityForResult(ask, 1);
        s.runUntil(() -> other.result != null, 5000);
        return other;
    }

    @Test
    public void anotherAppGetsThePhoneTicketAndAGameAccountTicket() throws Exception {
        Screens s = FromStart.toMainScreen();
        OtherApp phone = askTicket(s, 2);
        assertEquals(Activity.RESULT_OK, phone.resultCode);
        assertEquals("the test environment's ticket is the phone", HostStandIn.PHONE, phone.result.getStringExtra("st"));

        OtherApp game = askTicket(s, 1);
        assertEquals(Activity.RESULT_OK, game.resultCode);
        assertEquals("the host's ticket for the game account", "ST-1-293-" + HostStandIn.PHONE, game.result.getStringExtra("st"));
    }

    @Test
    public void aTicketLeftOnTheAccountPageAnswersCancelled() throws Exception {
        Screens s = FromStart.toMainScreen();
        HostStandIn.answersTickets = false;
        OtherApp game = askTicket(s, 1);
        assertTrue(s.waitFor("GetSndaTicketActivity", 0));
        s.back();
        assertTrue(s.runUntil(() -> game.resultCode != -100, 3000));
        assertEquals(Activity.RESULT_CANCELED, game.resultCode);
    }

    @Test
    public void phoneTicketBroadcastIsAnswered() throws Exception {
        Screens s = FromStart.toMainScreen();
        Context app = RuntimeEnvironment.getApplication();
        Intent[] answer = listenForPhoneTicket(app);
        Intent ask = new Intent("com.mirovik.akaccountkey.RECEIVER.GET_PHONE_TICKET_REQUEST");
        ask.putExtra("responseReceiverAction", "com.other.app.PHONE_TICKET");
        // an app of the same signer holds the app's broadcast permission, as this app does
        app.sendBroadcast(ask, "com.mirovik.box.permission.BROADCAST");
        assertTrue(s.runUntil(() -> answer[0] != null, 3000));
        assertEquals(0, answer[0].getIntExtra("returnCode", -1));
        assertEquals(HostStandIn.PHONE, answer[0].getStringExtra("ticket"));
        assertEquals(HostStandIn.PHONE, answer[0].getStringExtra("phoneNum"));
    }

    /** The asking app's receiver of the answer; the answer lands in the returned array's one cell. */
    private static Intent[] listenForPhoneTicket(Context asking) {
        Intent[] answer = new Intent[1];
        asking.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = intent;
            }
        }, new IntentFilter("com.other.app.PHONE_TICKET"), Context.RECEIVER_EXPORTED);
        return answer;
    }

    /** An app of another signer, installed on the device: it holds none of this app's permissions. */
    private static Context appOfAnotherSigner() throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.other.app";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        return RuntimeEnvironment.getApplication().createPackageContext(pi.packageName, 0);
    }

    @Test
    public void phoneTicketRequestWithoutThePermissionGetsNoAnswer() throws Exception {
        Screens s = FromStart.toMainScreen();
        Context other = appOfAnotherSigner();
        Intent[] answer = listenForPhoneTicket(other);
        Intent ask = new Intent("com.mirovik.akaccountkey.RECEIVER.GET_PHONE_TICKET_REQUEST");
        ask.putExtra("responseReceiverAction", "com.other.app.PHONE_TICKET");
        other.sendBroadcast(ask);
        s.run(1000);
        assertNull("neither the ticket nor the phone number reaches it", answer[0]);
    }

    @Test
    public void anotherAppOpensTheOneTapPageWithItsTitle() throws Exception {
        Screens s = FromStart.toMainScreen();
        ActivityController<OtherApp> controller = Robolectric.buildActivity(OtherApp.class).setup();
        s.showOther(controller);
        Intent open = new Intent();
        open.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.mirovik.box.activity.guide.AkSplashActivity_"));
        open.putExtra("nameUI", "ak_openapi_ui_one_gzhan");
        open.putExtra("url", "https://help.example/page");
        open.putExtra("name", "一键关注");
        controller.get().startActivity(open);
        assertTrue(s.waitFor("CommonHtmlContainerActivity_", 5000));
        assertTrue(s.waitForText("一键关注", 3000));
        assertTrue(s.runUntil(() -> String.valueOf(s.lastLoadedUrl()).startsWith("https://help.example/page?"), 5000));
    }

    @Test
    public void bootStartsThePushServiceWhichChecksTheConnection() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.runUntil(() -> pushClients() == 1, 30000));
        int before = serviceStarts();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
        assertTrue("push service started", s.runUntil(() -> serviceStarts() == before + 1, 5000));
        s.run(1000);
        assertEquals("the live connection is kept", 1, pushClients());
    }

    /** The push service's starts, as it reports them to the host (IPC 11, page-view log). */
    private static int serviceStarts() {
        int n = 0;
        for (HostStandIn.Asked a : new java.util.ArrayList<>(HostStandIn.asked)) {
            if (a.requestId == 11 && String.valueOf(a.data).contains("RePlugin_AkConnectService_onStartCommand")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void widgetOpensScanPushAndDynamicPassword() throws Exception {
        Screens s = FromStart.toMainScreen();
        widget("xcode");
        assertTrue(s.waitFor("Code2xScan_", 5000));
        widget("push");
        assertTrue(s.waitFor("TXZKeyLoginActivity_", 5000));
        widget("dk");
        assertTrue(s.waitForText("同步动态密码", 5000));
    }

    private static void widget(String target) {
        Intent i = new Intent();
        i.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.mirovik.box.activity.widgit.AkWidgetStubActivity"));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("gotoTarget", target);
        RuntimeEnvironment.getApplication().startActivity(i);
    }

    private static int pushClients() {
        try {
            String r = StandInProcess.call("pushClients");
            return Integer.parseInt(r.replaceAll(".*\"count\":(\\d+).*", "$1"));
        } catch (Exception e) {
            return -1;
        }
    }
}
