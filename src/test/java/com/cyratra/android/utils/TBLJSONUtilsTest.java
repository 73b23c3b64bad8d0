/*
 * Checks two TBLJSONUtils helpers: convertJsonToMap, which gives null for null, empty, malformed
 * or array text, and getJsonNullIfNeeded, which turns null into JSONObject.NULL.
 */
package com.cyratra.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TBLJSONUtilsTest {

    @Test
    public void convertsJsonToTextMapAndNullForEmptyOrBadText() {
        // Copied into a TreeMap so the printed order is by key; the nested object prints as its
        // JSON text.
        assertEquals("{a=5, b=x, c={\"d\":true}}",
                new java.util.TreeMap<>(TBLJSONUtils.convertJsonToMap("{\"a\":5,\"b\":\"x\",\"c\":{\"d\":true}}")).toString());
        assertNull(TBLJSONUtils.convertJsonToMap(""));
        assertNull(TBLJSONUtils.convertJsonToMap(null));
        assertNull(TBLJSONUtils.convertJsonToMap("{not json"));
        assertNull(TBLJSONUtils.convertJsonToMap("[1,2]"));
    }

    @Test
    public void nullBecomesJsonNullSoTheKeyStays() throws Exception {
        JSONObject json = new JSONObject().put("gone", TBLJSONUtils.getJsonNullIfNeeded(null)).put("kept", TBLJSONUtils.getJsonNullIfNeeded("v"));
        assertSame(JSONObject.NULL, json.get("gone"));
        // A plain null would drop the key, while JSONObject.NULL keeps it and prints as null.
        assertEquals("{\"gone\":null,\"kept\":\"v\"}", json.toString());
    }
}
