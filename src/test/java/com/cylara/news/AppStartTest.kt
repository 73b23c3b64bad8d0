/*
 * Robolectric tests of what the application class sets up when the process starts, each reading
 * the state the running application already has. relaunch builds a second instance the way the
 * system does, to check what a later start does with state left behind by the first one, such as
 * stored preferences, the device id and posted notifications. Shadows and config qualifiers on
 * single tests change what start meets, such as a failing ad SDK or a tablet-sized screen.
 */
package com.cylara.news

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.criteo.publisher.Criteo
import com.criteo.publisher.CriteoInitException
import com.cylara.news.ads.CriteoAdUnit
import com.cylara.news.analytics.LoggableKit
import com.cylara.news.analytics.parsely.ParselyAnalyticsKit
import com.cylara.news.utils.MarketUtils
import com.facebook.drawee.backends.pipeline.Fresco
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication() as NbcNews
    private val prefs = app.getSharedPreferences(app.getString(R.string.PREFERENCES_FILE_NAME), Context.MODE_PRIVATE)
    private val esUS = Locale.forLanguageTag("es-US")
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** The next launch, as Android makes it: a new NbcNews, attachBaseContext, then onCreate. */
    private fun relaunch() = NbcNews().also {
        // attachBaseContext is not public, so it is called by reflection with the running app's
        // base context before onCreate.
        ReflectionHelpers.callInstanceMethod<Unit>(it, "attachBaseContext", ClassParameter.from(Context::class.java, app.baseContext))
        it.onCreate()
    }

    @Test
    fun marketLocale() {
        // A fresh launch shows the market locale rather than the device's.
        assertEquals(esUS, relaunch().resources.configuration.locales[0])
        // Android reports a configuration change in the device locale; the market locale is applied again.
        val device = Configuration(app.resources.configuration).apply { setLocale(Locale.US) }
        // Resources are updated before the callback, as a real configuration change would have
        // them. The assertion that follows expects es-US to be put back.
        @Suppress("DEPRECATION") app.resources.updateConfiguration(device, null)
        app.onConfigurationChanged(device)
        assertEquals(esUS, app.resources.configuration.locales[0])
        val market = MarketUtils.instance!!
        // The singleton was filled during start, and this checks the values it was built with.
        assertEquals(listOf(false, "telemundo33", "8.1.1", "es-US"), listOf(market.isTablet, market.brandId, market.appVersion, market.localeTag))
        // With the singleton cleared, the first new instance sets it and a second construction
        // leaves it alone, so the first one created wins.
        MarketUtils.instance = null
        val first = NbcNews()
        NbcNews()
        assertSame(first, MarketUtils.instance)
    }

    /**
     * The sw600dp qualifier makes Robolectric report a smallest width of 600dp, and the app counts
     * that as a tablet.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletFromScreenType() = assertTrue(app.isTablet)

    @Test
    fun pushChannel() {
        // The channel must exist after start with exactly these settings.
        val channel = notifications.getNotificationChannel("com.cylara.news")
        assertEquals("News Notification", channel.name)
        assertEquals("Breaking news and alerts", channel.description)
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.importance)
        assertTrue(channel.shouldVibrate() && channel.canShowBadge())
        assertEquals(Notification.VISIBILITY_PUBLIC, channel.lockscreenVisibility)
    }

    @Test
    fun deviceIdOnce() {
        val id = app.preferenceStorage.getDeviceId()!!
        // Throws, and so fails the test, if the stored id is not a UUID.
        UUID.fromString(id)
        // A second start must reuse the stored id rather than create a new one.
        assertEquals(id, relaunch().preferenceStorage.getDeviceId())
    }

    @Test
    fun deprecatedKeysAndModules() {
        assertEquals(emptySet<String>(), app.preferenceStorage.getAvailableModules())
        // commit is used instead of apply so the values are written before relaunch reads them.
        prefs.edit().putString("selected_home_page", "news").putBoolean("auto_play", true).commit()
        app.preferenceStorage.setAvailableModules(setOf("Earthquakes", "Radar", "TemperaturePlots"))
        relaunch()
        // The relaunch is expected to delete both deprecated keys, write -1 for the video setting
        // and keep only Radar among the modules.
        assertFalse(prefs.contains("selected_home_page") || prefs.contains("auto_play"))
        assertEquals(-1, prefs.getInt("auto_play_video_setting", 0))
        assertEquals(setOf("Radar"), app.preferenceStorage.getAvailableModules())
        // An existing value of 2 survives the next relaunch, so the migration doesn't overwrite a
        // setting already there.
        prefs.edit().putInt("auto_play_video_setting", 2).commit()
        relaunch()
        assertEquals(2, prefs.getInt("auto_play_video_setting", 0))
    }

    @Test
    fun analyticsKitsAndWorkManager() {
        // The order of the kits is checked, not only which kits are present.
        assertEquals(listOf(ParselyAnalyticsKit::class, LoggableKit::class), app.analyticsDispatcher.kits.map { it::class })
        assertSame(app.workerFactory, app.getWorkManagerConfiguration().workerFactory)
    }

    @Test
    fun criteoBanners() {
        val units = Criteo.instance!!.adUnits
        // Each CriteoAdUnit entry, in declaration order, must be registered with its type as the
        // ad unit id and with its size.
        assertEquals(CriteoAdUnit.entries.map { it.type to it.size }, units.map { it.adUnitId to it.size })
    }

    /**
     * Shadow that makes Criteo.Builder.init throw, to check that start survives a failing ad SDK.
     */
    @Implements(Criteo.Builder::class)
    class FailingCriteo {
        @Implementation
        fun init(): Criteo = throw CriteoInitException("no network")
    }

    /**
     * instrumentedPackages lets Robolectric apply the shadow to the library's own classes.
     */
    @Test
    @Config(instrumentedPackages = ["com.criteo.publisher"], shadows = [FailingCriteo::class])
    fun criteoFailureLoggedAndStartGoesOn() {
        // The error log starts with a fixed line and a newline, then carries the exception's
        // message.
        assertTrue(ShadowLog.getLogs().any { it.type == Log.ERROR && it.msg.startsWith("Failed to initialize Criteo SDK\n") && "no network" in it.msg })
        // Start went on after the failure and reached the same module state as a clean start.
        assertEquals(emptySet<String>(), app.preferenceStorage.getAvailableModules())
    }

    @Test
    fun restOfStartUp() {
        assertTrue(app.processLifeCycleObserver in ProcessLifecycleOwner.get().lifecycle.observers)
        assertTrue(Fresco.imagePipelineConfig!!.b)
        // Runs the main-looper tasks posted during start so that their log lines exist.
        shadowOf(Looper.getMainLooper()).idle()
        val logs = ShadowLog.getLogs()
        assertTrue(logs.any { it.type == Log.INFO && it.msg.startsWith("NbcAdView: onInitializationComplete: ") })
        // No log line may contain the unique device id label.
        assertFalse(logs.any { "Unique Device Id" in it.msg })

        // Notification 1 is ongoing and 2 is not. After the relaunch only 2 is left, so start
        // cancels the ongoing one.
        val ongoing = Notification.Builder(app, app.packageName).setSmallIcon(android.R.drawable.star_on).setOngoing(true).build()
        notifications.notify(1, ongoing)
        notifications.notify(2, Notification.Builder(app, app.packageName).setSmallIcon(android.R.drawable.star_on).build())
        val next = relaunch()
        assertEquals(listOf(2), notifications.activeNotifications.map { it.id })

        // Waits for every child job launched in the new instance's coroutine scope before checking
        // the serializer.
        runBlocking { next.coroutineScope.coroutineContext[Job]!!.children.toList().joinAll() }
        // GregorianCalendar months count from zero. The expected text shows day, month and year in
        // that order, with no zero padding.
        assertEquals("3/2/2026", Contextual.serializers[Date::class.java]!!.format(GregorianCalendar(2026, 1, 3).time))
    }
}
