/*
 * Binds one recommendation to one list slot and copies its title, description, thumbnail and extra
 * fields into the caller's views. These extra fields are author, time, category, and the
 * subscription and video badges. performSwap is the entry point. With no recommendation yet it
 * starts a loading animation and marks the slot pending. With a recommendation it first checks
 * that every requested field has data, then swaps text, image and additional views in that order,
 * or else reports a missing-data error to the weakly held home-page listener. The swap status it
 * sets gates later clicks and the visible event.
 */
package com.cyratra.android.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyratra.android.R;
import com.cyratra.android.global_components.blicasso.Blicasso;
import com.cyratra.android.global_components.blicasso.callbacks.BlicassoCallback;
import com.cyratra.android.homepage.article_time.HomePageTimeFieldFormatter;
import com.cyratra.android.listeners.TBLHomePageListener;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.tblnative.TBLRecommendationItem;
import com.cyratra.android.utils.TBLLogger;
import com.cyratra.android.utils.TBLViewLoadingAnimationUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance per slot; the unit name and relative position are used only in log lines, in the
 * image-failure callback and by getRelativePosition.
 */
public class TBLHomePageItem {

    private static final String TAG = TBLHomePageItem.class.getSimpleName();

    private final String mUnitName;
    private final int mRelativePosition;

    /**
     * Held weakly so this item does not keep the listener alive. Both the field and its referent
     * can be null, and each use checks both.
     */
    private WeakReference<TBLHomePageListener> mTBLHomePageListener;

    @Nullable
    private TBLRecommendationItem mTBLRecommendationItem;
    // 0 - unswapped, 1 - pending recommendation, 2 - swapped
    private int mItemSwapStatus = 0;
    /**
     * Once-only guards for notifyVisible and notifyItemAvailable. Neither clear() nor
     * setTBLRecommendationItem resets them.
     */
    private boolean mVisibleEventFired;
    private boolean mAvailableEventFired;

    public TBLHomePageItem(String unitName, int relativePosition) {
        this.mUnitName = unitName;
        this.mRelativePosition = relativePosition;
    }

    /**
     * Precondition: mTBLRecommendationItem is non-null, which performSwap ensures before calling.
     * A null target view means that field is not requested, so only requested fields must have
     * data. Example: titleView set, contentView null, and a recommendation with a title but an
     * empty description passes. The thumbnail check runs first.
     */
    private boolean doWeHaveEnoughToPerformSwap(Context context, @Nullable TextView titleView, @Nullable TextView contentView,
                                                @Nullable ImageView thumbnailImageView, TBLHomePageConfig tblHomePageConfig) {
        if (!isThumbnailViewSet(context, thumbnailImageView, tblHomePageConfig)) {
            return false;
        }
        TextView description = mTBLRecommendationItem.getDescriptionView(context);
        // If publisher specify to swap description a field, I'll require it to be found inside recommendation
        if (contentView != null && TextUtils.isEmpty(description.getText())) {
            TBLLogger.d(TAG, "Failed swap because recommendation doesn't contains content to perform swap");
            return false;
        }
        // If publisher specify to swap title a field, I'll require it to be found inside recommendation
        if (titleView != null && TextUtils.isEmpty(mTBLRecommendationItem.getTitleView(context).getText())) {
            TBLLogger.d(TAG, "Failed swap because recommendation doesn't contains title to perform swap");
            return false;
        }
        return true;
    }

