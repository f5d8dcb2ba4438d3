// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), not served by any registry: a row whose top view slides left to show the view under it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The first child is the bottom view, laid at the right edge; the last child is the surface, on top.
 * A horizontal drag slides the surface left by up to the bottom view's width; on release it opens
 * fully if pulled past half way, else closes.
 */
public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean swiping;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View getSurfaceView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    private void setOffset(float offset) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        float value = Math.max(-getDragDistance(), Math.min(0, offset));
        surface.setTranslationX(value);
        getBottomView().setVisibility(value == 0 ? INVISIBLE : VISIBLE);
    }

    /**
     * This stub moves the surface straight to the open position, unlike AndroidSwipeLayout, whose
     * open() animates it there.
     */
    public void open() {
        setOffset(-getDragDistance());
    }

    /**
     * This stub moves the surface straight back to the closed position, unlike AndroidSwipeLayout,
     * whose close() animates it.
     */
    public void close() {
        setOffset(0);
    }

    /**
     * This stub always places the bottom view at the right edge, whatever its gravity, unlike
     * AndroidSwipeLayout, which takes the drag edge from the bottom view's layout gravity.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View view = getBottomView();
        if (view != null) {
            int width = view.getMeasuredWidth();
            int r = getWidth() - getPaddingRight();
            view.layout(r - width, view.getTop(), r, view.getBottom());
            if (getSurfaceView().getTranslationX() == 0) {
                view.setVisibility(INVISIBLE);
            }
        }
    }

    private boolean checkSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!swiping && getDragDistance() > 0 && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            swiping = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return swiping;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        View surface = getSurfaceView();
        startOffset = surface == null ? 0 : surface.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkSwipe(ev)) {
                    setOffset(startOffset + ev.getX() - downX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    View surface = getSurfaceView();
                    if (surface != null && surface.getTranslationX() < -getDragDistance() / 2f) {
                        open();
                    } else {
                        close();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
