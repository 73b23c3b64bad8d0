package com.cyratra.android.global_components.monitor;

/**
 * Monitoring options of an integration: whether swapped items get a debug overlay.
 */
public class TBLMonitorHelper {
    private final boolean mShouldAddOverlayToSwappedItems;

    public TBLMonitorHelper(boolean shouldAddOverlayToSwappedItems) {
        // This is fixed at construction; a different setting needs a new helper.
        mShouldAddOverlayToSwappedItems = shouldAddOverlayToSwappedItems;
    }

    public boolean shouldAddOverlayToSwappedItems() {
        return mShouldAddOverlayToSwappedItems;
    }
}
