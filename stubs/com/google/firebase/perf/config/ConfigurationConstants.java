// Stand-in for Firebase Performance's ConfigurationConstants: the LogSourceName flag, with its lazily
// made instance and the log source names the remote value may pick, by number, as the host
// registers them.
package com.google.firebase.perf.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigurationConstants {
    public static final class LogSourceName {
        public static LogSourceName instance;
        public static final Map<Long, String> logSourceNames = new ConcurrentHashMap<>();

        String deviceCacheKey() {
            return "com.google.firebase.perf.LogSourceName";
        }
    }
}
