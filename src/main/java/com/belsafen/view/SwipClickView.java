/*
 * Extends SwipeLayout so that a touch ending with almost no horizontal movement counts as a single
 * click on the registered listener, after which the layout is closed.
 */
package com.belsafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daimajia.swipe.SwipeLayout;

/**
 * 滑动开关的单击事件
 *
 */
public class SwipClickView extends SwipeLayout {
	OnSingClickListener onSingClick;
	public SwipClickView(Context context) {
		super(context);
	}
	public SwipClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SwipClickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	int rawX;
	int offsetX;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				offsetX = 0;
				rawX = (int) event.getRawX();
				break;
			}
			case MotionEvent.ACTION_UP: {
				// offsetX is the last MOVE position minus the DOWN position in pixels: DOWN at 200
				// and MOVE to 205 gives 5, a click, while 230 gives 30, a swipe.
				if (Math.abs(offsetX) < 10) {
					if (onSingClick!=null) {
						onSingClick.onclick();
						close();
					}

				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				offsetX = (int) event.getRawX() - rawX;
				break;
			}
		}
		return super.onTouchEvent(event);
	}
	
	 
	public void setOnClickListener(OnSingClickListener s) {
		onSingClick=s;
	}
	
	public interface OnSingClickListener{
		public void onclick();
	}
	
}
