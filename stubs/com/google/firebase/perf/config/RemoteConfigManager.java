// Stand-in for Firebase Performance's RemoteConfigManager: the remote values Firebase Remote Config
// would fetch, which can't be had here, so they are the ones the host puts in.
package com.google.firebase.perf.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RemoteConfigManager {
    public final Map<String, Long> values = new ConcurrentHashMap<>();

    public Long getRemoteConfigValueOrDefault(String key, long defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }
}
