/*
 * Tests home page rules that don't need a full page. They cover settings validation, filtering of
 * configured positions, duplicate detection between publisher and recommendation paths, hiding of
 * views a swap doesn't fill, and a newer remote config being held until applied. The config test
 * reuses TBLHomePageTest.await, which runs the main looper while network work finishes.
 */
package com.cyratra.android.homepage;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyratra.android.Common;
import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.global_components.configuration.TBLConfigManager;
import com.cyratra.android.global_components.monitor.TBLMonitorHelper;
import com.cyratra.server.RecommendationsServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomePageRulesTest {

    @Test
    public void settingsNeedPageUrlAndSections() {
        // A null page URL, or no sections at all, makes build return null instead of throwing.
        assertNull(new TBLHomePageSettings.TBLHomePageSettingsBuilder(null, "top").build());
        assertNull(new TBLHomePageSettings.TBLHomePageSettingsBuilder("https://site.example/").build());
        assertNotNull(new TBLHomePageSettings.TBLHomePageSettingsBuilder("https://site.example/", "top").build());
    }

    @Test
    public void validPositionsAreDistinctNonNegativeWholeNumbers() throws Exception {
        // -1 is negative, 'x' and 1.5 are not whole numbers, and the second 3 repeats. That leaves
        // [3, 0] in input order, not sorted.
        assertEquals(Arrays.asList(3, 0), TBLHomePageConfigUtil.getValidRequestPositionList(
                new JSONObject("{positions:[3,-1,'x',1.5,3,0]}")));
        // With no positions key the result is an empty list, not null.
        assertTrue(TBLHomePageConfigUtil.getValidRequestPositionList(new JSONObject("{}")).isEmpty());
    }

    @Test
    public void duplicationIsReportedOnceWhicheverSideComesSecond() {
        List<String> found = new ArrayList<>();
        // The listener records the unit followed by the path for each duplicate reported.
        DuplicationChecker checker = new DuplicationChecker((path, unit) -> found.add(unit + path));
        checker.addPublisherPagePathForDuplicationCheck("/a");
        // /a is reported here, with the recommendation side arriving second. The identical call on
        // the next line adds nothing.
        checker.addRecommendationPagePathForDuplicationCheck("/a", "top");
        checker.addRecommendationPagePathForDuplicationCheck("/a", "top");
        checker.addRecommendationPagePathForDuplicationCheck("/b", "more");
        // /b is reported with the publisher side second. /c has no recommendation side, so nothing
        // is reported for it.
        checker.addPublisherPagePathForDuplicationCheck("/b");
        checker.addPublisherPagePathForDuplicationCheck("/c");
        assertEquals("[top/a, more/b]", found.toString());
        // clearData forgets the earlier publisher /c, so the recommendation /c after it finds no
        // match.
        checker.clearData();
        checker.addRecommendationPagePathForDuplicationCheck("/c", "top");
        assertEquals(2, found.size());
    }

    @Test
    public void keptViewKeepsItsContainerBesideAnEmptiedOne() {
        Application context = RuntimeEnvironment.getApplication();
        // The tree is holder, then group, then the title and emptied, which holds a plain
        // TextView.
        LinearLayout holder = new LinearLayout(context), group = new LinearLayout(context), emptied = new LinearLayout(context);
        TextView title = new TextView(context);
        holder.addView(group);
        group.addView(title);
        group.addView(emptied);
        emptied.addView(new TextView(context));
        // Expected to return true. The group holding the title stays visible, while the container
        // whose only child is unswappable becomes invisible.
        assertTrue(new TBLHomePageViewsState().hideUnswappableViews(holder, title, null, null, new TBLMonitorHelper(false)));
        assertEquals(View.VISIBLE, group.getVisibility());
        assertEquals(View.INVISIBLE, emptied.getVisibility());
    }

    @Test
    public void laterConfigWaitsForApplyAndSameTokenKeepsUnits() throws Exception {
        RecommendationsServer server = new RecommendationsServer(0);
        TBLConfigManager manager = Common.init(server.start()).getConfigManager();
        // The starting remote config is status 2 with token t1.
        server.setConfig("pub", new JSONObject("{homePage:{status:2,token:'t1'}}"));
        TBLHomePageConfig config = new TBLHomePageConfig(manager, new TBLPublisherInfo("pub"));
        List<String> heard = new ArrayList<>();
        config.subscribeOnHomePageConfigListener(new TBLOnHomePageConfigListener() {
            public void onHomePageFeatureStatusUpdated(int status) { heard.add("status " + status); }
            public void onReady() { heard.add("ready"); }
            public void onError(String errorDescription) { heard.add("error"); }
        });
        // This fetch gives the first status and ready callbacks.
        manager.setConfigDataFromRemoteWithPublisher("pub");
        TBLHomePageTest.await(() -> heard.size() == 2);
        // The server now offers status 1 under the same token.
        server.setConfig("pub", new JSONObject("{homePage:{status:1,token:'t1'}}"));
        // Sent before the interval is lowered, and expected to be skipped. The server ends up
        // seeing only two requests.
        config.fetchLatestRemoteConfig();
        // A zero minimum interval lets the next fetch go out.
        config.updateMinIntervalForFetchingConfig(0);
        config.fetchLatestRemoteConfig();
        // The third callback is a second ready, not a status change.
        TBLHomePageTest.await(() -> heard.size() == 3);
        // The status stays 2 because the fetched config waits for applyLatestConfig.
        assertEquals(2, config.getHomePageStatus());
        // With the same token, applying returns false and the units are kept. Only now is status 1
        // reported.
        assertFalse(config.applyLatestConfig());
        assertEquals("[status 2, ready, ready, status 1]", heard.toString());
        assertEquals(2, server.received().size());
        server.stop();
    }
}
