package com.cyratra.android.global_components.network;

import com.cyratra.android.global_components.network.requests.kusto.TBLKustoHandler;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's way to the recommendations server. The server's base URL is a setting given by
 * whoever builds the manager (see Common.init); requests name only their path.
 */
public class TBLNetworkManager {
    private static final String EVENTS_PATH = "/events";

    private final HttpManager mHttpManager;
    private final String mBaseUrl;
    /**
     * The handler receives this before mHttpManager and mBaseUrl are set, so it must not send from
     * its constructor.
     */
    private final TBLKustoHandler mKustoHandler = new TBLKustoHandler(this);

    /**
     * @param baseUrl the server's base URL, for example http://127.0.0.1:8080 (no trailing slash)
     */
    public TBLNetworkManager(HttpManager httpManager, String baseUrl) {
        mHttpManager = httpManager;
        mBaseUrl = baseUrl;
    }

    public TBLKustoHandler getKustoHandler() {
        return mKustoHandler;
    }

    /**
     * @param pathAndQuery the path on the server, starting with "/", with an encoded query if any
     */
    public void get(String pathAndQuery, HttpManager.NetworkResponse networkResponse) {
        mHttpManager.get(mBaseUrl + pathAndQuery, networkResponse);
    }

    /**
     * Sends an event to the server's events endpoint as {"publisher", "type", "data"}.
     */
    public void sendEvent(String publisherName, String eventType, JSONObject data, HttpManager.NetworkResponse networkResponse) {
        try {
            post(EVENTS_PATH, new JSONObject().put("publisher", publisherName).put("type", eventType).put("data", data), networkResponse);
        } catch (JSONException e) {
            // A body that can't be built is reported through the same callback as a network error,
            // so callers have one failure path.
            networkResponse.onError(new HttpError(HttpError.NO_RESPONSE, e.toString()));
        }
    }

    public void post(String path, JSONObject body, HttpManager.NetworkResponse networkResponse) {
        mHttpManager.post(mBaseUrl + path, body.toString(), networkResponse);
    }
}
