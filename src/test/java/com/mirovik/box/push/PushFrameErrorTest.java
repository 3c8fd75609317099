package com.mirovik.box.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirovik.box.FromStart;
import com.mirovik.box.business.tcp.AkPushMsgQueueManager;
import com.mirovik.box.business.tcp.AkTcpClient;
import com.mirovik.box.business.tcp.AkTcpConnectManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInProcess;
import standin.host.Screens;

/**
 * The push client's frame reader on frames it cannot take: it drops them, or the connection. And a
 * push login that cannot be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFrameErrorTest {

    private static final String PUSH_BODY = "{\"appid\":\"10000\",\"msgid\":\"777\",\"ack_type\":\"1\",\"msg\":\"x\","
            + "\"sound\":\"\",\"attr\":\"{\\\"nt\\\":\\\"1\\\"}\"}";

    private static int logins() {
        try {
            com.google.gson.JsonObject st = PushLoginTest.state();
            return st.has("logins") ? st.getAsJsonArray("logins").size() : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    private static void raw(int type, int sequence, int total, String body) throws Exception {
        assertTrue(StandInProcess.call("pushRaw", "type", String.valueOf(type), "sequence", String.valueOf(sequence),
                "total", String.valueOf(total), "body", body).contains("\"sent\":1"));
    }

    @Test
    public void frameShorterThanItsHeaderDropsTheConnection() throws Exception {
        Screens s = PushLoginTest.online();
        int before = logins();
        raw(0x1004, 5, 20, PUSH_BODY);
        assertTrue("client did not connect and log in again", s.runUntil(() -> logins() == before + 1, 15000));
        assertFalse(PushLoginTest.acked("777"));
    }

    @Test
    public void frameLongerThanTheBufferDropsTheConnection() throws Exception {
        Screens s = PushLoginTest.online();
        int before = logins();
        raw(0x1004, 6, 5000, PUSH_BODY);
        assertTrue("client did not connect and log in again", s.runUntil(() -> logins() == before + 1, 15000));
        assertFalse(PushLoginTest.acked("777"));
    }

    @Test
    public void frameArrivingInTwoPartsIsTaken() throws Exception {
        Screens s = PushLoginTest.online();
        int before = logins();
        // the first read holds fewer bytes than a header
        assertTrue(StandInProcess.call("pushRaw", "type", "4100", "sequence", "7", "body", PUSH_BODY, "split", "20")
                .contains("\"sent\":1"));
        assertTrue(s.runUntil(() -> PushLoginTest.acked("777"), 5000));
        assertEquals(before, logins());
    }

    @Test
    public void aLoginThatCannotBeSentFails() throws Exception {
        FromStart.toMainScreen();
        Field client = AkTcpConnectManager.class.getDeclaredField("tcpClient");
        client.setAccessible(true);
        Object connected = client.get(null);
        // a client whose socket was never opened: each write fails
        client.set(null, new AkTcpClient());
        try {
            assertFalse(AkPushMsgQueueManager.loginPushServer(RuntimeEnvironment.getApplication()));
        } finally {
            client.set(null, connected);
        }
    }

    @Test
    public void replyMatchingNoSequenceIsDropped() throws Exception {
        Screens s = PushLoginTest.online();
        int before = logins();
        raw(0x1003, 999, -1, PUSH_BODY);
        s.run(2000);
        assertFalse(PushLoginTest.acked("777"));
        // the connection stays: a push still arrives on it
        PushLoginTest.push(10000, "778", "y", "{\"nt\":\"1\"}");
        assertTrue(s.runUntil(() -> PushLoginTest.acked("778"), 5000));
        assertEquals(before, logins());
    }
}
