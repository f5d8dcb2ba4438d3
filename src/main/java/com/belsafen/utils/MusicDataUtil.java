/*
 * Holds the app-wide playback state as static fields, plus three lists of track maps keyed by
 * strings such as id, url, img, name and ismusic. The add methods put a track at the front of the
 * online or offline list. The change methods point playList at one of those lists and record the
 * track's index. playNextMusic advances through playList and starts PlayerService with an Intent
 * to play the next track or stop.
 */
package com.belsafen.utils;

import android.content.Context;
import android.content.Intent;

import com.belsafen.AppConstant;
import com.belsafen.PlayerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  数据的管理
 */
public class MusicDataUtil {
	public static String id ="....";//当前播放的id
	public static int all;//总时间
	public static int now;//当前的视频的时间
	public static int secondprogress;//视频的第二缓存的进度
	public static int buffer;//是否加载缓慢

	public static boolean isplaying;//是否正在播放音乐
	public static boolean isDownloadPlaying;//是离线还是在线
	public static boolean ismusic = true;//是否为音乐模式=》不是音频
	public static String img_url = "";//音乐图片
	public static String BroadCastPlay = "com.belsafen.fragment.GeFragment.broadcastReceiver.play";
	public static String BroadPause = "com.belsafen.fragment.GeFragment.broadcastReceiver.pause";
	public static String BroadCastStop = "com.belsafen.fragment.GeFragment.broadcastReceiver.stop";
	public static String BroadProgressCast = "com.belsafen.fragment.GeFragment.broadcastReceiver.progresss";
	/**
	 * Not a copy: changeToOnline and changeToOffline make it the same object as onlineList or
	 * oflineList, so later additions to that list also show up here.
	 */
	public static List<HashMap<String, String>> playList = new ArrayList<HashMap<String, String>>();
	public static List<HashMap<String, String>> onlineList = new ArrayList<HashMap<String, String>>();
	public static List<HashMap<String, String>> oflineList = new ArrayList<HashMap<String, String>>();
	/**
	 * Position of the current track in playList; playNextMusic recomputes it from id before
	 * advancing and keeps the old value if no entry matches.
	 */
	public static int nowIndex = 0;
	public static String url;//播放音乐的地址
	public static String time = "00:00:00";
	public static String name = "";

	public String getTime() {
		return time;
	}


	/**
	 * 动态添加列表  在线列表
	 */
	public static void addtoOnlineList(HashMap<String, String> map) {
		LogUtils.e("在线的列表添加前" + onlineList.size());
		// An empty list takes the map directly. Otherwise the map goes in only if no equal map is
		// present, and HashMap equality compares entries, so a different object with the same keys
		// and values counts as present.
		if (onlineList.size() == 0) {
			onlineList.add(0, map);
			LogUtils.e("在线的列表if   size0" + onlineList.size());
		} else {
			// The first pass inserts the map when absent, after which contains is true, so at most
			// one copy is added however long the list is.
			for (int i = 0; i < onlineList.size(); i++) {
				if (!onlineList.contains(map)) {
					LogUtils.e("在线的列表添加的id" + map.get("id"));
					onlineList.add(0, map);
					LogUtils.e("在线的列表for   size"+i + onlineList.size());
				}
			}
		}
		LogUtils.e("在线的列表" + onlineList.size() + "----\n" + onlineList.toString());
		LogUtils.e("在线的列表" + onlineList.size() + "----\n" + onlineList.toString());
	}

	/**
	 * 动态添加列表  离线列表
	 */
	public static void addtooflinelineList(HashMap<String, String> map) {
		LogUtils.e("离线的列表添加前" + oflineList.size());
		if (oflineList.size() == 0) {
			oflineList.add(0, map);
			LogUtils.e("离线的列表if   size0" + oflineList.size());
		} else {
			for (int i = 0; i < oflineList.size(); i++) {
				if (!oflineList.contains(map)) {
					LogUtils.e("离线的列表添加的id" + map.get("id"));
					oflineList.add(0, map);
					LogUtils.e("离线的列表for   size"+i + onlineList.size());
				}
			}
		}
		LogUtils.e("离线的列表" + oflineList.size() + "----\n" + oflineList.toString());
	}


	public static void playNextMusic(Context context) {
		LogUtils.e("在线的列表播放下一企业");
		// Scans the whole list, so if several entries share the id, the last one wins.
		for (int i = 0; i < playList.size(); i++) {
			if (id.equals(playList.get(i).get("id"))) {
				nowIndex = i;
			}
		}
		// Example with three tracks and the current one at index 2: nowIndex becomes 3, fails the
		// range check below and wraps to 0 in the last branch.
		nowIndex++;
		// With zero or one track there is nothing to advance to, so the service is sent the stop
		// message for the current url and the index returns to 0.
		if (playList.size() <= 1) {//播放列表只有一首歌曲
			Intent player = new Intent(context, PlayerService.class);
			player.putExtra("url", MusicDataUtil.url);
			player.putExtra("MSG", AppConstant.STOP_MSG);
			player.putExtra("id", MusicDataUtil.id);
			context.startService(player);
			nowIndex=0;
		} else if(nowIndex <= playList.size()-1){//播放列表多歌曲
			Intent player = new Intent(context, PlayerService.class);
			player.putExtra("url", playList.get(nowIndex).get("url"));
			player.putExtra("MSG", AppConstant.PLAY_MSG);
			player.putExtra("id", playList.get(nowIndex).get("id"));
			MusicDataUtil.img_url = playList.get(nowIndex)
					.get("img");
			MusicDataUtil.name =
					playList.get(nowIndex).get("name");
			LogUtils.e("playListid" + playList.get(nowIndex).get("id"));
			// An ismusic value of "1" selects music mode; any other value clears it.
			if (playList.get(nowIndex).get("ismusic").equals("1")) {
				ismusic = true;
			} else {
				ismusic = false;
			}
			context.startService(player);
		}else {
			nowIndex=0;
			Intent player = new Intent(context, PlayerService.class);
			player.putExtra("url", playList.get(nowIndex).get("url"));
			player.putExtra("MSG", AppConstant.PLAY_MSG);
			player.putExtra("id", playList.get(nowIndex).get("id"));
			MusicDataUtil.img_url = playList.get(nowIndex)
					.get("img");
			MusicDataUtil.name =
					playList.get(nowIndex).get("name");
			ismusic = playList.get(nowIndex).get("ismusic").equals("1");

			context.startService(player);
		}


	}
	/**
	 * 改变播放列表为在线列表
	 */
	public static void changeToOnline(HashMap<String, String> mmap){
		addtoOnlineList(mmap);
		playList =onlineList;
		// A map that was just added sits at the front, giving 0; an equal map that was already
		// present gives its existing position.
		nowIndex = playList.indexOf(mmap);
		LogUtils.e("noindex---" + nowIndex);
	}

	/**
	 * 改变播放列表为离线列表
	 */
	public static void changeToOffline(HashMap<String, String> mmap){
		addtooflinelineList(mmap);
		playList =oflineList;
		nowIndex = playList.indexOf(mmap);
		LogUtils.e("noindex---" + nowIndex);
	}
}
