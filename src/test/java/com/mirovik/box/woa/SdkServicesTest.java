package com.mirovik.box.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.gson.JsonElement;
import com.quararex.woa.analyze.SDOAnalyzeAgent;
import com.quararex.woa.analyze.storage.MessageBodyRecordUtil;
import com.quararex.woa.android.business.smsIntercept.ChkSmsInterceptTask;
import com.quararex.woa.android.util.StorageUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInProcess;
import standin.host.Screens;

/** The SDK's config download, SMS-intercept check, data collection and analytics. */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest {

    @Test
    public void initDownloadsTheConfig() throws Exception {
        Woa.start();
        assertEquals("1", StorageUtil.getData(Woa.ctx(), "conf_configVersion"));
        assertEquals("1", StorageUtil.getData(Woa.ctx(), "conf_smsInterceptVersion"));
        assertNotNull(StorageUtil.getData(Woa.ctx(), "publicKey"));
    }

    @Test
    public void smsInterceptCheckFindsAListedApp() throws Exception {
        StandInProcess.ensureStarted();
        StandInProcess.call("reset");
        StandInProcess.call("set", "path", "woa.config.smsInterceptApp", "value",
                "[{\"appPackage\":\"org.example.smsguard\",\"appName\":\"短信卫士\",\"appVersion\":\"2.*\"}]");
        PackageInfo pi = new PackageInfo();
        pi.packageName = "org.example.smsguard";
        pi.versionName = "2.3";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.nonLocalizedLabel = "短信卫士";
        shadowOf(Woa.ctx().getPackageManager()).installPackage(pi);
        Screens s = Woa.start(false);
        Woa.Answer a = new Woa.Answer();
        new ChkSmsInterceptTask((code, msg, os, apps, out) -> a.set(code, msg, os, apps), Woa.ctx()).execute();
        assertTrue(Woa.await(s, a));
        assertEquals(0, a.code);
        assertFalse((Boolean) a.values[0]);
        assertEquals("短信卫士", ((Map<?, ?>) a.values[1]).get("org.example.smsguard"));
    }

    @Test
    public void dataCollectionRecordsReachTheServer() throws Exception {
        Screens s = Woa.start();
        // OpenAPI.init submits its record (type 10); a login adds its own
        assertTrue(s.runUntil(() -> collected("10|") > 0, 10000));
        PwdLoginTest.login(s, "player_one", "abc12345");
        assertTrue(s.runUntil(() -> collected("50|") > 0, 10000));
    }

    @Test
    public void analyticsEventsAreFlushedToTheCollector() throws Exception {
        Screens s = Woa.start();
        SDOAnalyzeAgent.onEvent(Woa.ctx(), "login_click", "pwd");
        // kept on the device until a flush
        assertTrue(s.runUntil(() -> !MessageBodyRecordUtil.getAllRecords(Woa.ctx()).isEmpty(), 5000));
        assertFalse(Woa.stateText("analytics").contains("login_click"));
        SDOAnalyzeAgent.flush(Woa.ctx());
        assertTrue(s.runUntil(() -> Woa.stateText("analytics").contains("login_click"), 10000));
    }

    /**
     * The SDK tells the other SDK apps of a sent SMS's uuid (as the up-going SMS login does) and
     * waits for their status; an app of another signer answers first with a number of its own.
     */
    @Test
    public void statusFromAnAppOfAnotherSignerDoesNotSetTheLocalNumber() throws Exception {
        Screens s = Woa.start();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "org.example.other";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(Woa.ctx().getPackageManager()).installPackage(pi);
        Context other = Woa.ctx().createPackageContext(pi.packageName, 0);
        String before = StorageUtil.locMobile;
        StorageUtil.sendStatus(Woa.ctx(), 6, "uuid-of-the-sms");
        other.sendBroadcast(new Intent("woa_app_status").putExtra("key_command", 1).putExtra("key_data", "13911112222"));
        s.run(1000);
        assertEquals(before, StorageUtil.locMobile);
    }

    @Test
    public void aTokenWithoutItsTimeIsAnsweredAndNotSaved() throws Exception {
        Screens s = Woa.start();
        String before = StorageUtil.getToken2_2(Woa.ctx());
        StorageUtil.sendStatus(Woa.ctx(), 4, "token-without-time");
        s.run(1000);
        assertEquals(before, StorageUtil.getToken2_2(Woa.ctx()));
    }

    private static int collected(String prefix) {
        int n = 0;
        for (JsonElement e : Woa.stateArray("dataCollection")) {
            if (e.getAsString().startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }
}
