// Stand-in for Firebase Performance's v1.AndroidApplicationInfo message: package name, SDK version
// and the app's version name.
package com.google.firebase.perf.v1;

import com.google.protobuf.GeneratedMessageLite;

public final class AndroidApplicationInfo extends GeneratedMessageLite {
    /** The Firebase Performance SDK version this stand-in reports. */
    private static final String SDK_VERSION = "21.0.1";

    private String packageName = "";
    private String sdkVersion = "";
    private String versionName = "";

    public static GeneratedMessageLite.Builder newBuilder() {
        return new GeneratedMessageLite.Builder(new AndroidApplicationInfo());
    }

    public static void setPackageName(AndroidApplicationInfo info, String packageName) {
        info.packageName = packageName;
    }

    public static void setSdkVersion(AndroidApplicationInfo info) {
        info.sdkVersion = SDK_VERSION;
    }

    public static void setVersionName(AndroidApplicationInfo info, String versionName) {
        info.versionName = versionName;
    }

    @Override
    public String toString() {
        return "AndroidApplicationInfo{packageName=" + packageName + ", sdkVersion=" + sdkVersion
                + ", versionName=" + versionName + "}";
    }
}
