/*
 * Stores login, profile, VIP and playback-text values in the private preferences file Login_Type
 * through static getter and setter pairs, one key per pair. The file and a single shared Editor
 * are fetched when the class loads, from MainApplication.context, so that context must already be
 * set by then. Every setter writes with commit, which saves before returning. Getters fall back to
 * a fixed default when the key is absent.
 */
package com.belsafen.utils;

import android.content.SharedPreferences;

import com.belsafen.MainApplication;

public class SharedPrefrenceUtils {
	private static SharedPreferences sp = MainApplication.context
			.getSharedPreferences("Login_Type", MainApplication.context.MODE_PRIVATE);
	/**
	 * One Editor is reused by every setter; each commit also writes anything else pending in it.
	 */
	private static SharedPreferences.Editor editor = sp.edit();


	public static void clearAllData() {
		// The clear goes through a fresh Editor, and the writes after it store false for isfirst
		// and ivChecked. After a clear, getIsFirst and getIvChecked therefore return false instead
		// of their default true.
		sp.edit().clear().commit();
		SharedPrefrenceUtils.setIsFirst(false);
		SharedPrefrenceUtils.setIvChecked(false);
		SharedPrefrenceUtils.setIvChecked(false);
	}

	public static Boolean getIvChecked() {
		// Defaults to true when never set.
		return sp.getBoolean("ivChecked", true);
	}

	public static void setIvChecked(boolean isIvChecked) {
		editor.putBoolean("ivChecked", isIvChecked).commit();
	}

	public static Boolean getItIvChecked() {
		// Also defaults to true, and clearAllData does not write it, so it reads true after a
		// clear.
		return sp.getBoolean("itIvChecked", true);
	}

	public static void setItIvChecked(boolean isItIvChecked) {
		editor.putBoolean("itIvChecked", isItIvChecked).commit();
	}

	public static String getToken() {
		// An empty string means no token was stored or the file was cleared.
		return sp.getString("Token", "");
	}

	public static void setToken(String Token) {
		editor.putString("Token", Token).commit();
	}

	public static String getUid() {
		return sp.getString("Uid", "");
	}

	public static void setUid(String Uid) {
		editor.putString("Uid", Uid).commit();
	}

	public static String getIs_vip() {
		// Defaults to the string "0" rather than to an empty string.
		return sp.getString("Is_vip", "0");
	}


	public static void setIs_vip(String Is_vip) {
		editor.putString("Is_vip", Is_vip).commit();
	}

	public static String getSuccess() {
		return sp.getString("Success", "");
	}

	public static void setSuccess(String Success) {
		editor.putString("Success", Success).commit();
	}

	public static int getOrder_no() {
		// Stored as an int; 0 when absent.
		return sp.getInt("Order_no", 0);
	}


	public static void setOrder_no(int Order_no) {
		editor.putInt("Order_no", Order_no).commit();
	}

	public static int getVip_years() {
		// Defaults to 1 when unset, unlike the other ints, which default to 0.
		return sp.getInt("Vip_years", 1);
	}


	public static void setVip_years(int Vip_years) {
		editor.putInt("Vip_years", Vip_years).commit();
	}

	public static String getSecretKey() {
		return sp.getString("SecretKey", "");
	}

	public static void setSecretKey(String SecretKey) {
		editor.putString("SecretKey", SecretKey).commit();
	}

	public static String getName() {
		return sp.getString("name", "");
	}

	public static void setName(String name) {
		editor.putString("name", name).commit();
	}

	public static String getImg() {
		return sp.getString("Img", "");
	}

	public static void setImg(String Img) {
		editor.putString("Img", Img).commit();
	}

	public static String getEmail() {
		return sp.getString("email", "");
	}

	public static void setEmail(String email) {
		editor.putString("email", email).commit();
	}

	public static String getSex() {
		return sp.getString("sex", "");
	}

	public static void setSex(String sex) {
		editor.putString("sex", sex).commit();
	}

	public static String getBirthday() {
		return sp.getString("birthday", "");
	}

	public static void setBirthday(String birthday) {
		editor.putString("birthday", birthday).commit();
	}

	public static String getCareer() {
		return sp.getString("career", "");
	}

	public static void setCareer(String career) {
		editor.putString("career", career).commit();
	}

	public static String getMarriage() {
		return sp.getString("marriage", "");
	}

	public static void setMarriage(String marriage) {
		editor.putString("marriage", marriage).commit();
	}

	public static String getIntrest() {
		return sp.getString("intrest", "");
	}

	public static void setIntrest(String intrest) {
		editor.putString("intrest", intrest).commit();
	}


	public static boolean getIsFirst() {
		// Reads true until the isfirst key is written, either by setIsFirst or by clearAllData.
		return sp.getBoolean("isfirst", true);
	}

	public static void setIsFirst(boolean isfarst) {
		editor.putBoolean("isfirst", isfarst).commit();
	}

	/**
	 * 修改头像
	 **/
	public static void setPicture(String path) {
		// Picture, like the other string keys, reads back as an empty string until set.
		editor.putString("Picture", path).commit();
	}

	public static String getPicture() {
		return sp.getString("Picture", "");
	}

	/**
	 * 存放软件消息进入的id
	 */
	public static void setMessageId(String messageId) {
		editor.putString("messageId", messageId).commit();
	}

	public static String getMessageId() {
		return sp.getString("messageId", "");
	}


	public static String getPhone() {
		return sp.getString("Phone", "");
	}

	public static void setPhone(String Phone) {
		editor.putString("Phone", Phone).commit();
	}

	public static String getPwd() {
		return sp.getString("Pwd", "");
	}

	public static void setPwd(String Pwd) {
		editor.putString("Pwd", Pwd).commit();
	}

	public static String getWeiXin() {
		// Reads key WeiXin, which setWeiXin writes; setWeiXinLogin and getWeiXinLogin use the
		// separate key WeiXinLogin.
		return sp.getString("WeiXin", "");
	}

	public static void setWeiXinLogin(String WeiXinLogin) {
		editor.putString("WeiXinLogin", WeiXinLogin).commit();
	}


	public static String getWeiXinLogin() {
		return sp.getString("WeiXinLogin", "");
	}

	public static void setWeiXin(String WeiXin) {
		editor.putString("WeiXin", WeiXin).commit();
	}

	public static String getPlay_txt_name() {
		return sp.getString("Play_txt_name", "");
	}

	public static void setPlay_txt_name(String Play_txt_name) {
		editor.putString("Play_txt_name", Play_txt_name).commit();
	}

	public static String getPlay_WeAn_tv() {
		return sp.getString("Play_WeAn_tv", "");
	}

	public static void setPlay_WeAn_tv(String Play_WeAn_tv) {
		editor.putString("Play_WeAn_tv", Play_WeAn_tv).commit();
	}

	public static String getPlay_jieDu_tv() {
		return sp.getString("Play_jieDu_tv", "");
	}

	public static void setPlay_jieDu_tv(String Play_jieDu_tv) {
		editor.putString("Play_jieDu_tv", Play_jieDu_tv).commit();
	}

	public static String getPath() {
		return sp.getString("Path", "");
	}

	public static void setPath(String Path) {
		editor.putString("Path", Path).commit();
	}

	/**
	 * Empty string when DataS was never stored.
	 */
	public static String getDataS() {
		return sp.getString("DataS", "");
	}

	public static void setDataS(String DataS) {
		editor.putString("DataS", DataS).commit();
	}
}
