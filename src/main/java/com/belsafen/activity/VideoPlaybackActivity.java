/*
 * Plays the video form of one item from a course whose full details arrive as a JSON string in the
 * launching intent, and lets the user step through, pick, collect and share the course's items.
 * onCreate parses that JSON into detailsBean, fills the text views and calls getJson for the
 * starting position. getJson fetches the item's detail record, stores a full or trial video
 * address in url depending on the saved VIP status, and replays it through initPlayer once the
 * player has been started. The index last requested is kept in preferences under "currents", and
 * the previous, next and audio-switch handlers read it back from there rather than from a field.
 * Items whose trial flag is 0 open a membership tips dialog for users without VIP status "1".
 * Incoming audio broadcasts pause the video while it plays, and starting the video sends a pause
 * message to PlayerService when the music state says audio is playing.
 */
package com.belsafen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.Gson;
import com.belsafen.AppConstant;
import com.belsafen.LoginActivity;
import com.belsafen.PlayerService;
import com.belsafen.R;
import com.belsafen.VipStatrueActivity;
import com.belsafen.WebViewActivity;
import com.belsafen.adapter.VideoPlaybackAdapter;
import com.belsafen.bean.DetailsBean;
import com.belsafen.bean.ShuDetailsBeanS;
import com.belsafen.dialog.TipsDialog;
import com.belsafen.fragment.VideoPlaybackShuFragment;
import com.belsafen.service.PayRecivice;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.PreferenceUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyScrollview;
import com.belsafen.view.SharePopView;
import com.lidroid.xutils.http.RequestParams;
import com.superplayer.library.SuperPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the share, collection, course-list, previous and next views, and
 * as the player's network-change listener; the network callbacks only show toasts.
 */
public class VideoPlaybackActivity extends AppCompatActivity implements View.OnClickListener, SuperPlayer.OnNetChangeListener {
    private ImageView video_play_return_iv, video_play_back_collection_iv, video_play_back_share_iv, video_play_audio_last_one_iv, video_play_audio_next_one_iv, ship_iv;
    private TextView video_play_video_list_tv, video_play_audio_list_tv, video_play_back_title_tv, video_play_back_author_tv,
            video_play_back_unscramble_tv, video_play_back_content_tv;
    private FrameLayout video_frame_layout;
    private LinearLayout ll_sun, ll_titlebar, video_layout;
    private RelativeLayout top_relative;
    /**
     * Holds the detail record parsed by the latest successful getJson response; only its mp4 and
     * mp4_try addresses are read.
     */
    private ShuDetailsBeanS shuDetailsBean;
    private ImageView iv_kaiguang;
    private FragmentManager manager;
    private VideoPlaybackShuFragment videoPlaybackShuFragment;
    private MyScrollview my_scrollView;
    /**
     * action is null until the first configuration change, then "hengping" for landscape or
     * "shuping" otherwise. id is the media id as text, used by every request and link, and the
     * navigation handlers replace it before each getJson call.
     */
    private String action, id;
    /**
     * ids is the integer id from the intent, p the starting index into the media list, current the
     * index read back from "currents" on each previous or next click, and listSize the media count
     * fixed in onCreate.
     */
    private int ids, current, listSize, p;
    private Dialog bottomDialog;
    private VideoPlaybackAdapter videoPlaybackAdapter;
    private SuperPlayer superPlayer;
    private DetailsBean detailsBean;
    private TipsDialog tipsDialog;
    private LinearLayout video_play_back_fill_ll;
    private CheckBox video_play_cb;
    /**
     * Set true by the first initPlayer call and never reset to false; until then getJson responses
     * only store url and do not start playback.
     */
    private Boolean initialization = false;
    /**
     * Empty until a getJson response fills it with the full or trial video address of the
     * requested item.
     */
    private String url = "";

