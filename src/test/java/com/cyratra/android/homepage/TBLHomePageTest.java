/*
 * End-to-end Robolectric tests of TBLHomePage against a local RecommendationsServer. A
 * RecyclerView of six publisher rows is bound by an adapter that first asks the page to swap each
 * row and otherwise fills in its own text. The tests check the swapped text, images and
 * visibility, the requests and events the server received, and the listener calls recorded in
 * heard. setUp starts the server and an activity holding the list, and start builds the page from
 * a given config. Answers come back on background threads and are posted to the main looper, so
 * tests wait with await, which runs that looper until a condition holds. tearDown clears the page,
 * so every test has to call start.
 */
package com.cyratra.android.homepage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyratra.android.Common;
import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.configuration.TBLConfigManager;
import com.cyratra.android.global_components.monitor.TBLMonitorHelper;
import com.cyratra.android.global_components.session.TBLSessionHolder;
import com.cyratra.android.listeners.TBLHomePageListener;
import com.cyratra.server.RecommendationsServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TBLHomePageTest {
    // Rows 0-3 are section "top", rows 4-5 "more"
    static final String HOME = "{status:2,token:'t1',units:{top:{region:'hp-top',positions:[1,3]},more:{region:'hp-more',positions:[0]}}}";
    /**
     * Tags of the six text views in each row. The three image views are added separately in
     * showList.
     */
    static final String[] TAGS = {"title", "branding", "author", "time", "category", "extra"};

    RecommendationsServer server;
    Common common;
    TBLSessionHolder session = new TBLSessionHolder();
    TBLHomePage page;
    RecyclerView rv;
    Activity activity;
    /**
     * Listener calls in arrival order. Several tests compare it as a whole string or by index.
     */
    List<String> heard = Collections.synchronizedList(new ArrayList<>());
    /**
     * For each row, whether its last bind was taken by the page.
     */
    boolean[] swapped = new boolean[6];

    TBLHomePageListener listener = new TBLHomePageListener() {
        public void crossIntegrationFetchAvailable() { heard.add("cross"); }
        public void onHomePageError(String message, String code) { heard.add("error " + message + " " + code); }
        public void onHomePageStatusChanged(boolean active) { heard.add("status " + active); }
        // Records the title and returns true.
        public boolean onHomePageItemClick(String url, String title, String id, boolean organic, String placement) {
            heard.add("click " + title);
            return true;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new RecommendationsServer(0);
        common = Common.init(server.start());
        // setup drives the activity through its lifecycle so the list can be laid out.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        rv = new RecyclerView(activity);
        activity.setContentView(rv);
    }

    @After
    public void tearDown() {
        // page is set by start, so a test that never calls it fails here.
        page.clear();
        server.stop();
    }

    /**
     * Serves the config for publisher pub, then builds a page for the sections top and more.
     * Start-up begins with construction, since no other call is needed before awaitStart.
     */
    TBLHomePage start(String config) throws Exception {
        server.setConfig("pub", new JSONObject(config));
        TBLPublisherInfo publisher = new TBLPublisherInfo("pub");
        page = new TBLHomePage(new TBLHomePageDataProvider(), new TBLHomePageConfig(common.getConfigManager(), publisher),
                common.getNetworkManager(), common.getConfigManager(), new TBLMonitorHelper(false), new TBLAdvertisingIdInfo("ad"),
                publisher, new TBLHomePageSettings.TBLHomePageSettingsBuilder("https://site.example/", "top", "more").build(),
                listener, session);
        return page;
    }

    /**
     * cross is the callback that comes after the status during start-up.
     */
    void awaitStart() {
        await(() -> heard.contains("cross"));
    }

    /**
     * Runs up to 500 rounds of posted main-thread tasks, sleeping 10 ms after each, for about 5 s.
     * It stops early once the condition holds and fails the test if it never does.
     */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    long received(String text) {
        return server.received().stream().filter(line -> line.contains(text)).count();
    }

    /**
     * Counts server lines whose event JSON has a type field equal to the given value.
     */
    long events(String type) {
        return received("\"type\":\"" + type + "\"");
    }

    /**
     * Child index matches adapter position only because all six short rows are laid out from the
     * top with nothing scrolled off.
     */
    ViewGroup row(int position) {
        return (ViewGroup) rv.getChildAt(position);
    }

    TextView text(int position, String tag) {
        return row(position).findViewWithTag(tag);
    }

    boolean shows(int position, String title) {
        return text(position, "title").getText().toString().equals(title);
    }

    /**
     * True only once a decoded bitmap is set, not for a placeholder or another drawable type.
     */
    boolean hasBitmap(int position) {
        return image(position, "thumbnail").getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image(position, "thumbnail").getDrawable()).getBitmap() != null;
    }

    ImageView image(int position, String tag) {
        return row(position).findViewWithTag(tag);
    }

    /**
     * Rows below 4 belong to top, as in HOME. Author carries RTL, and subscribed is marked to
     * appear only after the thumbnail. extra is passed to no view, so the page treats it as
     * unswappable.
     */
    boolean swap(int position) {
        View item = row(position);
        return page.shouldSwapItemInSection(position, position < 4 ? "top" : "more", item, (TextView) item.findViewWithTag("title"),
                (TextView) item.findViewWithTag("branding"), (ImageView) item.findViewWithTag("thumbnail"),
                new AdditionalView(item.findViewWithTag("author"), AdditionalView.AUTHOR, AdditionalView.RTL),
                new AdditionalView(item.findViewWithTag("time"), AdditionalView.ARTICLE_TIME),
                new AdditionalView(item.findViewWithTag("category"), AdditionalView.CATEGORY),
                new AdditionalView(item.findViewWithTag("subscribed"), AdditionalView.IS_SUBSCRIBED, AdditionalView.PRESENT_AFTER_THUMBNAIL),
                new AdditionalView(item.findViewWithTag("video"), AdditionalView.IS_VIDEO));
    }

    /**
     * The publisher's list: each row asks the home page first and shows its own story otherwise.
     */
    void showList() {
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LinearLayout item = new LinearLayout(parent.getContext());
                // Clickable, so a tap reaches the publisher's own listener when the page doesn't
                // handle it.
                item.setClickable(true);
                for (String tag : TAGS) {
                    TextView view = new TextView(parent.getContext());
                    view.setTag(tag);
                    // Small fixed sizes keep all rows on screen and give taps a known place to
                    // land.
                    item.addView(view, new LinearLayout.LayoutParams(40, 10));
                }
                for (String tag : new String[]{"thumbnail", "subscribed", "video"}) {
                    ImageView view = new ImageView(parent.getContext());
                    view.setTag(tag);
                    item.addView(view, new LinearLayout.LayoutParams(10, 10));
                }
                return new RecyclerView.ViewHolder(item) {
                };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setOnClickListener(view -> heard.add("publisher click " + position));
                // Before start every row shows publisher content.
                swapped[position] = page != null && swap(position);
                // Only rows the page declined get publisher text, for example "title 0" in row 0.
                if (!swapped[position]) {
                    for (String tag : TAGS) {
                        text(position, tag).setText(tag + " " + position);
                    }
                }
            }

            public int getItemCount() {
                return 6;
            }
        });
        // Runs the layout that setAdapter posted, so the rows exist before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(int position) {
        View child = row(position);
        // The touch point is 5 px in from the row's left edge, at half its height.
        float x = child.getLeft() + 5, y = child.getTop() + child.getHeight() / 2f;
        // A down and an up at the same point 10 ms apart count as a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shows the list, attaches it and fetches, waiting until the three configured rows are swapped
     * and their thumbnails are in.
     */
    void swapAll() {
        // The list is shown first, so the rows exist when attach and fetchContent run.
        showList();
        page.attach(rv);
        page.fetchContent();
        // Rows 1 and 3 take the first two hp-top stories and row 4 the first hp-more story,
        // following the positions in HOME.
        await(() -> shows(1, "Story 1 of hp-top") && shows(3, "Story 2 of hp-top") && shows(4, "Story 1 of hp-more")
                && hasBitmap(1) && hasBitmap(3) && hasBitmap(4));
    }

    @Test
    public void startTellsStatusCreatesSessionAndSendsInitEvent() throws Exception {
        start("{homePage:" + HOME + "}");
        awaitStart();
        // Status 2 is reported as active, and cross comes after it.
        assertEquals("[status true, cross]", heard.toString());
        assertTrue(session.getSessionId().startsWith("session-"));
        // The init event is expected exactly once.
        await(() -> events("homePageInit") == 1);
    }

    @Test
    public void homeConfigInSessionResponseIsApplied() throws Exception {
        // The local config has status 1 and no units. The HOME config arrives with the session
        // response for this placement, and applying it leads to the init event.
        server.setPlacementHomePage("HomePageSessionCreatorPlacement", HOME);
        start("{homePage:{status:1}}");
        awaitStart();
        await(() -> events("homePageInit") == 1);
    }

    @Test
    public void statusZeroAndKillSwitchAreInactive() throws Exception {
        start("{homePage:{status:0}}");
        awaitStart();
        // Cleared before a second page is built on the same server.
        page.clear();
        start("{killSwitch:true,homePage:" + HOME + "}");
        // Four callbacks, because each page reports inactive and then cross.
        await(() -> heard.size() == 4);
        assertEquals("[status false, cross, status false, cross]", heard.toString());
        // An inactive page makes no recommendations request.
        assertEquals(0, received("/recommendations"));
    }

    @Test
    public void fetchSwapsConfiguredRowsAndRefreshesWaitingCells() throws Exception {
        start("{homePage:" + HOME + "}");
        awaitStart();
        // Set before fetching, and both unit requests must carry these values.
        page.setTargetType("video");
        page.setUnifiedId("u1");
        swapAll();
        // top has two positions, so it sends one request with count 2. more has one position and
        // sends count 1.
        assertEquals(1, received("\"placement\":\"hp-top\",\"count\":2"));
        assertEquals(1, received("\"placement\":\"hp-more\",\"count\":1"));
        assertEquals(2, received("\"targetType\":\"video\",\"unifiedId\":\"u1\""));
        // Rows outside the configured positions keep publisher content.
        assertFalse(swapped[0] || swapped[2] || swapped[5]);
        assertEquals("title 0", text(0, "title").getText().toString());
        assertEquals("Story 2 of hp-top", text(3, "title").getText().toString());
        assertEquals("What happened in story 2", text(3, "branding").getText().toString());
        // The RTL property puts a right-to-left mark in front of the author name.
        assertEquals("\u200FAuthor 1", text(1, "author").getText().toString());
        assertEquals("News", text(1, "category").getText().toString());
        assertTrue(text(1, "time").getText().toString().contains("ago"));
        // extra matches none of the fields a swap fills, so it is made invisible.
        assertEquals(View.INVISIBLE, text(1, "extra").getVisibility());
        // Shown once the thumbnail is in
        assertEquals(View.VISIBLE, image(1, "subscribed").getVisibility());
        assertEquals(View.INVISIBLE, image(3, "subscribed").getVisibility());
        assertEquals(View.INVISIBLE, image(3, "video").getVisibility());
        // The loading animation is gone once the row is swapped.
        assertNull(row(1).getAnimation());
    }

    @Test
    public void fetchAndAttachBeforeStatusAreReplayed() throws Exception {
        start("{homePage:" + HOME + "}");
        // fetchContent and attach are called before start-up finishes. The page holds them and
        // runs them once status is known.
        page.fetchContent();
        page.attach(rv);
        awaitStart();
        // A single hp-more request shows the early fetch ran exactly once.
        await(() -> received("hp-more") == 1);
        showList();
        await(() -> shows(1, "Story 1 of hp-top") && shows(4, "Story 1 of hp-more"));
        tap(1);
        // The tap on a swapped row reaches the listener with the story title.
        assertTrue(heard.contains("click Story 1 of hp-top"));
    }

    @Test
    public void missingDataRestoresCellAndReportsError() throws Exception {
        // The flag is set on a single configured row, row 1, in top.
        start("{homePage:{status:2,shouldSwapWaitForImageDownload:true,units:{top:{region:'hp-top',positions:[1]}}}}");
        awaitStart();
        // Bound before its data, the cell waits with the loading animation and its other views hidden
        showList();
        page.attach(rv);
        page.fetchContent();
        // The page takes the row even though its data hasn't arrived yet.
        assertTrue(swapped[1]);
        assertNotNull(row(1).getAnimation());
        assertEquals(View.INVISIBLE, text(1, "extra").getVisibility());
        // The error names the missing-data reason and the section.
        await(() -> heard.contains("error SWAP_FAILED_DUE_TO_MISSING_DATA top"));
        // The row was bound again, and this time the page declined it.
        assertFalse(swapped[1]);
        assertNull(row(1).getAnimation());
        // The hidden view is shown again along with the publisher content.
        assertEquals(View.VISIBLE, text(1, "extra").getVisibility());
        // The failed swap started the image download; once cached the cell swaps
        await(() -> swap(1));
    }

    @Test
    public void visibleOnceClicksToListenerOrganicOpensOthersToPublisher() throws Exception {
        start("{homePage:" + HOME + "}");
        awaitStart();
        swapAll();
        // Each of the three swapped rows sends visible once.
        await(() -> events("visible") == 3);
        // A new layout pass must not send visible again, as the final count checks.
        rv.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        tap(1);
        tap(0);
        // Indexes 0 and 1 hold the status and cross, so the taps are recorded from index 2 onward.
        assertEquals("click Story 1 of hp-top", heard.get(2));
        assertEquals("publisher click 0", heard.get(3));
        // The tap on row 1 also started an activity whose data holds the story URL percent-encoded
        // as a query value.
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(opened.getDataString().contains("url=https%3A%2F%2Fsite.example%2Fhp-top%2Fstory-1"));
        // Both taps send a click tracker.
        await(() -> events("clickTracker") == 2);
        // Still three, so the relayout and taps added no visible event.
        assertEquals(3, events("visible"));
    }

    @Test
    public void statusOneOnlyTracksPositionsAndClicks() throws Exception {
        start("{homePage:{status:1,units:{top:{region:'hp-top',positions:[1]}}}}");
        awaitStart();
        showList();
        page.attach(rv);
        page.fetchContent();
        // At status 1 no row is swapped.
        assertFalse(swapped[1]);
        tap(1);
        assertTrue(heard.contains("publisher click 1"));
        // The publisher's click on the configured row is tracked with organic false.
        await(() -> received("\"clickTracker\"") == 1 && received("\"organic\":false") == 1);
        // No hp-top request, so nothing was fetched for the unit.
        assertEquals(0, received("hp-top"));
    }

    @Test
    public void duplicateOfPublisherUrlSendsUnitsDuplicationEvent() throws Exception {
        start("{homePage:" + HOME + "}");
        awaitStart();
        swapAll();
        // This URL differs from story 2's only by its query string, yet it is expected to count as
        // a duplicate.
        page.addClickUrlForDuplicationCheck("https://site.example/hp-top/story-2?from=home");
        // The duplication event names the unit top.
        await(() -> received("\"unit\":\"top\"") == 1);
        assertEquals(1, events("duplication"));
    }

    @Test
    public void extraPropertiesAvailableListenerChangeAndClear() throws Exception {
        start("{homePage:" + HOME + "}");
        awaitStart();
        java.util.HashMap<String, String> properties = new java.util.HashMap<>();
        // hpConfigFetchMinInterval is handled by the SDK and sets a zero interval. section maps to
        // OTHER and is sent on as ext.
        properties.put("hpConfigFetchMinInterval", "0");
        properties.put("section", "news");
        page.setPageExtraProperties(properties);
        swapAll();
        // ext appears in both unit requests and carries only section.
        assertEquals(2, received("\"ext\":{\"section\":\"news\"}"));
        page.shouldSendAvailable();
        // Three available events are expected after this call.
        await(() -> events("available") == 3);
        // With no minimum interval, attaching fetches the config again; a new token rebuilds units
        server.setConfig("pub", new JSONObject("{homePage:{status:2,token:'t2',units:{more:{region:'hp-new',positions:[0,1]}}}}"));
        // Subscribed only to learn when the new config has arrived.
        common.getConfigManager().subscribe(new TBLConfigManager.TBLConfigListener() {
            public void onConfigReady(JSONObject config) { heard.add("config"); }
            public void onConfigFailed(String message) { }
        });
        // With a zero interval, attaching again fetches the config.
        page.attach(rv);
        await(() -> heard.contains("config"));
        page.fetchContent();
        // Token t2 replaces the units, leaving only hp-new, with two positions in section more.
        await(() -> received("\"placement\":\"hp-new\",\"count\":2") == 1);
        TBLHomePageListener other = new TBLHomePageListener() {
            public boolean onHomePageItemClick(String url, String title, String id, boolean organic, String placement) {
                heard.add("other " + title);
                return false;
            }
        };
        // The replacement listener returns false from the click.
        page.setTBLHomePageListener(other);
        // Position 0 of section more is row 4.
        await(() -> shows(4, "Story 1 of hp-new"));
        tap(4);
        // The click goes to the new listener, not the one given at construction.
        assertTrue(heard.contains("other Story 1 of hp-new"));
        page.clear();
        // After clear the page swaps nothing.
        assertFalse(swap(4));
    }
}
