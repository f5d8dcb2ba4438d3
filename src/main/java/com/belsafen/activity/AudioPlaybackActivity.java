/*
 * Shows one chapter of a book's audio from a JSON detail payload passed in the launching intent,
 * and drives playback by sending start-service intents to PlayerService rather than playing audio
 * itself. onCreate parses the payload, selects the chapter at the intent's "id" index, fills the
 * views, and mirrors the shared MusicDataUtil state when the service already plays this chapter.
 * The previous and next buttons, the chapter-list dialog and the play checkbox all end in
 * playMusic. playMusic picks the full or trial track by membership, stores the chosen index under
 * the "current" preference and sends a play or pause message. Broadcast receivers registered in
 * onCreate update the seek bar and checkbox from MusicDataUtil, matching this screen by the
 * "b"-prefixed chapter id.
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
import android.os.Message;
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
import android.view.View.OnClickListener;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.belsafen.VipStatrueActivity;
import com.belsafen.WebViewActivity;
import com.belsafen.adapter.AudioPlaybackAdapter;
import com.belsafen.bean.DetailsBean;
import com.belsafen.dialog.TipsDialog;
import com.belsafen.service.PayRecivice;
import com.belsafen.utils.DataBaseUtil;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.PreferenceUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyScrollview;
import com.belsafen.view.SharePopView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AudioPlaybackActivity extends AppCompatActivity implements View.OnClickListener {

    private SeekBar audio_playback_seekBar;
    private LinearLayout video_layout;
    private LinearLayout ll_titlebar;
    private TextView tv_title;
    private MyScrollview my_scrollView;
    private ImageView audio_play_return_iv;
    private ImageView audio_play_audio_next_one_iv;
    private ImageView audio_play_audio_last_one_iv;
    private ImageView audio_play_back_collection_iv;
    private TextView audio_play_back_title_tv;
    private TextView audio_play_back_author_tv;
    private TextView audio_play_back_unscramble_tv;
    private TextView audio_play_back_content_tv;
    private TextView audio_play_start_tv;
    private TextView audio_play_end_tv;
    private ImageView audio_play_back_share_iv;
    private TextView audio_play_audio_list_tv;
    private TextView audio_play_video_list_tv;
    private LinearLayout audio_play_back_full_ll;
    private CheckBox audio_play_cb;
    private SimpleDraweeView mSingerView;
    private SimpleDraweeView mBlurView;

    /**
     * Index into the payload's medias list, read from the intent extra "id" (0 when absent). It
     * selects the chapter shown at start; later navigation keeps its index in the "current"
     * preference instead.
     */
    private int ids;
    /**
     * Raw JSON payload, kept so playMusic can store it under "PLAYLIST" and the video switch can
     * forward it unchanged.
     */
    public String result;
    private DetailsBean detailsBean;
    private NoticeTitleUtil noticeTitleUtil;
    private Dialog bottomDialog;
    private AudioPlaybackAdapter audioPlaybackAdapter;
    /**
     * Number of medias in the payload; the previous and next buttons use it as the bound for their
     * index arithmetic.
     */
    private int listSize;
    /**
     * Copy of the payload's medias that is handed to the chapter-list adapter each time the list
     * dialog opens.
     */
    private List<DetailsBean.MsgBean.MediasBean> mediasBeanList;
    private SQLiteOpenHelper hapler;
    private SQLiteDatabase db;
    /**
     * URL of the track playMusic last chose, either full or trial. SeekBarChangeEvent re-sends it
     * with seek requests, and it stays empty until playMusic first runs.
     */
    private String path = "";

    /**
     * Chapter id as text. Prefixed with "b", it is compared with MusicDataUtil.id to decide
     * whether the service's current track belongs to this screen. It starts as the opened
     * chapter's id and playMusic replaces it.
     */
    private String id;
    /**
     * Map handed to MusicDataUtil.changeToOnline on the member play path; it is rebuilt on every
     * such call.
     */
    private HashMap<String, String> mmap;
    private boolean isfirst = true;
    /**
     * Scratch copy of the "current" preference, read fresh by each previous or next click.
     */
    private int current;
    private String serviceId = "-200";
    /**
     * Id of the chapter opened in onCreate; it stays fixed afterwards, even when playMusic moves
     * to other chapters.
     */
    private int mediasId;
    private TipsDialog tipsDialog;
    /**
     * Passed to SharePopView as the share style.
     */
    private String style = "ting";
    private WeakHandler weakHandler = new WeakHandler();
    /**
     * Given to SharePopView; its handleMessage only delegates to the base class.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the seek bar, but only while this
     * chapter is playing. progressbroadcastReceiver skips its seek-bar refresh while the flag is
     * set.
     */
    private boolean isSeekTouck; // 防止进度条拖动键值对应一直往回缩
    /**
     * Created with the activity on the main thread. Receivers post seek-bar updates through it so
     * those run as separate main-thread messages.
     */
    private Handler handlertongji = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of the five receivers registered here is unregistered in onDestroy. Registered
        // without a handler, their callbacks run on the main thread, so none can fire before
        // onCreate returns.
        registerReceiver(broadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastPlay));
        registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        registerReceiver(payRecivice, new IntentFilter("pay"));
        registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));
        // One full turn (0 to 359 degrees) about the view's centre every 5000 ms, linear and
        // repeating without end. The pause, stop and play receivers cancel it.
        re = new RotateAnimation(0f, 359F, Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        re.setDuration(5000);
        //创建线性加速器对象:
        LinearInterpolator lir = new LinearInterpolator();
        //设置动画的插值器
        re.setInterpolator(lir);
        //设置使用动画的次数
        re.setRepeatCount(Animation.INFINITE);

        // Writable database used by playMusic to insert listening-history rows; closing the helper
        // in onDestroy releases it.
        hapler = new DatabaseHelper(this);
        db = hapler.getWritableDatabase();
        /**
         * 沉浸式状态栏
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The whole screen setup, including setContentView and the payload parsing, sits
            // inside this API 19+ branch.
            Window window = getWindow();
            // On API 21+ content is laid out under a transparent status bar; on API 19–20 the
            // translucent-status flag gives a similar overlap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(option);
                window.setStatusBarColor(Color.TRANSPARENT);
            }else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Fresco must be initialised before the layout is inflated, because the layout
            // contains SimpleDraweeViews.
            initFresco();
            setContentView(R.layout.audio_playback_main);
            Intent intent = getIntent();
            // The default of 0 opens the first chapter when the caller passes no index.
            ids = intent.getIntExtra("id", 0);
            result = intent.getStringExtra("result");
            detailsBean = new Gson().fromJson(result, DetailsBean.class);
            // An index past the end of the medias list throws here, before any view is bound.
            mediasId = detailsBean.getMsg().getMedias().get(ids).getId();
            id = mediasId + "";
            listSize = detailsBean.getMsg().getMedias().size();
            // Seeds the shared index so the play checkbox and the previous and next buttons start
            // from the opened chapter.
            PreferenceUtil.putInt("current", ids);
            LogUtils.e("888888888==" + ids + "========" + detailsBean.getMsg().getMedias().size());
            // Element-by-element copy of the payload's medias; the adapter gets this list rather
            // than the payload's own list.
            mediasBeanList = new ArrayList<>();
            mediasBeanList.clear();
            for (int i = 0; i < detailsBean.getMsg().getMedias().size(); i++) {
                mediasBeanList.add(detailsBean.getMsg().getMedias().get(i));
            }

            audio_playback_seekBar = (SeekBar) findViewById(R.id.audio_playback_seekBar);
            // Zero padding makes the bar's track line up with the view's edges.
            audio_playback_seekBar.setPadding(0, 0, 0, 0);

            my_scrollView = (MyScrollview) findViewById(R.id.my_scrollView);
            ll_titlebar = (LinearLayout) findViewById(R.id.ll_titlebar);
            tv_title = (TextView) findViewById(R.id.tv_title);
            video_layout = (LinearLayout) findViewById(R.id.video_layout);


            audio_play_return_iv = (ImageView) findViewById(R.id.audio_play_return_iv);
            audio_play_return_iv.setOnClickListener(this);
            audio_play_back_share_iv = (ImageView) findViewById(R.id.audio_play_back_share_iv);
            audio_play_back_share_iv.setOnClickListener(this);

            audio_play_audio_last_one_iv = (ImageView) findViewById(R.id.audio_play_audio_last_one_iv);
            audio_play_audio_next_one_iv = (ImageView) findViewById(R.id.audio_play_audio_next_one_iv);
            audio_play_audio_last_one_iv.setOnClickListener(this);
            audio_play_audio_next_one_iv.setOnClickListener(this);

            audio_play_back_collection_iv = (ImageView) findViewById(R.id.audio_play_back_collection_iv);
            audio_play_back_collection_iv.setOnClickListener(this);
            // An isCollected of 0 shows the empty favourite icon; any other value shows the filled
            // one.
            if (detailsBean.getMsg().getIsCollected() == 0) {
                audio_play_back_collection_iv.setImageDrawable(getResources().getDrawable(R.drawable.btn_collect));
            } else {
                audio_play_back_collection_iv.setImageDrawable(getResources().getDrawable(R.drawable.btn_collected));
            }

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
            // The video tab is hidden when the book reports no mp4 items.
            if (detailsBean.getMsg().getMp4_num() == 0) {
                audio_play_video_list_tv.setVisibility(View.GONE);
            } else {
                audio_play_video_list_tv.setVisibility(View.VISIBLE);
            }

            audio_play_back_full_ll = (LinearLayout) findViewById(R.id.audio_play_back_full_ll);
            // Opens the full article page in WebViewActivity. id is read at click time, so the
            // page follows whichever chapter playMusic last selected.
            audio_play_back_full_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AudioPlaybackActivity.this, WebViewActivity.class);
                    intent.putExtra("link", "http://s.content.example/articles/article.html?type=book&cid=" + id);
                    intent.putExtra("title", detailsBean.getMsg().getTitle() + "");
                    startActivity(intent);
                }
            });
            audio_play_cb = (CheckBox) findViewById(R.id.audio_play_cb);

            /**
             * 传递进来得数据
             */
            audio_play_back_title_tv.setText(detailsBean.getMsg().getMedias().get(ids).getTitle());
            // Author, interpreter and description come from the book-level part of the payload,
            // not the chapter.
            audio_play_back_author_tv.setText("作者: " + detailsBean.getMsg().getAuthor());
            audio_play_back_unscramble_tv.setText("解读: " + detailsBean.getMsg().getUnscramble());
            audio_play_back_content_tv.setText(detailsBean.getMsg().getBook_desc());

            mBlurView = (SimpleDraweeView) findViewById(R.id.background_view);
            mSingerView = (SimpleDraweeView) findViewById(R.id.singer_view);

            // The same thumbnail is loaded twice: sharp into the cover view, and blurred through
            // BlurPostProcessor (radius 25, 5 iterations) into the background.
            mSingerView.setImageURI(Uri.parse(detailsBean.getMsg().getThumbnail()));
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(detailsBean.getMsg().getThumbnail()))
                    .setPostprocessor(new BlurPostProcessor(25, this, 5))
                    .build();

            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(mBlurView.getController())
                    .build();
            mBlurView.setController(controller);

            // Each scroll offset y is turned into title-bar opacity by titleAnima.
            my_scrollView.setScrollViewListener(new MyScrollview.ScrollViewListener() {
                @Override
                public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
                    titleAnima(y);
                    LogUtils.e("gun77777777777==" + x + y + oldx + oldy);
                }
            });

            // Returning true consumes the touch, so the SeekBar ignores drags unless MusicDataUtil
            // reports playback of this very chapter. Returning false lets the bar handle the touch
            // and only records whether a drag is in progress.
            audio_playback_seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean flag = false;
                    if (MusicDataUtil.isplaying && MusicDataUtil.id.equals("b" + id)) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isSeekTouck = true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            isSeekTouck = false;
                        }
                    } else {
                        flag = true;
                    }
                    return flag;
                }
            });

            // The service is already on this chapter from an online source, so its progress and
            // play state are copied into the views.
            if (("b" + id).equals(MusicDataUtil.id) && !MusicDataUtil.isDownloadPlaying) {
                // When the shared state marks music playback, this return ends onCreate. The
                // checkbox listener, duration label and web view set up below are then not
                // created.
                if (MusicDataUtil.ismusic) {
                    return;
                }
                audio_playback_seekBar.setMax(MusicDataUtil.all);
                audio_playback_seekBar.setProgress(MusicDataUtil.now);
                audio_playback_seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);
                audio_play_cb.setChecked(MusicDataUtil.isplaying);
            }

            LayoutInflater inflater = LayoutInflater.from(AudioPlaybackActivity.this);
            // By the time onClick runs, the checkbox has already toggled. playMusic therefore sees
            // the new state: checked means play and unchecked means pause, for the index stored in
            // "current".
            audio_play_cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playMusic(PreferenceUtil.getInt("current"));

                }
            });
            // Both branches put the opened chapter's duration string from the payload into the end
            // label; only members get the web view below.
            if (SharedPrefrenceUtils.getIs_vip().equals("1")) {
                audio_play_end_tv.setText(detailsBean.getMsg().getMedias().get(ids).getMp3_duration());
                View webLayout = inflater.inflate(R.layout.webview, null);
                WebView my_webview = (WebView) webLayout.findViewById(R.id.webview_webview);
                my_webview.getSettings().setJavaScriptEnabled(true);
                my_webview.loadUrl("http://s.content.example/articles/article.html?type=book&cid=" + id);
                // Links tapped inside the page load in the same WebView instead of an external
                // browser.
                my_webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                //模拟shift1make键码
                try {
                    // A key-down event for left Shift is dispatched to the web view. Any exception
                    // is rethrown as AssertionError and ends onCreate with an error.
                    KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
                    shiftPressEvent.dispatch(my_webview);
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
     * Builds a pipeline that decodes bitmaps as ARGB_8888, 4 bytes per pixel. Each onCreate call
     * is matched by Fresco.shutDown in onDestroy.
     */
    private void initFresco() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .build();
        Fresco.initialize(this, config);
    }

    @Override
    protected void onDestroy() {
        // Teardown matches onCreate: Fresco is shut down, all five receivers are unregistered, and
        // closing the helper closes the history database.
        super.onDestroy();
        Fresco.shutDown();
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(stopbroadcastReceiver);
        unregisterReceiver(pausebroadcastReceiver);
        unregisterReceiver(progressbroadcastReceiver);
        unregisterReceiver(payRecivice);
        hapler.close();
    }

    //设置标题栏伸缩动画
    public void titleAnima(int y) {
        // Opacity grows with scroll until half the video area has scrolled past. Example: a
        // measured height of 400 gives 200; y = 50 gives scale 0.25 and alpha 63; y above 200 or
        // below 0 gives full opacity. If the height is 0 and y is 0, the 0/0 float division gives
        // NaN, which casts to alpha 0.
        int height = video_layout.getMeasuredHeight() / 2;
        if (y >= 0 && y <= height) {
            float scale = (float) y / height;
            int alpaha = (int) (255 * scale);
            ll_titlebar.getBackground().setAlpha(alpaha);
            tv_title.setTextColor(Color.argb(alpaha, 255, 255, 255));
        } else {
            ll_titlebar.getBackground().setAlpha(255);
            tv_title.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. Each case works from the "current" preference or the id field
        // rather than from ids, so it acts on the chapter last played.
        switch (v.getId()) {
            case R.id.audio_play_return_iv:
                finish();
                break;

            case R.id.audio_play_back_collection_iv:
                // An empty uid sends the user to login. Otherwise the favourite toggles on the
                // server, and the icon follows the server's reply in getCollectionData.
                boolean flag = SharedPrefrenceUtils.getUid().equals("");
                if (SharedPrefrenceUtils.getUid() == null | flag) { // 没有数据就登录
                    startActivity(new Intent().setClass(AudioPlaybackActivity.this
                            , LoginActivity.class));
                } else {
                    getCollectionData(id);
                }
                break;
            case R.id.audio_play_back_share_iv: // 分享
                boolean flag2 = SharedPrefrenceUtils.getUid().equals("");
                if (SharedPrefrenceUtils.getUid() == null | flag2) { // 没有数据就登录
                    startActivity(new Intent().setClass(AudioPlaybackActivity.this
                            , LoginActivity.class));
                } else {
                    // The share popup anchors on the scroll view and receives the book-level
                    // title, description and thumbnail with the current chapter id.
                    SharePopView sharePopView = new SharePopView(this, handler);
                    sharePopView.initPop(my_scrollView, detailsBean.getMsg().getTitle(), detailsBean.getMsg().getDesc(), "book", detailsBean.getMsg().getThumbnail(), id, style);
                }

                break;

            /**
             * 资源试听 未登录 激活资源
             * 上一曲
             * 下一曲
             * 视频旁路跳转
             */
            case R.id.audio_play_audio_last_one_iv:
                // Previous wraps around at the start. With listSize 5 and current 0, the target is
                // 0 + 5 - 1 = 4; with current 3 it is 2.
                current = PreferenceUtil.getInt("current");
                if (current == 0) {
                    // An is_try_mp3 of 0 restricts the chapter to members. Non-members get a
                    // dialog offering membership, sign-in or cancel; any other value plays for
                    // everyone, using the trial URL for non-members.
                    if (detailsBean.getMsg().getMedias().get(current + listSize - 1).getIs_try_mp3() == 0) {
                        if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                            audio_play_cb.setChecked(true);
                            playMusic(current + listSize - 1);
                        } else {
                            // A new dialog replaces the field each time, so the sign-in handler in
                            // openLogin dismisses the newest one.
                            tipsDialog = new TipsDialog(this);
                            tipsDialog.show();
                            tipsDialog.setCanceledOnTouchOutside(false);
                            TextView Open_membership_tv = (TextView) tipsDialog.findViewById(R.id.Open_membership_tv);
                            TextView sign_in_tv = (TextView) tipsDialog.findViewById(R.id.sign_in_tv);
                            TextView cancel_tv = (TextView) tipsDialog.findViewById(R.id.cancel_tv);
                            Open_membership_tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent().setClass(AudioPlaybackActivity.this
                                            , VipStatrueActivity.class).putExtra("name", SharedPrefrenceUtils.getName()).putExtra("vip",
                                            SharedPrefrenceUtils.getIs_vip() + ""));
                                    tipsDialog.dismiss();
                                }
                            });
                            sign_in_tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openLogin();
                                }
                            });
                            cancel_tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        audio_play_cb.setChecked(true);
                        playMusic(current + listSize - 1);
                    }
                } else if (current > 0) {
                    // For current above 0 the target is current - 1; a negative stored index
                    // matches neither branch and does nothing.
                    if (detailsBean.getMsg().getMedias().get(current - 1).getIs_try_mp3() == 0) {
                        if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                            audio_play_cb.setChecked(true);
                            playMusic(current - 1);
                        } else {
                            tipsDialog = new TipsDialog(this);
                            tipsDialog.show();
                            tipsDialog.setCanceledOnTouchOutside(false);
                            TextView Open_membership_tv = (TextView) tipsDialog.findViewById(R.id.Open_membership_tv);
                            TextView sign_in_tv = (TextView) tipsDialog.findViewById(R.id.sign_in_tv);
                            TextView cancel_tv = (TextView) tipsDialog.findViewById(R.id.cancel_tv);
                            Open_membership_tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent().setClass(AudioPlaybackActivity.this
                                            , VipStatrueActivity.class).putExtra("name", SharedPrefrenceUtils.getName()).putExtra("vip",
                                            SharedPrefrenceUtils.getIs_vip() + ""));
                                    tipsDialog.dismiss();
                                }
                            });
                            sign_in_tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openLogin();
                                }
                            });
                            cancel_tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        audio_play_cb.setChecked(true);
                        playMusic(current - 1);
                    }
                }
                break;
            case R.id.audio_play_audio_next_one_iv:
                // Next does not wrap: at the last index (listSize - 1) neither branch matches and
                // nothing happens. With listSize 1 and current 0, the first test fails on listSize
                // > 1 and the second on 0 < 0.
                current = PreferenceUtil.getInt("current");
                // The rules match Previous: an is_try_mp3 of 0 needs membership, other values play
                // directly.
                if (current == 0 && listSize > 1) {
                    if (detailsBean.getMsg().getMedias().get(current + 1).getIs_try_mp3() == 0) {
                        if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                            audio_play_cb.setChecked(true);
                            playMusic(current + 1);
                        } else {
                            tipsDialog = new TipsDialog(this);
                            tipsDialog.show();
                            tipsDialog.setCanceledOnTouchOutside(false);
                            TextView Open_membership_tv = (TextView) tipsDialog.findViewById(R.id.Open_membership_tv);
                            TextView sign_in_tv = (TextView) tipsDialog.findViewById(R.id.sign_in_tv);
                            TextView cancel_tv = (TextView) tipsDialog.findViewById(R.id.cancel_tv);
                            Open_membership_tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent().setClass(AudioPlaybackActivity.this
                                            , VipStatrueActivity.class).putExtra("name", SharedPrefrenceUtils.getName()).putExtra("vip",
                                            SharedPrefrenceUtils.getIs_vip() + ""));
                                    tipsDialog.dismiss();
                                }
                            });
                            sign_in_tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openLogin();
                                }
                            });
                            cancel_tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        audio_play_cb.setChecked(true);
                        playMusic(current + 1);
                    }
                } else if (current < listSize - 1) {
                    // For 0 < current < listSize - 1 the target is current + 1.
                    if (detailsBean.getMsg().getMedias().get(current + 1).getIs_try_mp3() == 0) {
                        if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                            audio_play_cb.setChecked(true);
                            playMusic(current + 1);
                        } else {
                            tipsDialog = new TipsDialog(this);
                            tipsDialog.show();
                            tipsDialog.setCanceledOnTouchOutside(false);
                            TextView Open_membership_tv = (TextView) tipsDialog.findViewById(R.id.Open_membership_tv);
                            TextView sign_in_tv = (TextView) tipsDialog.findViewById(R.id.sign_in_tv);
                            TextView cancel_tv = (TextView) tipsDialog.findViewById(R.id.cancel_tv);
                            Open_membership_tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent().setClass(AudioPlaybackActivity.this
                                            , VipStatrueActivity.class).putExtra("name", SharedPrefrenceUtils.getName()).putExtra("vip",
                                            SharedPrefrenceUtils.getIs_vip() + ""));
                                    tipsDialog.dismiss();
                                }
                            });
                            sign_in_tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openLogin();
                                }
                            });
                            cancel_tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        audio_play_cb.setChecked(true);
                        playMusic(current + 1);
                    }
                }
                break;
            case R.id.audio_play_audio_list_tv:
                // Stores the checkbox state under "isplay" before the list opens.
                PreferenceUtil.putBoolean("isplay", audio_play_cb.isChecked());
                // The bottom sheet and its adapter are rebuilt on every open over the same copied
                // list.
                bottomDialog = new Dialog(this, R.style.BottomDialog);
                View contentView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
                TextView bottom_dialog_close_tv = (TextView) contentView.findViewById(R.id.bottom_dialog_close_tv);
                bottom_dialog_close_tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                    }
                });

                RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.bottom_dialog_recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));

                audioPlaybackAdapter = new AudioPlaybackAdapter(mediasBeanList);
                recyclerView.setAdapter(audioPlaybackAdapter);
                // The callback's p is the tapped position in mediasBeanList, which mirrors the
                // payload's medias, so p indexes the payload directly.
                audioPlaybackAdapter.AudioPlaybackAdapter(new AudioPlaybackAdapter.CallBack() {
                    @Override
                    public void select(int msg, int p) {
                        // Same membership gate as Previous and Next; choosing membership here also
                        // closes the list sheet.
                        if (detailsBean.getMsg().getMedias().get(p).getIs_try_mp3() == 0) { // 资源试听
                            if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                                audio_play_cb.setChecked(true);
                                playMusic(p);
                            } else {
                                tipsDialog = new TipsDialog(AudioPlaybackActivity.this);
                                tipsDialog.show();
                                tipsDialog.setCanceledOnTouchOutside(false);
                                TextView Open_membership_tv = (TextView) tipsDialog.findViewById(R.id.Open_membership_tv);
                                TextView sign_in_tv = (TextView) tipsDialog.findViewById(R.id.sign_in_tv);
                                TextView cancel_tv = (TextView) tipsDialog.findViewById(R.id.cancel_tv);

                                Open_membership_tv.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent().setClass(AudioPlaybackActivity.this
                                                , VipStatrueActivity.class).putExtra("name", SharedPrefrenceUtils.getName()).putExtra("vip",
                                                SharedPrefrenceUtils.getIs_vip() + ""));
                                        tipsDialog.dismiss();
                                        bottomDialog.dismiss();
                                    }
                                });
                                sign_in_tv.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openLogin();
                                    }
                                });
                                cancel_tv.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipsDialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            audio_play_cb.setChecked(true);
                            playMusic(p);
                        }
                    }
                }, 0);


                // setContentView must come first: inflating with a null root leaves the view
                // without layout params, and the dialog assigns them here.
                bottomDialog.setContentView(contentView);
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                // Stretches the sheet to the full screen width; gravity then pins it to the bottom
                // edge.
                params.width = getResources().getDisplayMetrics().widthPixels;
                contentView.setLayoutParams(params);
                bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                bottomDialog.setCanceledOnTouchOutside(true);
                bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                bottomDialog.show();
                break;
            case R.id.audio_play_video_list_tv:// 视频跳转
                // Switches to the video screen for the same book, passing the chapter id, the
                // stored index and the raw payload. This activity then finishes, so Back does not
                // return to it.
                Intent intent = new Intent();
                intent.setClass(this, com.belsafen.activity.VideoPlaybackActivity.class);
                // id only ever holds an int turned into text, so the parse succeeds.
                intent.putExtra("id", Integer.valueOf(id).intValue());
                intent.putExtra("position", PreferenceUtil.getInt("current"));
                intent.putExtra("result", result + "");
                startActivity(intent);
                finish();
                break;
        }
    }

    /** The members' dialog's 登录: the login screen opens and the dialog closes. */
    private void openLogin() {
        // Used by every sign-in button, including the one reached from the list sheet, which stays
        // open.
        startActivity(new Intent().setClass(this, LoginActivity.class));
        tipsDialog.dismiss();
    }

    /**
     * Makes index i the current chapter and sends the matching play or pause request to
     * PlayerService; the checkbox state chooses the request. Members play the full mp3,
     * non-members the trial file. Only the member play path writes a history row and calls
     * MusicDataUtil.changeToOnline. In every branch the shared MusicDataUtil flags are set before
     * startService.
     */
    public void playMusic(int i) {
        MusicDataUtil.img_url = detailsBean.getMsg().getThumbnail();
        MusicDataUtil.name = detailsBean.getMsg().getTitle();
        // Stored first so the checkbox and the previous and next buttons pick up this chapter next
        // time.
        PreferenceUtil.putInt("current", i);
        if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
            path = detailsBean.getMsg().getMedias().get(i).getMp3();
            // id changes before any intent is built, so "b" + id sent to the service matches what
            // the receivers compare later.
            id = detailsBean.getMsg().getMedias().get(i).getId() + "";
            audio_play_back_title_tv.setText(detailsBean.getMsg().getMedias().get(i).getTitle());
            // A fresh listener replaces the previous one on every call. Until playMusic first runs
            // the bar has no listener, so releasing a drag sends no seek.
            audio_playback_seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
            if (audio_play_cb.isChecked()) {
                LogUtils.e("书播放111111" + path);

                // The payload, chapter id and a course flag are persisted for code that resumes
                // playback outside this screen.
                PreferenceUtil.putString("PLAYLIST", result);
                PreferenceUtil.putString("PLAYID", id);
                PreferenceUtil.putBoolean("isCourse", true);
                // The history row is keyed by the uid and the "b"-prefixed chapter id, with
                // book-level text and the chapter's full mp3 URL.
                DataBaseUtil.instertHistoryData(db, SharedPrefrenceUtils.getUid(), "b" + Integer.parseInt(id), detailsBean.getMsg().getTitle(), detailsBean.getMsg().getDesc(), detailsBean.getMsg().getDesc(), detailsBean.getMsg().getThumbnail(), detailsBean.getMsg().getMedias().get(i).getMp3(), "", "0");
                Intent pIntent = new Intent();
                pIntent.putExtra("url", path);
                pIntent.putExtra("MSG", AppConstant.PLAY_MSG);
                pIntent.putExtra("id", "b" + id);
                // Clearing ismusic and isDownloadPlaying before the service starts lets this
                // screen's play and progress receivers accept the broadcasts that follow.
                MusicDataUtil.ismusic = false;
                MusicDataUtil.isDownloadPlaying = false;
                MusicDataUtil.isplaying = true;
                pIntent.setClass(this, PlayerService.class);
                mmap = new HashMap<String, String>();
                mmap.put("url", path);
                mmap.put("ismusic", "0");
                mmap.put("id", "b" + id);
                mmap.put("img", detailsBean.getMsg().getThumbnail());
                mmap.put("name", detailsBean.getMsg().getTitle());

                // Hands the track metadata to MusicDataUtil as an online source, using the same
                // "b"-prefixed id sent to the service.
                MusicDataUtil.changeToOnline(mmap);

                startService(pIntent);
            } else {
                LogUtils.e("书暂停1111111");
                // The pause request carries the same URL and id, so the service can tell which
                // track it concerns.
                Intent pIntent = new Intent();
                pIntent.putExtra("url", path);
                pIntent.putExtra("id", "b" + id);
                pIntent.putExtra("MSG", AppConstant.PAUSE_MSG);
                MusicDataUtil.ismusic = false;
                MusicDataUtil.isplaying = false;
                pIntent.setClass(AudioPlaybackActivity.this, PlayerService.class);
                startService(pIntent);
                // Cleared on pause, as the receivers do.
                isbean = false;
            }
        } else {
            // Non-members get the chapter's trial file instead of the full mp3.
            path = detailsBean.getMsg().getMedias().get(i).getMp3_try();
            id = detailsBean.getMsg().getMedias().get(i).getId() + "";
            audio_play_back_title_tv.setText(detailsBean.getMsg().getMedias().get(i).getTitle());
            audio_playback_seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
            if (audio_play_cb.isChecked()) {
                LogUtils.e("书播放2222222");
                PreferenceUtil.putString("PLAYLIST", result);
                PreferenceUtil.putString("PLAYID", id);
                PreferenceUtil.putBoolean("isCourse", true);
                Intent pIntent = new Intent();
                pIntent.putExtra("url", path);
                pIntent.putExtra("MSG", AppConstant.PLAY_MSG);
                pIntent.putExtra("id", "b" + id);
                MusicDataUtil.ismusic = false;
                MusicDataUtil.isDownloadPlaying = false;
                MusicDataUtil.isplaying = true;
                pIntent.setClass(this, PlayerService.class);
                startService(pIntent);
                // Stores the id of the chapter opened in onCreate, not the chapter at index i.
                PreferenceUtil.putInt("id", mediasId);
            } else {
                LogUtils.e("书暂停2222222");
                Intent pIntent = new Intent();
                pIntent.putExtra("url", path);
                pIntent.putExtra("id", "b" + id);
                pIntent.putExtra("MSG", AppConstant.PAUSE_MSG);
                MusicDataUtil.ismusic = false;
                MusicDataUtil.isplaying = false;
                pIntent.setClass(AudioPlaybackActivity.this, PlayerService.class);
                startService(pIntent);
                isbean = false;
            }
        }
    }

    /**
     * Posts uid, token and the chapter id as cid to the collection endpoint. The reply's "msg"
     * chooses the icon: the cancellation-success message shows the empty icon, and any other
     * message shows the filled one.
     */
    public void getCollectionData(String id) {
        RequestParams params = new RequestParams();

        params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        params.addBodyParameter("cid", id);
        new HttpMessageUtils(this).getMsgPostLoading(UrlAndApiUtil.NEW_CURRICULUM_COLLECTION,
                params, new HttpMessageUtils.JsonCallBack() {
                    @Override
                    public void getCallBack(String result) {
                        String code = null;
                        // A null or empty reply leaves the icon as it was.
                        if (result != null && !"".equals(result)) {
                            try {
                                JSONObject json = new JSONObject(result);
                                // A missing key or a non-string status or msg throws; the catch
                                // prints it and leaves the icon unchanged.
                                code = (String) json.get("status");
                                String msg = (String) json.get("msg");
                                if (msg.equals("取消收藏成功")) {
                                    audio_play_back_collection_iv.setImageDrawable(getResources().getDrawable(R.drawable.btn_collect));
                                } else {
                                    audio_play_back_collection_iv.setImageDrawable(getResources().getDrawable(R.drawable.btn_collected));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Closes the notice helper when one has been set.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (noticeTitleUtil != null) {
            noticeTitleUtil.close();
        }
    }


    /**
     * Forwards a finished drag to the service as a seek: the last progress value is sent with
     * PLAY_PROGRESS, the current URL and the "b"-prefixed id.
     */
    class SeekBarChangeEvent implements OnSeekBarChangeListener {
        /**
         * Last progress reported, whether set by the user or by the receivers, because fromUser is
         * ignored.
         */
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 拖动结束时把进度发给服务以改变播放位置
            if (MusicDataUtil.isplaying) {
                // Only sent while MusicDataUtil marks playback as running; otherwise releasing the
                // thumb changes nothing in the service.
                Intent intent = new Intent();
                intent.putExtra("url", path);
                intent.putExtra("MSG", AppConstant.PLAY_PROGRESS);
                intent.putExtra("progress", progress);
                intent.putExtra("id", "b" + id);
                intent.setClass(AudioPlaybackActivity.this, PlayerService.class);
                startService(intent);
            }
        }
    }

    /**
     * Tracks whether live progress is shown for this chapter: set true by progress updates and
     * false on pause, stop or a change of track.
     */
    private boolean isbean;

    /**
     * Handles the play broadcast. Music or downloaded playback is ignored. If the service's id
     * matches this chapter, its progress is mirrored and the checkbox is checked; otherwise the
     * bar is cleared, the rotation stopped and the checkbox unchecked.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (MusicDataUtil.ismusic || MusicDataUtil.isDownloadPlaying) {
                return;
            }

            serviceId = MusicDataUtil.id;
            // Example: with id "42" this matches only when MusicDataUtil.id is exactly "b42".
            if (("b" + id).equals(MusicDataUtil.id)) {
                // The seek-bar update runs as a later main-thread message, while the checkbox
                // changes at once.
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
    };

    private RotateAnimation re;
    /**
     * Resets the controls on any stop broadcast, without checking which track stopped.
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void onReceive(Context context, Intent intent) {
            //停止
            re.cancel();
            isbean = false;
            audio_play_cb.setChecked(false);
            audio_playback_seekBar.setMax(0);
            audio_playback_seekBar.setProgress(0);
            audio_playback_seekBar.setSecondaryProgress(0);
        }
    };

    /**
     * Handles pause only for this chapter's online playback; a pause of another track or of
     * downloaded playback leaves the controls as they are.
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MusicDataUtil.isDownloadPlaying || !("b" + id).equals(MusicDataUtil.id)) {
                return;
            }

            //暂停
            re.cancel();
            isbean = false;
            audio_play_cb.setChecked(false);
        }
    };

    /**
     * Handles the periodic progress broadcast: for this chapter it checks the box, shows
     * MusicDataUtil.time and refreshes the bar from the shared counters.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Music or downloaded playback reports progress through the same broadcast, so such
            // updates are ignored here.
            if (MusicDataUtil.ismusic || MusicDataUtil.isDownloadPlaying) {
                return;
            }
            serviceId = MusicDataUtil.id;
            if (("b" + id).equals(MusicDataUtil.id)) {
                audio_play_cb.setChecked(true);
                //播放时间
                audio_play_start_tv.setText(MusicDataUtil.time);
                // Skipped while the user holds the thumb, so the drag position is not overwritten
                // before release sends it as a seek.
                if (!isSeekTouck && !isSeekTouck) {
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
    };

    /**
     * Listens for the "pay" action, delegates to PayRecivice and then logs the stored membership
     * flag.
     */
    private PayRecivice payRecivice = new PayRecivice() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Log.i("TAG", "-----------接受广播支付------" + SharedPrefrenceUtils.getIs_vip());
        }
    };

}
