// Stand-in for Firebase Performance's RateLimiter: the rate events are held to and its two per-kind
// limiters (d, e), each told whether the app is in the foreground.
package com.google.firebase.perf.transport;

import android.content.Context;

import com.google.firebase.perf.util.Rate;

public final class RateLimiter {
    public final Rate rate;
    public final RateLimiterImpl d = new RateLimiterImpl();
    public final RateLimiterImpl e = new RateLimiterImpl();

    public RateLimiter(Context context, Rate rate) {
        this.rate = rate;
    }

    public static final class RateLimiterImpl {
        public volatile boolean foreground;

        public void setForeground(boolean isForeground) {
            foreground = isForeground;
        }
    }
}
