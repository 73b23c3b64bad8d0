/*
 * Builds a unit's recommendations request from its own request data and its page's shared fields,
 * posts it, and parses the answer into a TBLRecommendationsResponse tied to this unit. That tie
 * lets the items send events back through sendItemEvent. The request data is read anew at each
 * fetch, so changes made between fetches take effect. sendItemEvent sends item events with the
 * page's session and view id, and only logs how they end.
 */
package com.cyratra.android.tblnative;

import androidx.annotation.Nullable;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.utils.TBLLogger;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import org.json.JSONObject;

/**
 * One placement of a page. Each fetch asks the server for the request data's count of
 * recommendations, with the page's session, view id and extra properties.
 */
public class TBLNativeUnit {
    private static final String TAG = TBLNativeUnit.class.getSimpleName();
    private static final String RECOMMENDATIONS_PATH = "/recommendations";

    private final TBLNativePage mTBLNativePage;
    private final String mPlacementName;
    private final TBLPublisherInfo mTBLPublisherInfo;
    private final TBLRequestData mTBLRequestData;
    @Nullable
    TBLNativeListener mTBLNativeListener;

    TBLNativeUnit(TBLNativePage tblNativePage, String placementName, TBLPublisherInfo tblPublisherInfo,
                  @Nullable TBLRequestData tblRequestData, @Nullable TBLNativeListener tblNativeListener) {
        mTBLNativePage = tblNativePage;
        mPlacementName = placementName;
        mTBLPublisherInfo = tblPublisherInfo;
        // Missing request data is replaced with a default instance, so getRequestData never
        // returns null.
        mTBLRequestData = tblRequestData != null ? tblRequestData : new TBLRequestData();
        mTBLNativeListener = tblNativeListener;
    }

    /**
     * Changes to the request data go with the unit's next fetch.
     */
    public TBLRequestData getRequestData() {
        return mTBLRequestData;
    }

    /**
     * The callback runs on the main thread. A failed request or an answer that can't be read goes
     * to onRecommendationsFailed.
     */
    public void fetchRecommendations(final TBLRecommendationRequestCallback callback) {
        final JSONObject request;
        try {
            // With org.json, putting a null value removes the key, so a missing source type, page
            // URL, target type or unified id is left out of the request; a missing view id falls
            // back to the page's own.
            request = new JSONObject()
                    .put("publisher", mTBLPublisherInfo.getPublisherName())
                    .put("session", mTBLNativePage.mTBLSessionHolder.getSessionId())
                    .put("placement", mPlacementName)
                    .put("count", mTBLRequestData.mRecCount)
                    .put("viewId", mTBLRequestData.mViewId != null ? mTBLRequestData.mViewId : mTBLNativePage.mPageViewId)
                    .put("sourceType", mTBLNativePage.mSourceType)
                    .put("pageUrl", mTBLNativePage.mPageUrl)
                    .put("device", mTBLNativePage.mTBLAdvertisingIdInfo.getAdvertisingId())
                    .put("targetType", mTBLRequestData.mTargetType)
                    .put("unifiedId", mTBLRequestData.mUnifiedId)
                    .put("ext", new JSONObject(mTBLNativePage.mPageExtraProperties));
        } catch (Exception e) {
            // Any failure while building ends the fetch here, before anything is posted, and the
            // callback runs at once from inside this call.
            callback.onRecommendationsFailed(e);
            return;
        }
        mTBLNativePage.mTBLNetworkManager.post(RECOMMENDATIONS_PATH, request, new HttpManager.NetworkResponse() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                TBLRecommendationsResponse response;
                try {
                    // The response constructor needs "session" and "placements", and every item
                    // needs an id and a url, so an answer missing any of these fails as a whole
                    // instead of yielding part of the items.
                    response = new TBLRecommendationsResponse(new JSONObject(httpResponse.getBodyText()), TBLNativeUnit.this);
                } catch (Exception e) {
                    TBLLogger.e(TAG, "Unreadable recommendations for " + mPlacementName, e);
                    callback.onRecommendationsFailed(e);
                    return;
                }
                callback.onRecommendationsFetched(response);
            }

            @Override
            public void onError(HttpError httpError) {
                // The HTTP error is turned into text inside a plain Exception, so the callback
                // sees only its message.
                callback.onRecommendationsFailed(new Exception("Recommendations request for " + mPlacementName + " failed: " + httpError));
            }
        });
    }

    /**
     * Fire and forget: the outcome only reaches the log, and a failure to build the event data is
     * also only logged. type and placementName are final because the response handler reads them.
     */
    void sendItemEvent(final String type, final String placementName, String itemId, String requestId) {
        try {
            JSONObject data = new JSONObject()
                    .put("session", mTBLNativePage.mTBLSessionHolder.getSessionId())
                    .put("placement", placementName)
                    .put("itemId", itemId)
                    .put("requestId", requestId)
                    .put("viewId", mTBLNativePage.mPageViewId);
            mTBLNativePage.mTBLNetworkManager.sendEvent(mTBLPublisherInfo.getPublisherName(), type, data, new HttpManager.NetworkResponse() {
                @Override
                public void onResponse(HttpResponse httpResponse) {
                    TBLLogger.d(TAG, "Sent " + type + " event of " + placementName);
                }

                @Override
                public void onError(HttpError httpError) {
                    TBLLogger.e(TAG, "Failed to send " + type + " event of " + placementName + ": " + httpError);
                }
            });
        } catch (Exception e) {
            TBLLogger.e(TAG, "Failed to build " + type + " event", e);
        }
    }

    public void clear() {
        mTBLNativeListener = null;
    }
}
