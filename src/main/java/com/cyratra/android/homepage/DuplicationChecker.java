/*
 * Keeps two sets, the publisher's page paths and the recommendation page paths with the units that
 * recommend them. Each add checks the other set, so a duplication is found whichever side comes
 * first. Every method that touches the sets holds the same lock, so the listener is called while
 * that lock is held.
 */
package com.cyratra.android.homepage;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Matches publisher page paths against recommendation page paths. Whichever side arrives second
 * reports the duplication, once per path and unit.
 */
public class DuplicationChecker {

    public interface DuplicationAnalyzerListener {
        void foundDuplication(String pagePath, String unitName);
    }

    private DuplicationAnalyzerListener mDuplicationAnalyzerListener;
    private final HashSet<String> mPublisherPagePaths = new HashSet<>();
    // Page path to the names of the units recommending it
    private final HashMap<String, HashSet<String>> mRecommendationPagePaths = new HashMap<>();

    public DuplicationChecker(DuplicationAnalyzerListener duplicationAnalyzerListener) {
        mDuplicationAnalyzerListener = duplicationAnalyzerListener;
    }

    public synchronized void addPublisherPagePathForDuplicationCheck(String pagePath) {
        // A path already known returns here, so a repeated publisher path reports nothing new.
        if (!mPublisherPagePaths.add(pagePath)) {
            return;
        }
        HashSet<String> unitNames = mRecommendationPagePaths.get(pagePath);
        if (unitNames != null) {
            for (String unitName : unitNames) {
                notifyDuplication(pagePath, unitName);
            }
        }
    }

    public synchronized void addRecommendationPagePathForDuplicationCheck(String pagePath, String unitName) {
        HashSet<String> unitNames = mRecommendationPagePaths.get(pagePath);
        if (unitNames == null) {
            unitNames = new HashSet<>();
            mRecommendationPagePaths.put(pagePath, unitNames);
        }
        // Reports only a unit new for this path. For example, after publisher "/a", adding ("/a",
        // "top") reports. Repeating it does not, and ("/a", "side") reports again.
        if (unitNames.add(unitName) && mPublisherPagePaths.contains(pagePath)) {
            notifyDuplication(pagePath, unitName);
        }
    }

    private void notifyDuplication(String pagePath, String unitName) {
        if (mDuplicationAnalyzerListener != null) {
            mDuplicationAnalyzerListener.foundDuplication(pagePath, unitName);
        }
    }

    public synchronized void clearData() {
        mPublisherPagePaths.clear();
        mRecommendationPagePaths.clear();
    }

    /**
     * Unlike clearData, it also drops the listener, so later matches are found but reported to no
     * one.
     */
    public synchronized void clear() {
        clearData();
        mDuplicationAnalyzerListener = null;
    }
}
