// Stand-in for GuideHelper (com.shizhefei.guide), not served by any registry: a dimmed overlay over the activity
// showing one page of tips at a time, each placed next to its target view; a tap shows the next page, then closes.
package com.shizhefei.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideHelper {

    private static final long AUTO_PLAY_DELAY = 3000;

    private final Activity activity;
    private final List<TipData[]> pages = new ArrayList<TipData[]>();
    private Overlay overlay;
    private int page;
    private boolean autoPlay;

    public GuideHelper(Activity activity) {
        this.activity = activity;
    }

    public View inflate(int layoutId) {
        return LayoutInflater.from(activity).inflate(layoutId, new FrameLayout(activity), false);
    }

    public GuideHelper addPage(TipData... tips) {
        pages.add(tips);
        return this;
    }

    /** Shows the first page; with autoPlay the pages also advance by themselves every few seconds. */
    public void show(boolean autoPlay) {
        if (pages.isEmpty() || overlay != null) {
            return;
        }
        this.autoPlay = autoPlay;
        overlay = new Overlay(activity);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page = -1;
        next();
    }

    private void dismiss() {
        if (overlay != null) {
            overlay.removeCallbacks(autoNext);
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay = null;
        }
    }

    private final Runnable autoNext = new Runnable() {
        @Override
        public void run() {
            next();
        }
    };

    private void next() {
        page++;
        if (page >= pages.size()) {
            dismiss();
            return;
        }
        overlay.removeAllViews();
        for (TipData tip : pages.get(page)) {
            View view = tip.view;
            if (view == null) {
                ImageView image = new ImageView(activity);
                image.setImageResource(tip.imageRes);
                view = image;
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setTag(tip);
            overlay.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (autoPlay) {
            overlay.removeCallbacks(autoNext);
            overlay.postDelayed(autoNext, AUTO_PLAY_DELAY);
        }
    }

    /** A tip: a view (or an image resource) placed by gravity relative to the target views. */
    public static class TipData {
        final View view;
        final int imageRes;
        final int gravity;
        final View[] targets;

        public TipData(View view, int gravity, View... targets) {
            this.view = view;
            this.imageRes = 0;
            this.gravity = gravity;
            this.targets = targets;
        }

        public TipData(int imageRes, int gravity, View... targets) {
            this.view = null;
            this.imageRes = imageRes;
            this.gravity = gravity;
            this.targets = targets;
        }
    }

    /** Lays each tip out next to the bounds of its targets; re-lays out when the targets move. */
    private static class Overlay extends FrameLayout {

        Overlay(Context context) {
            super(context);
            setBackgroundColor(0x99000000);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        Rect place = placeOf(child);
                        if (place.left != child.getLeft() || place.top != child.getTop()) {
                            requestLayout();
                            return;
                        }
                    }
                }
            });
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Rect place = placeOf(child);
                child.layout(place.left, place.top, place.right, place.bottom);
            }
        }

        private Rect placeOf(View child) {
            TipData tip = (TipData) child.getTag();
            int[] origin = new int[2];
            getLocationInWindow(origin);
            Rect target = new Rect();
            int[] at = new int[2];
            for (View view : tip.targets) {
                view.getLocationInWindow(at);
                target.union(at[0] - origin[0], at[1] - origin[1],
                        at[0] - origin[0] + view.getWidth(), at[1] - origin[1] + view.getHeight());
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x;
            switch (tip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    x = target.left - w;
                    break;
                case Gravity.RIGHT:
                    x = target.right;
                    break;
                default:
                    x = target.centerX() - w / 2;
            }
            int y;
            switch (tip.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    y = target.top - h;
                    break;
                case Gravity.BOTTOM:
                    y = target.bottom;
                    break;
                default:
                    y = target.centerY() - h / 2;
            }
            x = Math.max(0, Math.min(x, getWidth() - w));
            y = Math.max(0, Math.min(y, getHeight() - h));
            return new Rect(x, y, x + w, y + h);
        }
    }
}
