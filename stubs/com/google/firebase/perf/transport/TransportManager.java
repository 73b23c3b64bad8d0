// Stand-in for Firebase Performance's TransportManager: the state its runnables TransportSetupRunnable
// (set-up, then the foreground flag) and SendPendingEventRunnable (one queued event) work on, and
// sendEvent, which sends one event.
package com.google.firebase.perf.transport;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.application.AppStateMonitor;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.v1.ApplicationInfo;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class TransportManager {
    public static final TransportManager INSTANCE = new TransportManager();

    public final ConcurrentLinkedQueue<PendingPerfEvent> pendingEvents = new ConcurrentLinkedQueue<>();
    public final AtomicBoolean isTransportInitialized = new AtomicBoolean(false);
    public FirebaseApp firebaseApp;
    public Provider<? extends Consumer<String>> transportProvider;
    public FlgTransport flgTransport;
    public final ExecutorService executorService = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Firebase-Perf-Transport");
        thread.setDaemon(true);
        return thread;
    });
    public Context appContext;
    public ConfigResolver configResolver;
    public RateLimiter rateLimiter;
    public AppStateMonitor appStateMonitor;
    public ApplicationInfo.Builder applicationInfoBuilder;
    public String packageName;
    public volatile boolean isForeground;

    /** Sends one event, with the app state it was recorded in and the application info. */
    public void sendEvent(String event, String appState) {
        flgTransport.send(event + " [" + appState + "] " + applicationInfoBuilder.build());
    }
}