    /**
     * With wait-for-image on, this passes only if the image for the recommendation's URL is
     * already in the Blicasso cache, even when thumbnailImageView is null. With it off, it passes
     * unless a thumbnail view was given and the image URL is empty, so a later download failure
     * does not block the swap.
     */
    private boolean isThumbnailViewSet(Context context, @Nullable ImageView thumbnailImageView,
                                              TBLHomePageConfig tblHomePageConfig) {
        if (tblHomePageConfig.getShouldSwapWaitForImageDownload()) {
            if (Blicasso.getInstance().getBlicacho().isImageCached(mTBLRecommendationItem.getImageUrl())) {
                TBLLogger.d(TAG, "isThumbnailViewSet || Item image is found inside cache");
                return true;
            }

            mTBLRecommendationItem.getThumbnailView(context);
            TBLLogger.d(TAG, "isThumbnailViewSet || shouldSwapWaitForImageDownload is true and failed swap because recommendation doesn't contain image to perform swap");
            return  false;
        }
        else { /* shouldSwapWaitForImageDownload is disabled */
            // If publisher specify to swap thumbnail a field,
            // we set the data if it found inside recommendation even though the image download might fail.
            if (thumbnailImageView != null && TextUtils.isEmpty(mTBLRecommendationItem.getImageUrl())) {
                TBLLogger.d(TAG, "isThumbnailViewSet || Failed swap because recommendation doesn't contains image to perform swap");
                return false;
            }
            return true;
        }
    }

