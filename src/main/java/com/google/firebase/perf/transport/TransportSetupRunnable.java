/*
 * Runs one of two transport jobs on a TransportManager, chosen by an int code. Code 0 pushes the
 * manager's current foreground flag into both parts of its rate limiter, and any other code runs
 * the full setup. Setup fills in the context, package name, config resolver, rate limiter,
 * app-state monitor and a FlgTransport whose log source name comes from remote config, the device
 * cache or a default. It then registers for app-state callbacks and builds the ApplicationInfo
 * message. Only after that does it mark the transport initialized and hand each queued pending
 * event to the executor service.
 */
package com.google.firebase.perf.transport;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.perf.application.AppStateMonitor;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.ConfigurationConstants;
import com.google.firebase.perf.util.Optional;
import com.google.firebase.perf.util.Rate;
import com.google.firebase.perf.v1.AndroidApplicationInfo;
import com.google.firebase.perf.v1.ApplicationInfo;
import com.google.protobuf.GeneratedMessageLite;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class TransportSetupRunnable implements Runnable {
    /**
     * 0 selects the foreground update; every other value selects full setup.
     */
    public final int operation;
    public final TransportManager transportManager;

    public TransportSetupRunnable(TransportManager transportManager, int i) {
        this.operation = i;
        this.transportManager = transportManager;
    }

    @Override
    public final void run() {
        switch (this.operation) {
            case 0:
                RateLimiter rateLimiter = transportManager.rateLimiter;
                boolean isForeground = transportManager.isForeground;
                rateLimiter.d.setForeground(isForeground);
                rateLimiter.e.setForeground(isForeground);
                return;
            default:
                // Throws if the FirebaseApp has been deleted, before any manager field is
                // assigned.
                transportManager.firebaseApp.checkNotDeleted();
                transportManager.appContext = transportManager.firebaseApp.applicationContext;
                transportManager.packageName = transportManager.appContext.getPackageName();
                transportManager.configResolver = ConfigResolver.getInstance();
                // The rate limiter is created with a rate of 100 per one minute.
                transportManager.rateLimiter = new RateLimiter(transportManager.appContext, new Rate(100L, 1L, TimeUnit.MINUTES));
                transportManager.appStateMonitor = AppStateMonitor.getInstance();
                ConfigResolver configResolver = transportManager.configResolver;
                ConfigurationConstants.LogSourceName logSourceFlag;
                // Creates the shared LogSourceName flag on first use under its class lock, so
                // concurrent setups share one instance; the flag is the key used to read the
                // cached name.
                synchronized (ConfigurationConstants.LogSourceName.class) {
                    if (ConfigurationConstants.LogSourceName.instance == null) {
                        ConfigurationConstants.LogSourceName.instance = new ConfigurationConstants.LogSourceName();
                    }
                    logSourceFlag = ConfigurationConstants.LogSourceName.instance;
                }
                // Reads the remote log source id, which is -1 when remote config holds no
                // fpr_log_source.
                Long remoteLogSource = configResolver.remoteConfigManager.getRemoteConfigValueOrDefault("fpr_log_source", -1L);
                // getClass() works as a null check: it throws NullPointerException before a null
                // id reaches the map lookup.
                remoteLogSource.getClass();
                Map<Long, String> logSourceNames = ConfigurationConstants.LogSourceName.logSourceNames;
                String logSourceName;
                // Prefer the remotely configured log source; otherwise fall back to the cached value or the default.
                if (logSourceNames.containsKey(remoteLogSource) && (logSourceName = logSourceNames.get(remoteLogSource)) != null) {
                    // The chosen name is stored in deviceCacheManager under this key, so later runs can
                    // read it back.
                    configResolver.deviceCacheManager.setValue("com.google.firebase.perf.LogSourceName", logSourceName);
                } else {
                    // When the remote id is not in the map, a name cached by an earlier run is
                    // used; with no cached name the value stays FIREPERF.
                    Optional<String> cachedLogSourceName = configResolver.getDeviceCacheString(logSourceFlag);
                    logSourceName = "FIREPERF";
                    if (cachedLogSourceName.isPresent()) {
                        logSourceName = cachedLogSourceName.get();
                    }
                }
                // The FlgTransport is built from the manager's transportProvider and the log
                // source name chosen above.
                transportManager.flgTransport = new FlgTransport(transportManager.transportProvider, logSourceName);
                AppStateMonitor appStateMonitor = transportManager.appStateMonitor;
                // This registers the singleton INSTANCE, not necessarily transportManager. The weak
                // reference does not keep it alive.
                WeakReference<TransportManager> weakReference = new WeakReference<>(TransportManager.INSTANCE);
                // The callback list is locked while the reference is added, the same lock other
                // users of the list take.
                synchronized (appStateMonitor.appStateCallbacks) {
                    appStateMonitor.appStateCallbacks.add(weakReference);
                }
                ApplicationInfo.Builder appInfoBuilder = ApplicationInfo.newBuilder();
                transportManager.applicationInfoBuilder = appInfoBuilder;
                transportManager.firebaseApp.checkNotDeleted();
                // copyOnWrite comes before each setter on a protobuf-lite builder, so the builder
                // changes its own copy and not a message already built from it.
                appInfoBuilder.copyOnWrite();
                ApplicationInfo.setAppId((ApplicationInfo) appInfoBuilder.instance, transportManager.firebaseApp.options.applicationId);
                GeneratedMessageLite.Builder androidInfoBuilder = AndroidApplicationInfo.newBuilder();
                androidInfoBuilder.copyOnWrite();
                AndroidApplicationInfo.setPackageName((AndroidApplicationInfo) androidInfoBuilder.instance, transportManager.packageName);
                androidInfoBuilder.copyOnWrite();
                // No SDK value is passed from this method; the setter is given only the message
                // instance.
                AndroidApplicationInfo.setSdkVersion((AndroidApplicationInfo) androidInfoBuilder.instance);
                // versionName stays empty when the package lookup fails or the package has no
                // version name, so a version name is always set.
                String versionName = "";
                try {
                    PackageInfo packageInfo = transportManager.appContext.getPackageManager()
                            .getPackageInfo(transportManager.appContext.getPackageName(), 0);
                    if (packageInfo.versionName != null) {
                        versionName = packageInfo.versionName;
                    }
                } catch (PackageManager.NameNotFoundException unused) {
                }
                androidInfoBuilder.copyOnWrite();
                AndroidApplicationInfo.setVersionName((AndroidApplicationInfo) androidInfoBuilder.instance, versionName);
                // The Android info is built once here and attached to the app info, which stays a
                // builder held on the manager.
                AndroidApplicationInfo androidApplicationInfo = (AndroidApplicationInfo) androidInfoBuilder.build();
                appInfoBuilder.copyOnWrite();
                ApplicationInfo.setAndroidAppInfo((ApplicationInfo) appInfoBuilder.instance, androidApplicationInfo);
                // Set only after the app id and Android info are in place, and before the queue is
                // drained.
                transportManager.isTransportInitialized.set(true);
                // Each queued event goes to executorService. poll() can still return null if another
                // consumer empties the queue first, so null results are skipped.
                while (true) {
                    if (transportManager.pendingEvents.isEmpty()) {
                        return;
                    }
                    PendingPerfEvent pendingPerfEvent = transportManager.pendingEvents.poll();
                    if (pendingPerfEvent != null) {
                        // Each event is sent through executorService and not on this thread;
                        // SendPendingEventRunnable passes the event and its app state to
                        // sendEvent.
                        transportManager.executorService.execute(new SendPendingEventRunnable(transportManager, pendingPerfEvent));
                    }
                }
        }
    }
}
