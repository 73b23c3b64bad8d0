package com.cyratra.android.homepage;

/**
 * Outcome of one swap: 0 - failed, 1 - waiting for the recommendation, 2 - swapped. A failure
 * carries an error code (101 - missing data).
 */
public class TBLSwapResult {
    private final int mSwapStatus;
    private final int mErrorCode;

    public TBLSwapResult(int swapStatus) {
        // Results built without an error code carry 0, which callers can tell apart from 101.
        this(swapStatus, 0);
    }

    public TBLSwapResult(int swapStatus, int errorCode) {
        mSwapStatus = swapStatus;
        mErrorCode = errorCode;
    }

    public int getSwapStatus() {
        return mSwapStatus;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
