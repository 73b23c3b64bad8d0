/*
 * Runs the performance transport's setup once on the manager's own executor. The test first swaps
 * in an app and a transport provider whose transport appends to a list, and queues two events
 * before setup. Setup runs twice, the second time after the manager is marked foreground, and the
 * test then prints what setup produced and what was sent. Each submit is followed by get, so the
 * steps finish in order.
 */
package com.google.firebase.perf.transport;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts Firebase Performance's transport once: a FirebaseApp over the app's context, two events
 * queued before set-up, the set-up runnable, then the foreground flag handed to the rate limiter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransportExample {
    @Test
    public void run() throws Exception {
        List<String> sent = new ArrayList<>();
        TransportManager manager = TransportManager.INSTANCE;
        manager.firebaseApp = new FirebaseApp(RuntimeEnvironment.getApplication(), new FirebaseOptions("1:1234567890:android:0a1b2c3d"));
        // The provider returns a transport whose send is sent::add, so every event sent lands in
        // the list printed below.
        manager.transportProvider = () -> sent::add;
        manager.pendingEvents.add(new PendingPerfEvent("trace _app_start 812ms", "FOREGROUND"));
        manager.pendingEvents.add(new PendingPerfEvent("network GET /feed 200", "FOREGROUND"));

        // get() blocks until the runnable has finished, so isForeground is set only after the
        // first run.
        manager.executorService.submit(new TransportSetupRunnable(manager, 1)).get();
        manager.isForeground = true;
        manager.executorService.submit(new TransportSetupRunnable(manager, 0)).get();

        System.out.println("log source: " + manager.flgTransport.logSourceName);
        System.out.println("application info: " + manager.applicationInfoBuilder.build());
        sent.forEach(event -> System.out.println("sent: " + event));
        // Shows the foreground flag as each of the rate limiter's two limiters holds it after the
        // second run.
        System.out.println("rate limiters in foreground: " + manager.rateLimiter.d.foreground + ", " + manager.rateLimiter.e.foreground);
    }
}