    /**
     * Compares by reference, so it is true only for the exact View instance also registered under
     * the present-after-thumbnail key. Such views are updated by
     * presentSwappedViewsAfterThumbnailIfNeeded instead of by the immediate badge swaps.
     */
    private boolean isViewContainsPresentAfterThumbnailProperty(View view, HashMap<Integer, ArrayList<AdditionalView>> propertiesAdditionalViews) {
        // 2000 - views presented after the thumbnail
        ArrayList<AdditionalView> presentAfterThumbnailProperties = propertiesAdditionalViews.get(AdditionalView.PRESENT_AFTER_THUMBNAIL);
        if (presentAfterThumbnailProperties != null) {
            for (AdditionalView additionalView : presentAfterThumbnailProperties) {
                View containsPresentAfterThumbnailProperty = additionalView.getView();
                if (containsPresentAfterThumbnailProperty == view) {
                    // This view is already handles with swapped thumbnail image, no need to hide it
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called only once the thumbnail bitmap is shown, either straight from cache in swapImage or
     * from the download success callback. Badges registered as present-after-thumbnail therefore
     * change only with the image. On download failure they keep their previous visibility.
     */
    private void presentSwappedViewsAfterThumbnailIfNeeded(TBLRecommendationItem recommendationItem,
                                                           @Nullable ArrayList<AdditionalView> presentAfterThumbnailPropertiesAdditionalViews) {
        if (presentAfterThumbnailPropertiesAdditionalViews == null) {
            TBLLogger.d(TAG, "presentAfterThumbnailPropertiesAdditionalViews is null");
            return;
        }

        // A null subscription counts as not subscribed here, so these badges turn INVISIBLE,
        // whereas swapIsSubscriptionView leaves a view untouched on null.
        boolean isSubscribed = recommendationItem.getSubscription() != null && recommendationItem.getSubscription();
        for (AdditionalView additionalViewContainer : presentAfterThumbnailPropertiesAdditionalViews) {
            // 1002 - is subscribed view type
            if (additionalViewContainer.getViewType() == AdditionalView.IS_SUBSCRIBED) {
                View subscribeView = additionalViewContainer.getView();
                if (subscribeView instanceof ImageView) {
                    subscribeView.setVisibility(isSubscribed ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }

        String recommendationType = recommendationItem.getType();
        // With a null type the video badges keep their current visibility; otherwise only the
        // exact string "video" makes them VISIBLE.
        if (recommendationType != null) {
            for (AdditionalView additionalViewContainer : presentAfterThumbnailPropertiesAdditionalViews) {
                // 1003 - is video view type
                if (additionalViewContainer.getViewType() == AdditionalView.IS_VIDEO) {
                    View videoView = additionalViewContainer.getView();
                    if (videoView instanceof ImageView) {
                        videoView.setVisibility(recommendationType.equals("video") ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Each field swap gets only its own list from the key-to-views map and ignores a missing key.
     * The two badge swaps get the whole map so they can skip views also registered as
     * present-after-thumbnail.
     */
    private void swapAdditionalViews(TBLRecommendationItem itemForSwapping,
                                     @Nullable HomePageTimeFieldFormatter homePageTimeFieldFormatter,
                                     @Nullable HashMap<Integer, ArrayList<AdditionalView>> propertiesAdditionalViews,
                                     Context context) {
        if (propertiesAdditionalViews == null) {
            TBLLogger.d(TAG, "propertiesAdditionalViews is null, can't swapAdditionalViews");
            return;
        }
        // 1001 - author, 1000 - article published time, 1004 - category
        swapAuthorView(itemForSwapping, propertiesAdditionalViews.get(AdditionalView.AUTHOR), context);
        swapIsSubscriptionView(itemForSwapping, propertiesAdditionalViews);
        swapIsVideoView(itemForSwapping, propertiesAdditionalViews);
        swapArticlePublishedTime(itemForSwapping, homePageTimeFieldFormatter, propertiesAdditionalViews.get(AdditionalView.ARTICLE_TIME));
        swapCategoryView(itemForSwapping, propertiesAdditionalViews.get(AdditionalView.CATEGORY));
    }

    /**
     * Parses both timestamps from the recommendation's strings for each time view. If created
     * parses but last-modified fails, the formatter receives a null last-modified time. If created
     * fails, for example on a null or non-numeric string, the view keeps its previous text.
     */
    private void swapArticlePublishedTime(TBLRecommendationItem itemForSwapping, @Nullable HomePageTimeFieldFormatter homePageTimeFieldFormatter,
                                          @Nullable ArrayList<AdditionalView> articlePublishedTime) {
        if (articlePublishedTime == null || homePageTimeFieldFormatter == null || itemForSwapping == null) {
            return;
        }
        for (AdditionalView additionalView : articlePublishedTime) {
            View timeView = additionalView.getView();
            if (timeView instanceof TextView) {
                Long createdTime = null, lastModifiedTime = null;
                try {
                    createdTime = Long.parseLong(itemForSwapping.getCreated());
                    lastModifiedTime = Long.parseLong(itemForSwapping.getLastModified());
                } catch (Throwable t) {
                    TBLLogger.e(TAG, "Failed to parse lastModifiedTime or createdTime from recommendation. regionName=" + mUnitName + ", position=" + mRelativePosition, t);
                }
                if (createdTime != null) {
                    String timeToPresent = homePageTimeFieldFormatter.constructTimeToDisplay(createdTime, lastModifiedTime);
                    ((TextView) timeView).setText(timeToPresent);
                }
            }
        }
    }

    /**
     * Writes the author into each registered TextView, prefixing the rtl_mark string resource for
     * views carrying the RTL property. An empty or null author returns from the whole method, so
     * every author view keeps its previous text.
     */
    private void swapAuthorView(TBLRecommendationItem itemForSwapping, @Nullable ArrayList<AdditionalView> authorAdditionalViews, Context context) {
        if (authorAdditionalViews == null) {
            return;
        }
        for (AdditionalView additionalView : authorAdditionalViews) {
            View authorView = additionalView.getView();
            if (authorView instanceof TextView) {
                String author = itemForSwapping.getAuthor();
                if (TextUtils.isEmpty(author)) {
                    return;
                }
                // 2002 - right-to-left text property
                if (additionalView.getProperties().contains(AdditionalView.RTL)) {
                    author = context.getString(R.string.rtl_mark) + author;
                }
                ((TextView) authorView).setText(author);
            }
        }
    }

    /**
     * The category is written even when null or empty, which leaves the TextView blank;
     * registrations that are not TextViews are skipped.
     */
    private void swapCategoryView(TBLRecommendationItem itemForSwapping, @Nullable ArrayList<AdditionalView> categoryAdditionalViews) {
        if (categoryAdditionalViews == null) {
            return;
        }
        for (AdditionalView additionalView : categoryAdditionalViews) {
            View categoryView = additionalView.getView();
            if (categoryView instanceof TextView) {
                ((TextView) categoryView).setText(itemForSwapping.getCategory());
            }
        }
    }

    /**
     * Copies only the plain text of the recommendation's description view; toString drops any
     * spans, and contentView keeps its own attributes.
     */
    private void swapContent(Context context, @Nullable TextView contentView, TBLRecommendationItem itemForSwapping) {
        if (contentView == null) {
            TBLLogger.d(TAG, "Failed to swap content, view is null");
            return;
        }
        TextView recommendationDescriptionView = itemForSwapping.getDescriptionView(context);
        contentView.setText(recommendationDescriptionView.getText().toString());
    }


    /**
     * A cached bitmap is set synchronously and the after-thumbnail badges are updated at once.
     * Otherwise Blicasso loads the URL into the view with the given fallback resource. Its
     * callback then either updates those badges or passes the failure message and the unit name to
     * the listener.
     */
    @SuppressLint("ResourceType")
    private void swapImage(@Nullable ImageView thumbnailImageView, TBLRecommendationItem itemForSwapping,
                           int swappedThumbnailFallbackImage, @Nullable ArrayList<AdditionalView> presentAfterThumbnailPropertiesAdditionalViews) {
        if (thumbnailImageView == null) {
            TBLLogger.d(TAG, "Failed to swap image, view is null");
            return;
        }
        // remove previous image
        thumbnailImageView.setImageDrawable(null);

        Bitmap imageBitmapIfExists = Blicasso.getInstance().getBlicacho().loadBitmapFromCache(itemForSwapping.getImageUrl());
        if (imageBitmapIfExists != null) {
            thumbnailImageView.setImageBitmap(imageBitmapIfExists);
            presentSwappedViewsAfterThumbnailIfNeeded(itemForSwapping, presentAfterThumbnailPropertiesAdditionalViews);
        } else {
            Blicasso.getInstance().setUrlInImageView(itemForSwapping.getImageUrl(),
                    thumbnailImageView,
                    false,
                    swappedThumbnailFallbackImage,
                    new BlicassoCallback() {
                        @Override
                        public void onFailure(String message) {
                            // This failure is reported under mUnitName, while the missing-data
                            // error in performSwap uses the caller's sourceType.
                            if (mTBLHomePageListener != null) {
                                TBLHomePageListener homePageListener = mTBLHomePageListener.get();
                                if (homePageListener != null) {
                                    homePageListener.onHomePageError(message, mUnitName);
                                }
                            } else {
                                TBLLogger.w(TAG, "Missing mTblHomePageListener, unable to send error on image to publisher");
                            }
                        }

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            presentSwappedViewsAfterThumbnailIfNeeded(itemForSwapping, presentAfterThumbnailPropertiesAdditionalViews);
                        }
                    }
        );
        }
    }

    /**
     * Sets each registered ImageView VISIBLE or INVISIBLE from the subscription flag. A view is
     * skipped and logged if it is not an ImageView, if the flag is null, or if it is also
     * present-after-thumbnail. That last case waits for presentSwappedViewsAfterThumbnailIfNeeded.
     */
    private void swapIsSubscriptionView(TBLRecommendationItem itemForSwapping, HashMap<Integer, ArrayList<AdditionalView>> propertiesAdditionalViews) {
        // 1002 - is subscribed view type
        ArrayList<AdditionalView> isSubscribedAdditionalViews = propertiesAdditionalViews.get(AdditionalView.IS_SUBSCRIBED);
        if (isSubscribedAdditionalViews == null) {
            return;
        }
        for (AdditionalView additionalView : isSubscribedAdditionalViews) {
            View imageView = additionalView.getView();
            if (!(imageView instanceof ImageView) || itemForSwapping.getSubscription() == null || isViewContainsPresentAfterThumbnailProperty(imageView, propertiesAdditionalViews)) {
                TBLLogger.w(TAG, "Unable to swap isSubscription, view isn't imageView type or no data to swap. regionName=" + mUnitName + ", position=" + mRelativePosition);
                continue;
            }
            imageView.setVisibility(itemForSwapping.getSubscription() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Same skip rules as swapIsSubscriptionView, but the recommendation type decides: "video"
     * shows the badge, any other non-null type hides it, and a null type skips it.
     */
    private void swapIsVideoView(TBLRecommendationItem itemForSwapping, HashMap<Integer, ArrayList<AdditionalView>> propertiesAdditionalViews) {
        // 1003 - is video view type
        ArrayList<AdditionalView> isVideoAdditionalViews = propertiesAdditionalViews.get(AdditionalView.IS_VIDEO);
        if (isVideoAdditionalViews == null) {
            return;
        }
        for (AdditionalView additionalView : isVideoAdditionalViews) {
            View imageView = additionalView.getView();
            if (!(imageView instanceof ImageView) || itemForSwapping.getType() == null || isViewContainsPresentAfterThumbnailProperty(imageView, propertiesAdditionalViews)) {
                TBLLogger.w(TAG, "Unable to swap isVideo, view isn't imageView type or no data to swap. regionName=" + mUnitName + ", position=" + mRelativePosition);
                continue;
            }
            imageView.setVisibility(itemForSwapping.getType().equals("video") ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Same approach as swapContent: only the plain text of the recommendation's title view is
     * copied into titleView.
     */
    private void swapTitle(Context context, @Nullable TextView titleView, TBLRecommendationItem itemForSwapping) {
        if (titleView == null) {
            TBLLogger.d(TAG, "Failed to swap titleView, view is null");
            return;
        }
        TextView recommendationTitleView = itemForSwapping.getTitleView(context);
        titleView.setText(recommendationTitleView.getText().toString());
    }

    /**
     * Detaches the native listener from the recommendation before dropping the reference, then
     * drops the home-page listener. The swap status and event flags are left as they are.
     */
    public void clear() {
        if (mTBLRecommendationItem != null) {
            mTBLRecommendationItem.setTBLNativeListener(null);
            mTBLRecommendationItem = null;
        }

        this.mTBLHomePageListener = null;
    }

    public int getRelativePosition() {
        return mRelativePosition;
    }

    /**
     * Returns true when the click is consumed. A swapped item forwards it to the recommendation,
     * and a pending item swallows it. An unswapped or failed item returns false and does nothing.
     * Setting a recommendation after a pending swap does not change the status, so clicks are
     * forwarded only after performSwap reaches status 2.
     */
    public boolean handleClick(Context context) {
        if (mTBLRecommendationItem != null && mItemSwapStatus == 2) {
            mTBLRecommendationItem.handleClick(context);
            return true;
        }
        if (mItemSwapStatus == 1) {
            //progressBar view load animation
            return true;
        }
        return false;
    }

    public boolean isRecommendationSet() {
        return mTBLRecommendationItem != null;
    }

    /**
     * Fires the available event at most once per instance; unlike notifyVisible it needs only a
     * recommendation, not a completed swap.
     */
    public void notifyItemAvailable() {
        if (mTBLRecommendationItem != null && !mAvailableEventFired) {
            mTBLRecommendationItem.notifyAvailable();
            mAvailableEventFired = true;
            TBLLogger.d(TAG, "View available with unit = " + mUnitName + " relative position = " + mRelativePosition);
        }
    }

    /**
     * Fires only after a successful swap (status 2) and only once per instance, so a pending or
     * failed slot reports no visibility.
     */
    public void notifyVisible() {
        if (mTBLRecommendationItem != null && !mVisibleEventFired && mItemSwapStatus == 2) {
            mTBLRecommendationItem.notifyVisible();
            mVisibleEventFired = true;
            TBLLogger.d(TAG, "View visible with unit = " + mUnitName + " relative position = " + mRelativePosition);
        }
    }

    /**
     * Returns a TBLSwapResult carrying the new status: 1 when no recommendation is set yet, 2
     * after a full swap, or 0 with an extra code when a requested field lacks data. Every data
     * check runs before any view is written, so a failed check leaves the target views as they
     * were. position appears only in log lines.
     */
    public TBLSwapResult performSwap(View itemView, @Nullable TextView titleView, @Nullable TextView contentView,
                                     @Nullable ImageView thumbnailImageView, String sourceType, int position,
                                     TBLHomePageConfig tblHomePageConfig, int swappedThumbnailFallbackImage,
                                     @Nullable HashMap<Integer, ArrayList<AdditionalView>> propertiesAdditionalViews) {

        if (!isRecommendationSet()) { // If no recommendation have been set, we should start loading animation until recommendation arrives
            TBLViewLoadingAnimationUtil.startLoadingAnimationOnView(itemView);
            TBLLogger.d(TAG, "Failed to swap position " + position + ", no item for swapping is exist for this placement registering for future updates");
            // Status 1 makes handleClick consume clicks while the animation runs, and keeps
            // notifyVisible from firing.
            mItemSwapStatus = 1;
            return new TBLSwapResult(1);
        }

        Context context = itemView.getContext();
        if (doWeHaveEnoughToPerformSwap(context, titleView, contentView, thumbnailImageView, tblHomePageConfig)) {
            swapTitle(context, titleView, mTBLRecommendationItem);
            swapContent(context, contentView, mTBLRecommendationItem);
            // Only the present-after-thumbnail list goes to swapImage, because those views change
            // with the image load result, possibly after this method returns.
            ArrayList<AdditionalView> presentAfterThumbnailPropertiesAdditionalViews = null;
            if (propertiesAdditionalViews != null) {
                presentAfterThumbnailPropertiesAdditionalViews = propertiesAdditionalViews.get(AdditionalView.PRESENT_AFTER_THUMBNAIL);
            }
            swapImage(thumbnailImageView, mTBLRecommendationItem, swappedThumbnailFallbackImage, presentAfterThumbnailPropertiesAdditionalViews);
            swapAdditionalViews(mTBLRecommendationItem, tblHomePageConfig.getHomePageTimeFieldFormatter(), propertiesAdditionalViews, context);
            if (mTBLRecommendationItem != null && mTBLRecommendationItem.getImageUrl() != null) {
                TBLLogger.d(TAG, "Swap succeeded for unitName => " + mUnitName + " relative position => " + mRelativePosition + " ImageUrl: " + mTBLRecommendationItem.getImageUrl());
            }
            // Status 2 is set even while the image is still downloading or if it later fails;
            // click forwarding and the visible event are enabled from here.
            mItemSwapStatus = 2;
            return new TBLSwapResult(2);

        } else { // Item swap failed due to missing data
            TBLLogger.d(TAG, "Failed to swap position " + position + ", no enough data for swapping");
            if (mTBLHomePageListener != null) {
                TBLHomePageListener homePageListener = mTBLHomePageListener.get();
                if (homePageListener != null) {
                    homePageListener.onHomePageError("SWAP_FAILED_DUE_TO_MISSING_DATA", sourceType);
                }
            } else {
                TBLLogger.w(TAG, "Missing mTblHomePageListener, unable to send error to publisher for unit = " + mUnitName + ", relative position = " + mRelativePosition);
            }
            // Resets to 0 even if an earlier swap had succeeded, which stops click forwarding and
            // visible events for this slot.
            mItemSwapStatus = 0;
            return new TBLSwapResult(0, 101);
        }
    }

    public void setHomePageListener(TBLHomePageListener homePageListener) {
        mTBLHomePageListener = new WeakReference<>(homePageListener);
    }

    /**
     * Status 0 makes handleClick return false and blocks notifyVisible without removing the
     * recommendation.
     */
    public void setItemToUnSwappable() {
        mItemSwapStatus = 0;
    }

    /**
     * Has no effect while no recommendation is set, so it reaches the item only if called after
     * setTBLRecommendationItem.
     */
    public void setNativeListener(TBLNativeListener nativeListener) {
        if (mTBLRecommendationItem != null) {
            mTBLRecommendationItem.setTBLNativeListener(nativeListener);
        }
    }

    /**
     * Accepts null, which makes isRecommendationSet false so the next performSwap returns to the
     * loading state.
     */
    public void setTBLRecommendationItem(@Nullable TBLRecommendationItem tblRecommendationItem) {
        this.mTBLRecommendationItem = tblRecommendationItem;
    }
}
