/*
 * Declares a source-only annotation holding int ids: 0 standard, 1 swapper, -1 test.
 */
package com.cyratra.android.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TBL_IMPLEMENTATION_ID {
    int STANDARD = 0;
    int SWAPPER = 1;
    int TEST = -1;
}
