/*
 * Plays audio in a started service driven by intents: onStartCommand reads an id, a url and an MSG
 * code, then either runs a control command (stop, pause, resume) or prepares a new source.
 * Playback state reaches the rest of the app through static fields of MusicDataUtil, through
 * broadcasts for start, progress, pause and stop, and through notification actions. Once playback
 * starts, handler message 0 requests audio focus and finds the track in the play list. Message 1
 * then starts a once-per-second loop that saves the position to SQLite and broadcasts progress
 * until message 1 is removed.
 */
package com.belsafen;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.belsafen.utils.DataBaseUtil;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.ToastUtil;

import java.io.IOException;

@SuppressLint("NewApi")
public class PlayerService extends Service {

	/**
	 * Created with the service and reused for every track; play() resets it rather than creating a
	 * new one, and onDestroy releases it.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * path and musicId hold the source last requested; the resume branch in onStartCommand
	 * compares the incoming url and id with them.
	 */
	private String path="";
	private String musicId="-101";
	/**
	 * Set only by pause() and cleared by replay() and stop(); together with a matching url and id
	 * it turns a play request into a resume instead of a reload.
	 */
	private boolean isPause;
	private DatabaseHelper hapler;//初始化数据库
	private SQLiteDatabase db;
	/**
	 * Set by the error listener so that the completion callback following an error does not
	 * advance to the next track; each progress tick clears it.
	 */
	private boolean isError;
	/**
	 * Last value of MusicDataUtil.ismusic seen on a play request; a change of that flag forces the
	 * source to be reloaded.
	 */
	private boolean nowMusictype=true;

	//音频焦点变化监听
	private AudioManager mAudioManager;
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