    /**
     * Passed unchanged to SharePopView as the share style argument.
     */
    private String style = "ting";
    /**
     * Adds nothing to the default Handler behaviour; it exists so SharePopView has a handler to
     * post to.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * A copy of the course's media list, built in onCreate, that backs the course-list dialog's
     * adapter; its indices match those of detailsBean's media list.
     */
    private List<DetailsBean.MsgBean.MediasBean> mediasBeanList;
    /**
     * The raw course JSON from the intent, kept so it can be handed on unchanged to
     * AudioPlaybackActivity.
     */
    public String result;
    /**
     * Registered for MusicDataUtil.BroadCastPlay in onCreate and unregistered in onDestroy. It
     * pauses the video only while it is playing, so a broadcast that arrives while the video is
     * paused or stopped has no effect.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (superPlayer.isPlaying()) {
                superPlayer.pause();
                LogUtils.e("--------6666666===zt");
            }
        }
    };

    /**
     * Same pause-if-playing behaviour as broadcastReceiver, but registered for the
     * MusicDataUtil.BroadProgressCast action.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (superPlayer.isPlaying()) {
                superPlayer.pause();
                LogUtils.e("--------6666666===ks");
            }
        }
    };
    /**
     * Receives the "pay" broadcast. After PayRecivice's own handling it only logs the saved VIP
     * status, so url stays a trial or full address until the next getJson call picks the matching
     * one.
     */
    private PayRecivice payRecivice = new PayRecivice() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Log.i("TAG", "-----------接受广播支付------" + SharedPrefrenceUtils.getIs_vip());
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, the status bar is made transparent and the layout is drawn beneath it.
        // On API 19 and 20 only the translucent-status flag is set instead.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int uiOptions = window.getDecorView().getSystemUiVisibility();
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(uiOptions);
                window.setStatusBarColor(0);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            initFresco();
            setContentView(R.layout.video_playback_main);

            //点击哪首书，需要显示该书的位置下标和id
            Intent intent = getIntent();
            // position and id both default to 0 when the extras are missing. p must be a valid
            // index into the media list, because the title lookup further down uses it without a
            // bounds check.
            p = intent.getIntExtra("position", 0);
            ids = intent.getIntExtra("id", 0);
            id = ids + "";
            //所有课程的内容
            result = intent.getStringExtra("result");
            // Gson maps the whole course into detailsBean, which the media loop and the text views
            // below read directly.
            detailsBean = new Gson().fromJson(result, DetailsBean.class);


            mediasBeanList = new ArrayList<>();
            mediasBeanList.clear();
            // Items are copied one by one in order, so mediasBeanList holds the same media objects
            // as detailsBean and an index means the same item in both.
            for (int i = 0; i < detailsBean.getMsg().getMedias().size(); i++) {
                mediasBeanList.add(detailsBean.getMsg().getMedias().get(i));
            }
            // listSize is fixed here and never recomputed; the previous handler wraps with it and
            // the next handler uses it as its upper bound.
            listSize = detailsBean.getMsg().getMedias().size();

