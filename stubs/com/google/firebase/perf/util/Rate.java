// Stand-in for Firebase Performance's util.Rate: a number of tokens per span of time.
package com.google.firebase.perf.util;

import java.util.concurrent.TimeUnit;

public final class Rate {
    public final long tokens;
    public final long millis;

    public Rate(long tokens, long time, TimeUnit unit) {
        this.tokens = tokens;
        this.millis = unit.toMillis(time);
    }
}