	/**
	 * Message 0 marks the start of playback and message 1 is one tick of the progress loop;
	 * sendProgressBroadCast re-posts message 1 after 1000 ms, so removing message 1 is how pause,
	 * stop, seek and every new request halt the loop.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					mAudioManager.requestAudioFocus(
							mAudioFocusListener, AudioManager.STREAM_MUSIC,
							AudioManager.AUDIOFOCUS_GAIN);
					// The loop does not break, so if an id appears more than once the last
					// matching index wins; if none match, nowIndex keeps its old value.
					for (int i = 0; i < MusicDataUtil.playList.size(); i++) {
						if (MusicDataUtil.id.equals(MusicDataUtil.playList.get(i).get("id"))) {
							MusicDataUtil.nowIndex = i;
						}
					}
					// 记录当前播放音乐在播放列表中的位置
					LogUtils.e("handler开始播放");

					sendStartBroadCast();
					// Starts the progress loop at once instead of a second later.
					handler.sendEmptyMessage(1);
					break;
				case 1:
					isError = false;
					LogUtils.e("handler播放进度" + mediaPlayer.getCurrentPosition());
					LogUtils.e("handler是否是下载文件" + MusicDataUtil.isDownloadPlaying);
					LogUtils.e("handler播放时间" + generateTime(mediaPlayer.getCurrentPosition()));
					LogUtils.e("handler缓冲buffer" + buffer);
					LogUtils.e("handler缓冲secondprogress" + MusicDataUtil.secondprogress);
					// The position is saved each tick for streamed tracks only, so a later play of
					// the same id and path can resume from it; downloaded tracks always start from
					// 0 in onStartCommand.
					if (!MusicDataUtil.isDownloadPlaying) {
						DataBaseUtil.instertPlayData(db, SharedPrefrenceUtils.getUid(), MusicDataUtil.id, path, mediaPlayer.getCurrentPosition() + "");
					}
					sendProgressBroadCast();
					break;
			}
			super.handleMessage(msg);
		}

	};


	/**
	 * Formats milliseconds as hh:mm:ss, always with an hours field: 3725000 gives 3725 s, so
	 * 01:02:05, while 65000 gives 00:01:05.
	 */
	private String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ?
				String.format("%02d:%02d:%02d", hours, minutes, seconds) :
				"00:" + String.format("%02d:%02d", minutes, seconds);
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.e("onBind");
		return null;
	}

	@Override
	public void onCreate() {
		//监听焦点变化
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Only AUDIOFOCUS_LOSS is handled; transient losses and regaining focus leave playback as
		// it is.
		mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

			@Override
			public void onAudioFocusChange(int focusChange) {
				switch (focusChange) { // 检测状态
					case AudioManager.AUDIOFOCUS_LOSS: // 如果你的程序失去了焦点，这是第一个调用的方法。
						pause();
						break;
				}
			}
		};
		super.onCreate();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		try {
			// The database is opened on the first command and kept open until onDestroy closes it.
			if (db == null) {
				hapler = new DatabaseHelper(PlayerService.this);
				db = hapler.getWritableDatabase();
			}
			LogUtils.e("接受的参数MusicDataUtil.id" + MusicDataUtil.id);
			LogUtils.e("接受的参数" + intent.getStringExtra("id"));
			LogUtils.e("接受的参数" + intent.getIntExtra("MSG", 0));
			//播放器播放操作
			if ("----".equals(intent.getStringExtra("id"))) {
				handler.removeMessages(1);
				switch (intent.getIntExtra("MSG", 0)) {
					case 0:
						stop();
						break;
					case 2:
						pause();
						break;
					case 11:
						replay();
						break;
				}
			} else {
				handler.removeMessages(1);
				// The buffering listener only records the percentage; setMusicData turns it into
				// secondprogress on the next tick.
				mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						buffer = percent;
						LogUtils.e("缓冲了的百分比 : " + percent + " %");
					}
				});

				//播放完成，更新播放状态
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						LogUtils.e("播放下一首" + isError);
						if (!isError) {
							// Saving position "0" makes the finished track start from the
							// beginning next time.
							DataBaseUtil.instertPlayData(db, SharedPrefrenceUtils.getUid(), MusicDataUtil.id, path, "0");
							LogUtils.e("播放下一首");
							MusicDataUtil.playNextMusic(PlayerService.this);
							isError = false;
						}
					}
				});
				//播放出错，更新播放状态
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Returning false lets MediaPlayer also call the completion listener;
						// isError is set first so that call does not skip to the next track.
						mp.reset();
						isError = true;
						MusicDataUtil.isplaying = false;
						LogUtils.e("播放失败");
						ToastUtil.shortToast("播放失败");
						pause();
						sendStopBroadCast();
						sendNotifaction("pause");
						return false;
					}
				});

				/**
				 * 切换播放类型
				 */

				boolean ismusic = MusicDataUtil.ismusic ? false : true;
				/**
				 * nowMusictype 为当前播放类型
				 */
				if (ismusic == nowMusictype && intent.getIntExtra("MSG", 0) == AppConstant.PLAY_MSG) {
					// Taken when MusicDataUtil.ismusic differs from nowMusictype: with
					// nowMusictype true and ismusic false, the negated flag is true and matches,
					// so the source is reloaded and nowMusictype becomes false.
					LogUtils.e("切换播放类型");
					path = intent.getStringExtra("url");
					musicId = intent.getStringExtra("id");
					MusicDataUtil.id = musicId;
					MusicDataUtil.url = path;
					if (MusicDataUtil.isDownloadPlaying) {
						play(0);
					} else {
						// For streamed tracks the value quarPosition returns is passed as the
						// start position; PreparedListener only seeks when it is above 0.
						play(DataBaseUtil.quarPosition(db, MusicDataUtil.id, path));
					}
					nowMusictype = MusicDataUtil.ismusic;
				} else  if (intent.getIntExtra("MSG", 0) == AppConstant.PLAY_MSG && path.endsWith(intent.getStringExtra("url")) && musicId.equals(intent.getStringExtra("id")) && isPause) {
					LogUtils.e("恢复播放");
					replay();
				} else {
					path = intent.getStringExtra("url");
					musicId = intent.getStringExtra("id");
					MusicDataUtil.id = musicId;
					MusicDataUtil.url = path;
					int msg = intent.getIntExtra("MSG", 0);
					if (msg == AppConstant.PLAY_MSG) {
						LogUtils.e("开始播放");
						if (MusicDataUtil.isDownloadPlaying) {
							play(0);
						} else {
							play(DataBaseUtil.quarPosition(db, MusicDataUtil.id, path));
						}
					} else if (msg == AppConstant.PAUSE_MSG) {
						LogUtils.e("暂停播放");
						pause();
					} else if (msg == AppConstant.STOP_MSG) {
						LogUtils.e("停止播放");
						handler.removeMessages(1);
						stop();
					} else if (msg == AppConstant.PLAY_PROGRESS) {
						LogUtils.e("拖动播放");
						// A missing progress extra passes -1 to playto.
						playto(intent.getIntExtra("progress", -1));
					}
				}
			}
		} catch (Exception e) {
			// Any exception while handling a command is only logged, and the service keeps
			// running.
			LogUtils.e(e.getMessage());
		}

		return super.onStartCommand(intent, flags, startId);
	}


	private void sendNotifaction(String tage) {
		LogUtils.e("发送广播" + MusicDataUtil.id);
		sendBroadcast(new Intent(this, NotifiCationBroadCast.class).setAction(tage));
	}

	/**
	 * 继续播放音频
	 */
	private void replay() {
		// Message 0 restarts audio focus, the list index and the progress loop, while the player
		// seeks to count, the position stored by the last pause().
		sendNotifaction("play");
		handler.sendEmptyMessage(0);
		musicId = MusicDataUtil.id;

		isPause = false;
		mediaPlayer.start();
		mediaPlayer.seekTo(count);

	}

	/**
	 * 拖动播放音频
	 */
	private void playto(int i) {
		// The progress loop is halted before the seek and restarted after it, so only one loop
		// runs at a time.
		handler.removeMessages(1);
		mediaPlayer.pause();
		mediaPlayer.start();
		sendNotifaction("play");
		mediaPlayer.seekTo(i);
		handler.sendEmptyMessage(1);
		sendStartBroadCast();
	}


	/**
	 * Starts playback once asynchronous preparation finishes, but only while
	 * MusicDataUtil.isplaying is true; a start position of 0 or less plays from the beginning.
	 */
	private final class PreparedListener implements MediaPlayer.OnPreparedListener {
		private int positon;

		public PreparedListener(int positon) {
			this.positon = positon;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (MusicDataUtil.isplaying) {
				LogUtils.e("onPrepared");
				handler.sendEmptyMessage(0);
				sendNotifaction("play");
				sendStartBroadCast();
				mediaPlayer.start();
				if (positon > 0) {
					mediaPlayer.seekTo(positon);
				}

			}
		}
	}

	/**
	 * buffer holds the latest buffering percentage, and count holds the position in ms saved by
	 * pause().
	 */
	int buffer, count;

	private void play(int position) {
		try {
			// reset returns the player to the idle state from any state, where setDataSource is allowed.
			resetMusicData();
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();// 实现缓冲 异步准备
			// Each source gets a new listener carrying its own start position.
			mediaPlayer.setOnPreparedListener(new PreparedListener(position));// 准备完毕以后开始播放

		} catch (Exception e) {
			e.printStackTrace();
			// Only an IOException, such as a missing local file, leads to the delete broadcast and
			// a jump to the next track; other exceptions are just printed.
			if (e instanceof IOException) {
				ToastUtil.shortToast("文件不存在");
				sendBroadcast(new Intent("com.belsafen.fragment.XiaZaiWanChengFragment.deletebroadcastReceiver"));
				MusicDataUtil.playNextMusic(PlayerService.this);
				return;
			}
		}

	}

	private void resetMusicData() {
		// 重置 播放进度Data
		MusicDataUtil.buffer = 0;
		MusicDataUtil.now = 0;
		MusicDataUtil.secondprogress = 0;
		MusicDataUtil.all = 0;
		MusicDataUtil.time = "00:00:00";
	}

	private void pause() {
		// Does nothing unless the player is actually playing, so repeated pauses neither overwrite
		// count nor resend broadcasts.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			count = mediaPlayer.getCurrentPosition();
			isPause = true;
			sendNotifaction("pause");
			sendBroadCastPause();
		}
	}

	private void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// Clearing isPause keeps a later play request from taking the resume branch on a
			// stopped player.
			isPause = false;
			sendNotifaction("stop");
			sendStopBroadCast();
		}
	}

	public void onDestroy() {
		// Pending ticks are removed first so the progress loop cannot reach the player after
		// release.
		handler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			sendStopBroadCast();
			mediaPlayer.release();
		}
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(mAudioFocusListener);
		}
		if (db != null) {
			db.close();
		}
	}


	/**
	 * 当歌曲开始播放的时候
	 */
	public void sendStartBroadCast() {
		LogUtils.e("发送广播sendStartBroadCast" + " " + " MusicDataUtil.id " + MusicDataUtil.id + "  musicId " + musicId);
		Intent intent = new Intent(MusicDataUtil.BroadCastPlay);
		setMusicData();
		sendBroadcast(intent);

	}


	/**
	 * 当播放进度改变的时候
	 */

	public void sendProgressBroadCast() {
		LogUtils.e("发送广播sendProgressBroadCast" + " " + MusicDataUtil.id + "  musicId " + musicId);
		Intent intent = new Intent(MusicDataUtil.BroadProgressCast);
		MusicDataUtil.isplaying = true;
		setMusicData();
		sendBroadcast(intent);
		// This delayed re-post is what keeps the progress loop running.
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	private void setMusicData() {
		MusicDataUtil.all = mediaPlayer.getDuration();
		MusicDataUtil.now = mediaPlayer.getCurrentPosition();
		MusicDataUtil.buffer = buffer;
		// secondprogress is the buffered share of the duration: 200000 ms at 50 % gives 100000.
		MusicDataUtil.secondprogress = MusicDataUtil.all * MusicDataUtil.buffer / 100;
		MusicDataUtil.id = musicId;
		MusicDataUtil.time = generateTime(mediaPlayer.getCurrentPosition());
	}

	/**
	 * 当播放停止的时候
	 */
	private void sendStopBroadCast() {
		LogUtils.e("发送广播sendStopBroadCast" + " " + MusicDataUtil.id + "  musicId " + musicId);
		handler.removeMessages(1);
		MusicDataUtil.isplaying = false;
		Intent intent = new Intent(MusicDataUtil.BroadCastStop);
		sendBroadcast(intent);
		// The shared progress fields are cleared once the stop broadcast has been sent.
		resetMusicData();

	}

	/**
	 * 当播放暂停的时候
	 */
	private void sendBroadCastPause() {
		LogUtils.e("发送广播sendBroadCastPause" + " " + MusicDataUtil.id + "  musicId " + musicId);
		// Halts the progress loop; the position stays in count for replay().
		handler.removeMessages(1);
		MusicDataUtil.isplaying = false;
		Intent intent = new Intent(MusicDataUtil.BroadPause);
		sendBroadcast(intent);
	}
}
