/*
 * Checks two upload paths. A crash on a worker thread shows up under tag 900 in TblLogHandler and
 * is removed once SendLogService sends it. Request timing events reach the event log server. Both
 * tests read what the server recorded through StandInProcess state: uploadedLogs for the first and
 * glogRecords for the second.
 */
package com.mirovik.box.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirovik.box.FromStart;
import com.mirovik.box.business.db.TblLogHandler;
import com.mirovik.box.service.SendLogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInProcess;
import standin.host.Screens;

/**
 * A crash after the start is saved in the log table, and the hourly upload sends it to the log
 * server; the requests' time costs go to the event log server.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void crashIsSavedThenUploadedByTheHourlyAlarm() throws Exception {
        Screens s = FromStart.toMainScreen();
        // The splash's own upload has nothing to send yet.
        s.runUntil(() -> TblLogHandler.getDistinctTags().isEmpty(), 5000);

        // The exception is left uncaught so that the installed uncaught-exception handler deals
        // with it. join returns once the thread has died, but saving may still be pending, hence
        // the poll.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("crash from a worker");
        });
        t.start();
        t.join();
        assertTrue("crash saved", s.runUntil(() -> TblLogHandler.getDistinctTags().contains("900"), 5000));

        // The hourly alarm goes off (SendLogServiceManageUtil sets it once a process, so the first
        // test's application holds it): it starts the upload service.
        Context app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, SendLogService.class));
        // An empty tag list means the rows were sent and then deleted.
        assertTrue("sent and removed", s.runUntil(() -> TblLogHandler.getDistinctTags().isEmpty(), 10000));

        JsonArray uploaded = JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject()
                .getAsJsonArray("uploadedLogs");
        // Expects exactly one batch holding one record: the crash, stored with its exception class
        // and message.
        assertEquals(1, uploaded.size());
        JsonObject batch = uploaded.get(0).getAsJsonObject();
        assertEquals("900", batch.get("type").getAsString());
        JsonArray records = batch.getAsJsonArray("records");
        assertEquals(1, records.size());
        assertTrue(records.get(0).getAsString().contains("IllegalStateException: crash from a worker"));
    }

    @Test
    public void requestTimeCostsReachTheEventLogServer() throws Exception {
        Screens s = FromStart.toMainScreen();
        // each request's time cost is an event; a file of 20 goes up, and the accounts tab's requests fill it
        assertTrue(s.tap("账号"));
        assertTrue("uploaded", s.runUntil(() -> eventRecords().contains("\"event_name\":\"ApiStatics\""), 20000));
        assertTrue(eventRecords().contains("\"sdk_appid\":293"));
    }

    /** The event records that the log server keeps, as JSON text ("" while it can't be read). */
    private static String eventRecords() {
        try {
            // String.valueOf turns a missing glogRecords into the text null, which the contains
            // checks treat as not yet uploaded.
            return String.valueOf(JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject().get("glogRecords"));
        } catch (Exception e) {
            return "";
        }
    }
}
