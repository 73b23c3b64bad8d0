// Stand-in for Firebase Performance's FlgTransport: sends events under a log source name to the
// transport its provider supplies; Google's data transport can't be had here, so the host supplies it.
package com.google.firebase.perf.transport;

import com.google.firebase.inject.Provider;

import java.util.function.Consumer;

public final class FlgTransport {
    public final String logSourceName;
    private final Provider<? extends Consumer<String>> provider;

    public FlgTransport(Provider<? extends Consumer<String>> provider, String logSourceName) {
        this.provider = provider;
        this.logSourceName = logSourceName;
    }

    void send(String event) {
        provider.get().accept(logSourceName + ": " + event);
    }
}
