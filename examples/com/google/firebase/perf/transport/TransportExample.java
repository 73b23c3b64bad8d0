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
        TransportManager manager = TransportManager.O;
        manager.d = new FirebaseApp(RuntimeEnvironment.getApplication(), new FirebaseOptions("1:1234567890:android:0a1b2c3d"));
        manager.g = () -> sent::add;
        manager.b.add(new PendingPerfEvent("trace _app_start 812ms", "FOREGROUND"));
        manager.b.add(new PendingPerfEvent("network GET /feed 200", "FOREGROUND"));

        manager.i.submit(new TransportSetupRunnable(manager, 1)).get();
        manager.I = true;
        manager.i.submit(new TransportSetupRunnable(manager, 0)).get();

        System.out.println("log source: " + manager.h.logSourceName);
        System.out.println("application info: " + manager.D.v());
        sent.forEach(event -> System.out.println("sent: " + event));
        System.out.println("rate limiters in foreground: " + manager.A.d.foreground + ", " + manager.A.e.foreground);
    }
}
