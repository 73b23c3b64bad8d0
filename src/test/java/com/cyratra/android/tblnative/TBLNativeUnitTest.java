/*
 * Runs a native recommendations page against a local RecommendationsServer. setUp starts the
 * server, gives publisher "pub" a config and builds a TBLNativePage from Common's network and
 * config managers. Each test builds a TBLNativeUnit from the page and runs it through fetch. It
 * then checks what the server recorded in received() or what came back through the shared
 * callback. fetch blocks the test thread, polling while it idles Robolectric's main looper so
 * callbacks posted there can run.
 */
package com.cyratra.android.tblnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cyratra.android.Common;
import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.monitor.TBLMonitorHelper;
import com.cyratra.android.global_components.session.TBLSessionHolder;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.server.RecommendationsServer;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TBLNativeUnitTest {
    private RecommendationsServer mServer;
    private TBLNativePage mPage;
    /**
     * Single slot that the callback writes and fetch reads; it is an array so the anonymous
     * callback can assign it, and null means no answer yet.
     */
    private final Object[] mResult = new Object[1];
    private final TBLRecommendationRequestCallback mCallback = new TBLRecommendationRequestCallback() {
        @Override
        public void onRecommendationsFetched(TBLRecommendationsResponse response) {
            // A response delivered off the main thread is replaced by a string, so the cast in the
            // success test fails instead of passing.
            mResult[0] = Looper.myLooper() == Looper.getMainLooper() ? response : "not on main thread";
        }

        @Override
        public void onRecommendationsFailed(Throwable throwable) {
            mResult[0] = throwable;
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = new RecommendationsServer(0);
        // Common is initialised with what start() returns, and the requests the tests check land
        // in this server; "pub" must have a config before any fetch.
        Common common = Common.init(mServer.start());
        mServer.setConfig("pub", new JSONObject());
        mPage = new TBLNativePage(common.getNetworkManager(), common.getConfigManager(), new TBLMonitorHelper(false),
                new TBLPublisherInfo("pub"), new TBLAdvertisingIdInfo("ad-1"), new TBLSessionHolder());
        mPage.setPageUrl("https://news.example/home");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private Object fetch(TBLNativeUnit unit) throws InterruptedException {
        // Cleared first, because the loop below treats null as still waiting.
        mResult[0] = null;
        unit.fetchRecommendations(mCallback);
        // Waits at most five seconds; on timeout it returns null, and each caller then fails on
        // it.
        for (long end = System.currentTimeMillis() + 5000; mResult[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            // Idling runs whatever was posted to the main looper, such as a callback delivered
            // there.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return mResult[0];
    }

    @Test
    public void requestReachesServerAndAnswerComesBackAsResponse() throws Exception {
        // The page's extra properties are expected in the request's ext object, checked below as
        // "v".
        mPage.setPageExtraProperties(Collections.singletonMap("k", "v"));
        TBLNativeUnit unit = mPage.build("region", new TBLPublisherInfo("pub"), new TBLRequestData().setRecCount(3), null);
        // Changed after build and before fetch, so the request must reflect edits made through
        // getRequestData().
        unit.getRequestData().setTargetType("mix").setUnifiedId("u-1");
        TBLRecommendationsResponse response = (TBLRecommendationsResponse) fetch(unit);

        String sent = mServer.received().get(0);
        assertTrue(sent, sent.startsWith("POST /recommendations "));
        // The recorded entry is the request line followed by the body, so the JSON starts at the
        // first brace.
        JSONObject request = new JSONObject(sent.substring(sent.indexOf('{')));
        assertEquals("region", request.getString("placement"));
        assertEquals(3, request.getInt("count"));
        // The first request carries the default session id, as no session has been handed out yet.
        assertEquals(TBLSessionHolder.DEFAULT_SESSION_ID_FOR_FIRST_API_REQUEST, request.getString("session"));
        assertEquals(mPage.mPageViewId, request.getString("viewId"));
        // One joined string checks four fields: target type, unified id, the advertising id given
        // to the page (sent as device) and the page extra property.
        assertEquals("mix u-1 ad-1 v", request.getString("targetType") + " " + request.getString("unifiedId") + " "
                + request.getString("device") + " " + request.getJSONObject("ext").getString("k"));

        assertTrue(response.getSessionId().startsWith("session-"));
        TBLPlacement placement = response.getPlacementsMap().get("region");
        assertNull(placement.getHomePage());
        List<TBLRecommendationItem> items = placement.getItems();
        assertEquals(3, items.size());
        TBLRecommendationItem item = items.get(2);
        // The item URL carries the story's address percent-encoded in a url parameter; this is the
        // third story of placement region.
        assertTrue(item.getUrl(), item.getUrl().contains("url=https%3A%2F%2Fnews.example%2Fregion%2Fstory-3"));
        assertEquals("Story 3 of region", item.getTitleView(RuntimeEnvironment.getApplication()).getText().toString());
        assertEquals("video", item.getType());
    }

    @Test
    public void failedRequestReachesOnRecommendationsFailed() throws Exception {
        // Publisher "unknown" never got a config, and the failure that reaches
        // onRecommendationsFailed must mention 404.
        Object result = fetch(mPage.build("region", new TBLPublisherInfo("unknown"), null, null));
        assertTrue(String.valueOf(result), result instanceof Exception && ((Exception) result).getMessage().contains("404"));
        // With the server stopped the request can't be answered, and that too must arrive as an
        // Exception.
        mServer.stop();
        assertTrue(fetch(mPage.build("region", new TBLPublisherInfo("pub"), null, null)) instanceof Exception);
    }

    @Test
    public void organicClickOpensOnlyWhenListenerLetsItThroughAndEventsReachServer() throws Exception {
        final boolean[] allow = {false};
        TBLNativeListener listener = new TBLNativeListener() {
            @Override
            public boolean onItemClick(String url, String title, String id, boolean isOrganic, String placementName) {
                // Returning true lets the item open; false keeps any activity from starting, as
                // the first click shows.
                return allow[0];
            }
        };
        TBLNativeUnit unit = mPage.build("region", new TBLPublisherInfo("pub"), null, listener);
        TBLRecommendationItem item = ((TBLRecommendationsResponse) fetch(unit)).getPlacementsMap().get("region").getItems().get(0);
        Application app = RuntimeEnvironment.getApplication();
        item.handleClick(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        allow[0] = true;
        item.handleClick(app);
        assertEquals(item.getUrl(), shadowOf(app).getNextStartedActivity().getDataString());

        item.notifyVisible();
        // The visible event comes with no callback, so this polls up to five seconds for a second
        // recorded request after the recommendations one.
        for (long end = System.currentTimeMillis() + 5000; mServer.received().size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Events are POSTed to /events with the JSON right after that prefix; the first item of
        // region has id region-0.
        JSONObject event = new JSONObject(mServer.received().get(1).substring("POST /events ".length()));
        assertEquals("visible region region-0", event.getString("type") + " " + event.getJSONObject("data").getString("placement")
                + " " + event.getJSONObject("data").getString("itemId"));
    }
}
