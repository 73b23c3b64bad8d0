// Stand-in for Firebase Performance's PendingPerfEvent: an event (a) and the app state it was
// recorded in (b), queued until the transport is initialised.
package com.google.firebase.perf.transport;

public final class PendingPerfEvent {
    public final String a;
    public final String b;

    public PendingPerfEvent(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
