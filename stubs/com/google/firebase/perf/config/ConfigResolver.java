// Stand-in for Firebase Performance's ConfigResolver: the process-wide resolver with its remote
// values and its device cache.
package com.google.firebase.perf.config;

import com.google.firebase.perf.util.Optional;

public final class ConfigResolver {
    private static final ConfigResolver INSTANCE = new ConfigResolver();

    public final RemoteConfigManager remoteConfigManager = new RemoteConfigManager();
    public final DeviceCacheManager deviceCacheManager = new DeviceCacheManager();

    public static ConfigResolver getInstance() {
        return INSTANCE;
    }

    /** The log source name kept in the device cache, if any. */
    public Optional<String> getDeviceCacheString(ConfigurationConstants.LogSourceName flag) {
        return new Optional<>(deviceCacheManager.values.get(flag.deviceCacheKey()));
    }
}
