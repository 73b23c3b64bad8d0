// Stand-in for Firebase Performance's DeviceCacheManager: values cached on the device, kept here in
// memory for the process.
package com.google.firebase.perf.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceCacheManager {
    public final Map<String, String> values = new ConcurrentHashMap<>();

    public void setValue(String key, String value) {
        values.put(key, value);
    }
}
