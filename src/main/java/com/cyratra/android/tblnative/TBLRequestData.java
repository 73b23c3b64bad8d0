package com.cyratra.android.tblnative;

/**
 * What one request of a unit asks for. Without a view id the page's view id is sent.
 */
public class TBLRequestData {
    int mRecCount = 1;
    String mViewId;

    public TBLRequestData setRecCount(int recCount) {
        mRecCount = recCount;
        return this;
    }

    public TBLRequestData setViewId(String viewId) {
        mViewId = viewId;
        return this;
    }
}
