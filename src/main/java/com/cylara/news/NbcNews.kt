/*
 * Application class that sets up process-wide services at startup and also acts as the MarketUtils
 * singleton, supplying fixed flags, a locale tag and an app version. Hilt injects the lateinit
 * fields before onCreate's body runs. onCreate then registers the lifecycle observer, logging
 * tree, notification channel, image pipeline, analytics kits and ad SDKs, starts serializer
 * registration on an IO coroutine, and prunes stale preferences. The MarketUtils locale is applied
 * to the base context in attachBaseContext and again on every configuration change. WorkManager
 * gets a lazily built configuration that uses the injected HiltWorkerFactory.
 */
package com.cylara.news

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.hilt.work.HiltWorkerFactory
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import com.criteo.publisher.Criteo
import com.criteo.publisher.CriteoInitException
import com.criteo.publisher.model.BannerAdUnit
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.cylara.news.ads.CriteoAdUnit
import com.cylara.news.analytics.AnalyticsDispatcher
import com.cylara.news.analytics.LoggableKit
import com.cylara.news.analytics.parsely.ParselyAnalyticsKit
import com.cylara.news.core.timber.CrashReportingTree
import com.cylara.news.news.ProcessLifeCycleObserver
import com.cylara.news.news.notifications.PushNotificationTagsManager
import com.cylara.news.utils.LocaleManager
import com.cylara.news.utils.LocationHelper
import com.cylara.news.utils.LocationUpdateUtils
import com.cylara.news.utils.MarketUtils
import com.cylara.news.weather.OngoingNotification
import dagger.hilt.android.HiltAndroidApp
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Hilt performs field injection inside the generated base class's onCreate, so the injected fields
 * below are usable only after super.onCreate() returns.
 */
