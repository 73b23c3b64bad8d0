package com.google.firebase.perf.transport;

import com.google.firebase.perf.logging.AndroidLogger;

/**
 * Runs d on one event's fields a and b, using the executor that drains the queue.
 */
public final class SendPendingEventRunnable implements Runnable {
    public final TransportManager a;
    public final PendingPerfEvent b;

    public SendPendingEventRunnable(TransportManager transportManager, PendingPerfEvent pendingPerfEvent) {
        this.a = transportManager;
        this.b = pendingPerfEvent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AndroidLogger logger = TransportManager.J;
        this.a.d(this.b.a, this.b.b);
    }
}
