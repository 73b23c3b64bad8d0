/*
 * Static helpers for JSON values: one reads a JSON object's top-level fields into a string map,
 * the other swaps a Java null for the JSON null marker.
 */
package com.cyratra.android.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class TBLJSONUtils {
    private static final String TAG = TBLJSONUtils.class.getSimpleName();

    /**
     * Returns null for empty input or any parse failure. Non-string values are kept as their
     * string form via optString, so nested objects come back as JSON text.
     */
    @Nullable
    public static HashMap<String,String> convertJsonToMap(String jsonString) {

        // No need to try to convert if string is empty
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            HashMap<String,String> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject(jsonString);

            Iterator<String> keysItr = jsonObject.keys();
            while(keysItr.hasNext()) {
                String key = keysItr.next();
                String value = jsonObject.optString(key);

                map.put(key, value);
            }
            return map;
        } catch (Exception e) {
            // Any parse error, such as malformed text or a top-level array, is logged here and
            // falls through to return null.
            TBLLogger.e(TAG, "Failed to create JSONObject, received message " + e.getLocalizedMessage(), e);
        }
        return null;
    }

    /**
     * Returns JSONObject.NULL instead of null because org.json's put with a null value removes the
     * key rather than storing a null.
     */
    public static Object getJsonNullIfNeeded(@Nullable String data){
        if (data == null){
            return JSONObject.NULL;
        }
        return data;
    }
}
