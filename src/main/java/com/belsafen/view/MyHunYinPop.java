/*
 * Offers a two-choice marital status picker in a full-screen popup and reports the choice to the
 * caller's Handler. It reuses the sex layout and relabels its two text views. Each choice posts a
 * Message with what 2 and the chosen label as obj, then closes the popup. Tapping the background
 * area closes it without a message. The window is built once per instance and shown again on each
 * initPopuWindow1 call, with fonts and listeners set again.
 */
package com.belsafen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.utils.FontViewUtil;

/**
 * 婚姻状况
 * 
 */
public class MyHunYinPop {
	private Context context;
	private View parent;
	private View view;
	private PopupWindow popupWindow;
	/**
	 * Receives every choice as what 2; this class sends no other message code.
	 */
	private Handler handler;
	public MyHunYinPop(Context context, View parent, Handler handler) {
		this.context = context;
		this.parent = parent;
		this.handler = handler;
	}

	public void initPopuWindow1() {
		if (popupWindow == null) {
			view = LayoutInflater.from(context).inflate(R.layout.sex, null);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.isShowing();
		// Focus is set after showing, so the update() call below is what applies it to the window
		// that is already showing.
		popupWindow.setFocusable(true);
		popupWindow.update();
		TextView tv_nan =  (TextView) view.findViewById(R.id.ziliao_tv_nan);
		TextView tv_nv = (TextView) view.findViewById(R.id.ziliao_tv_nv);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.sex_ll);
		new FontViewUtil(context).setFontDefy(tv_nan, "PingFang Medium");
		new FontViewUtil(context).setFontDefy(tv_nv, "PingFang Medium");
		// The layout's own labels are overwritten, so the view shows these texts on every later
		// call as well.
		tv_nan.setText("未婚");
		tv_nv.setText("已婚");
		linearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		tv_nan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The obj is the same text the user tapped, so the receiver gets the label itself
				// rather than an index.
				Message message =new Message();
				message.what = 2;
				message.obj = "未婚";
				handler.sendMessage(message);
				popupWindow.dismiss();
			}
		});
		tv_nv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message =new Message();
				message.what = 2;
				message.obj = "已婚";
				handler.sendMessage(message);
				popupWindow.dismiss();
			}
		});
	}
}
