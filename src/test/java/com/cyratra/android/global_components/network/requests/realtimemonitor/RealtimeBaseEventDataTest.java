/*
 * Tests how RealtimeBaseEventData builds its data field: three fixed fields, plus a value that is
 * the JSON text of the event's own entries. Event is a small subclass whose value can fail or be
 * made too long. The second test runs a local RecommendationsServer. It checks that an oversized
 * entry is dropped from the value and that only some such events post a report to the /kusto path.
 */
package com.cyratra.android.global_components.network.requests.realtimemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyratra.android.Common;
import com.cyratra.server.RecommendationsServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RealtimeBaseEventDataTest {

    private static class Event extends RealtimeBaseEventData {
        private final String mValue;

        Event(String value) {
            mValue = value;
        }

        @Override
        public String getEventType() {
            return "swap";
        }

        @Override
        public JSONObject getEventValue() throws JSONException {
            if (mValue == null) {
                throw new JSONException("no value");
            }
            // The base value is extended, so t comes before a and b in the text.
            return super.getEventValue().put("a", mValue).put("b", "short");
        }
    }

    @Test
    public void buildsFixedFieldsAndValue() throws Exception {
        JSONObject data = new Event("x").buildDataField();
        assertEquals("MOBILE_EVENT", data.getString("featureType"));
        assertEquals("REPORTED", data.getString("stateType"));
        assertEquals("REQUEST", data.getString("scope"));
        // The value is stored as a JSON string, not a nested object.
        assertEquals("{\"t\":\"swap\",\"a\":\"x\",\"b\":\"short\"}", data.getString("value"));
        // A value that can't be built is left out.
        JSONObject noValue = new Event(null).buildDataField();
        assertFalse(noValue.has("value"));
        // Only the three fixed fields remain.
        assertEquals(3, noValue.length());
    }

    @Test
    public void longValueIsShortenedAndSometimesReportedToKusto() throws Exception {
        RecommendationsServer server = new RecommendationsServer(0);
        Common.init(server.start());
        try {
            // 300 'z' characters make entry a long enough that the expected value keeps only b.
            String longText = new String(new char[300]).replace('\0', 'z');
            // 100 identical events, so a sampled report should show up at least once but not for
            // every event.
            for (int i = 0; i < 100; i++) {
                assertEquals("{\"b\":\"short\"}", new Event(longText).buildDataField().getString("value"));
            }
            // Reports arrive asynchronously. The loop polls up to 5 s for the first one, then
            // waits 300 ms more for late ones before counting.
            long end = System.currentTimeMillis() + 5000;
            while (kustoReports(server) == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            Thread.sleep(300);
            int reports = kustoReports(server);
            // Between 1 and 49 reports out of 100 events.
            assertTrue("reports: " + reports, reports > 0 && reports < 50);
            // The report body names the event type.
            assertTrue(server.received().stream().anyMatch(r -> r.startsWith("POST /kusto ") && r.contains("event type - swap")));
        } finally {
            server.stop();
        }
    }

    private static int kustoReports(RecommendationsServer server) {
        return (int) server.received().stream().filter(r -> r.startsWith("POST /kusto ")).count();
    }
}
