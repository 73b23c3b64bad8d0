// Stand-in for Firebase Performance's TransportManager: the state its runnables TransportSetupRunnable
// (set-up, then the foreground flag) and SendPendingEventRunnable (one queued event) work on, and
// d(a, b), which sends one event.
package com.google.firebase.perf.transport;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.application.AppStateMonitor;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.logging.AndroidLogger;
import com.google.firebase.perf.v1.ApplicationInfo;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class TransportManager {
    public static final AndroidLogger J = new AndroidLogger();
    public static final TransportManager O = new TransportManager();

    public final ConcurrentLinkedQueue<PendingPerfEvent> b = new ConcurrentLinkedQueue<>();
    public final AtomicBoolean c = new AtomicBoolean(false);
    public FirebaseApp d;
    public Provider<? extends Consumer<String>> g;
    public FlgTransport h;
    public final ExecutorService i = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Firebase-Perf-Transport");
        thread.setDaemon(true);
        return thread;
    });
    public Context v;
    public ConfigResolver w;
    public RateLimiter A;
    public AppStateMonitor B;
    public ApplicationInfo.Builder D;
    public String G;
    public volatile boolean I;

    /** Sends one event, with the app state it was recorded in and the application info. */
    public void d(String a, String b) {
        h.send(a + " [" + b + "] " + D.v());
    }
}
