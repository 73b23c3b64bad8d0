package com.cyratra.android.global_components.blicasso.callbacks;

import android.graphics.Bitmap;

/**
 * The end of an image load, on the main thread.
 */
public interface BlicassoCallback {
    void onSuccess(Bitmap bitmap);

    /**
     * The failure arrives as text only, with no exception or error code to branch on.
     */
    void onFailure(String message);
}
