package com.cyratra.android.global_components.advertisingid;

/**
 * The device's advertising id as the app got it, sent with recommendation requests.
 */
public class TBLAdvertisingIdInfo {
    /**
     * Held as given, with no check.
     */
    private final String mAdvertisingId;

    public TBLAdvertisingIdInfo(String advertisingId) {
        mAdvertisingId = advertisingId;
    }

    public String getAdvertisingId() {
        return mAdvertisingId;
    }
}
