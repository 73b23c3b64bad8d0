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

/**
 * Builds the JSON "data" field of a realtime event, keeping its value at 256 characters or less.
 */
public abstract class RealtimeBaseEventData {
    private static final String BASE_EVENT_VALUE = "value";
    private static final String BASE_FEATURE_TYPE = "featureType";
    private static final String BASE_SCOPE = "scope";
    private static final String BASE_SCOPE_REQUEST = "REQUEST";
    private static final String BASE_STATE_TYPE = "stateType";
    private static final String BASE_STATE_TYPE_REPORTED = "REPORTED";
    private static final String BASE_TYPE = "MOBILE_EVENT";
    private static final int MAX_CHARACTERS_ALLOWED = 256;
    private static final String TAG = "BaseEventData";
    private static final String TYPE = "t";

    /**
     * Math.random() * 10 falls in [0, 10), so only values up to 1.0 pass, which sends about 1 in
     * 10 oversized payloads.
     */
    private void sendEventToKustoWhenValueIsLOverLimit(String jSONData) {
        double random = 10.0d * Math.random();
        float sampleThreshold = 1.0f;
        if (random > sampleThreshold) {
            return;
        }
        String str = "Found more than 256 chars on event type - " + getEventType() + " with payload of - " + jSONData;
        Common commonImpl = Common.getCommonImpl();
        commonImpl.getNetworkManager().getKustoHandler().sendEventToKusto(new TBLGlobalMessageKustoReport(str), new HttpManager.NetworkResponse() {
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

    /**
     * The fixed fields are always present. If building the value throws, that is only logged and
     * "value" is left out.
     */
    public JSONObject buildDataField() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(BASE_FEATURE_TYPE, "MOBILE_EVENT");
        jSONObject.put(BASE_STATE_TYPE, "REPORTED");
        jSONObject.put(BASE_SCOPE, BASE_SCOPE_REQUEST);
        try {
            String string = getEventValue().toString();
            // A value over 256 characters is first reported as it was, and only then shortened.
            if (string.length() > 256) {
                sendEventToKustoWhenValueIsLOverLimit(string);
                // getEventValue() is called again here, so the shortening works on a new object,
                // not the one already serialized.
                string = reduceValueLength(getEventValue());
            }
            jSONObject.put(BASE_EVENT_VALUE, string);
        } catch (Throwable th) {
            TBLLogger.e(TAG, "Failed to get value object", th);
        }
        return jSONObject;
    }

    @NonNull
    public abstract String getEventType();

    @NonNull
    public JSONObject getEventValue() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(TYPE, getEventType());
        return jSONObject;
    }

    /**
     * Removes keys in iteration order until the text fits in 256 characters. The "t" key can be
     * dropped too. If every key goes, the result is "{}".
     */
    public String reduceValueLength(JSONObject jSONObject) {
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext() && jSONObject.toString().length() > 256) {
            keys.next();
            keys.remove();
        }
        return jSONObject.toString();
    }
}
