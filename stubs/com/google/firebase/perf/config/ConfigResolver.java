// Stand-in for Firebase Performance's ConfigResolver: the process-wide resolver with its remote
// values (a) and its device cache (c).
package com.google.firebase.perf.config;

import com.google.firebase.perf.util.Optional;

public final class ConfigResolver {
    private static final ConfigResolver INSTANCE = new ConfigResolver();

    public final RemoteConfigManager a = new RemoteConfigManager();
    public final DeviceCacheManager c = new DeviceCacheManager();

    public static ConfigResolver e() {
        return INSTANCE;
    }

    /** The log source name kept in the device cache, if any. */
    public Optional<String> d(ConfigurationConstants.LogSourceName flag) {
        return new Optional<>(c.values.get(flag.deviceCacheKey()));
    }
}
