/*
 * Collects page paths from publisher and recommendation click URLs and forwards them to a
 * DuplicationChecker, which calls back foundDuplication with a page path and a unit name. Both add
 * methods reject empty URLs on the caller's thread, then queue the parsing and forwarding on one
 * TBLSerialExecutor. Each reported duplicate is recorded per unit name in mDuplication and passed
 * on to the optional listener. clear and clearData reset the record together with the checker.
 */
package com.cyratra.android.homepage;

import android.net.Uri;
import android.text.TextUtils;

import com.cyratra.android.threading.TBLSerialExecutor;
import com.cyratra.android.utils.TBLLogger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class DuplicationAggregator {
    private static final String TAG = "DuplicationAggregator";
    private final TBLSerialExecutor mTBLSerialExecutor = new TBLSerialExecutor();
    /**
     * Maps each unit name to every page path reported as a duplicate for it, in report order; a
     * path reported twice appears twice.
     */
    private final ConcurrentHashMap<String, ArrayList<String>> mDuplication = new ConcurrentHashMap<>();
    private final DuplicationFoundListener mDuplicationFoundListener;
    private final DuplicationChecker mDuplicationChecker = new DuplicationChecker(new DuplicationChecker.DuplicationAnalyzerListener() {

        @Override
        public void foundDuplication(String pagePath, String unitName) {
            TBLLogger.d(TAG, "Duplication found !!! - Page path " + pagePath + " on unitName " + unitName);
            // The first report for a unit creates its list, and later reports append to the stored
            // list in place.
            if (mDuplication.containsKey(unitName)) {
                ArrayList<String> duplicationsList = mDuplication.get(unitName);
                if (duplicationsList != null) {
                    duplicationsList.add(pagePath);
                }
            } else {
                ArrayList<String> newDuplicationsList = new ArrayList<>();
                newDuplicationsList.add(pagePath);
                mDuplication.put(unitName, newDuplicationsList);
            }
            // The listener is told on every report, so the same unit name can arrive many times;
            // with a null listener nothing is notified.
            if (mDuplicationFoundListener != null) {
                mDuplicationFoundListener.onDuplicationFound(unitName);
            }
        }
    });

    public interface DuplicationFoundListener {
        void onDuplicationFound(String unitName);
    }

    public DuplicationAggregator(DuplicationFoundListener duplicationFoundListener) {
        mDuplicationFoundListener = duplicationFoundListener;
    }

    private boolean doesUrlContainsProtocol(String url) {
        return url.startsWith("https://") || url.startsWith("http://");
    }

    public void addPublisherClickUrlForDuplicationCheck(final String publisherClickUrl) {
        if (TextUtils.isEmpty(publisherClickUrl)) {
            TBLLogger.d(TAG, "Publisher click url is empty, nothing to add");
        } else {
            mTBLSerialExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Any exception while parsing is caught and logged, so one bad URL ends only
                    // its own task.
                    try {
                        String clickUrl = publisherClickUrl;
                        // A missing protocol is only logged; the URL is still parsed and its path
                        // is still forwarded.
                        if (!doesUrlContainsProtocol(clickUrl)) {
                            TBLLogger.e(TAG, "Url provided to addPublisherClickUrlForDuplicationCheck doesn't contain protocol, url is " + publisherClickUrl);
                        }
                        String encodedPath = Uri.parse(publisherClickUrl).getEncodedPath();
                        if (TextUtils.isEmpty(encodedPath)) {
                            TBLLogger.e(DuplicationAggregator.TAG, "Unable to add click url because item path is empty");
                        } else {
                            mDuplicationChecker.addPublisherPagePathForDuplicationCheck(encodedPath);
                        }
                    } catch (Throwable th) {
                        TBLLogger.e(DuplicationAggregator.TAG, "Failed to addPublisherClickUrlForDuplicationCheck on clickUrl " + publisherClickUrl + " with message - " + th.getLocalizedMessage());
                    }
                }
            });
        }
    }

    public void addRecommendationClickUrlForDuplicationCheck(final String recommendationClickUrl, final String unitName) {
        if (TextUtils.isEmpty(recommendationClickUrl)) {
            TBLLogger.e(TAG, "Recommendation click url is empty");
        } else {
            mTBLSerialExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Uri clickUri = Uri.parse(recommendationClickUrl);
                        String queryParameter = clickUri.getQueryParameter("url");
                        if (TextUtils.isEmpty(queryParameter)) {
                            TBLLogger.d(DuplicationAggregator.TAG, "Unable to check for duplication, recommendation click url doesn't hold key \"url\", See url - " + recommendationClickUrl);
                        } else {
                            String encodedPath = Uri.parse(queryParameter).getEncodedPath();
                            if (TextUtils.isEmpty(encodedPath)) {
                                TBLLogger.e(DuplicationAggregator.TAG, "Unable to check for duplication, item path is empty, See url - " + recommendationClickUrl);
                            } else {
                                // Unlike the publisher path, this path goes to the checker
                                // together with its unit name, which is what foundDuplication
                                // later reports.
                                mDuplicationChecker.addRecommendationPagePathForDuplicationCheck(encodedPath, unitName);
                            }
                        }
                    } catch (Throwable th) {
                        TBLLogger.e(DuplicationAggregator.TAG, "Failed to addRecommendationClickUrlForDuplicationCheck on recommendationClickUrl " + recommendationClickUrl + " with message - " + th.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * clear() also runs the checker's clear(), while clearData() empties the recorded duplicates
     * and runs only the checker's clearData().
     */
    public void clear() {
        // The duplicate record and the checker data are emptied before the checker's own clear
        // runs.
        clearData();
        mDuplicationChecker.clear();
    }

    public void clearData() {
        mDuplicationChecker.clearData();
        mDuplication.clear();
    }
}
