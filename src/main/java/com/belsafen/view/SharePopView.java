/*
 * Shows a full-screen share popup and builds, from the given type and id, the share link that its
 * two share rows pass to ShareDemo along with title, content and url. The window and view are
 * created on the first initPop call and reused. Each call rebuilds linkurl and re-attaches all
 * listeners, so clicks use the arguments of the latest call. Tapping the share_ll layout or the
 * dismiss label closes the popup; the share rows do not close it.
 */
package com.belsafen.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.utils.ShareDemo;

public class SharePopView {

	private PopupWindow popupWindow;
	private View view;
	private Context context;
	private Handler handler;

	
	
	public SharePopView(Context context,Handler handler) {
		super();
		this.context = context;
		this.handler=handler;
	}
	
	/**
	 * Kept as a field because the click listeners read it only when tapped; a type other than
	 * "book" or "music" leaves the link from the previous call in place.
	 */
	private String linkurl="";

	/**
	 * 分享 PopupWindow
	 * @param content   分享内容
	 * @param type		专辑 或 音乐
	 * @param content_id    资源id
	 *
	 */
	public void initPop(View parent, final String title, final String content, final String type, final String url,final String content_id,String video_type) {
		if (popupWindow == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(R.layout.shareutils, null);
			int w = LayoutParams.FILL_PARENT;
			int h = LayoutParams.FILL_PARENT;
			popupWindow = new PopupWindow(view, w, h);
		}
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(false);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.isShowing();
		popupWindow.update();
		TextView tv_weixin = (TextView) view.findViewById(R.id.share_tv_weixin);
		TextView tv_pengyouquan = (TextView) view.findViewById(R.id.share_tv_weixin_pengyouquan);
		LinearLayout ll_weixin=(LinearLayout)view.findViewById(R.id.share_weixin);
		LinearLayout ll_pengyouquan=(LinearLayout)view.findViewById(R.id.share_weixin_pengyouquan);
		TextView tv_diss = (TextView) view.findViewById(R.id.share_tv_diss);
		LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.share_ll);
		linearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		tv_diss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// type must not be null, since equals is called on it. For "book", video_type "ting" gives
		// video_type=0 and any other value, null included, gives 1; "music" always gives 0.
		// Example: type "music" with id "42" ends in ?type=music&id=42&video_type=0.
		if(type.equals("book")){
			if ("ting".equals(video_type)){
				linkurl = "http://share.example/hgzh/sharecontent.html?type="+type+"&id="+content_id+"&video_type=0";
			}else {
				linkurl = "http://share.example/hgzh/sharecontent.html?type="+type+"&id="+content_id+"&video_type=1";
			}
		}else if(type.equals("music")){
			linkurl = "http://share.example/hgzh/sharecontent.html?type="+type+"&id="+content_id+"&video_type=0";
		}
		ll_weixin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("TAG", "-------------微信分享走不走1----"+linkurl);
				new ShareDemo(context,content_id, handler,type,view).WeiFriendShare(title,content,linkurl,url);
			}
		});
		
		ll_pengyouquan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("TAG", "-------------微信分享走不走2----");
				new ShareDemo(context,content_id, handler,type,view).WeixinFriendQuanShare(title, content,linkurl, url);
			}
		});
		
		
	}
	
	
}
