package com.belsafen.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal RecyclerView. autoScroll smoothly scrolls a tapped item to the middle of the list.
 */
public class HAutoScrollRecylerView extends RecyclerView {

    public HAutoScrollRecylerView(Context context) {
        this(context, null);
    }

    public HAutoScrollRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Scrolls so that the item at position is centred. Positions that are not on screen, such as
     * NO_POSITION, are ignored.
     */
    public void autoScroll(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        View item = layoutManager.findViewByPosition(position);
        if (item == null) {
            return;
        }
        int itemCenter = (item.getLeft() + item.getRight()) / 2;
        smoothScrollBy(itemCenter - getWidth() / 2, 0);
    }
}
