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
    public final int a;
    public final TransportManager b;

    public TransportSetupRunnable(TransportManager transportManager, int i) {
        this.a = i;
        this.b = transportManager;
    }

    @Override
    public final void run() {
        // Only 0 is matched explicitly, so every nonzero value takes the setup path.
        switch (this.a) {
            case 0:
                TransportManager transportManager = this.b;
                RateLimiter rateLimiter = transportManager.A;
                boolean z = transportManager.I;
                // Both fields d and e of the limiter get the same flag, so they stay in step.
                rateLimiter.d.a(z);
                rateLimiter.e.a(z);
                return;
            default:
                TransportManager transportManager2 = this.b;
                FirebaseApp firebaseApp = transportManager2.d;
                firebaseApp.a();
                Context context = firebaseApp.a;
                transportManager2.v = context;
                transportManager2.G = context.getPackageName();
                transportManager2.w = ConfigResolver.e();
                // Events are limited to 100 per minute.
                transportManager2.A = new RateLimiter(transportManager2.v, new Rate(100L, 1L, TimeUnit.MINUTES));
                transportManager2.B = AppStateMonitor.a();
                Object flgTransportStatic = FlgTransport.d;
                Provider provider = transportManager2.g;
                ConfigResolver configResolver = transportManager2.w;
                configResolver.getClass();
                ConfigurationConstants.LogSourceName logSourceName = ConfigurationConstants.LogSourceName.a;
                ConfigurationConstants.LogSourceName logSourceName2;
                // Creates the instance lazily under the class lock so that concurrent callers
                // share one instance.
                synchronized (ConfigurationConstants.LogSourceName.class) {
                    if (ConfigurationConstants.LogSourceName.a == null) {
                        ConfigurationConstants.LogSourceName.a = new ConfigurationConstants.LogSourceName();
                    }
                    logSourceName2 = ConfigurationConstants.LogSourceName.a;
                }
                logSourceName2.getClass();
                // -1 is returned when no remote value exists, and a name is used only if the map
                // holds the returned key.
                Long l = configResolver.a.getRemoteConfigValueOrDefault("fpr_log_source", -1L);
                l.getClass();
                Map map = ConfigurationConstants.LogSourceName.b;
                String str;
                // Prefer the remotely configured log source; otherwise fall back to the cached value or the default.
                if (map.containsKey(l) && (str = (String) map.get(l)) != null) {
                    // The chosen name is stored in c under this key, so later runs can read it
                    // back.
                    configResolver.c.f("com.google.firebase.perf.LogSourceName", str);
                } else {
                    Optional logSourceOptional = configResolver.d(logSourceName2);
                    // "FIREPERF" is used when neither the map nor the stored value yields a name.
                    str = "FIREPERF";
                    if (logSourceOptional.b()) {
                        str = (String) logSourceOptional.a();
                    }
                }
                transportManager2.h = new FlgTransport(provider, str);
                AppStateMonitor appStateMonitor = transportManager2.B;
                TransportManager transportManager3 = TransportManager.O;
                // This registers the singleton O, not necessarily transportManager2. The weak
                // reference does not keep it alive.
                WeakReference weakReference = new WeakReference(transportManager3);
                // The list is changed only while holding its own monitor.
                synchronized (appStateMonitor.f) {
                    appStateMonitor.f.add(weakReference);
                }
                ApplicationInfo.Builder appInfoBuilder = ApplicationInfo.a0();
                transportManager2.D = appInfoBuilder;
                FirebaseApp firebaseApp2 = transportManager2.d;
                firebaseApp2.a();
                String str3 = firebaseApp2.c.b;
                appInfoBuilder.x();
                ApplicationInfo.P((ApplicationInfo) appInfoBuilder.b, str3);
                GeneratedMessageLite.Builder androidInfoBuilder = AndroidApplicationInfo.V();
                String str4 = transportManager2.G;
                androidInfoBuilder.x();
                AndroidApplicationInfo.P((AndroidApplicationInfo) androidInfoBuilder.b, str4);
                androidInfoBuilder.x();
                AndroidApplicationInfo.Q((AndroidApplicationInfo) androidInfoBuilder.b);
                Context context2 = transportManager2.v;
                // The version is left as "" when the package lookup fails or versionName is null.
                String str5 = "";
                try {
                    PackageInfo packageInfo = context2.getPackageManager().getPackageInfo(context2.getPackageName(), 0);
                    if (packageInfo.versionName != null) {
                        str5 = packageInfo.versionName;
                    }
                } catch (PackageManager.NameNotFoundException unused) {
                }
                androidInfoBuilder.x();
                AndroidApplicationInfo.R((AndroidApplicationInfo) androidInfoBuilder.b, str5);
                AndroidApplicationInfo androidApplicationInfo = (AndroidApplicationInfo) androidInfoBuilder.v();
                appInfoBuilder.x();
                ApplicationInfo.T((ApplicationInfo) appInfoBuilder.b, androidApplicationInfo);
                // The flag is set only after the application info is fully built, and before the
                // queue is drained.
                transportManager2.c.set(true);
                // Each queued event goes to executor i. poll() can still return null if another
                // consumer empties the queue first, so null results are skipped.
                while (true) {
                    ConcurrentLinkedQueue concurrentLinkedQueue = transportManager2.b;
                    if (concurrentLinkedQueue.isEmpty()) {
                        return;
                    }
                    PendingPerfEvent pendingPerfEvent = (PendingPerfEvent) concurrentLinkedQueue.poll();
                    if (pendingPerfEvent != null) {
                        transportManager2.i.execute(new SendPendingEventRunnable(transportManager2, pendingPerfEvent));
                    }
                }
        }
    }
}
