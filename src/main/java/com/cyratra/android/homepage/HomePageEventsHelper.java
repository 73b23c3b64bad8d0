/*
 * Builds the home page's events as JSON and hands them to the shared network manager's sendEvent.
 * Each event is then stamped with the current home page status and a session. Click trackers made
 * before any session is known are queued. They go out only when executeAllWaitingHomePageEvents is
 * called, which the caller must do after setNativeResponseInfo. Every build or send failure is
 * only logged and never reaches the caller.
 */
package com.cyratra.android.homepage;

import com.cyratra.android.Common;
import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationsResponse;
import com.cyratra.android.utils.TBLLogger;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Sends the home page's own events to the server. Events that need the session wait until the
 * session-creating response is known.
 */
public class HomePageEventsHelper {
    private static final String TAG = HomePageEventsHelper.class.getSimpleName();
    // By the swap event type: 0 - attempt, 1 - success, 2 - failure
    private static final String[] SWAP_EVENTS = {"swapAttempt", "swapSuccess", "swapFailure"};

    private final TBLPublisherInfo mTBLPublisherInfo;
    private final TBLHomePageConfig mTBLHomePageConfig;
    /**
     * Click events built while no session was known. Sending them is guarded by this object's
     * lock.
     */
    private final ArrayList<JSONObject> mWaitingEvents = new ArrayList<>();
    /**
     * Null until setNativeResponseInfo. While null, click trackers are queued rather than sent.
     */
    private String mSessionId;

    public HomePageEventsHelper(TBLPublisherInfo tblPublisherInfo, TBLHomePageConfig tblHomePageConfig) {
        mTBLPublisherInfo = tblPublisherInfo;
        mTBLHomePageConfig = tblHomePageConfig;
    }

    public void setNativeResponseInfo(TBLRecommendationsResponse tblRecommendationsResponse, String placement) {
        // Only records the session. Queued clicks stay queued until
        // executeAllWaitingHomePageEvents.
        mSessionId = tblRecommendationsResponse.getSessionId();
        TBLLogger.d(TAG, "Session " + mSessionId + " from placement " + placement);
    }

    /**
     * Sends every queued event as "clickTracker", then empties the queue. It shares the lock with
     * sendClickTracker, so no click joins the queue mid-loop and none is lost by the clear.
     */
    public synchronized void executeAllWaitingHomePageEvents() {
        for (JSONObject event : mWaitingEvents) {
            send("clickTracker", event);
        }
        mWaitingEvents.clear();
    }

    public synchronized void sendClickTracker(String placement, int position, boolean isOrganic) {
        try {
            JSONObject event = new JSONObject().put("placement", placement)
                    .put("position", position).put("organic", isOrganic);
            // Decided under the lock, so a click is either queued or sent, never both.
            if (mSessionId == null) {
                mWaitingEvents.add(event);
            } else {
                send("clickTracker", event);
            }
        } catch (Exception e) {
            TBLLogger.e(TAG, "Failed to build click tracker event", e);
        }
    }

    public void sendSwapEvent(int swapEventType, String sessionId, String requestId, String pageViewId) {
        // Error code 0 means the event carries no "errorCode" key.
        sendSwapEvent(swapEventType, 0, sessionId, requestId, pageViewId);
    }

    /**
     * @param errorCode 0 when the swap didn't fail
     */
    public void sendSwapEvent(int swapEventType, int errorCode, String sessionId, String requestId, String pageViewId) {
        try {
            JSONObject event = new JSONObject().put("session", sessionId).put("requestId", requestId).put("viewId", pageViewId);
            if (errorCode != 0) {
                event.put("errorCode", errorCode);
            }
            // A type outside 0 to 2 throws an index exception that the catch below logs, so
            // nothing is sent.
            send(SWAP_EVENTS[swapEventType], event);
        } catch (Exception e) {
            TBLLogger.e(TAG, "Failed to build swap event", e);
        }
    }

    public void sendHomePageInitEvent(TBLRecommendationsResponse tblRecommendationsResponse, String pageViewId, String placement) {
        try {
            // An unknown placement gives a null requestId. org.json drops a key put with null, so
            // the event then has no "requestId".
            TBLPlacement tblPlacement = tblRecommendationsResponse.getPlacementsMap().get(placement);
            send("homePageInit", new JSONObject().put("session", tblRecommendationsResponse.getSessionId())
                    .put("requestId", tblPlacement == null ? null : tblPlacement.getRequestId()).put("viewId", pageViewId)
                    .put("placement", placement));
        } catch (Exception e) {
            TBLLogger.e(TAG, "Failed to build home page init event", e);
        }
    }

    public void sendDuplicationEvent(String unitName, String sessionId, String requestId) {
        try {
            send("duplication", new JSONObject().put("session", sessionId).put("requestId", requestId).put("unit", unitName));
        } catch (Exception e) {
            TBLLogger.e(TAG, "Failed to build duplication event", e);
        }
    }

    /**
     * Every event names the session (the known one unless given) and the home page status it was
     * sent under.
     */
    private void send(final String type, JSONObject event) {
        try {
            // Before any config this is -1, so early events are marked as sent before the status
            // was known.
            event.put("homePageStatus", mTBLHomePageConfig.getHomePageStatus());
            // A caller's null session also leaves no key, so it too is filled here. If both are
            // null, the event goes without a session.
            if (!event.has("session")) {
                event.put("session", mSessionId);
            }
        } catch (Exception e) {
            TBLLogger.e(TAG, "Failed to build " + type + " event", e);
            return;
        }
        // Sending is fire-and-forget. The response body is ignored and a failure is only logged.
        Common.getCommonImpl().getNetworkManager().sendEvent(mTBLPublisherInfo.getPublisherName(), type, event, new HttpManager.NetworkResponse() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                TBLLogger.d(TAG, "Sent " + type + " event");
            }

            @Override
            public void onError(HttpError httpError) {
                TBLLogger.e(TAG, "Failed to send " + type + " event: " + httpError);
            }
        });
    }
}
