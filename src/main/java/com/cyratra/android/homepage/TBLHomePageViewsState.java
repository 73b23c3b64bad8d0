/*
 * Saves, hides and later restores the clickable and visibility state of the views in an item
 * layout that TBLVisibilityUtil marks for handling. handleSavingViewsState records those
 * descendants once per holder, keyed by the holder's hashCode. hideUnswappableViews hides them and
 * any container that holds nothing to keep, and revertViewsState writes the saved values back.
 * Overlay text views are skipped by both walks while debug mode or the monitor overlay is on.
 */
package com.cyratra.android.homepage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyratra.android.TBLDebugSettings;
import com.cyratra.android.TBLRectangleOverlayText;
import com.cyratra.android.global_components.monitor.TBLMonitorHelper;
import com.cyratra.android.utils.TBLLogger;
import com.cyratra.android.utils.TBLVisibilityUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TBLHomePageViewsState {

    private static final String TAG = TBLHomePageViewsState.class.getSimpleName();


    private static final String VIEW_CLICKABLE_PROPERTY_KEY = "clickable";
    private static final String VIEW_VISIBILITY_PROPERTY_KEY = "visibility";

    /**
     * The outer key is the holder view's hashCode. Inner keys are weak references, so a saved
     * entry does not keep its view alive, and keys compare by reference object, not by view.
     */
    private final ConcurrentHashMap<Integer, HashMap<WeakReference<View>, JSONObject>> mViewsState = new ConcurrentHashMap<>();

    /**
     * Stores the view's current clickable flag and visibility constant under the two keys that
     * revertViewsState reads back.
     */
    public static JSONObject createViewProperties(View view) {
        JSONObject viewProperties = new JSONObject();
        try {
            viewProperties.put(VIEW_CLICKABLE_PROPERTY_KEY, view.isClickable());
            viewProperties.put(VIEW_VISIBILITY_PROPERTY_KEY, view.getVisibility());
        } catch (Exception e) {
            TBLLogger.d(TAG, e.getMessage());
        }
        return viewProperties;
    }

    /**
     * Only TBLRectangleOverlayText children are excluded, and only while debug mode or the
     * monitor's overlay option is on, so that overlay is neither saved nor hidden.
     */
    private boolean isViewThatShouldNotBeHandled(View iteratedView, TBLMonitorHelper monitorHelper) {
        if (TBLDebugSettings.isDebugModeOn() || monitorHelper.shouldAddOverlayToSwappedItems()) {
            return iteratedView instanceof TBLRectangleOverlayText;
        }
        return false;
    }

    /**
     * Precondition: holderView is a ViewGroup, or the cast throws. It recurses into a container
     * before deciding on the container itself, so a nested ViewGroup and its children can all be
     * saved. The holder view itself is never saved.
     */
    private void iterateOverViewHierarchy(View holderView, HashMap<WeakReference<View>, JSONObject> holderSavedState, TextView titleView, TextView contentView, ImageView thumbnailImageView, TBLMonitorHelper monitorHelper, AdditionalView... additionalViews) {
        ViewGroup viewGroup = (ViewGroup) holderView;
        int childCount = viewGroup.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View child = viewGroup.getChildAt(j);
            if(isViewThatShouldNotBeHandled(child, monitorHelper)){
                continue;
            }
            // If the child is also a container (ViewGroup), dive into it as well.
            if (child instanceof ViewGroup) {
                iterateOverViewHierarchy(child, holderSavedState, titleView, contentView, thumbnailImageView, monitorHelper, additionalViews);
            }
            // Before we save the state of the view, we want to make sure we don't touch any view that is swappable
            // if a view isn't swappable we will save its state so we can revert it later.
            boolean shouldHandleView = TBLVisibilityUtil.shouldHandleUnswappableView(child, titleView, contentView, thumbnailImageView, additionalViews);
            if (shouldHandleView) {
                holderSavedState.put(new WeakReference<>(child), createViewProperties(child));
            }
        }
    }

    public void clear() {
        mViewsState.clear();
    }

    /**
     * Saves only on the first call for a given holder, so later calls, including calls after
     * revertViewsState, keep that first snapshot. clear() drops every snapshot.
     */
    public void handleSavingViewsState(View holderView, TextView titleView, TextView contentView, ImageView imageView, TBLMonitorHelper monitorHelper, AdditionalView... additionalViews) {
        int holderViewId = holderView.hashCode();
        if (!mViewsState.containsKey(holderViewId)) {
            HashMap<WeakReference<View>, JSONObject> holderSavedState = new HashMap<>();
            iterateOverViewHierarchy(holderView, holderSavedState, titleView, contentView, imageView, monitorHelper, additionalViews);
            mViewsState.put(holderView.hashCode(), holderSavedState);
        }
    }

    /**
     * Returns whether any leaf below holderView was kept, meaning shouldHandleUnswappableView said
     * not to handle it. A container is hidden only when no descendant was kept and it is itself a
     * handled view. Example: a layout with one kept view and one handled icon hides the icon but
     * stays visible, while a layout with only two handled icons is hidden along with them.
     */
    public boolean hideUnswappableViews(View holderView, TextView titleView, TextView contentView, ImageView imageView, TBLMonitorHelper monitorHelper, AdditionalView... additionalViews) {
        boolean hasUnswappedImage = false;
        ViewGroup viewGroup = (ViewGroup) holderView;
        int childCount = viewGroup.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View child = viewGroup.getChildAt(j);
            if(isViewThatShouldNotBeHandled(child, monitorHelper)){
                continue;
            }
            if (child instanceof ViewGroup) {
                // if found hierarchy view we want to go dive into it again searching for
                // views that aren't swapped so we can hide them
                boolean childHasUnswappedImage = hideUnswappableViews(child, titleView, contentView, imageView, monitorHelper, additionalViews);
                // if nothing to keep was found inside and it's a view that should be handled, hide the container
                if (!childHasUnswappedImage &&  TBLVisibilityUtil.shouldHandleUnswappableView(child, titleView, contentView, imageView, additionalViews)) {
                    TBLVisibilityUtil.makeViewInvisibleAndNotClickable(child);
                }
                // Passes a kept view upward so every ancestor container of it also stays visible.
                hasUnswappedImage |= childHasUnswappedImage;
            } else {
                // hide a leaf view that should be handled, otherwise remember that a view to keep was found
                if (TBLVisibilityUtil.shouldHandleUnswappableView(child, titleView, contentView, imageView, additionalViews)) {
                    TBLVisibilityUtil.makeViewInvisibleAndNotClickable(child);
                } else {
                    hasUnswappedImage = true;
                }
            }
        }
        return hasUnswappedImage;
    }

    /**
     * Restores each saved view that is still reachable, defaulting to not clickable and VISIBLE
     * when a key is missing; views already garbage collected are skipped. The snapshot is not
     * removed, so reverting can be repeated.
     */
    public void revertViewsState(View holderView) {
        int holderViewId = holderView.hashCode();
        if (!mViewsState.containsKey(holderViewId)) {
            return; // nothing was saved
        }
        HashMap<WeakReference<View>, JSONObject> viewsState = mViewsState.get(holderViewId);
        // clear() can remove the entry between the containsKey check and this get.
        if (viewsState == null) {
            return;
        }
        for (Map.Entry<WeakReference<View>, JSONObject> savedView : viewsState.entrySet()) {
            WeakReference<View> viewWeakReference = savedView.getKey();
            JSONObject viewSavedState = savedView.getValue();
            boolean savedViewClickable = viewSavedState.optBoolean(VIEW_CLICKABLE_PROPERTY_KEY, false);
            int savedViewVisibility = viewSavedState.optInt(VIEW_VISIBILITY_PROPERTY_KEY, View.VISIBLE);
            View viewToRevert = viewWeakReference.get();
            if (viewToRevert != null) {
                viewToRevert.setClickable(savedViewClickable);
                viewToRevert.setVisibility(savedViewVisibility);
            }
        }
    }
}
