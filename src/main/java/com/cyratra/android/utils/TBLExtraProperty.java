package com.cyratra.android.utils;

/**
 * Keys a publisher may pass as page extra properties. Keys the SDK does not handle itself map to
 * OTHER and are sent on with the requests.
 */
public enum TBLExtraProperty {
    HP_CONFIG_FETCH_MIN_INTERVAL("hpConfigFetchMinInterval"),
    OTHER("");

    private final String mKey;

    TBLExtraProperty(String key) {
        mKey = key;
    }

    public static TBLExtraProperty getExtraProperty(String key) {
        for (TBLExtraProperty extraProperty : values()) {
            // OTHER is skipped here, so a null, empty or unknown key falls through to OTHER.
            if (extraProperty != OTHER && extraProperty.mKey.equals(key)) {
                return extraProperty;
            }
        }
        return OTHER;
    }
}
