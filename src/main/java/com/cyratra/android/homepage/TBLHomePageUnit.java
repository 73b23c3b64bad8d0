package com.cyratra.android.homepage;

import androidx.annotation.Nullable;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.listeners.TBLHomePageListener;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.tblnative.TBLNativeUnit;
import com.cyratra.android.tblnative.TBLRecommendationItem;
import com.cyratra.android.utils.TBLLogger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One section of the publisher's list. Its cells are found by absolute adapter position, from
 * the section's first bound line (the start position); its items are kept by the position
 * relative to it. The n-th valid config position of the section shows the n-th recommendation.
 */
public class TBLHomePageUnit {
    private static final String TAG = TBLHomePageUnit.class.getSimpleName();

    private final TBLHomePageDataProvider mTBLHomePageDataProvider;
    private final HomePageEventsHelper mHomePageEventsHelper;
    private final String mUnitName;
    private final int mPositionCount;
    private final String mPageViewId;
    @Nullable
    private TBLNativeUnit mTBLNativeUnit;
    private TBLNativeListener mTBLNativeListener;
    private TBLHomePageListener mTBLHomePageListener;
    /**
     * Integer, not int: null means no line of the section has been bound yet, and getHomePageItem
     * returns null until then.
     */
    private Integer mStartPositionIndex;
    private String mRequestId;
    private ArrayList<TBLRecommendationItem> mRecommendations = new ArrayList<>();
    /**
     * Keys are positions relative to the start, negative for cells bound before it.
     */
    private final HashMap<Integer, TBLHomePageItem> mHomePageItems = new HashMap<>();

    /**
     * A unit with position count 0 fetches nothing and swaps nothing.
     */
    public TBLHomePageUnit(TBLHomePageDataProvider tblHomePageDataProvider, TBLPublisherInfo tblPublisherInfo,
                           HomePageEventsHelper homePageEventsHelper, String unitName, int positionCount, String pageViewId) {
        mTBLHomePageDataProvider = tblHomePageDataProvider;
        mHomePageEventsHelper = homePageEventsHelper;
        mUnitName = unitName;
        mPositionCount = positionCount;
        mPageViewId = pageViewId;
    }

    public String getUnitName() {
        return mUnitName;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public Integer getStartPositionIndex() {
        return mStartPositionIndex;
    }

    /**
     * Items made earlier stay keyed by positions relative to the old start.
     */
    public void setStartPositionIndex(Integer startPositionIndex) {
        mStartPositionIndex = startPositionIndex;
    }

    public void setTBLNativeUnit(TBLNativeUnit tblNativeUnit) {
        mTBLNativeUnit = tblNativeUnit;
    }

    public void fetchContent() {
        // Without a native unit or with no positions, no request is sent and setRecommendations is
        // never called.
        if (mTBLNativeUnit == null || mPositionCount == 0) {
            TBLLogger.d(TAG, "Nothing to fetch for unit " + mUnitName);
            return;
        }
        mTBLHomePageDataProvider.fetchRecommendations(this, mTBLNativeUnit, mPositionCount, mPageViewId);
    }

    /**
     * New recommendations get new items, so their events fire again.
     */
    void setRecommendations(ArrayList<TBLRecommendationItem> recommendations, String requestId) {
        // Old items are cleared before the list is replaced, so each cell builds a fresh item on
        // its next bind.
        clearItems();
        mRecommendations = recommendations;
        mRequestId = requestId;
    }

    /**
     * The item of a tracked cell (one bound since the start position was set), made on first
     * use; null before the start position is known.
     */
    @Nullable
    public TBLHomePageItem getHomePageItem(int position) {
        if (mStartPositionIndex == null) {
            return null;
        }
        int relativePosition = position - mStartPositionIndex;
        TBLHomePageItem tblHomePageItem = mHomePageItems.get(relativePosition);
        if (tblHomePageItem == null) {
            // A new item takes the current home page listener; it gets the native listener only
            // when shouldPositionBeSwapped accepts its cell.
            tblHomePageItem = new TBLHomePageItem(mUnitName, relativePosition);
            tblHomePageItem.setHomePageListener(mTBLHomePageListener);
            mHomePageItems.put(relativePosition, tblHomePageItem);
        }
        return tblHomePageItem;
    }

    /**
     * True when the config swaps this cell and the unit asked for a recommendation for it. The
     * cell's item then gets its recommendation, or none while it hasn't arrived.
     */
    public boolean shouldPositionBeSwapped(TBLHomePageConfig tblHomePageConfig, int position) {
        JSONObject units = tblHomePageConfig.getAllUnitsList();
        JSONObject configSection = units == null ? null : units.optJSONObject(mUnitName);
        TBLHomePageItem tblHomePageItem = getHomePageItem(position);
        if (configSection == null || tblHomePageItem == null) {
            return false;
        }
        // The cell's rank among the valid positions: positions [2, 5, 9] and relative position 5
        // give 1, the second recommendation.
        int index = TBLHomePageConfigUtil.getValidRequestPositionList(configSection).indexOf(tblHomePageItem.getRelativePosition());
        // Positions past the requested count are not swapped: with count 2, the position at 9
        // (rank 2) is refused.
        if (index < 0 || index >= mPositionCount) {
            return false;
        }
        // Before the fetch ends, or when the server sent fewer items than asked, the item gets
        // null.
        tblHomePageItem.setTBLRecommendationItem(index < mRecommendations.size() ? mRecommendations.get(index) : null);
        tblHomePageItem.setNativeListener(mTBLNativeListener);
        return true;
    }

    /**
     * Only items created so far are notified.
     */
    void notifyItemsAvailable() {
        for (TBLHomePageItem tblHomePageItem : mHomePageItems.values()) {
            tblHomePageItem.notifyItemAvailable();
        }
    }

    public void sendDuplicationEvent(String sessionId) {
        mHomePageEventsHelper.sendDuplicationEvent(mUnitName, sessionId, mRequestId);
    }

    public void setTBLNativeListener(TBLNativeListener tblNativeListener) {
        mTBLNativeListener = tblNativeListener;
        // Existing items take the new listener too; later ones get it in shouldPositionBeSwapped.
        for (TBLHomePageItem tblHomePageItem : mHomePageItems.values()) {
            tblHomePageItem.setNativeListener(tblNativeListener);
        }
    }

    public void setTBLHomePageListener(TBLHomePageListener tblHomePageListener) {
        mTBLHomePageListener = tblHomePageListener;
        // Items made later take it in getHomePageItem.
        for (TBLHomePageItem tblHomePageItem : mHomePageItems.values()) {
            tblHomePageItem.setHomePageListener(tblHomePageListener);
        }
    }

    public void setTargetType(String targetType) {
        if (mTBLNativeUnit != null) {
            mTBLNativeUnit.getRequestData().setTargetType(targetType);
        }
    }

    public void setUnifiedId(String unifiedId) {
        if (mTBLNativeUnit != null) {
            mTBLNativeUnit.getRequestData().setUnifiedId(unifiedId);
        }
    }

    private void clearItems() {
        for (TBLHomePageItem tblHomePageItem : mHomePageItems.values()) {
            tblHomePageItem.clear();
        }
        mHomePageItems.clear();
    }

    /**
     * Start position, request id and native unit stay, so the unit can fetch again.
     */
    public void clear() {
        clearItems();
        mRecommendations = new ArrayList<>();
        mTBLNativeListener = null;
        mTBLHomePageListener = null;
    }
}
