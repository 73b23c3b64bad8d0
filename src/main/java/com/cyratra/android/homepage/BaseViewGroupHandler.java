package com.cyratra.android.homepage;

import java.util.ArrayList;

/**
 * Connects the home page to one kind of publisher view group.
 */
public abstract class BaseViewGroupHandler {
    /**
     * clear() in subclasses may set this to null, so check it before every call.
     */
    protected OnActionListener mOnActionListener;

    protected BaseViewGroupHandler(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    /**
     * Binds again the cells now on screen.
     */
    public abstract void refreshUIInViewport();

    /**
     * Binds again the cells at these adapter positions.
     */
    public abstract void updateWaitingItemsForSwap(ArrayList<Integer> positions);

    public abstract void clear();
}
