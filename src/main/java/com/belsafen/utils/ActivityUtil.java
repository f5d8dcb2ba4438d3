/*
 * Reads the top activity of the most recent running task and logs its class and package names. It
 * uses MainApplication.context rather than the context passed in, and it keeps the results in the
 * static fields am and cn.
 */
package com.belsafen.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.belsafen.MainApplication;

/**
 * Activity管理工具类
 *
 */
public class ActivityUtil {

	/**
	 * Both are overwritten on each getTopActivity call and hold the last lookup.
	 */
	private static ActivityManager am=null;
	private static ComponentName cn=null;

	/**
	 * 获取在设备中正在运行的Activity
	 * @param context 上下文
	 */
	public static void getTopActivity(Context context) {
		//获取系统的Activity管理者
		am = (ActivityManager) MainApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
		//通过活动管理者配置最近的存活的任务列表，获得第一个元素，即位于栈顶的活动实例
		cn = am.getRunningTasks(1).get(0).topActivity;
		//通过组件名获取目前启动的活动的类名
		LogUtils.e("----------getTopActivity"+cn.getClassName());
		//通过组件名获取活动所在的包名
		LogUtils.e("----------getPackageName" + cn.getPackageName());
	}
}
