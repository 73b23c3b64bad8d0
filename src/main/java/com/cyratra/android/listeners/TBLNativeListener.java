package com.cyratra.android.listeners;

import android.net.Uri;

import com.cyratra.android.utils.TBLLogger;

/**
 * Events of native recommendations. Override what is needed; the defaults let the SDK go on.
 */
public class TBLNativeListener {
    private static final String TAG = TBLNativeListener.class.getSimpleName();

    /**
     * Return true to let the SDK open an organic item; false when the app opens it itself.
     * Sponsored items are opened by the SDK whatever this returns.
     */
    public boolean onItemClick(String itemUrl, String itemTitle, String recommendationId, boolean isOrganic, String placementName) {
        // Default true, so an app that doesn't override this leaves opening to the SDK.
        return true;
    }

    public void onImageLoadFailed(Uri url, Exception e) {
        // The default only logs; an override that doesn't call super skips the log.
        TBLLogger.e(TAG, "Failed to load image " + url, e);
    }
}
