package com.cyratra.android.tblnative;

/**
 * What the requests of a unit ask for. Without a view id the page's view id is sent.
 */
public class TBLRequestData {
    /**
     * One recommendation is requested unless setRecCount changes it; the value is stored as given,
     * with no range check.
     */
    int mRecCount = 1;
    String mViewId;
    String mTargetType;
    String mUnifiedId;

    public TBLRequestData setRecCount(int recCount) {
        mRecCount = recCount;
        return this;
    }

    public TBLRequestData setViewId(String viewId) {
        mViewId = viewId;
        return this;
    }

    public TBLRequestData setTargetType(String targetType) {
        mTargetType = targetType;
        return this;
    }

    public TBLRequestData setUnifiedId(String unifiedId) {
        mUnifiedId = unifiedId;
        return this;
    }
}
