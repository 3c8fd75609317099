package com.mirovik.box.qrlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirovik.box.FromStart;
import com.mirovik.box.activity.qrCodeLogin.Code2xScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/** QR-code login (tab 0, page 2), from the start: each of the three kinds of code. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {

    private static Screens toScanner() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tapId("layout_qrcode_login"));
        assertTrue(s.tapId("mScanBtn"));
        assertTrue(s.waitFor("Code2xScan_", 5000));
        return s;
    }

    private static boolean onMainScreen(Screens s) {
        return s.current().getClass().getSimpleName().equals("TXZMainActivity_");
    }

    @Test
    public void commaCodeGoesToTheHostsAuthLogin() throws Exception {
        Screens s = toScanner();
        assertTrue(QRCodeView.scanActive("100,sess42,9001"));
        assertTrue(s.runUntil(() -> !HostStandIn.hostIntents.isEmpty(), 10000));
        Intent login = HostStandIn.hostIntents.get(0);
        assertEquals("com.mirovik.sdaccountkey.auth.authlogin.AuthLoginActivity", login.getComponent().getClassName());
        Bundle b = login.getBundleExtra("authLoginBundle");
        assertEquals("100,sess42,9001", b.getString("strCode2x"));
        assertTrue(b.getString("accountList").contains("1000002"));
        assertTrue(s.runUntil(() -> onMainScreen(s), 2000));
    }

    @Test
    public void commaCodeHeldBeforeTheCameraLogsInOnce() throws Exception {
        Screens s = toScanner();
        QRCodeView camera = ((Code2xScan) s.current()).mQRCodeView;
        assertTrue(s.runUntil(camera::isSpotting, 10000));
        // the camera sees the same code in two frames
        assertTrue(QRCodeView.scanActive("100,sess42,9001"));
        assertTrue(QRCodeView.scanActive("100,sess42,9001"));
        assertTrue(s.runUntil(() -> onMainScreen(s), 10000));
        s.run(1000);
        assertEquals(1, HostStandIn.hostIntents.stream().filter(i -> i.getComponent() != null
                && i.getComponent().getClassName().endsWith(".AuthLoginActivity")).count());
    }

    @Test
    public void hashCodeAsksTheAppNameAndNotifiesTheServer() throws Exception {
        Screens s = toScanner();
        assertTrue(QRCodeView.scanActive("200#sess43#9002"));
        assertTrue(s.waitFor("SelectAccountActivity_", 10000));
        assertTrue(s.waitForText("您正在登录" + HostStandIn.scanSourceAppName + ",请确认是否本人", 1000));
        assertTrue(s.runUntil(() -> qrLogins().size() == 1, 10000));
        JsonObject sent = qrLogins().get(0).getAsJsonObject();
        assertEquals("200#sess43#9002", sent.get("code2x").getAsString());
        assertEquals("0", sent.get("loginSnid").getAsString());
        assertTrue(s.runUntil(() -> onMainScreen(s), 6000));
    }

    @Test
    public void otherCodeIsHandedToTheHost() throws Exception {
        Screens s = toScanner();
        assertTrue(QRCodeView.scanActive("https://www.example.org/page"));
        assertTrue(s.runUntil(() -> HostStandIn.asked.stream().anyMatch(
                q -> q.requestId == 2 && "https://www.example.org/page".equals(q.data)), 10000));
        assertTrue(s.runUntil(() -> onMainScreen(s), 2000));
        assertEquals(0, qrLogins().size());
    }

    private static JsonArray qrLogins() {
        try {
            return JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject().getAsJsonArray("qrLogins");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