@HiltAndroidApp
class NbcNews : Hilt_NbcNews(),
    OnInitializationCompleteListener, Configuration.Provider, MarketUtils {

    companion object

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    @Inject
    lateinit var pushTagsManager: PushNotificationTagsManager

    @Inject
    lateinit var processLifeCycleObserver: ProcessLifeCycleObserver

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var locationUpdateUtils: LocationUpdateUtils

    @Inject
    lateinit var analyticsDispatcher: AnalyticsDispatcher

    @Inject
    lateinit var ongoingNotification: OngoingNotification

    @Inject
    lateinit var locationHelper: LocationHelper
    override val isEnabled get() = true
    override val isTestMode get() = false
    override val isAnalyticsDisabled get() = false
    override val isPreviewMode get() = false
    /**
     * This is read from resources on every access, so it follows the resource variant chosen for
     * the current configuration.
     */
    override val isTablet get() = resources.getBoolean(R.bool.screen_type)
    override val localeTag get() = "es-US"
    /**
     * Unlike the getters around it, this value is stored once at construction.
     */
    override val brandId = "telemundo33"
    override val appVersion get() = "8.1.1"
    /**
     * Runs work on the IO dispatcher; onCreate uses it to register serializers off the main
     * thread.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO)

    init {
        // Only the first instance constructed claims the slot. This runs during construction,
        // before attachBaseContext reads MarketUtils.locale.
        if (MarketUtils.instance == null) {
            MarketUtils.instance = this
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleManager.updateLocale(base, MarketUtils.locale))
    }

    /**
     * Gets the worker factory to instantiate custom Workers with Hilt entry points
     */
    private val workManagerConfiguration: Lazy<Configuration> = lazy {
        // Built on first access. Reading it before injection has filled workerFactory throws
        // UninitializedPropertyAccessException.
        Configuration.Builder().setWorkerFactory(workerFactory).build()
    }
    override fun getWorkManagerConfiguration() = workManagerConfiguration.value

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the MarketUtils locale to this context after each configuration change.
        LocaleManager.updateLocale(this, MarketUtils.locale)
    }

    override fun onCreate() {
        // This must come first, because it triggers Hilt injection of every lateinit field used
        // below.
        super.onCreate()

        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifeCycleObserver)

        Timber.plant(CrashReportingTree())

        val mNotificationManager = NotificationManagerCompat.from(this)
        // Notification channnels are needed for Android Oreo or later
        val name: CharSequence = getString(R.string.push_channel) + " Notification"
        val description = getString(R.string.push_channel_description)

        // The package name is the channel id. Re-creating an existing channel on later launches
        // keeps the user's settings and only updates its name and description.
        val mChannel = NotificationChannel(packageName, name, NotificationManager.IMPORTANCE_DEFAULT)
        mChannel.enableVibration(true)
        mChannel.description = description
        mChannel.setShowBadge(true)
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

        mNotificationManager.createNotificationChannel(mChannel)

        ongoingNotification.disableOutdated(this)

        //initialize  Fresco for image load.
        val builder = ImagePipelineConfig.Builder(this)
        builder.b = true
        val config: ImagePipelineConfig = builder.build()
        // Fresco must be initialized before any image view uses it, so it is set up here at
        // process start.
        Fresco.initialize(this, config)

        // The id is generated only on the first launch and persisted, so later launches reuse the
        // same value.
        if (preferenceStorage.getDeviceId() == null) {
            preferenceStorage.setDeviceId(UUID.randomUUID().toString())
        }


        Timber.d("Unique Device Id - %s", preferenceStorage.getDeviceId().toString())

        analyticsDispatcher.apply {
            // onCreate runs once per process, so each kit is added once per process.
            kits.add(ParselyAnalyticsKit(this@NbcNews))
            kits.add(LoggableKit())
        }


        // This is not awaited, so the rest of onCreate continues while serializers are still being
        // registered.
        coroutineScope.launch {
            Contextual.registerSerializers(this@NbcNews)
        }
        setupCriteo()
        // Passing this as the listener routes the result to onInitializationComplete.
        MobileAds.initialize(this, this)

        // Remove deprecated preference keys
        val homePageSharedPrefs = getSharedPreferences(getString(R.string.PREFERENCES_FILE_NAME), MODE_PRIVATE)
        // The key is removed only if it is present, so the editor is opened once, on the first
        // launch after it was dropped.
        if (homePageSharedPrefs.contains("selected_home_page")) {
            val editor = homePageSharedPrefs.edit()
            editor.remove("selected_home_page")
            editor.apply()
        }
        val deprecatedPreferencesSharedPrefs = getSharedPreferences(getString(R.string.PREFERENCES_FILE_NAME), MODE_PRIVATE)
        // The -1 is written only when the old key still exists, so the replacement setting is set
        // once and not overwritten on later launches.
        if (deprecatedPreferencesSharedPrefs.contains("auto_play")) {
            val editor = deprecatedPreferencesSharedPrefs.edit()
            editor.remove("auto_play")
            editor.apply()
            preferenceStorage.setAutoPlayVideoSetting(-1)
        }

        // Remove obsolete entries from the stored available modules
        val availableModules = preferenceStorage.getAvailableModules() ?: emptySet()
        val mutableModules = ArrayList(availableModules)
        val removeAvailableModules = listOf("Earthquakes", "TemperaturePlots")
        // For example, {"Weather", "Earthquakes"} becomes {"Weather"}. A set that contains neither
        // name is stored unchanged.
        removeAvailableModules.forEach { module ->
            if (mutableModules.contains(module)) {
                mutableModules.remove(module)
            }
        }
        // The set is written on every launch, even when nothing was removed.
        preferenceStorage.setAvailableModules(HashSet(mutableModules))
    }


    /**
     * For Criteo Banners
     */
    private fun setupCriteo() {
        //  Criteo Banners
        val adUnits: List<BannerAdUnit> = listOf(
            BannerAdUnit(CriteoAdUnit.MREC.type, CriteoAdUnit.MREC.size),
            BannerAdUnit(CriteoAdUnit.BANNER.type, CriteoAdUnit.BANNER.size),
            BannerAdUnit(CriteoAdUnit.LEADER_BOARD.type, CriteoAdUnit.LEADER_BOARD.size)
        ).filterNotNull()
        // If initialization fails, the exception is only logged and startup continues without
        // Criteo banners.
        try {
            Criteo.Builder(this, "CRITEO_PUBLISHER_ID")
                .debugLogsEnabled(false)
                .adUnits(adUnits)
                .init()
        } catch (criteoInitException: CriteoInitException) {
            Timber.e(criteoInitException, "Failed to initialize Criteo SDK")
        }
    }

    /**
     * This only logs the adapter status; nothing waits on it.
     */
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        Timber.i("NbcAdView: onInitializationComplete: $initializationStatus")
    }
}