            // This first request runs before the player view is looked up. Its response only
            // stores url, because initialization is still false, so nothing plays until the user
            // taps the cover switch or the checkbox.
            getJson(p);
            // The three receivers registered here are unregistered in onDestroy. The pairing must
            // stay intact, because unregistering a receiver that was never registered throws
            // IllegalArgumentException.
            registerReceiver(broadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastPlay));
            registerReceiver(payRecivice, new IntentFilter("pay"));
            registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));
            /**
             * superPlayer控件对应于布局中的video_shipin_superplay
             */
            superPlayer = (SuperPlayer) findViewById(R.id.video_shipin_superplay);
            superPlayer.showCenterControl(false);
            // Both branches only log the orientation that the player reports and change nothing.
            if (superPlayer.getScreenOrientation() == 0) {
                LogUtils.e("nnnnnnnnnnnn");
            } else {
                LogUtils.e("bbbbbbbbbbbbb");
            }

            iv_kaiguang = (ImageView) findViewById(R.id.shu_shipin_iv_kaigung);
            ship_iv = (ImageView) findViewById(R.id.ship_iv);
            // The cover switch starts playback on its first tap. It hides itself and the cover
            // image, plays the current url through initPlayer and ticks the checkbox so the
            // checkbox shows the playing state.
            iv_kaiguang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("TAG", "-----------SHIPIN1----" + url);
                    iv_kaiguang.setVisibility(View.GONE);
                    initPlayer(false);
                    ship_iv.setVisibility(View.GONE);
                    video_play_cb.setChecked(true);
                }
            });
            video_play_return_iv = (ImageView) findViewById(R.id.video_play_return_iv);
            video_play_return_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlaybackActivity.this.finish();
                }
            });
            video_play_back_share_iv = (ImageView) findViewById(R.id.video_play_back_share_iv);
            video_play_back_share_iv.setOnClickListener(this);
            video_play_video_list_tv = (TextView) findViewById(R.id.video_play_video_list_tv);
            //点击图文跳转音频播放页
            video_play_video_list_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index saved under "currents" is sent as the "id" extra together with the
                    // raw course JSON. This activity then finishes, so only the audio screen
                    // remains on the stack.
                    Intent intent = new Intent();
                    intent.setClass(VideoPlaybackActivity.this, AudioPlaybackActivity.class);
                    intent.putExtra("id", PreferenceUtil.getInt("currents"));
                    intent.putExtra("result", "" + result);
                    startActivity(intent);
                    finish();
                }
            });
            video_play_back_title_tv = (TextView) findViewById(R.id.video_play_back_title_tv);
            video_play_back_author_tv = (TextView) findViewById(R.id.video_play_back_author_tv);
            video_play_back_unscramble_tv = (TextView) findViewById(R.id.video_play_back_unscramble_tv);
            video_play_back_content_tv = (TextView) findViewById(R.id.video_play_back_content_tv);
            video_play_audio_list_tv = (TextView) findViewById(R.id.video_play_audio_list_tv);
            video_play_audio_list_tv.setOnClickListener(this);
            top_relative = (RelativeLayout) findViewById(R.id.top_relative);
            //标题
            ll_titlebar = (LinearLayout) findViewById(R.id.ll_titlebar);
            //横竖屏时显示内容
            ll_sun = (LinearLayout) findViewById(R.id.ll_sun);
            my_scrollView = (MyScrollview) findViewById(R.id.my_scrollView);
            //播放器外的FramLayout;
            video_frame_layout = (FrameLayout) findViewById(R.id.video_frame_layout);
            //播放器外面添加的视图
            video_layout = (LinearLayout) findViewById(R.id.video_layout);

            video_play_back_collection_iv = (ImageView) findViewById(R.id.video_play_back_collection_iv);
            video_play_back_collection_iv.setOnClickListener(this);
            //收藏的图片(0:未收藏;1:已收藏)
            if (detailsBean.getMsg().getIsCollected() == 0) {
                video_play_back_collection_iv.setImageDrawable(getResources().getDrawable(R.drawable.btn_collect));
            } else {
                video_play_back_collection_iv.setImageDrawable(getResources().getDrawable(R.drawable.btn_collected));
            }
            video_play_back_fill_ll = (LinearLayout) findViewById(R.id.video_play_back_fill_ll);
            video_play_back_fill_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // id is read when the row is tapped, so the article page matches the item
                    // chosen last, which need not be the one the activity opened with.
                    Intent intent = new Intent(VideoPlaybackActivity.this, WebViewActivity.class);
                    intent.putExtra("link", "http://media.example/articles/article.html?type=book&cid=" + id);
                    intent.putExtra("title", "" + detailsBean.getMsg().getTitle());
                    startActivity(intent);
                }
            });

            // The header title comes from the media item at p, while the author, unscramble and
            // description lines come from the course itself.
            video_play_back_title_tv.setText(detailsBean.getMsg().getMedias().get(p).getTitle());
            video_play_back_author_tv.setText("作者: " + detailsBean.getMsg().getAuthor());
            video_play_back_unscramble_tv.setText("解读: " + detailsBean.getMsg().getUnscramble());
            video_play_back_content_tv.setText(detailsBean.getMsg().getBook_desc());

            video_play_cb = (CheckBox) findViewById(R.id.video_play_cb);
            // Before initPlayer has ever run, a tap behaves like the cover switch. After that it
            // pauses or resumes playback. CheckBox has already flipped its checked state when
            // onClick runs, so unchecked means pause and checked means start.
            video_play_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("TAG", "-----------SHIPIN1----" + url);
                    if (!initialization) {
                        iv_kaiguang.setVisibility(View.GONE);
                        initPlayer(false);
                        ship_iv.setVisibility(View.GONE);
                        video_play_cb.setChecked(true);
                    } else {
                        if (!video_play_cb.isChecked()) {
                            superPlayer.pause();
                        } else {
                            superPlayer.start();
                        }
                    }
                }
            });
            // The pause and play callbacks keep the checkbox in step whenever the player pauses or
            // starts, including pauses triggered by the broadcast receivers.
            superPlayer.onPauseListener(new SuperPlayer.OnPauseListener() {
                @Override
                public void OnPauseListener() {
                    LogUtils.e("66666666==1111");
                    video_play_cb.setChecked(false);
                }
            });
            superPlayer.setOnPlayListener(new SuperPlayer.OnPlayListener() {
                @Override
                public void OnPlayListener() {
                    LogUtils.e("66666666==2222");
                    video_play_cb.setChecked(true);
                }
            });
            video_play_audio_last_one_iv = (ImageView) findViewById(R.id.video_play_audio_last_one_iv);
            video_play_audio_last_one_iv.setOnClickListener(VideoPlaybackActivity.this);
            video_play_audio_next_one_iv = (ImageView) findViewById(R.id.video_play_audio_next_one_iv);
            video_play_audio_next_one_iv.setOnClickListener(VideoPlaybackActivity.this);
        }
    }

    /**
     * Adds a VideoPlaybackShuFragment, built from the "id" string extra, into the shu_details_fl
     * container through a new fragment transaction.
     */
    public void inData() {
        videoPlaybackShuFragment = new VideoPlaybackShuFragment(getIntent().getStringExtra("id"));
        manager = getSupportFragmentManager();
        manager.beginTransaction().add(R.id.shu_details_fl, videoPlaybackShuFragment).commit();
    }

    /**
     * 设置播放视频
     *
     * @param isLive url是否直播地址
     */
    private void initPlayer(Boolean isLive) {
        Log.i("TAG", "-----------SHIPIN----" + url);
        // isLive can only switch live mode on. A false argument, as in every call in this class,
        // leaves whatever mode the player already had.
        if (isLive) {
            superPlayer.setLive(true);
        }
        // Set before play so that every later getJson response calls initPlayer again with its new
        // url.
        initialization = true;
        // Each initPlayer call replaces the start listener. When playback starts and MusicDataUtil
        // reports audio playing, a PAUSE_MSG intent carrying the music's current url and id goes
        // to PlayerService, so audio and video are not both running.
        superPlayer.setOnStartListener(new SuperPlayer.OnStartListener() {
            @Override
            public void startPlay() {
                if (MusicDataUtil.isplaying) {
                    Intent intent = new Intent();
                    intent.putExtra("url", MusicDataUtil.url);
                    intent.putExtra("id", MusicDataUtil.id);
                    intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                    intent.setClass(VideoPlaybackActivity.this, PlayerService.class);
                    startService(intent);
                    LogUtils.e("--------音乐暂停");
                }
            }
        });
        // Enables network-change callbacks, which reach onWifi, onMobile, onDisConnect and
        // onNoAvailable and only show toasts. The prepared, complete, info and error callbacks are
        // registered empty, so failures are not reported to the user here.
        superPlayer.setNetChangeListener(true)//设置监听手机网络的变化
                .setOnNetChangeListener(this)//实现网络变化的回调
                .onPrepared(new SuperPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                    }
                })// 准备播放回调
                .onComplete(new Runnable() {
                    @Override
                    public void run() {
                    }
                })//播放完成回调
                .onInfo(new SuperPlayer.OnInfoListener() {
                    @Override
                    public void onInfo(int what, int extra) {

                    }
                })//播放状态回调
                .onError(new SuperPlayer.OnErrorListener() {
                    @Override
                    public void onError(int what, int extra) {
                    }
                })//播放出错回调
                .setTitle(url)//设置视频title
                .play(url);//设置播放地址

        superPlayer.setScaleType("fitXY");
        superPlayer.setShowNavIcon(false);
        // Sets the player to the size it has already been measured at, so its layout dimensions
        // stay as they are.
        superPlayer.setPlayerWH(superPlayer.getMeasuredWidth(), superPlayer.getMeasuredHeight());//设置播放器宽高
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is told about pause and resume so it can follow the activity's lifecycle; the
        // null check covers the case where onCreate never assigned it.
        if (superPlayer != null)
            superPlayer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (superPlayer != null)
            superPlayer.onResume();
    }

    @Override
    public void onDestroy() {
        // The receivers are unregistered before the player is destroyed, so a late broadcast can
        // no longer call pause on a destroyed player.
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(progressbroadcastReceiver);
        unregisterReceiver(payRecivice);
        if (superPlayer != null)
            superPlayer.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private boolean isfirst = true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the title bar and sets action to "hengping", which onKeyDown checks. Any
        // other orientation shows the bar and sets "shuping".
        action = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "hengping" : "shuping");
        if ("hengping".equals(action)) {
            ll_titlebar.setVisibility(View.GONE);
        } else {
            ll_titlebar.setVisibility(View.VISIBLE);
        }
    }

    // 按钮
    @Override
    public void onClick(View v) {
        // Dispatches clicks for the course-list, previous, next, collection and share views; any
        // other id falls through with no effect.
        switch (v.getId()) {
            // 视频：课程列表
            case R.id.video_play_audio_list_tv:
                // A new dialog and a new adapter over mediasBeanList are built on every tap of the
                // course list.
                bottomDialog = new Dialog(this, R.style.BottomDialog);
                View contentView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
                TextView bottom_dialog_close_tv = (TextView) contentView.findViewById(R.id.bottom_dialog_close_tv);
                bottom_dialog_close_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                    }
                });
                RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.bottom_dialog_recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                videoPlaybackAdapter = new VideoPlaybackAdapter(mediasBeanList);
                recyclerView.setAdapter(videoPlaybackAdapter);
                // Choosing a row does not dismiss the dialog; the list stays open over the player
                // while the chosen item loads.
                videoPlaybackAdapter.VideoPlaybackAdapter(new VideoPlaybackAdapter.CallBack() {
                    @Override
                    public void select(int msg, int p) {
                        // Here p is the tapped row from the adapter and shadows the field p. Items
                        // with trial flag 0 play only for VIP "1"; for other users the tips dialog
                        // opens instead. id is set to the row's media id before getJson reads it.
                        if (detailsBean.getMsg().getMedias().get(p).getIs_try_mp3() == 0) {
                            if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                                // initPlayer runs before getJson, so it first plays the url of the
                                // previous item. The getJson response then calls initPlayer again
                                // with the new address, because initialization is now true.
                                video_play_cb.setChecked(true);
                                id = detailsBean.getMsg().getMedias().get(p).getId() + "";
                                iv_kaiguang.setVisibility(View.GONE);
                                initPlayer(false);
                                ship_iv.setVisibility(View.GONE);
                                getJson(p);
                            } else {
                                tipsDialog = new TipsDialog(VideoPlaybackActivity.this);
                                tipsDialog.show();
                                tipsDialog.setCanceledOnTouchOutside(false);
                                // 开通会员
                                TextView open_membership = (TextView) tipsDialog.findViewById(R.id.Open_membership_tv);
                                // 登录
                                TextView sign_in_tv = (TextView) tipsDialog.findViewById(R.id.sign_in_tv);
                                // 取消
                                TextView cancel_tv = (TextView) tipsDialog.findViewById(R.id.cancel_tv);
                                open_membership.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openMembership();
                                    }
                                });
                                sign_in_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openLogin();
                                    }
                                });
                                cancel_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipsDialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            video_play_cb.setChecked(true);
                            id = detailsBean.getMsg().getMedias().get(p).getId() + "";
                            iv_kaiguang.setVisibility(View.GONE);
                            initPlayer(false);
                            ship_iv.setVisibility(View.GONE);
                            getJson(p);
                        }
                    }
                }, 0);
                // The content view is widened to the full screen width and the window is pinned to
                // the bottom with a slide animation. Tapping outside the dialog dismisses it.
                bottomDialog.setContentView(contentView);
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                contentView.setLayoutParams(layoutParams);
                bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                bottomDialog.setCanceledOnTouchOutside(true);
                bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                bottomDialog.show();
                break;
            // 视频：上一课
            case R.id.video_play_audio_last_one_iv:
                // current is the index last passed to getJson. It is read from preferences rather
                // than a field, so it also reflects items chosen in the course list.
                current = PreferenceUtil.getInt("currents");
                // At the first item, previous wraps to the last one: with listSize 5 and current 0
                // the target index is 0 + 5 - 1 = 4. This relies on the list holding at least one
                // item.
                if (current == 0) {
                    // The trial flag is read from the item being moved to. A flag of 0 means the
                    // item needs VIP status "1". Without it the tips dialog is shown and nothing
                    // changes.
                    if (detailsBean.getMsg().getMedias().get(current + listSize - 1).getIs_try_mp3() == 0) {
                        if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                            iv_kaiguang.setVisibility(View.GONE);
                            initPlayer(false);
                            ship_iv.setVisibility(View.GONE);
                            video_play_cb.setChecked(true);
                            id = detailsBean.getMsg().getMedias().get(current + listSize - 1).getId() + "";
                            getJson(current + listSize - 1);
                        } else {
                            // Each gated branch builds a fresh TipsDialog and stores it in
                            // tipsDialog, which openMembership, openLogin and the cancel button
                            // then dismiss.
                            tipsDialog = new TipsDialog(this);
                            tipsDialog.show();
                            tipsDialog.setCanceledOnTouchOutside(false);
                            // 开通会员
                            TextView open_membership = (TextView) tipsDialog.findViewById(R.id.Open_membership_tv);
                            // 登录
                            TextView sign_in_tv = (TextView) tipsDialog.findViewById(R.id.sign_in_tv);
                            // 取消
                            TextView cancel_tv = (TextView) tipsDialog.findViewById(R.id.cancel_tv);
                            open_membership.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMembership();
                                }
                            });
                            sign_in_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openLogin();
                                }
                            });
                            cancel_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        iv_kaiguang.setVisibility(View.GONE);
                        initPlayer(false);
                        ship_iv.setVisibility(View.GONE);
                        video_play_cb.setChecked(true);
                        id = detailsBean.getMsg().getMedias().get(current + listSize - 1).getId() + "";
                        getJson(current + listSize - 1);
                    }

                } else if (current > 0) {
                    if (detailsBean.getMsg().getMedias().get(current - 1).getIs_try_mp3() == 0) {
                        if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                            iv_kaiguang.setVisibility(View.GONE);
                            initPlayer(false);
                            ship_iv.setVisibility(View.GONE);
                            video_play_cb.setChecked(true);
                            id = detailsBean.getMsg().getMedias().get(current - 1).getId() + "";
                            getJson(current - 1);
                        } else {
                            tipsDialog = new TipsDialog(this);
                            tipsDialog.show();
                            tipsDialog.setCanceledOnTouchOutside(false);
                            // 开通会员
                            TextView open_membership = (TextView) tipsDialog.findViewById(R.id.Open_membership_tv);
                            // 登录
                            TextView sign_in_tv = (TextView) tipsDialog.findViewById(R.id.sign_in_tv);
                            // 取消
                            TextView cancel_tv = (TextView) tipsDialog.findViewById(R.id.cancel_tv);
                            open_membership.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMembership();
                                }
                            });
                            sign_in_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openLogin();
                                }
                            });
                            cancel_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        iv_kaiguang.setVisibility(View.GONE);
                        initPlayer(false);
                        ship_iv.setVisibility(View.GONE);
                        video_play_cb.setChecked(true);
                        id = detailsBean.getMsg().getMedias().get(current - 1).getId() + "";
                        getJson(current - 1);
                    }
                }

                break;
            // 视频：下一课
            case R.id.video_play_audio_next_one_iv:
                current = PreferenceUtil.getInt("currents");
                // Next never wraps. From index 0 it moves to 1 only when there are at least two
                // items, and from any other index it moves only while current < listSize - 1. With
                // listSize 5, current 4 does nothing; with listSize 1, current 0 does nothing.
                if (current == 0 && listSize > 1) {
                    // Same gate as the previous button: an item with trial flag 0 plays only for
                    // VIP "1", and any other user gets the tips dialog while the current item
                    // keeps playing.
                    if (detailsBean.getMsg().getMedias().get(current + 1).getIs_try_mp3() == 0) {
                        if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                            iv_kaiguang.setVisibility(View.GONE);
                            initPlayer(false);
                            ship_iv.setVisibility(View.GONE);
                            video_play_cb.setChecked(true);
                            id = detailsBean.getMsg().getMedias().get(current + 1).getId() + "";
                            getJson(current + 1);
                        } else {
                            tipsDialog = new TipsDialog(this);
                            tipsDialog.show();
                            tipsDialog.setCanceledOnTouchOutside(false);
                            // 开通会员
                            TextView open_membership = (TextView) tipsDialog.findViewById(R.id.Open_membership_tv);
                            // 登录
                            TextView sign_in_tv = (TextView) tipsDialog.findViewById(R.id.sign_in_tv);
                            // 取消
                            TextView cancel_tv = (TextView) tipsDialog.findViewById(R.id.cancel_tv);
                            open_membership.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMembership();
                                }
                            });
                            sign_in_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openLogin();
                                }
                            });
                            cancel_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        iv_kaiguang.setVisibility(View.GONE);
                        initPlayer(false);
                        ship_iv.setVisibility(View.GONE);
                        video_play_cb.setChecked(true);
                        id = detailsBean.getMsg().getMedias().get(current + 1).getId() + "";
                        getJson(current + 1);
                    }

                } else if (current < (listSize - 1)) {
                    if (detailsBean.getMsg().getMedias().get(current + 1).getIs_try_mp3() == 0) {
                        if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                            iv_kaiguang.setVisibility(View.GONE);
                            initPlayer(false);
                            ship_iv.setVisibility(View.GONE);
                            video_play_cb.setChecked(true);
                            id = detailsBean.getMsg().getMedias().get(current + 1).getId() + "";
                            getJson(current + 1);
                        } else {
                            tipsDialog = new TipsDialog(this);
                            tipsDialog.show();
                            tipsDialog.setCanceledOnTouchOutside(false);
                            // 开通会员
                            TextView open_membership = (TextView) tipsDialog.findViewById(R.id.Open_membership_tv);
                            // 登录
                            TextView sign_in_tv = (TextView) tipsDialog.findViewById(R.id.sign_in_tv);
                            // 取消
                            TextView cancel_tv = (TextView) tipsDialog.findViewById(R.id.cancel_tv);
                            open_membership.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMembership();
                                }
                            });
                            sign_in_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openLogin();
                                }
                            });
                            cancel_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        iv_kaiguang.setVisibility(View.GONE);
                        initPlayer(false);
                        ship_iv.setVisibility(View.GONE);
                        video_play_cb.setChecked(true);
                        id = detailsBean.getMsg().getMedias().get(current + 1).getId() + "";
                        getJson(current + 1);
                    }

                }
                break;
            // 收藏
            case R.id.video_play_back_collection_iv:
                // A blank uid sends the user to the login screen. Otherwise the collection request
                // is sent for the current id, and the icon follows the server's reply.
                boolean equals = SharedPrefrenceUtils.getUid().equals("");
                if (SharedPrefrenceUtils.getUid() == null | equals) {
                    startActivity(new Intent().setClass(this, LoginActivity.class));
                } else {
                    getCollectionData(id);
                }
                break;
            case R.id.video_play_back_share_iv:
                // Sharing has the same login check. The popup is anchored on the scroll view and
                // given the course title, description and thumbnail, the current item id and
                // style.
                boolean equals1 = SharedPrefrenceUtils.getUid().equals("");
                if (SharedPrefrenceUtils.getUid() == null | equals1) {
                    startActivity(new Intent().setClass(this, LoginActivity.class));
                } else {
                    //这里是风格的处理
                    new SharePopView(this, handler).initPop(my_scrollView, detailsBean.getMsg().getTitle(), detailsBean.getMsg().getDesc(), "book", detailsBean.getMsg().getThumbnail(), id, style);
                }
                break;

        }
    }

    /**
     * 初始化Fresco网络图片加载框架
     */
    private void initFresco() {
        // ARGB_8888 keeps full colour depth for decoded bitmaps, at four bytes per pixel.
        ImagePipelineConfig config = ImagePipelineConfig
                .newBuilder(this)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .build();
        Fresco.initialize(this, config);
    }

    ;

    // 收藏
    public void getCollectionData(String id) {
        // Posts uid, token and cid. The icon is set from the server's reply message, not flipped
        // locally, so a failed request leaves it in line with what the server says.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        params.addBodyParameter("cid", id);
        new HttpMessageUtils(VideoPlaybackActivity.this).getMsgPostLoading(UrlAndApiUtil.NEW_CURRICULUM_COLLECTION, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // An empty or null reply leaves the icon unchanged.
                if (result == null || "".equals(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = (String) jsonObject.get("status");
                    String msg = (String) jsonObject.get("msg");
                    // Only the exact un-collect success message shows the uncollected icon; any
                    // other msg, including an error text, shows the collected icon. JSON or cast
                    // errors are logged, and the icon stays as it was.
                    if (msg.equals("取消收藏成功")) {
                        video_play_back_collection_iv.setImageDrawable(getResources().getDrawable(R.drawable.btn_collect));
                    } else {
                        video_play_back_collection_iv.setImageDrawable(getResources().getDrawable(R.drawable.btn_collected));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * These four network callbacks only show a toast each and do not pause or restart playback.
     */
    @Override
    public void onWifi() {
        Toast.makeText(this, "当前网络环境是WIFI", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMobile() {
        Toast.makeText(this, "当前网络环境是手机网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDisConnect() {
        Toast.makeText(this, "网络链接断开", Toast.LENGTH_SHORT).show();
    }

    /** The members' dialog's 开通会员: the membership screen opens and the dialog closes. */
    private void openMembership() {
        startActivity(new Intent().setClass(this, VipStatrueActivity.class)
                .putExtra("name", SharedPrefrenceUtils.getName()).putExtra("vip", "" + SharedPrefrenceUtils.getIs_vip()));
        tipsDialog.dismiss();
    }

    /** The members' dialog's 登录: the login screen opens and the dialog closes. */
    private void openLogin() {
        startActivity(new Intent().setClass(this, LoginActivity.class));
        tipsDialog.dismiss();
    }

    @Override
    public void onNoAvailable() {
        Toast.makeText(this, "无网络链接", Toast.LENGTH_SHORT).show();
    }

    /**
     * The request uses the id field, not i; i is saved under "currents" so the previous and
     * next buttons can read the position back, and gives the title once the answer arrives.
     * Callers set id before calling. url changes only inside this method's response callback,
     * which plays it once the player has been started.
     */
    public void getJson(int i) {
        // The index is saved before the request is sent, so "currents" moves to i even when the
        // request fails or the reply carries status "fail".
        Log.i("TAG", "-------------id---" + id);
        PreferenceUtil.putInt("currents", i);
        RequestParams params = new RequestParams();
        new HttpMessageUtils(this).getGetMsg(UrlAndApiUtil.SHUDETAILSS + id + "&token=" + SharedPrefrenceUtils.getToken(), params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // The title is taken from the local course data at i before the reply is parsed,
                // so it changes even when the reply is a failure.
                video_play_back_title_tv.setText(detailsBean.getMsg().getMedias().get(i).getTitle());
                try {
                    WebView webview;
                    JSONObject object = new JSONObject(result);
                    LayoutInflater inflater = LayoutInflater.from(VideoPlaybackActivity.this);
                    // Any status other than "fail", including a missing one, since optString then
                    // yields an empty string, is treated as success.
                    if (!object.optString("status").equals("fail")) {
                        Log.i("TAG", "-------------书的列表1---" + result);
                        try {

                            shuDetailsBean = new Gson().fromJson(result, ShuDetailsBeanS.class);
                            // VIP "1" takes the full mp4 address; any other saved status takes
                            // mp4_try.
                            if (SharedPrefrenceUtils.getIs_vip().equals("1")) {
                                url = shuDetailsBean.getMsg().getMp4();
                                // The WebView is inflated but never added to the screen. It loads
                                // the article page for the current id with JavaScript enabled.
                                View inflate = inflater.inflate(R.layout.webview, null);
                                webview = (WebView) inflate.findViewById(R.id.webview_webview);
                                WebSettings settings = webview.getSettings();
                                settings.setJavaScriptEnabled(true);
                                webview.loadUrl("https://www.app.example/articles/article.html?type=book&cid=" + id);
                                // Every link the page follows is loaded in the same WebView and is
                                // not passed to another app.
                                webview.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        view.loadUrl(url);
                                        return true;
                                    }

                                });

                                try {
                                    // A synthetic key event is dispatched to the WebView. Any
                                    // exception from this step is rethrown as an AssertionError,
                                    // which is not caught by the Exception handler below.
                                    KeyEvent keyEvent = new KeyEvent(0, 0, 0, 59, 0, 0);
                                    keyEvent.dispatch(webview);
                                } catch (Exception e) {
                                    throw new AssertionError(e);
                                }

                            } else {
                                View inflate = inflater.inflate(R.layout.shutingfeihuiyuan, null);
                                url = shuDetailsBean.getMsg().getMp4_try();
                                LogUtils.e("sss666666sss+++" + url);
                            }
                        } catch (Exception e) {
                            // When Gson parsing fails, the error is logged and url keeps its
                            // previous value, which the replay below then plays again.
                            e.printStackTrace();
                            LogUtils.e("Gson数据异常" + e.getMessage());
                        }
                        // Playback restarts only after the player has been started once; the first
                        // response, from onCreate, just stores url.
                        if (initialization) initPlayer(false);
                    } else {
                        // On a "fail" status the server's msg is shown as a toast and url is left
                        // unchanged.
                        Toast.makeText(VideoPlaybackActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged; by this point the title has already
                    // been updated.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In landscape every key, not only Back, is consumed, and the requested orientation is
        // reset to unspecified. action stays "hengping" until the next configuration change. In
        // portrait, or before any change, the default key handling runs.
        if ("hengping".equals(action)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
