/*
 * Runs TransportSetupRunnable on TransportManager objects whose fields the test sets by hand. With
 * argument 1 the runnable sets the manager up from its FirebaseApp and the shared ConfigResolver
 * and then drains the queued PendingPerfEvents into the transport. Here the transport appends each
 * sent string to sent. With 0 it only copies isForeground into the rate limiter. ConfigResolver is
 * a singleton, so clearConfig empties its remote and device-cache values before each test.
 */
package com.google.firebase.perf.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.perf.application.AppStateMonitor;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.ConfigurationConstants;
import com.google.firebase.perf.util.Rate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransportRunnablesTest {
    /**
     * Device-cache key that the resolved log source name is written to and read back from.
     */
    private static final String CACHE_KEY = "com.google.firebase.perf.LogSourceName";
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConfigResolver config = ConfigResolver.getInstance();
    private final List<String> sent = new ArrayList<>();

    @Before
    public void clearConfig() {
        config.remoteConfigManager.values.clear();
        config.deviceCacheManager.values.clear();
    }

    private TransportManager initialised() throws Exception {
        TransportManager manager = new TransportManager();
        manager.firebaseApp = new FirebaseApp(context, new FirebaseOptions("1:42:android:ab"));
        // Each event the transport sends becomes one string in sent, so tests compare exact text.
        manager.transportProvider = () -> sent::add;
        manager.pendingEvents.add(new PendingPerfEvent("trace a", "FOREGROUND"));
        manager.pendingEvents.add(new PendingPerfEvent("trace b", "BACKGROUND"));
        new TransportSetupRunnable(manager, 1).run();
        // An empty task is submitted and awaited so the test waits on the manager's executor; the
        // asserts then expect the queued events to be sent.
        manager.executorService.submit(() -> { }).get();
        return manager;
    }

    @Test
    public void nonzeroInitialisesThenSendsQueuedEvents() throws Exception {
        // Sets the version name Robolectric reports for the app package, which shows up in each
        // event's application info.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "8.1";
        // Maps remote value 5 to a name, so the remote config below resolves to FIREPERF_REMOTE.
        ConfigurationConstants.LogSourceName.logSourceNames.put(5L, "FIREPERF_REMOTE");
        config.remoteConfigManager.values.put("fpr_log_source", 5L);
        TransportManager manager = initialised();

        assertTrue(manager.isTransportInitialized.get());
        assertSame(config, manager.configResolver);
        // Expected rate: 100 tokens per 60,000 ms.
        assertEquals(100, manager.rateLimiter.rate.tokens);
        assertEquals(60_000, manager.rateLimiter.rate.millis);
        assertSame(AppStateMonitor.getInstance(), manager.appStateMonitor);
        // The callbacks are held as references, and the singleton TransportManager.INSTANCE, not
        // this manager, is the one expected among them.
        assertTrue(manager.appStateMonitor.appStateCallbacks.stream().anyMatch(ref -> ref.get() == TransportManager.INSTANCE));
        // The resolved name is also written to the device cache, which the fallback test relies
        // on.
        assertEquals("FIREPERF_REMOTE", config.deviceCacheManager.values.get(CACHE_KEY));
        String info = " ApplicationInfo{appId=1:42:android:ab, androidAppInfo=AndroidApplicationInfo{"
                + "packageName=com.cylara.news, sdkVersion=21.0.1, versionName=8.1}}";
        assertEquals(List.of("FIREPERF_REMOTE: trace a [FOREGROUND]" + info,
                "FIREPERF_REMOTE: trace b [BACKGROUND]" + info), sent);
        assertTrue(manager.pendingEvents.isEmpty());
    }

    @Test
    public void unknownRemoteLogSourceFallsBackToCachedThenDefault() throws Exception {
        // 7 has no entry in logSourceNames, so the remote value can't be used and the cached name
        // wins.
        config.remoteConfigManager.values.put("fpr_log_source", 7L);
        config.deviceCacheManager.setValue(CACHE_KEY, "FIREPERF_CACHED");
        assertEquals("FIREPERF_CACHED", initialised().flgTransport.logSourceName);

        // With nothing cached either, the name falls back to FIREPERF.
        config.deviceCacheManager.values.clear();
        TransportManager manager = initialised();
        assertEquals("FIREPERF", manager.flgTransport.logSourceName);
        // No version name is set for the package in this test, so the application info ends with
        // an empty one.
        assertTrue(manager.applicationInfoBuilder.build().toString().endsWith("versionName=}}"));
    }

    @Test
    public void zeroGivesForegroundFlagToBothLimiters() {
        TransportManager manager = new TransportManager();
        manager.rateLimiter = new RateLimiter(context, new Rate(1, 1, TimeUnit.SECONDS));
        manager.isForeground = true;
        new TransportSetupRunnable(manager, 0).run();
        // Argument 0 copies isForeground into both d and e, checked for true and then for false.
        assertTrue(manager.rateLimiter.d.foreground && manager.rateLimiter.e.foreground);

        manager.isForeground = false;
        new TransportSetupRunnable(manager, 0).run();
        assertFalse(manager.rateLimiter.d.foreground || manager.rateLimiter.e.foreground);
    }
}
