// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), not served by any registry: a row, its content over its menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/** The menu sits at the right edge under the content; the content slides left to show it. */
class SwipeMenuLayout extends FrameLayout {

    private final View content;
    private final LinearLayout menuView;
    private int menuWidth;
    int position;

    SwipeMenuLayout(View content, final SwipeMenu menu, final SwipeMenuListView listView) {
        super(content.getContext());
        this.content = content;
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Context context = content.getContext();
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = items.get(i);
            ImageView button = new ImageView(context);
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setBackground(item.getBackground());
            button.setImageDrawable(item.getIcon());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!listView.menuItemClicked(position, menu, index)) {
                        close();
                    }
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
        menuView.setVisibility(INVISIBLE);
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        addView(content);
    }

    View getContentView() {
        return content;
    }

    int getMenuWidth() {
        return menuWidth;
    }

    float getOffset() {
        return content.getTranslationX();
    }

    /** Moves the content by offset (from -menu width, open, to 0, closed). */
    void setOffset(float offset) {
        float value = Math.max(-menuWidth, Math.min(0, offset));
        content.setTranslationX(value);
        menuView.setVisibility(value == 0 ? INVISIBLE : VISIBLE);
    }

    boolean isOpen() {
        return getOffset() != 0;
    }

    /**
     * Opens at once, with no animation; SwipeMenuListView's own layout slides the content open and
     * shut with a Scroller.
     */
    void open() {
        setOffset(-menuWidth);
    }

    void close() {
        setOffset(0);
    }
}
