/*
 * Hooks a RecyclerView's global layout, scroll, item touch and window attach events and passes
 * what they show to the OnActionListener. Cells are reported by adapter position. After every
 * layout pass or scroll, each cell at least half on screen is reported visible again; reports are
 * not deduplicated. A short tap is offered to the listener before the cell sees it. Detaching from
 * the window reports onDetach. clear removes every hook and drops the listener, and each callback
 * checks for a null listener, so late events then do nothing.
 */
package com.cyratra.android.homepage;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.cyratra.android.utils.TBLLogger;

import java.util.ArrayList;

/**
 * Watches a publisher's RecyclerView: after each layout or scroll, reports the cells at least half
 * on screen as visible; a tap on a cell goes to the action listener first, and a tap it handles
 * never reaches the cell.
 */
public class RecyclerViewHandler extends BaseViewGroupHandler {
    private static final String TAG = RecyclerViewHandler.class.getSimpleName();

    private final RecyclerView mRecyclerView;
    /**
     * Tap tolerance in pixels from the device's view configuration. A press that moves further
     * than this is not a tap.
     */
    private final int mTouchSlop;
    /**
     * Where the last press went down, compared with where it lifts.
     */
    private float mDownX;
    private float mDownY;

    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkVisibleItems();
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkVisibleItems();
        }
    };

    private final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            // Every ACTION_DOWN records its point. Other actions besides a short ACTION_UP pass
            // through untouched.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = e.getX();
                mDownY = e.getY();
            } else if (e.getActionMasked() == MotionEvent.ACTION_UP
                    && Math.abs(e.getX() - mDownX) <= mTouchSlop && Math.abs(e.getY() - mDownY) <= mTouchSlop) {
                // A tap of slop 16 px, down at (100, 200) and up at (110, 205), gets here. One
                // lifting at (100, 230) is a drag and does not.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                // Returning true lets the RecyclerView take over the gesture, so the cell gets a
                // cancel instead of the up and its own click does not fire.
                return position != RecyclerView.NO_POSITION && mOnActionListener != null
                        && mOnActionListener.onItemClick(child, position);
            }
            return false;
        }
    };

    private final View.OnAttachStateChangeListener mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // Attaching does nothing. Only leaving the window is reported.
            if (mOnActionListener != null) {
                mOnActionListener.onDetach();
            }
        }
    };

    public RecyclerViewHandler(RecyclerView recyclerView, OnActionListener onActionListener) {
        super(onActionListener);
        mRecyclerView = recyclerView;
        // Scaled for screen density, so the tap limit is the same physical distance on every
        // device.
        mTouchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        recyclerView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
        recyclerView.addOnItemTouchListener(mOnItemTouchListener);
        recyclerView.addOnAttachStateChangeListener(mOnAttachStateChangeListener);
        // Reports cells already laid out, without waiting for the next layout or scroll.
        checkVisibleItems();
    }

    private void checkVisibleItems() {
        Rect visibleRect = new Rect();
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            // A cell counts when its visible height is at least half its height. A 300 px cell
            // with 150 px shown passes (300 >= 300); with 149 px it fails (298 < 300). Zero-height
            // cells are left out, since 0 * 2 >= 0 would pass.
            if (mOnActionListener != null && child.isShown() && child.getHeight() > 0
                    && child.getGlobalVisibleRect(visibleRect) && visibleRect.height() * 2 >= child.getHeight()) {
                // Cells being removed or not yet bound have no adapter position and are skipped.
                int position = mRecyclerView.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    mOnActionListener.onVisible(child, position);
                }
            }
        }
    }

    @Override
    public void refreshUIInViewport() {
        ArrayList<Integer> positions = new ArrayList<>();
        Rect visibleRect = new Rect();
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            // Unlike the visibility check, any visible part counts here, so half-hidden cells are
            // rebound too.
            if (child.getLocalVisibleRect(visibleRect)) {
                positions.add(mRecyclerView.getChildAdapterPosition(child));
            }
        }
        updateWaitingItemsForSwap(positions);
    }

    @Override
    public void updateWaitingItemsForSwap(ArrayList<Integer> positions) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        for (Integer position : positions) {
            // Each position is tried alone. A failing one is logged and reported through onError,
            // and the loop moves on to the next.
            try {
                adapter.notifyItemChanged(position);
            } catch (Exception e) {
                TBLLogger.e(TAG, "Failed to update item at position " + position, e);
                if (mOnActionListener != null) {
                    mOnActionListener.onError("Failed to update item at position " + position + ": " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void clear() {
        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mRecyclerView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        mRecyclerView.removeOnItemTouchListener(mOnItemTouchListener);
        mRecyclerView.removeOnAttachStateChangeListener(mOnAttachStateChangeListener);
        // Dropped last, after every hook is gone. Callbacks already running then see null and
        // report nothing.
        mOnActionListener = null;
    }
}
