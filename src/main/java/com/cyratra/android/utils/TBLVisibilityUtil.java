package com.cyratra.android.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyratra.android.homepage.AdditionalView;

/**
 * Visibility rules for the views of a publisher's cell while the home page swaps it.
 */
public class TBLVisibilityUtil {

    /**
     * Views shown only once the thumbnail is in place are gone until then.
     */
    public static void hideAdditionalViews(AdditionalView... additionalViews) {
        // Null entries, entries without a view, and views lacking PRESENT_AFTER_THUMBNAIL keep
        // their visibility.
        for (AdditionalView additionalView : additionalViews) {
            if (additionalView != null && additionalView.getView() != null
                    && additionalView.getProperties().contains(AdditionalView.PRESENT_AFTER_THUMBNAIL)) {
                additionalView.getView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows again the additional views that are gone, as they were before the home page hid them.
     */
    public static void resetViewsWithGoneProperty(AdditionalView... additionalViews) {
        if (additionalViews == null) {
            return;
        }
        for (AdditionalView additionalView : additionalViews) {
            // Every GONE view becomes VISIBLE, including one that was GONE before any hide;
            // INVISIBLE views are left as they are.
            if (additionalView != null && additionalView.getView() != null
                    && additionalView.getView().getVisibility() == View.GONE) {
                additionalView.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True for a view the swap doesn't fill: neither title, branding, thumbnail nor an additional
     * view.
     */
    public static boolean shouldHandleUnswappableView(View view, TextView titleView, TextView contentView,
                                                      ImageView thumbnailImageView, AdditionalView... additionalViews) {
        // Compares references, not equals(); a null view matches when titleView, contentView or
        // thumbnailImageView is also null.
        if (view == titleView || view == contentView || view == thumbnailImageView) {
            return false;
        }
        if (additionalViews != null) {
            for (AdditionalView additionalView : additionalViews) {
                if (additionalView != null && additionalView.getView() == view) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void makeViewInvisibleAndNotClickable(View view) {
        // INVISIBLE rather than GONE keeps the view's space, so the rest of the cell does not
        // shift.
        view.setVisibility(View.INVISIBLE);
        view.setClickable(false);
    }
}
