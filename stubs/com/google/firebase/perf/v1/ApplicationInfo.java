// Stand-in for Firebase Performance's v1.ApplicationInfo message: the app id and the Android
// application info sent with each event.
package com.google.firebase.perf.v1;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Holds only the app id and Android app info, unlike Firebase Performance's message, which also
 * carries process state.
 */
public final class ApplicationInfo extends GeneratedMessageLite {
    private String appId = "";
    private AndroidApplicationInfo androidAppInfo;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static void setAppId(ApplicationInfo info, String appId) {
        info.appId = appId;
    }

    public static void setAndroidAppInfo(ApplicationInfo info, AndroidApplicationInfo androidAppInfo) {
        info.androidAppInfo = androidAppInfo;
    }

    @Override
    public String toString() {
        return "ApplicationInfo{appId=" + appId + ", androidAppInfo=" + androidAppInfo + "}";
    }

    public static final class Builder extends GeneratedMessageLite.Builder {
        Builder() {
            super(new ApplicationInfo());
        }
    }
}
