/*
 * Declares an annotation, retained in class files and marked @Keep, whose string constants name
 * exclusion reasons: misleading, offensive, racy, repetitive, uninteresting or other.
 */
package com.cyratra.android.annotations;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
@Keep
public @interface TBL_EXCLUDE_REASON {
    String MISLEADING = "misleading";
    String OFFENSIVE = "offensive";
    String OTHER = "other";
    String RACY = "racy";
    String REPETITIVE = "repetitive";
    String UNINTERESTING = "uninteresting";
}
