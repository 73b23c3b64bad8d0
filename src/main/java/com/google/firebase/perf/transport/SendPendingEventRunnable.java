package com.google.firebase.perf.transport;

/**
 * Runs sendEvent on one event's fields event and appState, using the executor that drains the queue.
 */
public final class SendPendingEventRunnable implements Runnable {
    public final TransportManager transportManager;
    public final PendingPerfEvent pendingEvent;

    public SendPendingEventRunnable(TransportManager transportManager, PendingPerfEvent pendingPerfEvent) {
        this.transportManager = transportManager;
        this.pendingEvent = pendingPerfEvent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The appState passed is the one held in the pending event, not one read from
        // transportManager at run time.
        this.transportManager.sendEvent(this.pendingEvent.event, this.pendingEvent.appState);
    }
}
