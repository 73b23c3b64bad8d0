/*
 * Wraps one item's JSON: a few fields are read at construction, and the rest are read on each call
 * through optText. The title, description and thumbnail views are made lazily and reused, so
 * repeated calls return the same view. Clicks go to the native listener copied from the unit at
 * construction, or to one set later, and may open the item's URL in a new task. Available and
 * visible events go through the owning native unit with the item's placement and request id.
 */
package com.cyratra.android.tblnative;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyratra.android.global_components.blicasso.Blicasso;
import com.cyratra.android.global_components.blicasso.callbacks.BlicassoCallback;
import com.cyratra.android.listeners.TBLNativeListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recommendation. Its views are made on first use; the thumbnail view starts the image
 * download. getUrl is the server's click URL, which leads on to the item's page.
 */
public class TBLRecommendationItem {
    private static final String ORIGIN_ORGANIC = "organic";

    private final String mId;
    private final String mUrl;
    private final String mTitle;
    private final String mDescription;
    private final String mImageUrl;
    private final String mOrigin;
    private final String mPlacementName;
    private final String mRequestId;
    private final JSONObject mJson;
    private final TBLNativeUnit mTBLNativeUnit;
    @Nullable
    private TBLNativeListener mTBLNativeListener;
    private TextView mTitleView;
    private TextView mDescriptionView;
    private ImageView mThumbnailView;

    TBLRecommendationItem(JSONObject json, String placementName, String requestId, TBLNativeUnit tblNativeUnit) throws JSONException {
        mJson = json;
        mId = json.getString("id");
        mUrl = json.getString("url");
        // optString gives an empty string when the key is missing, so the title and description
        // are never null.
        mTitle = json.optString("name");
        mDescription = json.optString("description");
        mImageUrl = json.has("thumbnail") ? json.getString("thumbnail") : null;
        // An item without "origin" counts as organic, which decides how handleClick treats it.
        mOrigin = json.optString("origin", ORIGIN_ORGANIC);
        mPlacementName = placementName;
        mRequestId = requestId;
        mTBLNativeUnit = tblNativeUnit;
        // Read once here; clearing the unit later does not reach this item's reference.
        mTBLNativeListener = tblNativeUnit.mTBLNativeListener;
    }

    public String getUrl() {
        return mUrl;
    }

    @Nullable
    public String getImageUrl() {
        return mImageUrl;
    }

    public TextView getTitleView(Context context) {
        if (mTitleView == null) {
            mTitleView = new TextView(context);
            mTitleView.setText(mTitle);
        }
        return mTitleView;
    }

    public TextView getDescriptionView(Context context) {
        if (mDescriptionView == null) {
            mDescriptionView = new TextView(context);
            mDescriptionView.setText(mDescription);
        }
        return mDescriptionView;
    }

    /**
     * The first call starts loading the image into the view (and into Blicasso's cache). A failed
     * load goes to the native listener.
     */
    public ImageView getThumbnailView(Context context) {
        if (mThumbnailView == null) {
            mThumbnailView = new ImageView(context);
            // The thumbnail URL may be null and is passed on as is. The callback reads the
            // listener field only when the load fails, so a listener set after this call is the
            // one that is told.
            Blicasso.getInstance().setUrlInImageView(mImageUrl, mThumbnailView, false, 0, new BlicassoCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                }

                @Override
                public void onFailure(String message) {
                    if (mTBLNativeListener != null) {
                        mTBLNativeListener.onImageLoadFailed(mImageUrl == null ? null : Uri.parse(mImageUrl), new Exception(message));
                    }
                }
            });
        }
        return mThumbnailView;
    }

    /**
     * null when the server does not say.
     */
    @Nullable
    public Boolean getSubscription() {
        // A present value goes through optBoolean, so a value that cannot be read as a boolean
        // gives false rather than null.
        return mJson.has("subscription") ? mJson.optBoolean("subscription") : null;
    }

    @Nullable
    public String getType() {
        return optText("type");
    }

    /**
     * Creation time in epoch milliseconds, as text.
     */
    @Nullable
    public String getCreated() {
        return optText("created");
    }

    @Nullable
    public String getLastModified() {
        return optText("lastModified");
    }

    @Nullable
    public String getAuthor() {
        return optText("author");
    }

    @Nullable
    public String getCategory() {
        return optText("category");
    }

    @Nullable
    private String optText(String key) {
        // A present key is returned as text whatever its JSON type, so a numeric value also comes
        // back as a string.
        return mJson.has(key) ? mJson.optString(key) : null;
    }

    public void setTBLNativeListener(@Nullable TBLNativeListener tblNativeListener) {
        mTBLNativeListener = tblNativeListener;
    }

    /**
     * The listener hears of every click. A sponsored item is always opened; an organic one only
     * when there is no listener or the listener lets it through.
     */
    public void handleClick(Context context) {
        boolean isOrganic = ORIGIN_ORGANIC.equals(mOrigin);
        // The order of the checks matters: with no listener, the item opens without asking anyone;
        // otherwise the listener is always asked first, and a sponsored item then opens whatever
        // it returned. Example: a listener returning false for a sponsored item gives false ||
        // true, so the item opens; for an organic item it gives false || false, so it stays
        // closed.
        boolean shouldOpen = mTBLNativeListener == null
                || mTBLNativeListener.onItemClick(mUrl, mTitle, mId, isOrganic, mPlacementName)
                || !isOrganic;
        if (shouldOpen) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            // NEW_TASK lets the start work from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void notifyAvailable() {
        // Each call sends a new event; nothing here stops repeats.
        mTBLNativeUnit.sendItemEvent("available", mPlacementName, mId, mRequestId);
    }

    public void notifyVisible() {
        mTBLNativeUnit.sendItemEvent("visible", mPlacementName, mId, mRequestId);
    }
}
