package com.cyratra.android;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cyratra.android.global_components.monitor.TBLMonitorHelper;
import com.cyratra.android.homepage.TBLSwapResult;

/**
 * Debug aids. Debug mode is on while the log level of the "TBLDebugSettings" tag allows debug
 * messages (adb shell setprop log.tag.TBLDebugSettings DEBUG). In debug mode, or when the monitor
 * asks for it, home page cells get an overlay naming their unit, position and swap status.
 */
public class TBLDebugSettings {
    private static final String TAG = "TBLDebugSettings";

    public static boolean isDebugModeOn() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    private static boolean shouldAddOverlay(View container, TBLMonitorHelper monitorHelper) {
        // Only a ViewGroup can hold the overlay, so other views never get one.
        return container instanceof ViewGroup && (isDebugModeOn() || monitorHelper.shouldAddOverlayToSwappedItems());
    }

    /**
     * Added as the last child, filling the container.
     */
    private static void addOverlay(View container, String text, int color) {
        ((ViewGroup) container).addView(new TBLRectangleOverlayText(container.getContext(), text, color),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void addOverlayForSwappedHomePageItem(TBLSwapResult swapResult, String unitName, int relativePosition,
                                                        View container, TBLMonitorHelper monitorHelper) {
        if (shouldAddOverlay(container, monitorHelper)) {
            // Status 2 is shown in green and every other status in yellow.
            addOverlay(container, unitName + " " + relativePosition + " swap status " + swapResult.getSwapStatus(),
                    swapResult.getSwapStatus() == 2 ? Color.GREEN : Color.YELLOW);
        }
    }

    /**
     * For a position the config swaps but that has no recommendation.
     */
    public static void addOverlayForShouldBeSwappedHomePageItem(String unitName, int relativePosition, View container,
                                                                TBLMonitorHelper monitorHelper) {
        if (shouldAddOverlay(container, monitorHelper)) {
            addOverlay(container, unitName + " " + relativePosition + " no data", Color.RED);
        }
    }

    public static void removeOverlayForSwappedHomePageItem(View container, TBLMonitorHelper monitorHelper) {
        if (!(container instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) container;
        // Walks backwards, so removing a child does not shift the ones still to visit. It removes
        // every overlay, even several from repeated binds.
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            if (viewGroup.getChildAt(i) instanceof TBLRectangleOverlayText) {
                viewGroup.removeViewAt(i);
            }
        }
    }
}
