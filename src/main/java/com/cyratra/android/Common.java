package com.cyratra.android;

import androidx.annotation.Nullable;

import com.cyratra.android.global_components.configuration.TBLConfigManager;
import com.cyratra.android.global_components.network.TBLNetworkManager;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

/**
 * The SDK's shared parts. The app calls init once with the recommendations server's base URL
 * before building any page; getCommonImpl gives the instance init made.
 */
public class Common {
    /**
     * null until init runs.
     */
    private static Common sCommonImpl;

    private final TBLNetworkManager mTBLNetworkManager;
    private final TBLConfigManager mTBLConfigManager;

    private Common(String serverBaseUrl) {
        mTBLNetworkManager = new TBLNetworkManager(new HttpManager(), serverBaseUrl);
        mTBLConfigManager = new TBLConfigManager(mTBLNetworkManager);
    }

    /**
     * @param serverBaseUrl the recommendations server, for example http://127.0.0.1:8080
     */
    public static synchronized Common init(String serverBaseUrl) {
        // Each call replaces the instance. Managers taken from an earlier one keep its base URL.
        sCommonImpl = new Common(serverBaseUrl);
        return sCommonImpl;
    }

    /**
     * null before init.
     */
    public static synchronized Common getCommonImpl() {
        return sCommonImpl;
    }

    public TBLNetworkManager getNetworkManager() {
        return mTBLNetworkManager;
    }

    public TBLConfigManager getConfigManager() {
        return mTBLConfigManager;
    }

    /**
     * Delegates to the config manager this instance was built with.
     */
    public boolean isKillSwitchEnabled(@Nullable String publisherName) {
        return mTBLConfigManager.isKillSwitchEnabled(publisherName);
    }
}
