/*
 * Drives the SDK's login dialogs as a user would. Each test starts the SDK with Woa.start, builds
 * a bare Activity for the dialogs to sit over and calls a screen's static entry point. It then
 * finds the newest AlertDialog by a text in its title or message, fills fields by view id and
 * presses the positive button. The callback's result lands in a Woa.Answer that Woa.await waits
 * for, and the server state read through Woa.state shows whether a session was made.
 */
package com.mirovik.box.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woaui.MobileLoginUI;
import com.quararex.woaui.PwdLoginUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.host.Screens;

/** The SDK's login screens (dialogs over the app's activity): password, and mobile with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Waits until the newest dialog is showing and holds the text, then returns it. Only the
     * latest dialog is looked at, so a text on an older dialog still open beneath it is never
     * found. If the limit of 10000 passes first, the test fails and the message names the text.
     */
    private static AlertDialog dialogShowing(Screens s, String text) {
        assertTrue("no dialog showing " + text, s.runUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && shows(d, text);
        }, 10000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * String.valueOf turns a missing title or message into the text "null", so neither side
     * throws; a match in either one counts.
     */
    private static boolean shows(AlertDialog d, String text) {
        return String.valueOf(org.robolectric.Shadows.shadowOf(d).getTitle()).contains(text)
                || String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage()).contains(text);
    }

    private static void type(AlertDialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /**
     * After the click, Screens runs for 200 so that what the click set going can start before the
     * next dialogShowing looks.
     */
    private static void ok(Screens s, AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        s.run(200);
    }

    @Test
    public void passwordScreenLogsIn() throws Exception {
        Screens s = Woa.start();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Woa.Answer a = new Woa.Answer();
        PwdLoginUI.pwdLogin(PwdLoginTest.into(a), app, null);
        AlertDialog d = dialogShowing(s, "绑定通行证账号");
        type(d, 1, "player_one");
        type(d, 3, "abc12345");
        ok(s, d);
        assertTrue(Woa.await(s, a));
        assertEquals(0, a.code);
        assertTrue(Woa.state().getAsJsonObject("sessions").has(a.value(0)));
    }

    @Test
    public void passwordScreenAsksAgainAfterAWrongPassword() throws Exception {
        Screens s = Woa.start();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Woa.Answer a = new Woa.Answer();
        // The account name comes in as an argument here, so only the password field is typed.
        PwdLoginUI.pwdLogin(PwdLoginTest.into(a), app, "player_one", null);
        AlertDialog d = dialogShowing(s, "绑定通行证账号");
        type(d, 3, "wrong999");
        ok(s, d);
        // The refusal comes as its own dialog. Confirming it brings the password dialog back, and
        // the callback has not fired yet because the login is still open.
        ok(s, dialogShowing(s, "绑定错误"));
        d = dialogShowing(s, "绑定通行证账号");
        assertFalse(a.done);
        type(d, 3, "abc12345");
        ok(s, d);
        assertTrue(Woa.await(s, a));
        assertEquals(0, a.code);
    }

    @Test
    public void mobileScreenLogsInWithTheSmsCode() throws Exception {
        Screens s = Woa.start();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Woa.Answer a = new Woa.Answer();
        MobileLoginUI.customMobileLogin((code, msg, uuid, sid) -> a.set(code, msg, uuid, sid), false, app, null);
        AlertDialog d = dialogShowing(s, "请输入手机号码");
        type(d, 101, "13800000000");
        ok(s, d);
        d = dialogShowing(s, "请输入验证码");
        type(d, 111, Woa.smsCode("13800000000"));
        ok(s, d);
        assertTrue(Woa.await(s, a));
        assertEquals(a.message, 0, a.code);
        // value(1) is the session id, since the lambda hands uuid and then sid to Answer.set.
        assertEquals("1000002", Woa.state().getAsJsonObject("sessions").getAsJsonObject(a.value(1)).get("sndaId").getAsString());
    }

    /** Without the passport app on the phone, opening one of its functions offers its download. */
    @Test
    public void appFunctionOffersThePassportAppsDownload() throws Exception {
        Screens s = Woa.start();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        MobileLoginUI.appFunction(app, "modifyPwd");
        ok(s, dialogShowing(s, "下载"));
        // The newest entry of s.outside() must carry CfgConstant.APP_DOWNLOAD_URL as its data,
        // which shows that confirming the offer sent it.
        assertEquals(CfgConstant.APP_DOWNLOAD_URL, s.outside().get(s.outside().size() - 1).getDataString());
    }
}
