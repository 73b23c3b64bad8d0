package com.cylara.news.core.timber

import android.util.Log
import timber.log.Timber

/**
 * Writes info, warnings and errors, with their throwable, to the log that crash reports carry;
 * verbose and debug messages are left out.
 */
class CrashReportingTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // VERBOSE and DEBUG fall below Log.INFO and are dropped.
        if (priority < Log.INFO) return
        // A null tag becomes "NbcNews". The stack trace joins the message in one entry.
        Log.println(priority, tag ?: "NbcNews", if (t == null) message else "$message\n${Log.getStackTraceString(t)}")
    }
}
