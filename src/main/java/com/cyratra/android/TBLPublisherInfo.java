package com.cyratra.android;

/**
 * The publisher an integration works for, named as the recommendations server knows it.
 */
public class TBLPublisherInfo {
    private final String mPublisherName;

    public TBLPublisherInfo(String publisherName) {
        mPublisherName = publisherName;
    }

    public String getPublisherName() {
        return mPublisherName;
    }
}
