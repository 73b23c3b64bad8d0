package com.google.firebase.perf.transport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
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
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public final class TransportSetupRunnable implements Runnable {
    public final int operation;
    public final TransportManager transportManager;

    public TransportSetupRunnable(TransportManager transportManager, int i) {
        this.operation = i;
        this.transportManager = transportManager;
    }

    @Override
    public final void run() {
        // Only 0 is matched explicitly, so every nonzero value takes the setup path.
        switch (this.operation) {
            case 0:
                TransportManager transportManager = this.transportManager;
                RateLimiter rateLimiter = transportManager.rateLimiter;
                boolean z = transportManager.isForeground;
                // Both fields d and e of the limiter get the same flag, so they stay in step.
                rateLimiter.d.setForeground(z);
                rateLimiter.e.setForeground(z);
                return;
            default:
                TransportManager transportManager2 = this.transportManager;
                FirebaseApp firebaseApp = transportManager2.firebaseApp;
                firebaseApp.checkNotDeleted();
                Context context = firebaseApp.applicationContext;
                transportManager2.appContext = context;
                transportManager2.packageName = context.getPackageName();
                transportManager2.configResolver = ConfigResolver.getInstance();
                // Events are limited to 100 per minute.
                transportManager2.rateLimiter = new RateLimiter(transportManager2.appContext, new Rate(100L, 1L, TimeUnit.MINUTES));
                transportManager2.appStateMonitor = AppStateMonitor.getInstance();
                Object flgTransportStatic = FlgTransport.logger;
                Provider provider = transportManager2.transportProvider;
                ConfigResolver configResolver = transportManager2.configResolver;
                configResolver.getClass();
                ConfigurationConstants.LogSourceName logSourceName = ConfigurationConstants.LogSourceName.instance;
                ConfigurationConstants.LogSourceName logSourceName2;
                // Creates the instance lazily under the class lock so that concurrent callers
                // share one instance.
                synchronized (ConfigurationConstants.LogSourceName.class) {
                    if (ConfigurationConstants.LogSourceName.instance == null) {
                        ConfigurationConstants.LogSourceName.instance = new ConfigurationConstants.LogSourceName();
                    }
                    logSourceName2 = ConfigurationConstants.LogSourceName.instance;
                }
                logSourceName2.getClass();
                // -1 is returned when no remote value exists, and a name is used only if the map
                // holds the returned key.
                Long l = configResolver.remoteConfigManager.getRemoteConfigValueOrDefault("fpr_log_source", -1L);
                l.getClass();
                Map map = ConfigurationConstants.LogSourceName.logSourceNames;
                String str;
                // Prefer the remotely configured log source; otherwise fall back to the cached value or the default.
                if (map.containsKey(l) && (str = (String) map.get(l)) != null) {
                    // The chosen name is stored in deviceCacheManager under this key, so later runs can read it
                    // back.
                    configResolver.deviceCacheManager.setValue("com.google.firebase.perf.LogSourceName", str);
                } else {
                    Optional logSourceOptional = configResolver.getDeviceCacheString(logSourceName2);
                    // "FIREPERF" is used when neither the map nor the stored value yields a name.
                    str = "FIREPERF";
                    if (logSourceOptional.isPresent()) {
                        str = (String) logSourceOptional.get();
                    }
                }
                transportManager2.flgTransport = new FlgTransport(provider, str);
                AppStateMonitor appStateMonitor = transportManager2.appStateMonitor;
                TransportManager transportManager3 = TransportManager.INSTANCE;
                // This registers the singleton INSTANCE, not necessarily transportManager2. The weak
                // reference does not keep it alive.
                WeakReference weakReference = new WeakReference(transportManager3);
                // The list is changed only while holding its own monitor.
                synchronized (appStateMonitor.appStateCallbacks) {
                    appStateMonitor.appStateCallbacks.add(weakReference);
                }
                ApplicationInfo.Builder appInfoBuilder = ApplicationInfo.newBuilder();
                transportManager2.applicationInfoBuilder = appInfoBuilder;
                FirebaseApp firebaseApp2 = transportManager2.firebaseApp;
                firebaseApp2.checkNotDeleted();
                String str3 = firebaseApp2.options.applicationId;
                appInfoBuilder.copyOnWrite();
                ApplicationInfo.setAppId((ApplicationInfo) appInfoBuilder.instance, str3);
                GeneratedMessageLite.Builder androidInfoBuilder = AndroidApplicationInfo.newBuilder();
                String str4 = transportManager2.packageName;
                androidInfoBuilder.copyOnWrite();
                AndroidApplicationInfo.setPackageName((AndroidApplicationInfo) androidInfoBuilder.instance, str4);
                androidInfoBuilder.copyOnWrite();
                AndroidApplicationInfo.setSdkVersion((AndroidApplicationInfo) androidInfoBuilder.instance);
                Context context2 = transportManager2.appContext;
                // The version is left as "" when the package lookup fails or versionName is null.
                String str5 = "";
                try {
                    PackageInfo packageInfo = context2.getPackageManager().getPackageInfo(context2.getPackageName(), 0);
                    if (packageInfo.versionName != null) {
                        str5 = packageInfo.versionName;
                    }
                } catch (PackageManager.NameNotFoundException unused) {
                }
                androidInfoBuilder.copyOnWrite();
                AndroidApplicationInfo.setVersionName((AndroidApplicationInfo) androidInfoBuilder.instance, str5);
                AndroidApplicationInfo androidApplicationInfo = (AndroidApplicationInfo) androidInfoBuilder.build();
                appInfoBuilder.copyOnWrite();
                ApplicationInfo.setAndroidAppInfo((ApplicationInfo) appInfoBuilder.instance, androidApplicationInfo);
                // The flag is set only after the application info is fully built, and before the
                // queue is drained.
                transportManager2.isTransportInitialized.set(true);
                // Each queued event goes to executorService. poll() can still return null if another
                // consumer empties the queue first, so null results are skipped.
                while (true) {
                    ConcurrentLinkedQueue concurrentLinkedQueue = transportManager2.pendingEvents;
                    if (concurrentLinkedQueue.isEmpty()) {
                        return;
                    }
                    PendingPerfEvent pendingPerfEvent = (PendingPerfEvent) concurrentLinkedQueue.poll();
                    if (pendingPerfEvent != null) {
                        transportManager2.executorService.execute(new SendPendingEventRunnable(transportManager2, pendingPerfEvent));
                    }
                }
        }
    }
}
