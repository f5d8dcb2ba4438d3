/*
 * Shows a full-screen bottom popup with two text choices and reports the tapped one to the
 * caller's Handler. The PopupWindow and its inflated view are built on the first call to
 * initPopuWindow1 and reused afterwards. Every call re-applies the font and re-attaches the click
 * listeners. A tap on either choice sends a message with what equal to 1 and the choice text as
 * obj, then dismisses the popup; a tap on the sex_ll layout only dismisses it.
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

public class MyZiLiaoPop {

	private PopupWindow popupWindow;
	private View view;
	private View parent;
	private Context context;
	private Handler handler;
	public MyZiLiaoPop(Context context, View parent,Handler handler) {
		this.context = context;
		this.parent = parent;
		this.handler=handler;
	}
	
	public void initPopuWindow1() {
		if (popupWindow == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(R.layout.sex, null);
			int w = LayoutParams.FILL_PARENT;
			int h = LayoutParams.FILL_PARENT;
			popupWindow = new PopupWindow(view, w, h);
		}
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.isShowing();
		
		popupWindow.setFocusable(true);
		// Focusable is changed after the window is already shown, so update() is what applies it
		// to the showing popup.
		popupWindow.update();
		TextView tv_nan = (TextView) view.findViewById(R.id.ziliao_tv_nan);
		TextView tv_nv = (TextView) view.findViewById(R.id.ziliao_tv_nv);
		LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.sex_ll);
		linearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		FontViewUtil nanViewUtil=new FontViewUtil(context);
		nanViewUtil.setFontDefy(tv_nan,"PingFang Medium");
		FontViewUtil nvViewUtil=new FontViewUtil(context);
		nvViewUtil.setFontDefy(tv_nv,"PingFang Medium");

		//男
		tv_nan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Handler gets what 1 with obj "男"; the sibling listener sends the same what
				// with "女", so the receiver can tell them apart only by obj.
				Message message=new Message();
				message.what=1;
				message.obj="男";
				handler.sendMessage(message);
				popupWindow.dismiss();
			}
		});
		
		//女
		tv_nv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message=new Message();
				message.what=1;
				message.obj="女";
				handler.sendMessage(message);

				popupWindow.dismiss();
			}
		});
	}


}
