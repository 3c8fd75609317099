package com.mirovik.box.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirovik.box.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


/** The app's events go to its Google Analytics tracker (the stand-in writes each hit to the log). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void keyPageShownAtTheStartSendsItsEvent() throws Exception {
        FromStart.toMainScreen().run(500);
        assertEquals(1, hits("&ea=点击“一键验证”页签"));
    }

    /**
     * Counts log lines that hold the given part together with the tracking id and the event hit
     * type. All three must be present, so hits of other types or with other ids are not counted.
     */
    private static int hits(String part) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4-stand-in")) {
            if (item.msg.contains(part) && item.msg.contains("&tid=YOUR_TRACKING_ID") && item.msg.contains("&t=event")) {
                n++;
            }
        }
        return n;
    }
}
