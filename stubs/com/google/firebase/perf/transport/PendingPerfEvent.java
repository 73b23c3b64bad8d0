// Stand-in for Firebase Performance's PendingPerfEvent: an event and the app state it was
// recorded in, queued until the transport is initialised.
package com.google.firebase.perf.transport;

public final class PendingPerfEvent {
    public final String event;
    public final String appState;

    public PendingPerfEvent(String event, String appState) {
        this.event = event;
        this.appState = appState;
    }
}
