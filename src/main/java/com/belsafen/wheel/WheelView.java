package com.belsafen.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belsafen.wheel.adapters.WheelViewAdapter;

/**
 * Vertical picker wheel. It shows the adapter's items in rows of equal height, visibleItems rows
 * at a time, with the current item in the middle row. After the user scrolls, the wheel snaps to
 * the nearest item, makes it current and reports it to the SrollChange listener. setCurrentItem
 * does not report. A data change from the adapter rebuilds the rows in place.
 */
public class WheelView extends ScrollView {
    private static final int ITEM_HEIGHT_DP = 44;
    private static final int SCROLL_CHECK_DELAY = 50;

    private LinearLayout itemsLayout;
    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private int itemHeight;
    private boolean scrollPending;
    private int lastScrollY;
    private SrollChange scrollChange;

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    /**
     * Polls the scroll position until it stops moving, then snaps to the nearest item.
     */
    private Runnable scrollStopCheck = new Runnable() {
        @Override
        public void run() {
            if (lastScrollY != getScrollY()) {
                lastScrollY = getScrollY();
                postDelayed(this, SCROLL_CHECK_DELAY);
                return;
            }
            int count = getItemsCount();
            if (count == 0) {
                return;
            }
            int index = Math.round((float) getScrollY() / itemHeight);
            index = Math.max(0, Math.min(index, count - 1));
            if (index * itemHeight != getScrollY()) {
                smoothScrollTo(0, index * itemHeight);
            }
            if (index != currentItem) {
                currentItem = index;
                if (scrollChange != null) {
                    scrollChange.srollChangeListener(viewAdapter, index);
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        scrollToCurrent();
    }

    public void setScrollChangeListener(SrollChange scrollChange) {
        this.scrollChange = scrollChange;
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Empty rows above and below the items let the first and last item reach the middle row.
     */
    private void rebuildItems() {
        itemsLayout.removeAllViews();
        if (viewAdapter != null) {
            int padding = visibleItems / 2;
            for (int i = 0; i < padding; i++) {
                addItem(viewAdapter.getEmptyItem(null, itemsLayout));
            }
            for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
                addItem(viewAdapter.getItem(i, null, itemsLayout));
            }
            for (int i = 0; i < padding; i++) {
                addItem(viewAdapter.getEmptyItem(null, itemsLayout));
            }
        }
        setCurrentItem(currentItem);
        requestLayout();
    }

    private void addItem(View view) {
        if (view != null) {
            itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    private void scrollToCurrent() {
        scrollPending = true;
        scrollTo(0, currentItem * itemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * visibleItems, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A scroll asked for before the rows were laid out is clamped to 0, so it is repeated here.
        if (scrollPending) {
            scrollPending = false;
            scrollTo(0, currentItem * itemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(scrollStopCheck);
            lastScrollY = getScrollY();
            postDelayed(scrollStopCheck, SCROLL_CHECK_DELAY);
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollStopCheck);
        super.onDetachedFromWindow();
    }

    /**
     * Told the adapter and the new current item after a user scroll settles on another item.
     */
    public interface SrollChange {
        void srollChangeListener(WheelViewAdapter wheelViewAdapter, int position);
    }
}
