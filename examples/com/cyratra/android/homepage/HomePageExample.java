/*
 * Drives a home page integration from start to end against a local recommendations server. The
 * test configures the server, builds the home page over the shared config and network managers,
 * and waits for its status callback. It then attaches the page to a RecyclerView whose adapter
 * asks it, row by row, whether to swap, fetches content and taps a swapped row. Every wait idles
 * the main looper between polls so that posted work can run. The server's log of received requests
 * is then read back to show what the page sent.
 */
package com.cyratra.android.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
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
import com.cyratra.android.global_components.monitor.TBLMonitorHelper;
import com.cyratra.android.global_components.session.TBLSessionHolder;
import com.cyratra.android.listeners.TBLHomePageListener;
import com.cyratra.server.RecommendationsServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A publisher's home screen: a list of eight stories in two sections, "top" (rows 0-3) and
 * "more" (rows 4-7), whose adapter lets the home page swap recommendations into the rows the
 * config names. Run: mvn -B -q test -Dtest=HomePageExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomePageExample {
    /**
     * The same name keys the server config below and the publisher info the page is built with.
     */
    private static final String PUBLISHER = "cylara-news";

    /**
     * A field rather than a local because StoriesAdapter.onBindViewHolder reads it; while it is
     * still null, every row binds the publisher's own story.
     */
    private TBLHomePage mHomePage;

    @Test
    public void run() throws Exception {
        RecommendationsServer server = new RecommendationsServer(0);
        // The base URL that start returns is what Common.init binds the shared managers to.
        String baseUrl = server.start();
        // Positions are relative to their section: "top" swaps rows 1 and 3, and "more" position 0
        // is row 4, the first row of that section. That is why the wait after fetchContent watches
        // row 4.
        server.setConfig(PUBLISHER, new JSONObject("{\"homePage\": {\"status\": 2, \"token\": \"t1\", \"units\": {"
                + "\"top\": {\"region\": \"hp-top\", \"positions\": [1, 3]},"
                + "\"more\": {\"region\": \"hp-more\", \"positions\": [0]}}}}"));
        // init replaces the shared instance, so the managers passed to the page below talk to this
        // server.
        Common common = Common.init(baseUrl);
        System.out.println("Recommendations server stand-in at " + baseUrl);

        // setup() takes the activity through create, start and resume, so it has a window that the
        // RecyclerView can lay out in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setAdapter(new StoriesAdapter());
        activity.setContentView(recyclerView);

        // A one-element array because the anonymous listener can only capture effectively final
        // locals; the callback sets the flag and waitFor polls it.
        final boolean[] statusReceived = new boolean[1];
        TBLPublisherInfo publisherInfo = new TBLPublisherInfo(PUBLISHER);
        // The section names given after the URL are the ones the adapter passes to
        // shouldSwapItemInSection.
        TBLHomePageSettings settings = new TBLHomePageSettings.TBLHomePageSettingsBuilder(
                "https://www.cylara.example/", "top", "more").build();
        mHomePage = new TBLHomePage(new TBLHomePageDataProvider(), new TBLHomePageConfig(common.getConfigManager(), publisherInfo),
                common.getNetworkManager(), common.getConfigManager(), new TBLMonitorHelper(false),
                new TBLAdvertisingIdInfo("example-ad-id"), publisherInfo, settings, new TBLHomePageListener() {
                    @Override
                    public void onHomePageStatusChanged(boolean isActive) {
                        System.out.println("Home page active: " + isActive);
                        statusReceived[0] = true;
                    }

                    @Override
                    public boolean onHomePageItemClick(String itemUrl, String itemTitle, String recommendationId, boolean isOrganic, String placementName) {
                        System.out.println("Recommendation clicked: \"" + itemTitle + "\" of " + placementName + ", the SDK opens it");
                        return true;
                    }
                }, new TBLSessionHolder());
        waitFor(() -> statusReceived[0]);

        mHomePage.attach(recyclerView);
        mHomePage.fetchContent();
        // Polls until row 4, the swapped row of "more", shows a decoded bitmap, which means the
        // recommendation has been bound and its image loaded.
        waitFor(() -> {
            ImageView thumbnail = recyclerView.getChildAt(4).findViewWithTag("thumbnail");
            return hasBitmap(thumbnail);
        });

        // getChildCount counts only the rows the RecyclerView has laid out, so only those rows are
        // printed.
        for (int row = 0; row < recyclerView.getChildCount(); row++) {
            ViewGroup item = (ViewGroup) recyclerView.getChildAt(row);
            ImageView thumbnail = item.findViewWithTag("thumbnail");
            System.out.println("row " + row + ": " + ((TextView) item.findViewWithTag("title")).getText()
                    + " | " + ((TextView) item.findViewWithTag("author")).getText()
                    + (hasBitmap(thumbnail) ? " | recommendation thumbnail" : ""));
        }

        // Row 1 is a swapped "top" position. The tap goes through real touch dispatch at the row's
        // centre: for a row at top 100 with height 40, y is 120.
        View row1 = recyclerView.getChildAt(1);
        float x = row1.getLeft() + row1.getWidth() / 2f;
        float y = row1.getTop() + row1.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event comes 50 ms after the DOWN, which completes a tap rather than starting a
        // long press.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Returns the intent that the click started, if any; null prints "nothing".
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        System.out.println("Opened: " + (opened == null ? "nothing" : opened.getData()));

        // The click report shows up as a request whose body mentions "clickTracker"; the wait
        // gives it time to reach the server.
        waitFor(() -> server.received().stream().anyMatch(line -> line.contains("\"clickTracker\"")));
        System.out.println("The server received:");
        for (String line : server.received()) {
            // A limit of 3 splits each line into method, path and body, and the body keeps any
            // spaces it contains. An empty body becomes an empty object, so optString yields empty
            // text.
            String[] parts = line.split(" ", 3);
            JSONObject body = parts[2].isEmpty() ? new JSONObject() : new JSONObject(parts[2]);
            System.out.println("  " + parts[0] + " " + parts[1] + " " + body.optString("type") + body.optString("placement")
                    + (body.has("count") ? " count " + body.optInt("count") : ""));
        }
        mHomePage.clear();
        server.stop();
    }

    /**
     * True only for a BitmapDrawable that holds a bitmap; the null drawable that publisher rows
     * set gives false.
     */
    private static boolean hasBitmap(ImageView imageView) {
        return imageView.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null;
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 25 ms each time, for about 5
     * s in all. On timeout it returns without error, so the caller simply continues.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * The publisher's own adapter: its stories, with the home page asked first about each row.
     */
    private class StoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Each row is a horizontal layout with three tagged TextViews and a 40 by 10 thumbnail.
         * The tags let both bind and the test find views without ids. Making the row clickable
         * lets taps reach its listener.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.setClickable(true);
            for (String tag : new String[]{"title", "description", "author"}) {
                TextView textView = new TextView(parent.getContext());
                textView.setTag(tag);
                item.addView(textView);
            }
            ImageView thumbnail = new ImageView(parent.getContext());
            thumbnail.setTag("thumbnail");
            item.addView(thumbnail, new LinearLayout.LayoutParams(40, 10));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            View item = holder.itemView;
            TextView title = item.findViewWithTag("title");
            TextView description = item.findViewWithTag("description");
            TextView author = item.findViewWithTag("author");
            ImageView thumbnail = item.findViewWithTag("thumbnail");
            item.setOnClickListener(view -> System.out.println("Publisher opens its story " + position));
            // The section is "top" below position 4 and "more" from 4 on; for example, position 5
            // asks about "more". When there is no page yet, or the page declines, the row is
            // filled with publisher content.
            if (mHomePage == null || !mHomePage.shouldSwapItemInSection(position, position < 4 ? "top" : "more", item,
                    title, description, thumbnail, new AdditionalView(author, AdditionalView.AUTHOR))) {
                title.setText("Publisher story " + position);
                description.setText("Publisher summary " + position);
                author.setText("Staff");
                // Clearing the thumbnail keeps a recycled row from showing a recommendation image
                // left over from its earlier binding.
                thumbnail.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            // Eight rows, four for each section.
            return 8;
        }
    }
}
