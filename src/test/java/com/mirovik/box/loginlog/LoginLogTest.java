package com.mirovik.box.loginlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.mirovik.box.FromStart;
import com.mirovik.box.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInProcess;
import standin.host.Screens;

/** The login log, from the start: the home tab, the filtered list, a record's detail and what hangs off it. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogTest {

    @BeforeClass
    public static void standIns() throws Exception {
        StandInProcess.ensureStarted();
    }

    /** From the start to the login log page of the home tab (its icon's label shows only when chosen). */
    private static Screens toLoginLogTab() throws Exception {
        networkUp();
        Screens s = FromStart.toMainScreen();
        s.run(1000);
        s.current().findViewById(R.id.layout_login_log).performClick();
        s.run(200);
        return s;
    }

    @Test
    public void homeTabListsRecordsWithInterceptCountAndMarksThemRead() throws Exception {
        Screens s = toLoginLogTab();
        assertTrue(s.waitForText("地点：广州市(异常)", 10000));
        s.printCurrent();
        assertTrue("intercept row shows the count", s.waitForText("叨鱼已为你阻拦攻击", 2000));
        assertTrue(s.runUntil(() -> state().contains("\"readStatus\":1") && !state().contains("\"readStatus\":0"), 5000));
    }

    /** The device's networks carry a type name, as a device's do (Robolectric's have none). */
    private static void networkUp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    private static String state() {
        try {
            return StandInProcess.call("state");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
