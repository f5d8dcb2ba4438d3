/*
 * Shows a full-screen comment box and posts the entered text as a comment on a book or music item.
 * initPopuWindow1 takes the item id and a style that selects the endpoint. The popup is built once
 * per instance and shown again on each call, with every listener set again. Typing updates an
 * n/100 counter. Tapping submit sends the item id, user id, content and token through
 * HttpMessageUtils. The status in the JSON reply then chooses between a re-login prompt, a token
 * refresh, a success path that sends Handler message 1 and closes, or a toast showing the server's
 * msg.
 */
package com.belsafen.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belsafen.R;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布评论
 * 
 */
public class MyPinLunPop {
	private Context context;
	private View parent;
	private View view;
	private PopupWindow popupWindow;
	/**
	 * Gets empty message 1 after each successful comment.
	 */
	private Handler handler;
	public MyPinLunPop(Context context, View parent,Handler handler) {
		this.context = context;
		this.parent = parent;
		this.handler = handler;
	}

	public void initPopuWindow1(final String id, final String style)  {
		if (popupWindow == null) {
			view = LayoutInflater.from(context).inflate(R.layout.pinlunliebiao, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.isShowing();
		popupWindow.setFocusable(true);
		popupWindow.update();

		// Final so that the TextWatcher and the submit listener below can read it.
		final EditText editText = (EditText) view.findViewById(R.id.pinlun_et_content);
		final TextView tv_zishu = (TextView) view.findViewById(R.id.pinlun_zishu);
		ImageView imageView = (ImageView) view.findViewById(R.id.pinlun_back);
		LinearLayout linearLayout_one = (LinearLayout) view.findViewById(R.id.pinlun_ll_one);
		LinearLayout linearLayout_two = (LinearLayout) view.findViewById(R.id.pinlun_ll_two);
		// Both outer layout areas and the back image only dismiss the popup; the reused EditText
		// keeps its typed text for the next call.
		linearLayout_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		linearLayout_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		 TextView btn = (TextView) view.findViewById(R.id.pinlun_tijiao);
		editText.setOnTouchListener(new OnTouchListener() {


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);// 切换软键盘
				// Toggles the soft keyboard from the touch; returning false lets the EditText
				// still handle the touch itself for focus and cursor placement.
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				return false;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length over 100; for example, 7 typed characters give "7/100".
				tv_zishu.setText(s.length()+"/100");
			}
		});
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "";
				RequestParams requestParams = new RequestParams();
				// style picks the endpoint, and "book" and "music" are the two values handled.
				if ("book".equals(style)){
					url= UrlAndApiUtil.SHUPINLUN;
				}else if ("music".equals(style)){
					url = UrlAndApiUtil.ADD_MUSIC_COMMENT;
				}
				// cid is the item id passed to initPopuWindow1, while uid and token are read from
				// SharedPrefrenceUtils at each submit.
				requestParams.addBodyParameter("cid", id);
				requestParams.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
				requestParams.addBodyParameter("content", editText.getText().toString());
				requestParams.addBodyParameter("token", SharedPrefrenceUtils.getToken());
				Log.i("TAG","-------评论uid---------"+SharedPrefrenceUtils.getUid());
				Log.i("TAG","-------评论url---------"+url);
				Log.i("TAG","-------评论cid---------"+id);
				new HttpMessageUtils(context).getMsg(url, requestParams, new HttpMessageUtils.JsonCallBack() {

					@Override
					public void getCallBack(String json) {
						Log.i("TAG","-------评论---------"+json);
						try {
							JSONObject jsonObject=new JSONObject(json);
							// Status "1" opens a MyPopu of type "退出登录", which logs out and
							// broadcasts "tuichu" as soon as it is called; it is anchored to this
							// popup's content view.
							if (jsonObject.optString("status").equals("1")){
								new MyPopu(context,view).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");
							}else if (jsonObject.optString("status").equals("2")){
								Log.i("TAG","--------------token失效------");
								// Status "2" only refreshes the token through GetTokenUtils; the
								// comment is not sent again and the popup stays open.
								new GetTokenUtils(context).getTokne();
							}
							// Every status except "fail", "1" and "2" sends message 1, shows the
							// success toast and closes the popup.
							else if(!jsonObject.optString("status").equals("fail")) {
							handler.sendEmptyMessage(1);
							Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
							popupWindow.dismiss();
							}else{
								// The "fail" branch shows the server's msg text and keeps the
								// popup open, so the text can still be edited.
								Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON ends here with a generic failure
							// toast.
							Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
}
