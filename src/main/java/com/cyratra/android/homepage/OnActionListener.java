package com.cyratra.android.homepage;

import android.view.View;

/**
 * What a view group handler reports about the publisher's cells, by adapter position.
 */
public interface OnActionListener {
    /**
     * This fires on every layout and scroll for each cell that is still on screen, so the same
     * position repeats.
     */
    void onVisible(View view, int linePosition);

    /**
     * Returns true when the click was handled and must not reach the publisher's cell.
     */
    boolean onItemClick(View view, int linePosition);

    void onError(String errorDescription);

    /**
     * This fires when the watched view leaves the window. The handler stays registered until its
     * clear().
     */
    void onDetach();
}
