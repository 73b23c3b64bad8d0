package com.cyratra.android.homepage;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * -1 - not received yet, 0 - off, 1 - position and click tracking only, 2 - full swapping.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({-1, 0, 1, 2})
public @interface HOME_PAGE_STATUS {
}
