// Stand-in for Firebase Performance's AppStateMonitor: the process-wide monitor and its list of
// weakly held callbacks that are told when the app changes between foreground and background.
package com.google.firebase.perf.application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class AppStateMonitor {
    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    public final List<WeakReference<?>> appStateCallbacks = new ArrayList<>();

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }
}
