/*
 * Holds one free-text message and turns it into the JSON body that TBLKustoHandler posts.
 */
package com.cyratra.android.global_components.network.requests.kusto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A free-text report for the SDK's Kusto log.
 */
public class TBLGlobalMessageKustoReport {
    private final String mMessage;

    public TBLGlobalMessageKustoReport(String message) {
        mMessage = message;
    }

    /**
     * Gives a body such as {"type": "globalMessage", "message": "…"}.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "globalMessage").put("message", mMessage);
    }
}
