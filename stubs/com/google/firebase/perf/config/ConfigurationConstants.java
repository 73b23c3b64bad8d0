// Stand-in for Firebase Performance's ConfigurationConstants: the LogSourceName flag, with its lazily
// made instance (a) and the log source names the remote value may pick, by number (b).
package com.google.firebase.perf.config;

import java.util.Map;

public final class ConfigurationConstants {
    public static final class LogSourceName {
        public static LogSourceName a;
        public static final Map<Long, String> b = Map.of(
                461L, "FIREPERF_AUTOPUSH",
                462L, "FIREPERF",
                675L, "FIREPERF_INTERNAL_LOW",
                676L, "FIREPERF_INTERNAL_HIGH");

        String deviceCacheKey() {
            return "com.google.firebase.perf.LogSourceName";
        }
    }
}
