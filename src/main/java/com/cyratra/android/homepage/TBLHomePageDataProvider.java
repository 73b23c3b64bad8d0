/*
 * Keeps the listeners and the home page units that have fetched, and runs each unit's fetch
 * through that unit's native unit. fetchRecommendations stores the unit under its name and sets
 * the count and view id on the native unit's request data. On success it merges every placement's
 * items into one list, hands that list to the unit, and only then tells each listener; on failure
 * it logs and tells each listener. shouldSendAvailable later walks the stored units so their items
 * send available events.
 */
package com.cyratra.android.homepage;

import com.cyratra.android.tblnative.TBLNativeUnit;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationItem;
import com.cyratra.android.tblnative.TBLRecommendationRequestCallback;
import com.cyratra.android.tblnative.TBLRecommendationsResponse;
import com.cyratra.android.utils.TBLLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches the recommendations of the home page's units and tells its listeners, on the main
 * thread, of every unit's new data or failure.
 */
public class TBLHomePageDataProvider {
    private static final String TAG = TBLHomePageDataProvider.class.getSimpleName();

    public interface OnGlobalDataProviderListener {
        void onNewDataArrived(String unitName, List<TBLRecommendationItem> recommendations, String requestId);

        void onFailedToRetrieveNewData(String unitName);
    }

    /**
     * A copy-on-write list, so each notification loop walks a snapshot, and a listener may add or
     * remove listeners during its callback without breaking the loop.
     */
    private final CopyOnWriteArrayList<OnGlobalDataProviderListener> mListeners = new CopyOnWriteArrayList<>();
    // The units that fetched, by name
    private final HashMap<String, TBLHomePageUnit> mUnits = new HashMap<>();

    public void addOnGlobalDataProviderListener(OnGlobalDataProviderListener listener) {
        // addIfAbsent keeps one entry per equal listener, so a listener added twice is told once.
        mListeners.addIfAbsent(listener);
    }

    public void removeOnGlobalDataProviderListener(OnGlobalDataProviderListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Asks the server for count recommendations of the unit's placement. The unit gets them
     * before the listeners hear of them.
     */
    void fetchRecommendations(final TBLHomePageUnit tblHomePageUnit, TBLNativeUnit tblNativeUnit, int count, String pageViewId) {
        final String unitName = tblHomePageUnit.getUnitName();
        // The unit is stored before the request, so it stays in the map even when the fetch fails;
        // a unit with the same name replaces the earlier one.
        mUnits.put(unitName, tblHomePageUnit);
        // These settings stay on the native unit's request data, so they also go with any later
        // fetch of that native unit.
        tblNativeUnit.getRequestData().setRecCount(count).setViewId(pageViewId);
        tblNativeUnit.fetchRecommendations(new TBLRecommendationRequestCallback() {
            @Override
            public void onRecommendationsFetched(TBLRecommendationsResponse tblRecommendationsResponse) {
                ArrayList<TBLRecommendationItem> recommendations = new ArrayList<>();
                String requestId = null;
                // Every placement of one response carries the same request id, the response's
                // "id", so requestId ends as that id, or stays null when the response has no
                // placements.
                for (TBLPlacement tblPlacement : tblRecommendationsResponse.getPlacementsMap().values()) {
                    recommendations.addAll(tblPlacement.getItems());
                    requestId = tblPlacement.getRequestId();
                }
                // The unit replaces its items before the listeners run, so a listener that reads
                // the unit sees the new data.
                tblHomePageUnit.setRecommendations(recommendations, requestId);
                for (OnGlobalDataProviderListener listener : mListeners) {
                    listener.onNewDataArrived(unitName, recommendations, requestId);
                }
            }

            @Override
            public void onRecommendationsFailed(Throwable throwable) {
                TBLLogger.e(TAG, "Failed to fetch recommendations for unit " + unitName, throwable);
                for (OnGlobalDataProviderListener listener : mListeners) {
                    listener.onFailedToRetrieveNewData(unitName);
                }
            }
        });
    }

    /**
     * Sends the available event of every recommendation that reached a unit's cell.
     */
    public void shouldSendAvailable() {
        for (TBLHomePageUnit tblHomePageUnit : mUnits.values()) {
            tblHomePageUnit.notifyItemsAvailable();
        }
    }
}
