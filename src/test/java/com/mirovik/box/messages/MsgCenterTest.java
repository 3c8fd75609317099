/*
 * Each test starts the app and sets StandInProcess's message page size before it opens the message
 * center, then drives taps and reads back the server's message state. With a page size of 2, 版本更新
 * appears only after 查看更多 loads the next page. The unread filter, the selection mode and the
 * delete follow on the same screen.
 */
package com.mirovik.box.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mirovik.box.FromStart;
import com.mirovik.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInProcess;
import standin.host.Screens;

/**
 * The message center from the 我的 tab: the list a page at a time, the unread filter, deleting,
 * reading one; and the unread count that an inbox push notifies.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {

    private static Screens toMessages(int pageSize) throws Exception {
        Screens s = FromStart.toMainScreen();
        // The page size is set before the tap that loads the first page, so it applies from the
        // start.
        StandInProcess.call("set", "path", "msgcenter.pageSize", "value", String.valueOf(pageSize));
        assertTrue(s.tap("我的"));
        assertTrue(s.tap("消息"));
        assertTrue(s.waitFor("MsgCenterActivity_", 5000));
        assertTrue(s.waitForText("账号安全周报", 10000));
        return s;
    }

    @Test
    public void listPagesFiltersUnreadAndDeletes() throws Exception {
        Screens s = toMessages(2);
        // A timeout of 0 checks the screen once without waiting.
        assertFalse(s.waitForText("版本更新", 0));
        assertTrue(s.tap("查看更多"));
        assertTrue(s.waitForText("版本更新", 5000));
        assertFalse("login messages are left out", s.waitForText("您的账号在新设备登录。", 0));

        assertTrue(s.tap("全部消息"));
        assertTrue(s.waitForTextInWindows("未读消息", 1000));
        assertTrue(s.tapInWindows("未读消息"));
        assertTrue(s.waitForText("未读消息", 5000));
        // waitForText with a timeout of 0 inside runUntil polls for the item to disappear once the
        // unread filter reloads the list.
        assertTrue(s.runUntil(() -> !s.waitForText("版本更新", 0), 5000));
        assertTrue(s.waitForText("充值到账通知", 0));

        // Opens the selection mode that the tapItem and 删除 taps below rely on.
        s.current().findViewById(R.id.iv_rightbtn_box).performClick();
        s.run(200);
        assertTrue(s.tapItem("充值到账通知"));
        assertTrue(s.tap("删除"));
        assertTrue(s.runUntil(() -> !s.waitForText("充值到账通知", 0), 5000));
        assertTrue(s.waitForText("账号安全周报", 0));
        // oid m3 must be gone from the server state and m4 still there, so exactly one message was
        // deleted.
        String state = StandInProcess.call("state");
        assertFalse(state.contains("\"oid\":\"m3\""));
        assertTrue(state.contains("\"oid\":\"m4\""));
    }

    @Test
    public void openingAMessageMarksItRead() throws Exception {
        Screens s = toMessages(10);
        assertTrue(s.tapItem("账号安全周报"));
        assertTrue(s.waitFor("MsgDetailActivity_", 5000));
        assertTrue(s.waitForText("消息正文", 0));
        // (?s) lets the pattern span lines, and [^}]* keeps status inside the same object as oid
        // m4.
        assertTrue(s.runUntil(() -> state().matches("(?s).*\"oid\":\"m4\",[^}]*\"status\":1,.*"), 5000));
    }

    @Test
    public void anInboxPushNotifiesTheUnreadCount() throws Exception {
        Screens s = FromStart.toMainScreen();
        // Waits until the server answers and one push client is connected before pushing.
        assertTrue(s.runUntil(() -> state().length() > 0 && pushClients() == 1, 30000));
        StandInProcess.call("push", "frame", "{\"appid\":\"10000\",\"msgid\":\"5001\",\"ack_type\":\"1\","
                + "\"msg\":\"您有新的站内信\",\"sound\":\"0\",\"attr\":\"{\\\"nt\\\":\\\"2\\\"}\"}");
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Polls the shadow for notification id 888888, the one the test then reads.
        assertTrue(s.runUntil(() -> shadowOf(nm).getNotification(888888) != null, 10000));
        android.app.Notification n = shadowOf(nm).getNotification(888888);
        assertEquals("您有2条未读消息", String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
    }

    private static int pushClients() {
        try {
            return StandInProcess.call("pushClients").contains("\"count\":1") ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String state() {
        try {
            return StandInProcess.call("state");
        } catch (Exception e) {
            return "";
        }
    }
}
