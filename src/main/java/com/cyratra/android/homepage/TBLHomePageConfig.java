package com.cyratra.android.homepage;

import androidx.annotation.Nullable;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.global_components.configuration.TBLConfigManager;
import com.cyratra.android.homepage.article_time.HomePageTimeFieldFormatter;
import com.cyratra.android.utils.TBLLogger;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The home page part of the publisher's config, the "homePage" object, for example
 * {"status": 2, "token": "t1", "shouldSwapWaitForImageDownload": false,
 * "units": {"top": {"region": "hp-top", "positions": [1, 3]}}}.
 * The first config fetched is applied at once. A later fetch is kept until applyLatestConfig, so
 * the page changes only when the publisher fetches content again.
 */
public class TBLHomePageConfig {
    private static final String TAG = TBLHomePageConfig.class.getSimpleName();
    private static final String HOME_PAGE_KEY = "homePage";
    /**
     * 600 s means a new fetch is allowed at most every 10 minutes.
     */
    private static final int DEFAULT_MIN_INTERVAL_FOR_FETCHING_CONFIG_SECONDS = 600;

    private final TBLConfigManager mTBLConfigManager;
    private final String mPublisherName;
    private final CopyOnWriteArrayList<TBLOnHomePageConfigListener> mListeners = new CopyOnWriteArrayList<>();
    private final HomePageTimeFieldFormatter mHomePageTimeFieldFormatter = new HomePageTimeFieldFormatter();
    @Nullable
    private JSONObject mHomePageConfig;
    @Nullable
    private JSONObject mLatestHomePageConfig;
    private int mMinIntervalForFetchingConfigSeconds = DEFAULT_MIN_INTERVAL_FOR_FETCHING_CONFIG_SECONDS;
    /**
     * This starts at 0, so the first fetchLatestRemoteConfig always sends.
     */
    private long mLastConfigFetchTime;

    public TBLHomePageConfig(TBLConfigManager tblConfigManager, TBLPublisherInfo tblPublisherInfo) {
        mTBLConfigManager = tblConfigManager;
        mPublisherName = tblPublisherInfo.getPublisherName();
        tblConfigManager.subscribe(new TBLConfigManager.TBLConfigListener() {
            @Override
            public void onConfigReady(JSONObject config) {
                // The wait is counted again from the success, not from the request.
                mLastConfigFetchTime = System.currentTimeMillis();
                JSONObject homePageConfig = config.optJSONObject(HOME_PAGE_KEY);
                if (homePageConfig == null) {
                    // A config without "homePage" counts as received with status 0, not -1.
                    homePageConfig = new JSONObject();
                }
                if (mHomePageConfig == null) {
                    applyConfig(homePageConfig);
                } else {
                    // Only the newest pending config is kept; an older one not yet applied is
                    // dropped.
                    mLatestHomePageConfig = homePageConfig;
                }
                for (TBLOnHomePageConfigListener listener : mListeners) {
                    // Listeners hear of every fetch, even when the config is held for
                    // applyLatestConfig.
                    listener.onReady();
                }
            }

            @Override
            public void onConfigFailed(String errorMessage) {
                // A page that already has a config goes on with it.
                if (mHomePageConfig == null) {
                    for (TBLOnHomePageConfigListener listener : mListeners) {
                        listener.onError(errorMessage);
                    }
                }
            }
        });
    }

    public void subscribeOnHomePageConfigListener(TBLOnHomePageConfigListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void unsubscribeOnHomePageConfigListener(TBLOnHomePageConfigListener listener) {
        mListeners.remove(listener);
    }

    private void applyConfig(JSONObject homePageConfig) {
        int previousStatus = getHomePageStatus();
        mHomePageConfig = homePageConfig;
        int status = getHomePageStatus();
        // Status listeners are told only on a change. The first config changes it from -1 unless
        // that config itself says -1.
        if (status != previousStatus) {
            for (TBLOnHomePageConfigListener listener : mListeners) {
                listener.onHomePageFeatureStatusUpdated(status);
            }
        }
    }

    /**
     * -1 until a config arrives; a config without a status is off (0).
     */
    @HOME_PAGE_STATUS
    public int getHomePageStatus() {
        // For example, {"status": 2} gives 2, and {} gives 0.
        return mHomePageConfig == null ? -1 : mHomePageConfig.optInt("status", 0);
    }

    /**
     * Applies a config fetched since the last call. True when its token differs from the one in
     * use, which means the units must be built again.
     */
    public boolean applyLatestConfig() {
        JSONObject latestHomePageConfig = mLatestHomePageConfig;
        if (latestHomePageConfig == null) {
            return false;
        }
        // The pending config is cleared before it is applied, so each fetched one is applied at
        // most once.
        mLatestHomePageConfig = null;
        // mHomePageConfig is set here, because a pending config is only stored once one is
        // applied. A missing token reads as "", so two configs without tokens compare equal.
        boolean isTokenRefreshed = !latestHomePageConfig.optString("token").equals(mHomePageConfig.optString("token"));
        applyConfig(latestHomePageConfig);
        return isTokenRefreshed;
    }

    /**
     * A home page config the server sent with a recommendations response, applied at once.
     */
    public void updateHomeConfig(String homePageConfig) {
        try {
            // This replaces the config in use, but a pending fetched config stays and can replace
            // it at the next applyLatestConfig. Bad JSON is logged and leaves the config
            // unchanged.
            applyConfig(new JSONObject(homePageConfig));
        } catch (Exception e) {
            TBLLogger.e(TAG, "Failed to read home page config from response: " + homePageConfig, e);
        }
    }

    public void updateMinIntervalForFetchingConfig(int minIntervalSeconds) {
        mMinIntervalForFetchingConfigSeconds = minIntervalSeconds;
    }

    /**
     * Fetches the publisher's config again unless the last one is newer than the minimum
     * interval.
     */
    public void fetchLatestRemoteConfig() {
        long now = System.currentTimeMillis();
        // Multiplying by 1000L does the math in long, so a large interval can't overflow int. For
        // example, 600 s gives 600000 ms. A call 599 s after the last fetch is skipped.
        if (now - mLastConfigFetchTime >= mMinIntervalForFetchingConfigSeconds * 1000L) {
            // The time is set before the request, so calls while it is in flight don't send more.
            // A failed fetch still waits the full interval.
            mLastConfigFetchTime = now;
            mTBLConfigManager.setConfigDataFromRemoteWithPublisher(mPublisherName);
        }
    }

    /**
     * The config's sections by unit name, or null without a config.
     */
    @Nullable
    public JSONObject getAllUnitsList() {
        return mHomePageConfig == null ? null : mHomePageConfig.optJSONObject("units");
    }

    public boolean shouldWeSwapPosition(String unitName, int relativePosition) {
        JSONObject units = getAllUnitsList();
        JSONObject configSection = units == null ? null : units.optJSONObject(unitName);
        // This is false with no config or no section for the unit.
        return configSection != null && TBLHomePageConfigUtil.getValidRequestPositionList(configSection).contains(relativePosition);
    }

    /**
     * When true, a cell is swapped only once its recommendation's image is in the cache.
     */
    public boolean getShouldSwapWaitForImageDownload() {
        return mHomePageConfig != null && mHomePageConfig.optBoolean("shouldSwapWaitForImageDownload", false);
    }

    public HomePageTimeFieldFormatter getHomePageTimeFieldFormatter() {
        return mHomePageTimeFieldFormatter;
    }
}
