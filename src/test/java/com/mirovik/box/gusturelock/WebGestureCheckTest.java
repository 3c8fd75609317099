/*
 * Opens the 新手帮助 web page from 我的 and 设置, has the page ask the app for a gesture through its
 * bridge, draws one and checks that the page's callback receives the digits. The Screens field
 * outlives the test so that the @After method can end every activity even after a failed
 * assertion.
 */
package com.mirovik.box.gusturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirovik.box.FromStart;
import com.mirovik.box.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.Screens;

/** A web page in the app asks for a gesture; the drawn gesture goes back to the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class WebGestureCheckTest {

    private Screens s;

    @After
    public void closeApp() {
        if (s != null) {
            s.endAll();
        }
    }

    @Test
    public void theDrawnGestureGoesBackToThePage() throws Exception {
        s = FromStart.toMainScreen();
        assertTrue(s.tap("我的"));
        assertTrue(s.tap("设置"));
        assertTrue(s.waitFor("TXZSettingsActivity_", 5000));
        assertTrue(s.tap("新手帮助"));
        assertTrue(s.waitFor("TXZPrivaceActivity_", 5000));

        // The query's clickCallbackFunction, onGesture, is the name the final check expects in the
        // javascript: URL, with the drawn digits quoted as its argument.
        s.callFromPage("WebviewContainer", "callAppFunc",
                "ghome_confirm_showGesturePwd?title=%E8%AF%B7%E7%BB%98%E5%88%B6%E6%89%8B%E5%8A%BF%E7%A1%AE%E8%AE%A4&clickCallbackFunction=onGesture");
        assertTrue(s.waitFor("LockCheckActivity_", 3000));
        assertTrue(s.waitForText("请绘制手势确认", 1000));
        s.drawGesture(R.id.lockPatternView, "25896");
        assertTrue(s.runUntil(() -> s.current().getClass().getSimpleName().equals("TXZPrivaceActivity_"), 3000));
        s.run(200);
        assertEquals("javascript:onGesture('25896')", s.lastLoadedUrl());
    }
}
