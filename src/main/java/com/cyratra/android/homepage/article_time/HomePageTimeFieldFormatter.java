package com.cyratra.android.homepage.article_time;

import android.text.format.DateUtils;

import androidx.annotation.Nullable;

/**
 * Turns a recommendation's created and last modified times (epoch milliseconds) into the text of
 * a publisher's time view, relative to now, such as "5 minutes ago".
 */
public class HomePageTimeFieldFormatter {

    /**
     * A last modified time later than the created time is the one shown.
     */
    public String constructTimeToDisplay(Long createdTime, @Nullable Long lastModifiedTime) {
        // Unboxing a null createdTime throws NullPointerException.
        long time = createdTime;
        if (lastModifiedTime != null && lastModifiedTime > time) {
            time = lastModifiedTime;
        }
        // Minutes are the smallest unit shown, so times under a minute apart are not given in
        // seconds.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
