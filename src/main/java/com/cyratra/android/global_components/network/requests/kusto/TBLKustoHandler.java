/*
 * Posts reports to the server's /kusto path through the shared network manager. Replies and
 * failures go to the caller's NetworkResponse.
 */
package com.cyratra.android.global_components.network.requests.kusto;

import com.cyratra.android.global_components.network.TBLNetworkManager;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

import org.json.JSONException;

/**
 * Sends reports to the server's Kusto log.
 */
public class TBLKustoHandler {
    private static final String KUSTO_PATH = "/kusto";

    private final TBLNetworkManager mTBLNetworkManager;

    public TBLKustoHandler(TBLNetworkManager tblNetworkManager) {
        mTBLNetworkManager = tblNetworkManager;
    }

    public void sendEventToKusto(TBLGlobalMessageKustoReport report, HttpManager.NetworkResponse networkResponse) {
        try {
            // The body is built before the post, so a report whose JSON cannot be built sends
            // nothing.
            mTBLNetworkManager.post(KUSTO_PATH, report.toJson(), networkResponse);
        } catch (JSONException e) {
            // A build failure reaches the caller through the same onError path as a network
            // failure, marked NO_RESPONSE.
            networkResponse.onError(new HttpError(HttpError.NO_RESPONSE, e.toString()));
        }
    }
}
