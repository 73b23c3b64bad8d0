package com.cyratra.android.tblnative;

/**
 * The end of a recommendations request, on the main thread.
 */
public interface TBLRecommendationRequestCallback {
    void onRecommendationsFetched(TBLRecommendationsResponse tblRecommendationsResponse);

    /**
     * Receives request-building, network and parse failures alike.
     */
    void onRecommendationsFailed(Throwable throwable);
}
