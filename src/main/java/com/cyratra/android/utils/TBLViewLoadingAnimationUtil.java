/*
 * Starts and stops a looping fade on a view. The two calls are meant to be paired around the wait
 * for content.
 */
package com.cyratra.android.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * A pulsing fade on a cell that waits for its recommendation.
 */
public class TBLViewLoadingAnimationUtil {

    public static void startLoadingAnimationOnView(View view) {
        // Opacity runs from 1 down to 0.3 over 600 ms, then back up, and repeats until
        // removeLoadingAnimation clears it. One full pulse takes 1.2 s.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
        animation.setDuration(600);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }

    public static void removeLoadingAnimation(View view) {
        view.clearAnimation();
    }
}
