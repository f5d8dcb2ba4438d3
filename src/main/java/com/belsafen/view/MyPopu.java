/*
 * Shows a confirm dialog whose message is the oid argument and whose confirm action depends on the
 * type string. The actions are: save the image at url to the gallery, empty the download folder
 * and its database table, clear caches, or open the login screen. For type "退出登录", logout and the
 * "tuichu" broadcast happen at once, before the dialog appears. The window and its view are
 * created on the first call and reused later, with text and listeners set again each time. A
 * DatabaseHelper is made in the constructor for the two database actions.
 */
package com.belsafen.view;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.utils.DataBaseUtil;
import com.belsafen.utils.DataCleanManager;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.FontViewUtil;
import com.belsafen.utils.SaveImage;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.TuiChuUtils;

import java.io.File;

/**
 * 确认弹出框
 * 
 */
public class MyPopu {
	private Context context;
	private View parent;
	private View view;
	private PopupWindow popupWindow;
	private DatabaseHelper databaseHelper;
	public MyPopu(Context context, View parent) {
		this.context = context;
		this.parent = parent;
		// Created once per instance and used by the clear-download and clear-cache actions.
		databaseHelper=new DatabaseHelper(context);
	}
	
	public void initPopuWindow1(String oid,String type,final String url) {
		// Runs before the dialog is shown, so logout has already happened whatever is tapped next;
		// for this type, confirm only opens LoginActivity.
		if ("退出登录".equals(type)) {
			//退出登录后的事件
			new TuiChuUtils(context).tuiChu();
			Intent intent = new Intent("tuichu");
			context.sendBroadcast(intent);
		}
		if (popupWindow == null) {
			view = LayoutInflater.from(context).inflate(R.layout.tanchuang, null);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);}
			popupWindow.setOutsideTouchable(false);	
			// Not focusable; the two layout areas and the cancel text each close it by dismissing.
			popupWindow.setFocusable(false);
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			popupWindow.isShowing();
			popupWindow.update();
			TextView tv = (TextView) view.findViewById(R.id.pop_tv_title);
			TextView tv_queding = (TextView) view.findViewById(R.id.pop_tv_quding);
			TextView tv_quxiao = (TextView) view.findViewById(R.id.pop_tv_quxiao);
			LinearLayout linearLayout_one = (LinearLayout) view.findViewById(R.id.tanchukuang_ll_one);
			LinearLayout linearLayout_two = (LinearLayout) view.findViewById(R.id.tanchukuang_ll_two);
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
			new FontViewUtil(context).setFontDefy(tv, "PingFang Medium");
			new FontViewUtil(context).setFontDefy(tv_queding, "PingFang Medium");
			new FontViewUtil(context).setFontDefy(tv_quxiao, "PingFang Medium");

			tv_quxiao.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		// The oid argument is used as the dialog's message text.
		tv.setText(oid);
		tv_queding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A type that matches none of the four strings leaves confirm doing nothing, and
				// the dialog stays open.
				if ("保存相册".equals(type)){
					Glide.with(context)
							.load(url)
							.asBitmap()
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

									SaveImage saveImage = new SaveImage();
									saveImage.saveImageToGallery(context, resource);
									// The dialog closes inside the Glide callback, after the
									// bitmap has loaded and been handed to SaveImage.
									popupWindow.dismiss();
								}
							});
				}else if ("清空下载".equals(type)){
					//清空下载文件夹
					MyPopu.deleteDir();
					//调用清空数据库
					String sql = "DELETE FROM mideadownload";
					SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
					// Deletes every row of mideadownload, in step with the folder removed just
					// above.
					sqLiteDatabase.execSQL(sql);
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();
				}else if (("清空缓存".equals(type))){
					DataCleanManager.clearAllCache(context);

					DataBaseUtil.clealAllposition(databaseHelper.getWritableDatabase());
					ToastUtil.shortToast("清空缓存成功");
					popupWindow.dismiss();
				}else if ("退出登录".equals(type)){
					//退出登录
					context.startActivity(new Intent().setClass(context,LoginActivity.class));
					popupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * 删除下载文件夹
	 */
	public static void deleteDir() {
		// The download folder sits at the root of external storage.
		deleteDir(new File(Environment.getExternalStorageDirectory().getPath() + "/huoguozhihuimusic"));
	}

	private static void deleteDir(final File dir) {
		// Returns quietly when the path is missing or is not a directory.
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;

		for (File file : dir.listFiles()) {
			// Files go first because File.delete removes only an empty directory; subfolders
			// recurse so they are empty before their own delete.
			if (file.isFile())
				file.delete(); // 删除所有文件
			else if (file.isDirectory())
				deleteDir(file); // 递规的方式删除文件夹
		}
		// Removed last, once its contents are gone.
		dir.delete();// 删除目录本身
	}
}
