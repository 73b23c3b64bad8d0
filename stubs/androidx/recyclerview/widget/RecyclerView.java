/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView (served only as an Android archive): a
 * ViewGroup that creates and binds a view holder for every item of its adapter, stacks them
 * vertically as its children, rebinds a changed item at the next layout, and hands touch events
 * to its item touch listeners. No recycling, scrolling or layout managers.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    private Adapter mAdapter;
    private final ArrayList<ViewHolder> mViewHolders = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    private final LinkedHashSet<Integer> mChangedPositions = new LinkedHashSet<>();

    public RecyclerView(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        removeAllViews();
        mViewHolders.clear();
        mAdapter = adapter;
        // A null adapter fails here, unlike androidx, where setAdapter(null) empties the list.
        adapter.mRecyclerView = this;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // viewType is always 0, whereas androidx passes the adapter's getItemViewType for the
            // position.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            mViewHolders.add(holder);
            addView(holder.itemView);
            adapter.onBindViewHolder(holder, position);
        }
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public int getChildAdapterPosition(View child) {
        for (int position = 0; position < mViewHolders.size(); position++) {
            if (mViewHolders.get(position).itemView == child) {
                return position;
            }
        }
        return NO_POSITION;
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.remove(listener);
    }

    private boolean dispatchToOnItemTouchListeners(MotionEvent e) {
        for (OnItemTouchListener listener : new ArrayList<>(mOnItemTouchListeners)) {
            if (listener.onInterceptTouchEvent(this, e)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return dispatchToOnItemTouchListeners(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every listener gets onInterceptTouchEvent again; androidx instead sends the rest of a
        // gesture to the intercepting listener's onTouchEvent.
        dispatchToOnItemTouchListeners(e);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ArrayList<Integer> changedPositions = new ArrayList<>(mChangedPositions);
        mChangedPositions.clear();
        for (Integer position : changedPositions) {
            if (position >= 0 && position < mViewHolders.size()) {
                mAdapter.onBindViewHolder(mViewHolders.get(position), position);
            }
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += child.getMeasuredHeight();
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * The item is bound again at the next layout.
         */
        public final void notifyItemChanged(int position) {
            if (mRecyclerView != null) {
                mRecyclerView.mChangedPositions.add(position);
                mRecyclerView.requestLayout();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);
    }
}
