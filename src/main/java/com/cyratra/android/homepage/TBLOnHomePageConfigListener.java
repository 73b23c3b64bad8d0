/*
 * Callbacks for the home page feature's status, readiness and errors.
 */
package com.cyratra.android.homepage;

public interface TBLOnHomePageConfigListener {
    void onHomePageFeatureStatusUpdated(@HOME_PAGE_STATUS int status);

    void onReady();

    void onError(String errorDescription);
}
