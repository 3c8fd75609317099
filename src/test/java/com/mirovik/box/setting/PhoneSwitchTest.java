/*
 * Drives the settings flow that replaces the logged-in phone number. codeSent walks from the main
 * screen through 我的 and 设置 to the number form, optionally picks another country, types NEW_PHONE
 * and waits for the send toast. The first test reads the code issued for NEW_PHONE from
 * StandInProcess, then checks both the stored preference and the reported state. The second types
 * a malformed code and checks that the stored number and the current screen stay as they were.
 */
package com.mirovik.box.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.mirovik.box.FromStart;
import com.mirovik.box.R;
import com.mirovik.box.business.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/** Settings, 切换手机号码: a country, an SMS code to the new number, then the login with it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSwitchTest {

    private static final String NEW_PHONE = "13900000001";

    /**
     * A null country leaves the default 中国[+86] row alone. Any other value must be the exact list
     * text, which is expected back on the form once the picker closes.
     */
    private static Screens codeSent(String country) throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tap("我的"));
        assertTrue(s.tap("设置"));
        assertTrue(s.waitFor("TXZSettingsActivity_", 5000));
        assertTrue(s.tap("切换手机号码"));
        assertTrue(s.waitFor("TXZWoaPhoneRegisterActivity_", 5000));
        if (country != null) {
            assertTrue(s.tap("中国[+86]"));
            assertTrue(s.waitFor("TXZSelectCountryActivity_", 5000));
            assertTrue(s.waitForText(country, 5000));
            assertTrue(s.tapItem(country));
            assertTrue(s.waitFor("TXZWoaPhoneRegisterActivity_", 5000));
            assertTrue(s.waitForText(country, 5000));
        }
        s.type(R.id.etPhoneNum, NEW_PHONE);
        assertTrue(s.tap("获取验证码"));
        // Success is judged only by the latest toast, so up to 15 s of simulated time runs until
        // the send is confirmed.
        assertTrue(s.runUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        return s;
    }

    /**
     * Returns null when the preference holds no number.
     */
    private static String phone() {
        return PreferenceUtil.getStringValue("ak_main_phonenum", null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void newPhoneLogsInWithItsSmsCode() throws Exception {
        Screens s = codeSent(null);
        String sent = StandInProcess.call("woa/smsCode", "mobile", NEW_PHONE);
        // The answer is JSON with the code under data.code; a missing field makes the getters
        // throw and fails the test.
        String code = JsonParser.parseString(sent).getAsJsonObject().getAsJsonObject("data").get("code").getAsString();
        s.type(R.id.etVerifyCode, code);
        assertTrue(s.tap("确定"));
        assertTrue(s.runUntil(() -> NEW_PHONE.equals(phone()), 15000));
        // The app must also end up on AkSplashActivity_ within 10 s after the number is saved.
        assertTrue(s.waitFor("AkSplashActivity_", 10000));
        assertTrue(StandInProcess.call("state").contains("\"phone\":\"" + NEW_PHONE + "\""));
    }

    @Test
    public void wrongSmsCodeKeepsTheOldPhone() throws Exception {
        Screens s = codeSent("澳大利亚[+61]");
        s.type(R.id.etVerifyCode, "000000x");
        assertTrue(s.tap("确定"));
        assertTrue(s.waitForTextInWindows("验证码错误", 15000));
        // The stored number must still be HostStandIn.PHONE, and the number form must still be the
        // current activity.
        assertEquals(HostStandIn.PHONE, phone());
        assertEquals("TXZWoaPhoneRegisterActivity_", s.current().getClass().getSimpleName());
    }
}
