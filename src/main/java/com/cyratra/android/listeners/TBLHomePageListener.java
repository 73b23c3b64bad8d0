package com.cyratra.android.listeners;

/**
 * What a publisher's app hears from the home page. Override what is needed.
 */
public abstract class TBLHomePageListener {

    /**
     * The home page has created its session (or failed to), so other integrations may fetch now.
     */
    public void crossIntegrationFetchAvailable() {
    }

    public void onHomePageError(String errorMessage, String errorCode) {
    }

    public void onHomePageStatusChanged(boolean isActive) {
    }

    /**
     * Return true to let the SDK open an organic item; false when the app opens it itself.
     */
    public boolean onHomePageItemClick(String itemUrl, String itemTitle, String recommendationId, boolean isOrganic, String placementName) {
        // Default true: without an override, the SDK opens organic items itself.
        return true;
    }
}
