package com.cyratra.android.global_components.configuration;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.cyratra.android.global_components.network.TBLNetworkManager;
import com.cyratra.android.utils.TBLLogger;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Holds the publisher's config from the server and tells its listeners, on the main thread,
 * when a fetch has ended. The config is a JSON object, for example
 * {"killSwitch": false, "homePage": {...}}.
 */
public class TBLConfigManager {
    private static final String TAG = TBLConfigManager.class.getSimpleName();
    private static final String CONFIG_PATH = "/config";
    private static final String KILL_SWITCH = "killSwitch";

    public interface TBLConfigListener {
        void onConfigReady(JSONObject config);

        void onConfigFailed(String errorMessage);
    }

    private final TBLNetworkManager mTBLNetworkManager;
    private final CopyOnWriteArrayList<TBLConfigListener> mListeners = new CopyOnWriteArrayList<>();
    private String mPublisherName;
    @Nullable
    private JSONObject mConfig;

    public TBLConfigManager(TBLNetworkManager tblNetworkManager) {
        mTBLNetworkManager = tblNetworkManager;
    }

    public void subscribe(TBLConfigListener listener) {
        // addIfAbsent keeps a listener that subscribes twice from hearing each fetch twice. The
        // copy-on-write list lets a listener subscribe while listeners are being told.
        mListeners.addIfAbsent(listener);
    }

    /**
     * Fetches the publisher's config. On success it replaces the held one; on failure the held
     * one stays. Either way every listener hears of it.
     */
    public void setConfigDataFromRemoteWithPublisher(final String publisherName) {
        // The name is stored before the request is sent, so isKillSwitchEnabled(null) means this
        // name from here on.
        mPublisherName = publisherName;
        // Uri.encode keeps the name one query value, for example "my pub&x" becomes
        // "my%20pub%26x".
        mTBLNetworkManager.get(CONFIG_PATH + "?publisher=" + Uri.encode(publisherName), new HttpManager.NetworkResponse() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                try {
                    // If parsing throws, mConfig is never assigned and the held config stays.
                    mConfig = new JSONObject(httpResponse.getBodyText());
                } catch (Exception e) {
                    notifyFailed("Bad config for " + publisherName + ": " + e.getMessage());
                    return;
                }
                for (TBLConfigListener listener : mListeners) {
                    listener.onConfigReady(mConfig);
                }
            }

            @Override
            public void onError(HttpError httpError) {
                notifyFailed("Failed to fetch config for " + publisherName + ": " + httpError);
            }
        });
    }

    private void notifyFailed(String errorMessage) {
        TBLLogger.e(TAG, errorMessage);
        for (TBLConfigListener listener : mListeners) {
            listener.onConfigFailed(errorMessage);
        }
    }

    /**
     * null asks about the publisher whose config was fetched last. A publisher without a fetched
     * config has no kill switch.
     */
    public boolean isKillSwitchEnabled(@Nullable String publisherName) {
        // The field is read once, so a config replaced between the check and the read can't mix
        // two configs.
        JSONObject config = mConfig;
        if (config == null || (publisherName != null && !publisherName.equals(mPublisherName))) {
            return false;
        }
        return config.optBoolean(KILL_SWITCH, false);
    }
}
