/*
 * Shows one track of a book's audio course and drives the shared player service for it. The course
 * details arrive as JSON in the "result" extra, and the "id" extra picks one entry of its media
 * list. playMusic sends play, pause and seek intents to PlayerService, tagged with the player id
 * "b" plus the media id. Four broadcast receivers read the static state in MusicDataUtil and keep
 * the seek bar, the play checkbox and the elapsed time in step with the player. The track index is
 * shared through the "current" preference: onCreate writes it first, then the checkbox, the track
 * list and the previous and next buttons read it or pass a new index to playMusic, which stores it
 * again.
 */
package com.belsafen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.belsafen.AppConstant;
import com.belsafen.LoginActivity;
import com.belsafen.NoticeTitleUtil;
import com.belsafen.PlayerService;
import com.belsafen.R;
import com.belsafen.adapter.AudioPlaybackAdapter;
import com.belsafen.bean.DetailsBean;
import com.belsafen.bean.StoryBean;
import com.belsafen.dialog.TipsDialog;
import com.belsafen.service.PayRecivice;
import com.belsafen.utils.DataBaseUtil;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.PreferenceUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.view.MyScrollview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity handles the clicks of the list, previous, next, video, collection, return and share
 * views in its own onClick.
 */
public class StoryAudioPlaybackActivity extends AppCompatActivity implements View.OnClickListener {
    private Dialog bottomDialog;
    private TextView audio_play_audio_list_tv;
    private TextView audio_play_video_list_tv;
    private CheckBox audio_play_cb;
    private DetailsBean detailsBean;
    private AudioPlaybackAdapter audioPlaybackAdapter;
    private List<DetailsBean.MsgBean.MediasBean> mediasBeanList;
    /**
     * Media id of the entry at index ids. As a string in the field id, with "b" in front, it is
     * the player id compared with MusicDataUtil.id.
     */
    private int mediasId;
    private SimpleDraweeView mBlurView;
    private SimpleDraweeView mSingerView;
    private NoticeTitleUtil noticeTitleUtil;
    private TipsDialog tipsDialog;
    /**
     * Index into the media list, read from the "id" extra with a default of 0.
     */
    private int ids;
    private SQLiteDatabase db;
    /**
     * Audio URL last chosen by playMusic. SeekBarChangeEvent sends it again with each seek.
     */
    private String path = "";
    private HashMap<String, String> mmap;
    private boolean isfirst = true;
    /**
     * Copy of MusicDataUtil.id taken by the play and progress receivers. It starts as "-200".
     */
    private String serviceId = "-200";
    private LinearLayout ll_titlebar;
    private TextView tv_title;
    private LinearLayout video_layout;
    private MyScrollview my_scrollView;
    private ImageView audio_play_return_iv, audio_play_back_share_iv, audio_play_back_collection_iv, audio_play_audio_last_one_iv, audio_play_audio_next_one_iv;
    private TextView audio_play_back_title_tv, audio_play_back_author_tv, audio_play_back_unscramble_tv, audio_play_back_content_tv, audio_play_start_tv, audio_play_end_tv;
    private SeekBar audio_playback_seekBar;
    /**
     * Index read back from the "current" preference when the previous or next button is pressed.
     */
    private int current;
    private int listSize;
    private WeakHandler weakHandler = new WeakHandler();
    /**
     * Main-thread Handler that the receivers use to post their seek bar updates.
     */
    private Handler handlertongji = new Handler();
    private RotateAnimation re;
    /**
     * Set true when a play or progress broadcast matches this track. Set false on stop, on pause,
     * on a play broadcast for another id, and when playMusic sends a pause.
     */
    private boolean isbean;
    private SQLiteOpenHelper hapler;
    private StoryBean storyBean;
    /**
     * Media id as a string. Code here always prefixes it with "b" before comparing it with the
     * player's id.
     */
    private String id;

