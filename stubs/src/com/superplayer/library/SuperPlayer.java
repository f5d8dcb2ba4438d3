// Stand-in for SuperPlayer (com.superplayer.library), not served by any registry: a player view that keeps the playing state and tells the listeners; it decodes nothing.
package com.superplayer.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * play(url) starts "playing" url: the start, prepared and play listeners are told (with no url, the
 * error listener). pause/start and
 * onPause/onResume change the state and tell the pause and play listeners; complete() ends the
 * video and runs the completion callback. The view shows the title and the state.
 */
public class SuperPlayer extends FrameLayout {

    public interface OnNetChangeListener {
        void onWifi();

        void onMobile();

        void onDisConnect();

        void onNoAvailable();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnStartListener {
        void startPlay();
    }

    public interface OnPlayListener {
        void OnPlayListener();
    }

    public interface OnPauseListener {
        void OnPauseListener();
    }

    /** what of onError when play is given no url. */
    public static final int MEDIA_ERROR_NO_URL = 1;

    private final TextView stateView;
    private String url;
    private String title = "";
    private boolean playing;
    private boolean pausedByHost;

    private OnNetChangeListener netChangeListener;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnStartListener startListener;
    private OnPlayListener playListener;
    private OnPauseListener pauseListener;
    private Runnable completeListener;
    private BroadcastReceiver netReceiver;

    public SuperPlayer(Context context) {
        this(context, null);
    }

    public SuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        stateView.setGravity(Gravity.CENTER);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SuperPlayer play(String url) {
        if (url == null || url.isEmpty()) {
            if (errorListener != null) {
                errorListener.onError(MEDIA_ERROR_NO_URL, 0);
            }
            return this;
        }
        this.url = url;
        // The start and prepared listeners and the play listener all run synchronously inside
        // play, before it returns; SuperPlayer reports prepared only once its media player has
        // loaded the stream.
        if (startListener != null) {
            startListener.startPlay();
        }
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        setPlaying(true);
        return this;
    }

    public void start() {
        if (url != null && !playing) {
            setPlaying(true);
        }
    }

    public void pause() {
        if (playing) {
            setPlaying(false);
        }
    }

    /** The video has played to its end: it stops and the completion callback runs. */
    public void complete() {
        if (url == null) {
            return;
        }
        setPlaying(false);
        if (completeListener != null) {
            completeListener.run();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    private void setPlaying(boolean value) {
        playing = value;
        stateView.setText(title + (title.isEmpty() ? "" : "\n") + (value ? "播放中" : "已暂停"));
        if (value && playListener != null) {
            playListener.OnPlayListener();
        } else if (!value && pauseListener != null) {
            pauseListener.OnPauseListener();
        }
    }

    public void onPause() {
        if (playing) {
            pausedByHost = true;
            setPlaying(false);
        }
    }

    public void onResume() {
        if (pausedByHost) {
            pausedByHost = false;
            setPlaying(true);
        }
    }

    public void onDestroy() {
        playing = false;
        if (netReceiver != null) {
            getContext().unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        requestLayout();
    }

    public int getScreenOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** When on, changes of the network are told to the OnNetChangeListener. */
    public SuperPlayer setNetChangeListener(boolean enable) {
        if (enable && netReceiver == null) {
            netReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (netChangeListener == null) {
                        return;
                    }
                    ConnectivityManager manager =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                    if (info == null) {
                        netChangeListener.onNoAvailable();
                    } else if (!info.isConnected()) {
                        netChangeListener.onDisConnect();
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        netChangeListener.onWifi();
                    } else {
                        netChangeListener.onMobile();
                    }
                }
            };
            getContext().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (!enable && netReceiver != null) {
            getContext().unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        return this;
    }

    public SuperPlayer setOnNetChangeListener(OnNetChangeListener listener) {
        this.netChangeListener = listener;
        return this;
    }

    public SuperPlayer onPrepared(OnPreparedListener listener) {
        this.preparedListener = listener;
        return this;
    }

    public SuperPlayer onComplete(Runnable callback) {
        this.completeListener = callback;
        return this;
    }

    /** No decoder, so no info events: the listener is never called. */
    public SuperPlayer onInfo(OnInfoListener listener) {
        return this;
    }

    public SuperPlayer onError(OnErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public SuperPlayer setOnStartListener(OnStartListener listener) {
        this.startListener = listener;
        return this;
    }

    public SuperPlayer setOnPlayListener(OnPlayListener listener) {
        this.playListener = listener;
        return this;
    }

    public SuperPlayer onPauseListener(OnPauseListener listener) {
        this.pauseListener = listener;
        return this;
    }

    public SuperPlayer setTitle(String title) {
        this.title = title == null ? "" : title;
        return this;
    }

    // Display settings of the real player; the stand-in shows no video, so they change nothing.

    public SuperPlayer setLive(boolean live) {
        return this;
    }

    public SuperPlayer showCenterControl(boolean show) {
        return this;
    }

    public SuperPlayer setShowNavIcon(boolean show) {
        return this;
    }

    public SuperPlayer setScaleType(String scaleType) {
        return this;
    }

    public SuperPlayer setPlayerWH(int width, int height) {
        return this;
    }
}
