/*
 * Checks the 我的 tab against the profile the server keeps, starting online through
 * Online.toMainScreen. A nickname change goes from the tab to TXZModifyNameActivity_ and is
 * checked in the toast, in the server state and on the tab. A name with special characters must
 * leave the activity open and the server unchanged.
 */
package com.mirovik.box.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.mirovik.box.R;

import standin.StandInProcess;
import standin.host.Screens;

/** The Mine tab (我的): the profile the server keeps, and the nickname. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private Screens s;

    @After
    public void close() {
        if (s != null) {
            s.endAll();
        }
    }

    /**
     * String.valueOf keeps the result a String, giving the text null when the view's text is null.
     */
    private static String text(Screens s, int id) {
        return String.valueOf(((TextView) s.current().findViewById(id)).getText());
    }

    @Test
    public void mineTabShowsTheProfileAndBalanceFromTheServer() throws Exception {
        s = Online.toMainScreen();
        assertTrue(s.tap("我的"));
        assertTrue("nickname not shown", s.waitForText("Tester", 5000));
        assertTrue(s.waitForText("VIP 3", 3000));
        assertTrue(s.waitForText("点券：1,500", 3000));
        // two activities not yet opened
        assertTrue(s.runUntil(() -> "2".equals(text(this.s, R.id.tvPrivilegeCount)), 3000));
    }

    @Test
    public void newNicknameIsKeptByTheServerAndShownOnTheTab() throws Exception {
        s = Online.toMainScreen();
        assertTrue(s.tap("我的"));
        assertTrue(s.waitForText("Tester", 5000));
        assertTrue(s.tap("Tester"));
        assertTrue(s.waitFor("TXZModifyNameActivity_", 3000));
        ((EditText) s.current().findViewById(R.id.mNameEditext)).setText("小明");
        // Clicking tv_rightbtn submits the typed name.
        s.current().findViewById(R.id.tv_rightbtn).performClick();
        assertTrue("back on the main screen", s.runUntil(() -> this.s.current().getClass().getSimpleName().equals("TXZMainActivity_"), 5000));
        assertEquals("修改昵称成功!", ShadowToast.getTextOfLatestToast());
        // The server state must hold the new nickname, not only the screen.
        assertTrue(StandInProcess.call("state").contains("\"nickname\":\"小明\""));
        assertTrue(s.waitForText("小明", 3000));
    }

    @Test
    public void nicknameWithSpecialCharactersIsRefused() throws Exception {
        s = Online.toMainScreen();
        assertTrue(s.tap("我的"));
        assertTrue(s.waitForText("Tester", 5000));
        assertTrue(s.tap("Tester"));
        assertTrue(s.waitFor("TXZModifyNameActivity_", 3000));
        ((EditText) s.current().findViewById(R.id.mNameEditext)).setText("a<b>c");
        s.current().findViewById(R.id.tv_rightbtn).performClick();
        assertTrue(s.runUntil(() -> "修改昵称失败[不能含有特殊字符]".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused name leaves the user on the edit screen.
        assertEquals("TXZModifyNameActivity_", s.current().getClass().getSimpleName());
        // The server still has the original nickname.
        assertTrue(StandInProcess.call("state").contains("\"nickname\":\"Tester\""));
    }
}