    /**
     * Handles the play broadcast. It does nothing while the player reports music or download
     * playback. If the playing id is this track's, for example id "42" against "b42", it copies
     * the total, position and buffered values to the seek bar and ticks the checkbox. For any
     * other id it zeroes the bar, cancels the rotation and unticks the box.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This local shadows the field id, so the comparison below has to use
            // StoryAudioPlaybackActivity.this.id.
            String id = MusicDataUtil.id;
            if (!MusicDataUtil.ismusic && !MusicDataUtil.isDownloadPlaying) {
                serviceId = MusicDataUtil.id;
                if (("b" + StoryAudioPlaybackActivity.this.id).equals(id)) {
                    handlertongji.post(new Runnable() {
                        @Override
                        public void run() {
                            audio_playback_seekBar.setMax(MusicDataUtil.all);
                            audio_playback_seekBar.setProgress(MusicDataUtil.now);
                            audio_playback_seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);
                            if (!isbean) {
                                isbean = true;
                            }

                        }
                    });
                    audio_play_cb.setChecked(true);

                } else {
                    handlertongji.post(new Runnable() {
                        @Override
                        public void run() {
                            audio_playback_seekBar.setMax(0);
                            audio_playback_seekBar.setProgress(0);
                            audio_playback_seekBar.setSecondaryProgress(0);
                            re.cancel();
                            isbean = false;
                        }
                    });
                    audio_play_cb.setChecked(false);
                }
            }
        }
    };

    /**
     * Handles the stop broadcast for any id. It cancels the rotation, clears the checkbox and
     * zeroes all three seek bar values.
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void onReceive(Context context, Intent intent) {
            re.cancel();
            isbean = false;
            audio_play_cb.setChecked(false);
            audio_playback_seekBar.setMax(0);
            audio_playback_seekBar.setProgress(0);
            audio_playback_seekBar.setSecondaryProgress(0);
        }
    };
    /**
     * Handles the pause broadcast. It unticks the box only when no download is playing and the
     * paused id is this track's, so a pause of another item leaves this screen as it is.
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!MusicDataUtil.isDownloadPlaying) {
                if (("b" + StoryAudioPlaybackActivity.this.id).equals(MusicDataUtil.id)) {
                    re.cancel();
                    isbean = false;
                    audio_play_cb.setChecked(false);

                }
            }

        }
    };

    /**
     * Handles the progress ticks. For this track it ticks the box and shows the elapsed time from
     * MusicDataUtil.time. The bar is not moved while isSeekTouck is set, so a drag in progress is
     * not overwritten.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MusicDataUtil.ismusic == false && MusicDataUtil.isDownloadPlaying == false) {
                serviceId = MusicDataUtil.id;
                if (("b" + StoryAudioPlaybackActivity.this.id).equals(serviceId)) {

                    audio_play_cb.setChecked(true);
                    audio_play_start_tv.setText(MusicDataUtil.time);
                    if (!isSeekTouck) {
                        if (!isSeekTouck) {
                            handlertongji.post(new Runnable() {
                                @Override
                                public void run() {
                                    audio_playback_seekBar.setMax(MusicDataUtil.all);
                                    audio_playback_seekBar.setProgress(MusicDataUtil.now);
                                    audio_playback_seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);
                                    if (!isbean) {
                                        isbean = true;
                                    }

                                }
                            });

                        }
                    }
                }


            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The five receivers are registered before any view exists. They are delivered on the main
        // thread, so none can run until onCreate returns. onDestroy unregisters each of them.
        registerReceiver(broadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastPlay));
        registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        registerReceiver(payRecivice, new IntentFilter("pay"));
        registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));

        // One full turn around the view's centre every 5000 ms. The linear interpolator keeps the
        // speed constant, and the turn repeats without end.
        re = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        re.setDuration(5000);
        // 插值器   设置动画效果
        LinearInterpolator interpolator = new LinearInterpolator();
        re.setInterpolator(interpolator);
        //  设置动画重复次数
        re.setRepeatCount(Animation.INFINITE);
        // One writable database is opened for the screen's lifetime. playMusic writes history rows
        // to it, and onDestroy closes it.
        hapler = new DatabaseHelper(this);
        db = hapler.getWritableDatabase();


        // All data and view setup below runs only on API 19 and up. API 21 and up get a
        // transparent status bar with content laid out under it. API 19 and 20 get a translucent
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(option);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Fresco has to be initialised before setContentView inflates the SimpleDraweeViews in
            // the layout.
            initFresco();
            setContentView(R.layout.audio_playback_main);

            final Intent intent = getIntent();
            // Two extras drive the screen: "id" is the index into the media list and "result" is
            // the details JSON.
            ids = intent.getIntExtra("id", 0);
            result = intent.getStringExtra("result");
            Gson gson = new Gson();
            // "result" is the course details JSON and is passed on unchanged to the video screen.
            detailsBean = gson.fromJson(result, DetailsBean.class);
            // get(ids) throws when the index is not below the size of the media list, so the
            // extras must match the JSON.
            mediasId = detailsBean.getMsg().getMedias().get(ids).getId();
            id = mediasId + "";
            listSize = detailsBean.getMsg().getMedias().size();
            // Stores the opening index as the shared cursor that the checkbox and the previous and
            // next buttons read.
            PreferenceUtil.putInt("current", ids);
            LogUtils.e("888888888==" + ids + "========" + detailsBean.getMsg().getMedias().size());

            // Separate list handed to the adapter of the track list dialog.
            mediasBeanList = new ArrayList<>();
            mediasBeanList.clear();
            mediasBeanList.addAll(detailsBean.getMsg().getMedias());

            audio_playback_seekBar = (SeekBar) findViewById(R.id.audio_playback_seekBar);
            // Zero padding lets the bar reach both edges of its view.
            audio_playback_seekBar.setPadding(0, 0, 0, 0);

            my_scrollView = (MyScrollview) findViewById(R.id.my_scrollView);
            ll_titlebar = (LinearLayout) findViewById(R.id.ll_titlebar);
            tv_title = (TextView) findViewById(R.id.tv_title);
            video_layout = (LinearLayout) findViewById(R.id.video_layout);


            audio_play_return_iv = (ImageView) findViewById(R.id.audio_play_return_iv);
            audio_play_return_iv.setOnClickListener(this);
            audio_play_back_share_iv = (ImageView) findViewById(R.id.audio_play_back_share_iv);
            audio_play_back_share_iv.setOnClickListener(this);
            audio_play_audio_last_one_iv = (ImageView) findViewById(R.id.audio_play_audio_last_one_iv);//上一首图标
            audio_play_audio_next_one_iv = (ImageView) findViewById(R.id.audio_play_audio_next_one_iv);//下一首图标
            audio_play_audio_last_one_iv.setOnClickListener(this);
            audio_play_audio_next_one_iv.setOnClickListener(this);

            audio_play_back_collection_iv = (ImageView) findViewById(R.id.audio_play_back_collection_iv);
            audio_play_back_collection_iv.setOnClickListener(this);
            audio_play_back_title_tv = (TextView) findViewById(R.id.audio_play_back_title_tv);
            audio_play_back_author_tv = (TextView) findViewById(R.id.audio_play_back_author_tv);
            audio_play_back_unscramble_tv = (TextView) findViewById(R.id.audio_play_back_unscramble_tv);
            audio_play_back_content_tv = (TextView) findViewById(R.id.audio_play_back_content_tv);
            audio_play_start_tv = (TextView) findViewById(R.id.audio_play_start_tv);
            audio_play_end_tv = (TextView) findViewById(R.id.audio_play_end_tv);
            audio_play_audio_list_tv = (TextView) findViewById(R.id.audio_play_audio_list_tv);
            audio_play_video_list_tv = (TextView) findViewById(R.id.audio_play_video_list_tv);
            audio_play_audio_list_tv.setOnClickListener(this);
            audio_play_video_list_tv.setOnClickListener(this);

            audio_play_cb = (CheckBox) findViewById(R.id.audio_play_cb);
            audio_play_back_title_tv.setText(detailsBean.getMsg().getTitle());
            audio_play_back_author_tv.setText("作者: " + detailsBean.getMsg().getAuthor());
            audio_play_back_unscramble_tv.setText("解读: " + detailsBean.getMsg().getUnscramble());
            audio_play_back_content_tv.setText(detailsBean.getMsg().getBook_desc());

            mBlurView = (SimpleDraweeView) findViewById(R.id.background_view);
            mSingerView = (SimpleDraweeView) findViewById(R.id.singer_view);
            // The same thumbnail is shown twice: sharp in the singer view and blurred in the
            // background view.
            mSingerView.setImageURI(Uri.parse(detailsBean.getMsg().getThumbnail()));

            // The blurred copy is made by Fresco's BlurPostProcessor on the request.
            // setOldController lets the view reuse its previous controller.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(detailsBean.getMsg().getThumbnail())).setPostprocessor(new BlurPostProcessor(25, this, 5)).build();
            PipelineDraweeController controller = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(mBlurView.getController()).build();
            mBlurView.setController(controller);
            // Each scroll passes the new y offset to titleAnima, which fades in the title bar.
            my_scrollView.setScrollViewListener(new MyScrollview.ScrollViewListener() {
                @Override
                public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
                    titleAnima(y);
                }
            });

            // When this book is not the one playing, the touch is consumed and the bar can't be
            // dragged. Otherwise it returns false so the SeekBar still gets the touch, and down and
            // up or cancel only flag that a drag is going on.
            audio_playback_seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The drag is allowed only while the player is playing and its id is this
                    // track's "b" id.
                    if (MusicDataUtil.isplaying && MusicDataUtil.id.equals("b" + StoryAudioPlaybackActivity.this.id)) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isSeekTouck = true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            isSeekTouck = false;
                        }
                        return false;
                    } else {
                        return true;
                    }
                }
            });
            // Brings back the state of this track when it is already the one loaded in the player.
            // If the player is in music mode, the return leaves onCreate at once and none of the
            // setup below runs.
            if (("b" + id).equals(MusicDataUtil.id) && MusicDataUtil.isDownloadPlaying == false) {
                if (MusicDataUtil.ismusic) {
                    return;
                } else {
                    audio_playback_seekBar.setMax(MusicDataUtil.all);
                    audio_playback_seekBar.setProgress(MusicDataUtil.now);
                    audio_playback_seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);
                    audio_play_cb.setChecked(MusicDataUtil.isplaying);
                }
            }
            final LayoutInflater inflater = LayoutInflater.from(this);


            // A CheckBox toggles before its click listener runs, so playMusic sees the new state.
            // Ticked starts playback of the current index, and unticked pauses it.
            audio_play_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playMusic(PreferenceUtil.getInt("current"));
                }
            });

            // is_vip "1" selects the member branch. Both branches show the duration of the track
            // at index ids.
            if (SharedPrefrenceUtils.getIs_vip().equals("1")) {
                audio_play_end_tv.setText(detailsBean.getMsg().getMedias().get(ids).getMp3_duration());
                final View webViewLayout = inflater
                        .inflate(R.layout.webview, null);
                WebView webView = (WebView) webViewLayout.findViewById(R.id.webview_webview);
                webView.getSettings().setJavaScriptEnabled(true);
                // Loads the article page for this media id, with JavaScript enabled.
                webView.loadUrl("http://s.example/hgzh/article.html?type=book&cid=" + id);
                webView.setWebViewClient(new WebViewClient() {

                    // Returning true after loadUrl keeps every followed link inside this WebView.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                try {
                    // Sends a synthetic left-shift key-down to the WebView. Any exception is
                    // turned into an AssertionError, which ends the app.
                    KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
                    shiftPressEvent.dispatch(webView);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }

            } else {
                inflater.inflate(R.layout.shutingfeihuiyuan, null);
                audio_play_end_tv.setText(detailsBean.getMsg().getMedias().get(ids).getMp3_duration());

            }

        }

    }

    /**
     * Each decoded bitmap uses ARGB_8888, which takes four bytes per pixel.
     */
    private void initFresco() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888).build();
        Fresco.initialize(this, config);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All five receivers were registered at the top of onCreate, before the API check, so each
        // one is unregistered here. The database is closed before its helper.
        Fresco.shutDown();
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(stopbroadcastReceiver);
        unregisterReceiver(pausebroadcastReceiver);
        unregisterReceiver(progressbroadcastReceiver);
        unregisterReceiver(payRecivice);
        db.close();
        hapler.close();
        if (noticeTitleUtil != null) {
            noticeTitleUtil.close();
        }
    }


    /**
     * Fades in the title bar over the first half of the video area. For example, a layout 800 px
     * high gives height 400, and y 100 gives scale 0.25 and alpha 63. Past that height the bar is
     * opaque. When the layout has not been measured, height and y are both 0 and the scale is NaN,
     * which the int cast turns into 0.
     */
    public void titleAnima(int y) {
        int height = video_layout.getMeasuredHeight() / 2;
        if ((y >= 0) && (y <= height)) {
            float scrollY = (float) y;
            float scale = (float) scrollY / height;
            float fl = scale * 255;
            ll_titlebar.getBackground().setAlpha((int) (255 * scale));
            tv_title.setTextColor(Color.argb((int) fl, 0xFF, 0xFF, 0xFF));
        } else {
            ll_titlebar.getBackground().setAlpha(255);
            tv_title.setTextColor(Color.argb((int) 255, 0xFF, 0xFF, 0xFF));

        }
    }


    /**
     * Dispatches on the id of the clicked view. Views without a case do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_play_audio_list_tv:
                // Saves the checkbox state under "isplay" before the track list opens.
                PreferenceUtil.putBoolean("isplay", audio_play_cb.isChecked());
                bottomDialog = new Dialog(this, R.style.BottomDialog);
                View contentView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
                TextView bottom_dialog_close_tv = (TextView) contentView.findViewById(R.id.bottom_dialog_close_tv);
                bottom_dialog_close_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomDialog.dismiss();

                    }
                });
                RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.bottom_dialog_recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                audioPlaybackAdapter = new AudioPlaybackAdapter(mediasBeanList);
                recyclerView.setAdapter(audioPlaybackAdapter);
                // The callback ticks the box before calling playMusic, so picking a track in the
                // list always starts it, never pauses it. The msg argument is not used.
                audioPlaybackAdapter.AudioPlaybackAdapter(new AudioPlaybackAdapter.CallBack() {
                    @Override
                    public void select(int msg, int positon) {
                        audio_play_cb.setChecked(true);
                        playMusic(positon);
                    }
                }, 0);
                bottomDialog.setContentView(contentView);
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                // The dialog content takes the full screen width and sits at the bottom edge. A
                // tap outside closes it.
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                contentView.setLayoutParams(layoutParams);
                bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                bottomDialog.setCanceledOnTouchOutside(true);
                bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                bottomDialog.show();
                break;

            // Previous wraps around. With listSize 5, index 0 goes to 4 and index 3 goes to 2. The
            // box is ticked first so that playMusic plays.
            case R.id.audio_play_audio_last_one_iv:
                audio_play_cb.setChecked(true);
                current = PreferenceUtil.getInt("current");

                if (current == 0) {
                    playMusic(current + listSize - 1);
                } else if (current > 0) {
                    playMusic(current - 1);
                }

                break;
            // Next does not wrap. With listSize 5, index 4 plays nothing, though the box stays
            // ticked. With a single track, neither branch runs.
            case R.id.audio_play_audio_next_one_iv:
                audio_play_cb.setChecked(true);
                current = PreferenceUtil.getInt("current");

                if (current == 0 && listSize > 1) {
                    playMusic(current + 1);
                } else if (current < listSize - 1) {
                    playMusic(current + 1);
                }
                break;
            // Opens the video screen with the media id and the unchanged JSON, then closes this
            // screen.
            case R.id.audio_play_video_list_tv:
                Intent intent1 = new Intent();
                intent1.setClass(this, VideoPlaybackActivity.class);
                intent1.putExtra("id", Integer.parseInt(id));
                intent1.putExtra("result", "" + result);
                startActivity(intent1);
                finish();

                break;
            case R.id.audio_play_back_collection_iv:
                // With a non-short-circuit "|", both sides are evaluated. An empty uid opens the
                // login screen, and otherwise the click does nothing here.
                if (SharedPrefrenceUtils.getUid().equals("") | SharedPrefrenceUtils.getUid() == null) {
                    //如果没有登录，跳转到登录页面
                    startActivity(new Intent().setClass(this, LoginActivity.class));

                }
                break;

            // Closes the screen. Playback is left to the player service.
            case R.id.audio_play_return_iv://返回
                finish();

                break;
            case R.id.audio_play_back_share_iv://分享
                // Same login check as the collection button. Nothing else is done on a click.
                if (SharedPrefrenceUtils.getUid().equals("") | SharedPrefrenceUtils.getUid() == null) {
                    //如果没有登录，跳转到登录页面
                    startActivity(new Intent().setClass(this, LoginActivity.class));

                }

                break;

            default:
                break;
        }
    }

    /**
     * Plays or pauses the track at index i, depending on the checkbox. It stores i as "current"
     * and publishes the title and thumbnail to MusicDataUtil. Members get the full mp3 and
     * non-members get mp3_try. Each call installs a new seek listener. The player id sent is "b"
     * plus the id of the track this screen opened, whatever i is, so the receivers keep matching
     * this screen.
     */
    public void playMusic(int i) {
        MusicDataUtil.img_url = detailsBean.getMsg().getThumbnail();
        MusicDataUtil.name = detailsBean.getMsg().getTitle();
        PreferenceUtil.putInt("current", i);
        if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
            path = detailsBean.getMsg().getMedias().get(i).getMp3();
            audio_playback_seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
            if (audio_play_cb.isChecked()) {
                LogUtils.e("书播放111111" + "" + path);
                // A play history row is written only for members, keyed by uid and the "b" id.
                DataBaseUtil.instertHistoryData(db, SharedPrefrenceUtils.getUid(), "b" + Integer.parseInt(id), detailsBean.getMsg().getTitle(), detailsBean.getMsg().getDesc(),
                        detailsBean.getMsg().getDesc(), detailsBean.getMsg().getThumbnail(), detailsBean.getMsg().getMedias().get(i).getMp3(), "", "0");
                Intent intent = new Intent();

                intent.putExtra("url", path);
                intent.putExtra("MSG", AppConstant.PLAY_MSG);
                intent.putExtra("id", "b" + id);
                // The shared flags are set before startService, so the receivers' ismusic and
                // isDownloadPlaying checks treat what follows as book playback.
                MusicDataUtil.ismusic = false;

                MusicDataUtil.isDownloadPlaying = false;
                MusicDataUtil.isplaying = true;
                intent.setClass(this, PlayerService.class);
                // Details of the playing item passed to MusicDataUtil.changeToOnline: url, id,
                // image and name, with "ismusic" set to "1".
                mmap = new HashMap<>();
                mmap.put("url", path);

                mmap.put("ismusic", "1");

                mmap.put("id", "b" + id);
                mmap.put("img", detailsBean.getMsg().getThumbnail());
                mmap.put("name", detailsBean.getMsg().getTitle());
                MusicDataUtil.changeToOnline(mmap);
                startService(intent);
            } else {
                LogUtils.e("书暂停1111111");
                Intent intent = new Intent();
                intent.putExtra("url", path);
                intent.putExtra("id", "b" + id);
                intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                MusicDataUtil.ismusic = false;
                MusicDataUtil.isplaying = false;
                intent.setClass(this, PlayerService.class);
                startService(intent);
                isbean = false;
            }
        } else {
            path = detailsBean.getMsg().getMedias().get(i).getMp3_try();
            audio_playback_seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
            if (audio_play_cb.isChecked()) {
                LogUtils.e("书播放2222222");
                Intent intent = new Intent();
                intent.putExtra("url", path);
                intent.putExtra("MSG", AppConstant.PLAY_MSG);
                intent.putExtra("id", "b" + id);
                MusicDataUtil.ismusic = false;
                MusicDataUtil.isDownloadPlaying = false;
                MusicDataUtil.isplaying = true;
                intent.setClass(this, PlayerService.class);
                startService(intent);
                // Only the non-member play path stores the media id under the "id" preference.
                PreferenceUtil.putInt("id", mediasId);
            } else {
                LogUtils.e("书暂停2222222");
                Intent intent = new Intent();
                intent.putExtra("url", path);
                intent.putExtra("id", "b" + id);
                intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                MusicDataUtil.ismusic = false;
                MusicDataUtil.isplaying = false;
                intent.setClass(this, PlayerService.class);
                startService(intent);
                isbean = false;

            }
        }
    }



    /**
     * Closes the notice helper when one is set. onDestroy repeats this.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (noticeTitleUtil != null) {
            noticeTitleUtil.close();
        }
    }

    /**
     * Set by the seek bar's touch listener while a drag is in progress. The progress receiver
     * reads it to hold off its updates.
     */
    private boolean isSeekTouck;
    public String result;
    /**
     * Registered for the "pay" action. After the superclass handles the broadcast, it logs the
     * current VIP flag.
     */
    private PayRecivice payRecivice = new PayRecivice() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Log.i("TAG", "-----------接受广播支付------" + SharedPrefrenceUtils.getIs_vip());




        }
    };


    /**
     * 接收到seekbar标记改变的消息后的处理情况
     *
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Last value from onProgressChanged. Because this includes changes made from code by the
         * receivers, it is sent only when a touch ends.
         */
        int progress;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A seek is sent only while the player is playing. The progress is on the bar's scale,
            // whose maximum comes from MusicDataUtil.all.
            if (MusicDataUtil.isplaying) {

                Intent intent = new Intent();
                intent.putExtra("url", path);
                intent.putExtra("MSG", AppConstant.PLAY_PROGRESS);
                intent.putExtra("progress", progress);
                intent.putExtra("id", "b" + id);
                intent.setClass(StoryAudioPlaybackActivity.this, PlayerService.class);
                startService(intent);

            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress2, boolean fromUser) {
            // Records every change, whether from the user or from code. The fromUser flag is not
            // checked.
            progress = progress2;

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    }


}
