package com.cyratra.android.global_components.network;

import com.cyratra.android.global_components.network.requests.kusto.TBLKustoHandler;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

import org.json.JSONObject;

/**
 * The SDK's way to the recommendations server. The server's base URL is a setting given by
 * whoever builds the manager (see Common.init); requests name only their path.
 */
public class TBLNetworkManager {
    private final HttpManager mHttpManager;
    private final String mBaseUrl;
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

    public void post(String path, JSONObject body, HttpManager.NetworkResponse networkResponse) {
        mHttpManager.post(mBaseUrl + path, body.toString(), networkResponse);
    }
}
