/*
 * Builds the JSON data field for a realtime mobile event. The field holds three fixed base entries
 * plus a "value" string made from the event's JSON. Subclasses supply getEventType and may
 * override getEventValue, whose base version holds only the type under key "t". When the value's
 * text is longer than 256 characters, a sampled report goes to the Kusto handler and
 * reduceValueLength shrinks the value before it is stored.
 */
package com.cyratra.android.global_components.network.requests.realtimemonitor;

import androidx.annotation.NonNull;

import com.cyratra.android.Common;
import com.cyratra.android.global_components.network.requests.kusto.TBLGlobalMessageKustoReport;
import com.cyratra.android.utils.TBLLogger;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RealtimeBaseEventData {
    private static final String BASE_EVENT_VALUE = "value";
    private static final String BASE_FEATURE_TYPE = "featureType";
    private static final String BASE_SCOPE = "scope";
    private static final String BASE_SCOPE_REQUEST = "REQUEST";
    private static final String BASE_STATE_TYPE = "stateType";
    private static final String BASE_STATE_TYPE_REPORTED = "REPORTED";
    private static final String BASE_TYPE = "MOBILE_EVENT";
    /**
     * Longest serialized value that is stored as is; longer text is reported and then trimmed.
     */
    private static final int MAX_CHARACTERS_ALLOWED = 256;
    private static final String TAG = "BaseEventData";
    private static final String TYPE = "t";

    /**
     * Reports an oversized payload for about one call in ten: Math.random() times 10 lies in [0,
     * 10) and only draws at or below 1 go on, so a draw of 0.7 sends while 4.2 returns at once.
     */
    private void sendEventToKustoWhenValueIsOverLimit(String jsonData) {
        double random = 10.0d * Math.random();
        float sampleThreshold = 1.0f;
        if (random > sampleThreshold) {
            return;
        }
        String message = "Found more than 256 chars on event type - " + getEventType() + " with payload of - " + jsonData;
        // Both callbacks only log, so a failed report never reaches buildDataField.
        Common.getCommonImpl().getNetworkManager().getKustoHandler().sendEventToKusto(new TBLGlobalMessageKustoReport(message), new HttpManager.NetworkResponse() {
            @Override // com.cyratra.lightnetwork.protocols.http.HttpManager.NetworkResponse
            public void onError(HttpError httpError) {
                TBLLogger.e(RealtimeBaseEventData.TAG, "sendValueIsOverFiftyCharactersToKusto - Failed | Fetch success, response: " + httpError);
            }

            @Override // com.cyratra.lightnetwork.protocols.http.HttpManager.NetworkResponse
            public void onResponse(HttpResponse httpResponse) {
                TBLLogger.d(RealtimeBaseEventData.TAG, "sendValueIsOverFiftyCharactersToKusto - Succeeded | Fetch success, response: " + httpResponse);
            }
        });
    }

    public JSONObject buildDataField() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(BASE_FEATURE_TYPE, BASE_TYPE);
        jsonObject.put(BASE_STATE_TYPE, BASE_STATE_TYPE_REPORTED);
        jsonObject.put(BASE_SCOPE, BASE_SCOPE_REQUEST);
        // Any failure while building or trimming the value is logged and swallowed, so the
        // returned object keeps the three base entries and has no "value" key.
        try {
            String value = getEventValue().toString();
            if (value.length() > MAX_CHARACTERS_ALLOWED) {
                sendEventToKustoWhenValueIsOverLimit(value);
                // getEventValue is called again and that object is trimmed; the string checked
                // above is not reused.
                value = reduceValueLength(getEventValue());
            }
            jsonObject.put(BASE_EVENT_VALUE, value);
        } catch (Throwable th) {
            TBLLogger.e(TAG, "Failed to get value object", th);
        }
        return jsonObject;
    }

    @NonNull
    public abstract String getEventType();

    @NonNull
    public JSONObject getEventValue() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(TYPE, getEventType());
        return jsonObject;
    }

    /**
     * Removes keys in iteration order and serializes again after each removal, until the text is
     * at most 256 characters or no keys are left. Any key can be dropped, "t" included, and an
     * emptied object serializes as {}.
     */
    public String reduceValueLength(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext() && jsonObject.toString().length() > MAX_CHARACTERS_ALLOWED) {
            keys.next();
            keys.remove();
        }
        return jsonObject.toString();
    }
}
