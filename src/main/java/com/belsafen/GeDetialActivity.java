/*
 * Shows the detail screen for one song and keeps it in step with a separate background player.
 * onCreate reads the song id from the intent, wires the views and registers six broadcast
 * receivers, then getJson fetches the song detail, parses it into bean and fills the screen.
 * Tapping the play checkbox sends PlayerService an intent carrying a PLAY or PAUSE message, and
 * releasing the seek bar sends a PLAY_PROGRESS message. The player reports back through
 * broadcasts, which update the checkbox, seek bar, duration text and cover rotation. Both sides
 * share state through the static fields of MusicDataUtil, and a track counts as this song only
 * when MusicDataUtil.id equals "g" + id. The VIP flag from SharedPrefrenceUtils decides whether
 * the full or the trial mp3 plays and which layout is shown, and the receivers and database are
 * released in onDestroy.
 */
package com.belsafen;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belsafen.bean.GedeTialBean;
import com.belsafen.service.PayRecivice;
import com.belsafen.utils.DataBaseUtil;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.DisplayUtils;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.RecordsDao;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.TongJiUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.belsafen.view.SharePopView;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import hei.permission.PermissionActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌曲详情
 */

public class GeDetialActivity extends PermissionActivity implements View.OnClickListener {
    private ImageView btnBack, btnDownload, btnReview, btnLove, btnCollect, btnShare, iv, ivCicle, ivTongzhi, ivLiebiao;
    private RelativeLayout ivKaojiao;
    private LinearLayout lll;
    private TextView xz_tv, zz_tv, dz_tv, pr_tv, sc_tv, tvTime, tvContent, tvTitle, tvJian, tvJianyu, shuTingTvVip, mainTvTop;
    private CheckBox ivPlay;
    private LinearLayout layStature, ll;
    private SeekBar seekBar;
    private Button shuTingBtn;
    /**
     * Describes the track that was just started (url, ismusic, id, img, name); it is rebuilt on
     * every play tap and handed to MusicDataUtil.changeToOnline.
     */
    private HashMap<String, String> mmap;
    private WebView wb;
    private FrameLayout baseFragment;
    /**
     * Turns the cover once every 5 s while this song plays. It is started at most once per play
     * (guarded by isbean) and stopped with cancel() on pause, stop or a track change.
     */
    RotateAnimation re;
    /**
     * Stays null until getJson parses a response. Listeners and receivers that read title, mp3 or
     * duration check it first, except the play listener, which is only attached after parsing
     * succeeds.
     */
    private GedeTialBean bean;
    private NoticeTitleUtil noticeTitleUtil;
    /**
     * The raw id from the intent. The player, history and download records all use it with a "g"
     * prefix, so every comparison with MusicDataUtil.id must add that prefix.
     */
    private String id;
    private RelativeLayout layNonet;
    private TextView tvRefresh;
    int now;
    int buffer;
    int all;
    /**
     * True while the rotation is running. Play and progress broadcasts arrive repeatedly, and
     * without this flag each one would restart the animation from zero.
     */
    boolean isbean;
    /**
     * Becomes true only after a response has been fully parsed and shown. The connectivity
     * receiver shows the no-network layout only while it is still false, so a screen that already
     * has data is never covered.
     */
    boolean hasData;
    private ImageView imageView2;
    /**
     * True from finger down until finger up or cancel on the seek bar, and only while this song is
     * playing. The progress receiver skips updates while it is set, so player broadcasts don't
     * pull the thumb back under the user's finger.
     */
    private boolean isSeekTouck;
    /**
     * Created on the thread that builds the activity, so its cases and posted Runnables run on the
     * UI thread. It is handed to TongJiUtils and SharePopView, and broadcast receivers also post
     * their seek-bar updates through it.
     */
    private Handler handlertongji = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1 and 2 switch the like and collect icons to their active drawables, -1 and -2
            // switch them back, and 5 records a download.
            switch (msg.what) {
                case 1:
                    dz_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dianzantr), null,
                            null);
                    break;
                case 2:
                    sc_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shoucangtr), null,
                            null);
                    break;
                case -1:
                    dz_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dianzan), null,
                            null);
                    break;
                case -2:
                    sc_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shoucang), null,
                            null);
                    break;
                case 5:
                    // Download records are keyed "g" + song id. If no record exists yet, one is
                    // added with status "未下载" and the download list opens with type "1". Otherwise
                    // only a toast is shown, so the same song is never queued twice. bean must
                    // already be loaded here.
                    if(!new RecordsDao(GeDetialActivity.this).isHasRecord("g"+bean.getMsg().getId())){
                        new RecordsDao(GeDetialActivity.this).addRecords("g" + bean.getMsg().getId(), "", bean.getMsg().getTitle() ,
                                bean.getMsg().getDesc(), bean.getMsg().getThumbnail(), bean.getMsg().getMp3(),"未下载","","");
                        startActivity(new Intent().setClass(GeDetialActivity.this, XiaZaiLieBiaoActivity.class).putExtra("type", "1"));
                    }else{
                        Toast.makeText(GeDetialActivity.this,"您已下载过该视频",Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };
    /**
     * Opened writable in onCreate and used to record play history; the database and the helper are
     * both closed in onDestroy.
     */
    SQLiteOpenHelper hapler;
    SQLiteDatabase db;

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; each onResume report is paired with the onPause report
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // noticeTitleUtil exists only once the first-play hint has been shown to a non-VIP user,
        // so it may still be null here.
        if (noticeTitleUtil != null) {
            noticeTitleUtil.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ge_detial);
        StatusBarUtil.StatusBarLightMode(this);
        // The writable database must be open before any play tap, because the play listener
        // inserts history through db.
        hapler = new DatabaseHelper(this);
        db = hapler.getWritableDatabase();
        // Starts as the intent's "url" extra. It is overwritten with the full or trial mp3 URL
        // when the user plays or seeks.
        path = getIntent().getStringExtra("url");
        id = getIntent().getStringExtra("id");
        Checked = getIntent().getBooleanExtra("Checked", false);
        LogUtils.e("歌曲详情path   " + path + "  id" + id);
        // Pivots at the view's centre (0.5, 0.5 relative to itself), goes from 0 to 359 degrees at
        // constant speed through the linear interpolator and repeats until cancelled.
        re = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        re.setDuration(5000);
        LinearInterpolator lir = new LinearInterpolator();
        re.setInterpolator(lir);
        re.setRepeatCount(Animation.INFINITE);

        // Screen width in pixels. It sizes the media frame below to a 16:9 height and is read
        // once, so rotating the screen does not resize the frame.
        width = getWindowManager().getDefaultDisplay().getWidth();
        // A 10 dp margin converted to pixels; for example, on a density of 3 this becomes 30 px on
        // each side of the frame.
        margin = DisplayUtils.dip2px(this, 10);

        // The receivers are registered before the views are looked up. This is safe because they
        // are delivered on the main thread, which cannot run them until onCreate returns. Each
        // registration here is matched by one unregister in onDestroy.
        registerReceiver(payRecivice, new IntentFilter("pay"));
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mConnectivityReceiver, filter);
        registerReceiver(broadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastPlay));
        registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));

        layNonet = (RelativeLayout) findViewById(R.id.lay_nonet);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        // Retry for the no-network layout: it simply repeats the detail request.
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getJson();

            }
        });
        baseFragment = (FrameLayout) findViewById(R.id.base_fragment);
        iv = (ImageView) findViewById(R.id.iv);
        ll = (LinearLayout) findViewById(R.id.ge_details_ll);
        ivKaojiao = (RelativeLayout) findViewById(R.id.iv_kaojiao);
        lll = (LinearLayout) findViewById(R.id.activity_ge_detial);
        ivPlay = (CheckBox) findViewById(R.id.iv_play);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        zz_tv = (TextView) findViewById(R.id.zz_tv);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvJian = (TextView) findViewById(R.id.tv_jian);
        tvJianyu = (TextView) findViewById(R.id.tv_jianyu);
        xz_tv = (TextView) findViewById(R.id.xz_tv);
        dz_tv = (TextView) findViewById(R.id.dz_tv);
        pr_tv = (TextView) findViewById(R.id.pr_tv);
        sc_tv = (TextView) findViewById(R.id.sc_tv);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnDownload = (ImageView) findViewById(R.id.btn_download);
        btnReview = (ImageView) findViewById(R.id.btn_review);
        btnLove = (ImageView) findViewById(R.id.btn_love);
        btnCollect = (ImageView) findViewById(R.id.btn_collect);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        iv = (ImageView) findViewById(R.id.iv);
        ivKaojiao = (RelativeLayout) findViewById(R.id.iv_kaojiao);
        ivCicle = (ImageView) findViewById(R.id.iv_cicle);
        ivTongzhi = (ImageView) findViewById(R.id.iv_tongzhi);
        mainTvTop = (TextView) findViewById(R.id.main_tv_top);
        ivLiebiao = (ImageView) findViewById(R.id.iv_liebiao);
        layStature = (LinearLayout) findViewById(R.id.lay_stature);
        shuTingBtn = (Button) findViewById(R.id.shu_ting_btn);
        shuTingTvVip = (TextView) findViewById(R.id.shu_ting_tv_vip);
        baseFragment = (FrameLayout) findViewById(R.id.base_fragment);
        // Height is width / 16 * 9 in integer arithmetic. For example, with width 1080, 1080 / 16
        // = 67 and 67 * 9 = 603 px, so the remainder is dropped before multiplying.
        LinearLayout.LayoutParams pamars = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, width / 16 * 9);
        pamars.setMargins(margin, margin, margin, margin);
        baseFragment.setLayoutParams(pamars);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging is allowed only when the player is running this very song. Returning
                // false lets the SeekBar handle the touch; returning true consumes it.
                if (MusicDataUtil.isplaying && MusicDataUtil.id.equals("g" + id)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isSeekTouck = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isSeekTouck = false;
                    }
                    return false;
                }
                return true;//当播放的歌曲不是当前歌曲时，就不能手动滑动进度条
            }
        });
        // This listener only remembers the thumb position; the seek request is sent to the service
        // when the finger lifts.
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        /**
         * webview 的处理
         */
        wb = (WebView) findViewById(R.id.wb);
        // "1" means VIP: the WebView article is shown and the trial section (ll, the button and
        // its VIP note) is hidden. Any other value, including empty, is treated as non-VIP.
        // payRecivice repeats this exact switch after a payment.
        if (SharedPrefrenceUtils.getIs_vip().equals("1")) {
            wb.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            shuTingBtn.setVisibility(View.GONE);
            shuTingTvVip.setVisibility(View.GONE);
        } else {
            wb.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);
            shuTingBtn.setVisibility(View.VISIBLE);
            shuTingTvVip.setVisibility(View.VISIBLE);
        }
        try {
            // Sends a synthetic left-shift key-down event to the WebView before loading. Any
            // exception is rethrown as an unchecked AssertionError, so it surfaces instead of
            // being silently ignored.
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(wb);
        } catch (Exception e) {
            throw new AssertionError(e);
        }

        // The article page is chosen by appending this song's id as the cid query value.
        wb.loadUrl("http://s.content.example/hgzh/article.html?type=music&cid=" + id);
        wb.getSettings().setJavaScriptEnabled(true);
        // Loading the URL into the same view and returning true keeps every link inside this
        // WebView instead of handing it to another app.
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        /**
         * 收藏
         */
        sc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as the other actions: no uid opens the login screen. Otherwise
                // the "shoucang" request goes out with handlertongji, whose cases 2 and -2 swap
                // the collect icon.
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(GeDetialActivity.this, LoginActivity.class));
                } else {
                    new TongJiUtils(GeDetialActivity.this, handlertongji, lll).getMusicJson("shoucang", id, "");

                }
            }
        });
        /**
         * 点赞
         */
        dz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(GeDetialActivity.this, LoginActivity.class));
                } else {
                    // The like request uses handlertongji's codes 1 and -1 to swap the like icon.
                    new TongJiUtils(GeDetialActivity.this, handlertongji, lll).getMusicJson("dianzan",
                            id, "");

                }
            }
        });
        /**
         * 分享
         */
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(GeDetialActivity.this, LoginActivity.class));
                } else if (bean != null) {
                    new SharePopView(GeDetialActivity.this,
                            handlertongji).initPop(btnShare, bean.getMsg().getTitle(),
                            bean.getMsg().getDesc(), "music", bean.getMsg().getThumbnail(), id,
                            "");

                }
            }
        });
        /**
         * 评论
         */
        pr_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment list gets the "id" and "name" extras straight from this activity's
                // own intent, not from bean, together with style "music".
                startActivity(new Intent().setClass(GeDetialActivity.this, PinLunLieBiaoActivity.class)
                        .putExtra("name", getIntent().getStringExtra("name")).putExtra("id",
                                getIntent().getStringExtra("id")).putExtra("style", "music"));
            }
        });
        /**
         * 数听
         */
        shuTingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent().setClass(GeDetialActivity.this, LoginActivity.class));
                } else {
                    // Passes the current VIP flag to the VIP page and starts it for a result with
                    // REQUESTCODE (10101).
                    startActivityForResult(new Intent(GeDetialActivity.this, VipStatrueActivity
                            .class).putExtra("vip", SharedPrefrenceUtils.getIs_vip()), REQUESTCODE);

                }
            }
        });

        /**
         * 通知
         */
        ivTongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 列表
         */
        ivLiebiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves exactly like the share button, including anchoring the popup on btnShare
                // and needing bean to be loaded.
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(GeDetialActivity.this, LoginActivity.class));
                } else if (bean != null) {
                    new SharePopView(GeDetialActivity.this,
                            handlertongji).initPop(btnShare, bean.getMsg().getTitle(),
                            bean.getMsg().getDesc(), "music", bean.getMsg().getThumbnail(), id,
                            "");

                }

            }
        });
        btnBack.setOnClickListener(this);
        /**
         * 下载
         */
        xz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(GeDetialActivity.this, LoginActivity.class));
                } else {
                    // Downloading needs a login, VIP status "1" and the WRITE_EXTERNAL_STORAGE
                    // permission. The "xiazai" request is only made inside superPermission, once
                    // checkPermission from PermissionActivity is satisfied; handlertongji's case 5
                    // is where the download record is written.
                    if (SharedPrefrenceUtils.getIs_vip().equals("1")) {
                        checkPermission(new CheckPermListener() {
                            @Override
                            public void superPermission() {
                                new TongJiUtils(GeDetialActivity.this, handlertongji, lll).getMusicJson("xiazai",
                                        id, "");
                            }
                        }, R.string.promisson, Manifest.permission.WRITE_EXTERNAL_STORAGE);


                    } else {
                        Toast.makeText(GeDetialActivity.this, "您不是vip，不能下载", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        // If the player already holds this song as online music, not as a downloaded file, the
        // seek bar and play state are restored from MusicDataUtil, so reopening the screen doesn't
        // show a stopped song.
        if (("g" + id).equals(MusicDataUtil.id) && !MusicDataUtil.isDownloadPlaying) {
            if (!MusicDataUtil.ismusic) {
                return;
            }
            seekBar.setMax(MusicDataUtil.all);
            seekBar.setProgress(MusicDataUtil.now);
            seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);
            ivPlay.setChecked(MusicDataUtil.isplaying);
        }
        // The detail request is made last, after every view and listener above is in place,
        // because its callback writes to those views.
        getJson();

    }

    /**
     * Posts uid (only when a token is stored) and token to UrlAndApiUtil.MUSICDETIAL + id, then
     * fills the screen from the JSON result. onCreate, the retry text and the payment receiver all
     * call it, so it must tolerate running more than once.
     */
    private void getJson() {
        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(SharedPrefrenceUtils.getToken())) {
                params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        }
        params.addBodyParameter("token",SharedPrefrenceUtils.getToken());
        LogUtils.e("5250520520520520520" +id);
        new HttpMessageUtils(GeDetialActivity.this).getMsgPostLoading(UrlAndApiUtil.MUSICDETIAL + id,params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("888888888888" +result);

                try {
                    JSONObject object = new JSONObject(result);
                    // Status "1" shows the logged-in-elsewhere popup and "2" requests a new token.
                    // Neither branch stops the code below, so the response is still parsed unless
                    // the status is "fail".
                    if (object.optString("status").equals("1")) {
                        /**
                         * 判断是否登陆，如果不是登陆状态，就从新登录,在单点登录的地方处理 根据返回结果status判断
                         */
                        new MyPopu(GeDetialActivity.this, btnBack).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");

                    } else if (object.optString("status").equals("2")) {
                        /**
                         * 判断是否登陆，如果不是登陆状态，就从新登录,在单点登录的地方处理 根据返回结果status判断
                         */
                        Log.i("TAG", "--------------token失效------");
                        new GetTokenUtils(GeDetialActivity.this).getTokne();

                    }
                    // Any status other than "fail" re-shows the action buttons and hides the
                    // no-network layout. The connectivity receiver hides those same buttons when
                    // there is no network.
                    if (!object.optString("status").equals("fail")) {
                        layNonet.setVisibility(View.INVISIBLE);
                        btnDownload.setVisibility(View.VISIBLE);
                        btnCollect.setVisibility(View.VISIBLE);
                        btnLove.setVisibility(View.VISIBLE);
                        btnShare.setVisibility(View.VISIBLE);
                        btnReview.setVisibility(View.VISIBLE);
                        /**
                         * 第一次打开歌曲提示
                         */
                        if (isfirst && "0".equals(SharedPrefrenceUtils.getIs_vip())) {
                            noticeTitleUtil = new NoticeTitleUtil();
                            noticeTitleUtil.startAnmi(GeDetialActivity.this, ivPlay);
                            isfirst = false;
                        }


                        try {
                            // Any exception thrown while parsing or filling the views is caught
                            // and logged. hasData then stays false, so the no-network layout can
                            // still appear later.
                            bean = new Gson().fromJson(result, GedeTialBean.class);

                            tvTitle.setText(bean.getMsg().getTitle());
                            zz_tv.setText("演唱：" + bean.getMsg().getUnscramble());
                            GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
                            glideLoadUtil.loadIImage(bean.getMsg().getThumbnail(), imageView2);
                            tvContent.setText("解读/" + bean.getMsg().getAuthor());
                            GlideLoadUtil.loadImage(bean.getMsg().getThumbnail(), iv);
                            GlideLoadUtil.loadCicleImage(bean.getMsg().getThumbnail(), ivCicle);

                            tvJianyu.setText(bean.getMsg().getRecommend());
                            // The duration text matches the file that will actually play: the full
                            // mp3 duration for VIP, the trial duration otherwise. The stop and
                            // play receivers keep this same rule.
                            if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                                tvTime.setText(bean.getMsg().getMp3_duration());
                            } else {
                                tvTime.setText(bean.getMsg().getTry_mp3_duration());
                            }
                            // Sets the initial like and collect icons from the server's flags;
                            // later taps change them through handlertongji's messages instead.
                            if (bean.getMsg().isIsZan()) {
                                dz_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dianzantr), null,
                                        null);
                            } else {
                                dz_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dianzan), null,
                                        null);
                            }
                            if (bean.getMsg().isIsCollected()) {
                                sc_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shoucangtr), null,
                                        null);
                            } else {
                                sc_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shoucang), null,
                                        null);
                            }

                            /**
                             * 播放歌曲
                             */
                            ivPlay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Title and cover are published through MusicDataUtil, where
                                    // the player side can read them.
                                    MusicDataUtil.name = bean.getMsg().getTitle();
                                    MusicDataUtil.img_url = bean.getMsg().getThumbnail();
                                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                                        // VIP users always get the full mp3. A fresh seek listener
                                        // is attached on each tap.
                                        path = bean.getMsg().getMp3();
                                        seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
                                        if (ivPlay.isChecked()) {
                                            Intent intent = new Intent();

                                            intent.putExtra("url", path);
                                            // The service receives the URL, the PLAY message and
                                            // the "g"-prefixed id. Broadcasts from the player are
                                            // later matched against that id.
                                            intent.putExtra("MSG", AppConstant.PLAY_MSG);
                                            intent.putExtra("id", "g" + id);
                                            // The shared flags are set before startService, so
                                            // broadcasts handled afterwards see an online,
                                            // non-download track and pass the receivers' checks.
                                            MusicDataUtil.ismusic = true;
                                            MusicDataUtil.isDownloadPlaying = false;
                                            MusicDataUtil.isplaying = true;
                                            intent.setClass(GeDetialActivity.this, PlayerService.class);
                                            startService(intent);


                                            /**把播放过的音乐放到数据库*/
                                            mmap = new HashMap<>();
                                            mmap.put("url", bean.getMsg().getMp3());
                                            mmap.put("ismusic", "1");
                                            mmap.put("id", "g" + id);
                                            mmap.put("img", bean.getMsg().getThumbnail());
                                            mmap.put("name", bean.getMsg().getTitle());
                                            MusicDataUtil.changeToOnline(mmap);/**更改播放列表*/
                                            /**添加或者更新数据库 */
                                            DataBaseUtil.instertHistoryData(db, SharedPrefrenceUtils.getUid(),
                                                    "g" + bean.getMsg().getId(), bean.getMsg()
                                                            .getTitle(), bean.getMsg()
                                                            .getDesc(), bean.getMsg().getTitle(),
                                                    bean.getMsg().getThumbnail(),
                                                    bean.getMsg().getMp3(), "", "1");
                                        } else {
                                            Intent intent = new Intent();
                                            intent.putExtra("url", path);
                                            // Unchecking sends PAUSE_MSG with the same URL and id;
                                            // the shared flags are assigned exactly as in the play
                                            // branch.
                                            intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                                            intent.putExtra("id", "g" + id);
                                            MusicDataUtil.ismusic = true;
                                            MusicDataUtil.isDownloadPlaying = false;
                                            MusicDataUtil.isplaying = true;
                                            intent.setClass(GeDetialActivity.this, PlayerService.class);
                                            startService(intent);
                                        }
                                    } else {
                                        // Non-VIP users get the trial mp3, with the same play and
                                        // pause branches as VIP.
                                        path = bean.getMsg().getMp3_try();
                                        seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
                                        if (ivPlay.isChecked()) {
                                            Intent intent = new Intent();
                                            intent.putExtra("url", path);
                                            intent.putExtra("MSG", AppConstant.PLAY_MSG);
                                            intent.putExtra("id", "g" + id);
                                            MusicDataUtil.ismusic = true;
                                            MusicDataUtil.isDownloadPlaying = false;
                                            MusicDataUtil.isplaying = true;
                                            intent.setClass(GeDetialActivity.this, PlayerService.class);
                                            startService(intent);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.putExtra("url", path);
                                            intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                                            intent.putExtra("id", "g" + id);
                                            MusicDataUtil.ismusic = true;
                                            MusicDataUtil.isDownloadPlaying = false;
                                            MusicDataUtil.isplaying = true;
                                            intent.setClass(GeDetialActivity.this, PlayerService.class);
                                            startService(intent);
                                        }
                                    }

                                }
                            });
                            // Set only after every view above was filled without an exception.
                            hasData = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("Gson数据异常" + e.getMessage());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private int REQUESTCODE = 10101;
    boolean isfirst = true;
    /**
     * Handles the player's play broadcast for online music only, ignoring downloaded tracks. If
     * the current track is this song, the seek bar, duration and rotation are restored and the
     * checkbox is checked. For any other track, the bar is zeroed, the rotation stopped and the
     * checkbox cleared.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        /**广播接收播放进度
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MusicDataUtil.ismusic && !MusicDataUtil.isDownloadPlaying) {
                // Records the id of the track the player reports.
                serviceId = MusicDataUtil.id;
                if (("g" + id).equals(MusicDataUtil.id)) {
                    handlertongji.post(new Runnable() {
                        public void run() {
                            seekBar.setMax(MusicDataUtil.all);
                            seekBar.setProgress(MusicDataUtil.now);
                            seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);
                            if (bean != null) {
                                if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                                    tvTime.setText(bean.getMsg().getMp3_duration());
                                } else {
                                    tvTime.setText(bean.getMsg().getTry_mp3_duration());
                                }
                            }

                            if (!isbean) {
                                ivKaojiao.startAnimation(re);
                                isbean = true;
                            }
                        }
                    });

                    // Set directly, outside the posted Runnable. It can be set before the seek-bar
                    // values, which are only applied when the handler runs the Runnable.
                    ivPlay.setChecked(true);
                } else {
                    handlertongji.post(new Runnable() {

                        public void run() {
                            seekBar.setMax(0);
                            seekBar.setProgress(0);
                            seekBar.setSecondaryProgress(0);
                            re.cancel();
                            isbean = false;
                        }
                    });

                    ivPlay.setChecked(false);
                }

            }


        }
    };
    /**
     * A stop applies regardless of which track was playing: rotation off, checkbox cleared and
     * seek bar zeroed. The duration text then goes back to the song's total, full or trial, if the
     * detail has loaded.
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {

        /**广播通知 停止播放音乐
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            re.cancel();
            isbean = false;
            ivPlay.setChecked(false);
            seekBar.setMax(0);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            if (bean == null) {
                return;
            }
            if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                tvTime.setText(bean.getMsg().getMp3_duration());
            } else {
                tvTime.setText(bean.getMsg().getTry_mp3_duration());

            }


        }
    };

    /**
     * 暂停
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A pause only affects this screen when the paused track is this song.
            if (("g" + id).equals(MusicDataUtil.id)) {
                re.cancel();
                isbean = false;
                ivPlay.setChecked(false);
            }
            if (MusicDataUtil.isDownloadPlaying) {

            }
        }
    };

    /**
     * 广播接收网络
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();

    /**
     * Reacts to connectivity changes by showing the no-network layout, but only while no detail
     * has been loaded. A network that exists but is not connected just shows the layout. No active
     * network at all also hides the five action buttons, which getJson shows again after a good
     * response.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (!networkInfo.isConnected()) {
                    LogUtils.e("isConnected");

                    if (!hasData) {
                        LogUtils.e("hasData");
                        layNonet.setVisibility(View.VISIBLE);
                    }

                }

            } else {

                LogUtils.e("networkInfo = null");
                if (!hasData) {
                    LogUtils.e("hasData");
                    layNonet.setVisibility(View.VISIBLE);
                    btnDownload.setVisibility(View.GONE);
                    btnCollect.setVisibility(View.GONE);
                    btnLove.setVisibility(View.GONE);
                    btnShare.setVisibility(View.GONE);
                    btnReview.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * 广播接收进度
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress is ignored for downloaded or non-music playback, and while the user holds
            // the seek thumb.
            if (!MusicDataUtil.ismusic || MusicDataUtil.isDownloadPlaying || isSeekTouck) {
                return;
            }
            serviceId = MusicDataUtil.id;
            if (("g" + id).equals(MusicDataUtil.id)) {
                ivPlay.setChecked(true);
                // MusicDataUtil.time replaces the total duration with the player's current time
                // text while this song plays.
                tvTime.setText(MusicDataUtil.time);
                handlertongji.post(new Runnable() {
                    public void run() {
                        // Maximum, progress and buffered progress all come from MusicDataUtil, so
                        // the thumb value shares its units with MusicDataUtil.all.
                        seekBar.setMax(MusicDataUtil.all);
                        seekBar.setProgress(MusicDataUtil.now);
                        seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);

                        if (!isbean) {
                            ivKaojiao.startAnimation(re);
                            isbean = true;
                        }


                    }
                });

            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(stopbroadcastReceiver);
        unregisterReceiver(pausebroadcastReceiver);
        unregisterReceiver(progressbroadcastReceiver);
        unregisterReceiver(payRecivice);
        unregisterReceiver(mConnectivityReceiver);
        db.close();
        hapler.close();

    }

    /**
     * Last track id seen by the play and progress receivers; it holds "-200" until the first of
     * those broadcasts arrives.
     */
    String serviceId = "-200";
    String path = "";

    /**
     * Tracks the thumb position and, when the finger lifts, asks the service to seek there. For
     * example, with a max of 200 and the thumb released halfway, progress 100 is sent as the
     * "progress" extra.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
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
            // Seeking is sent only while something is playing and the detail is loaded. The URL is
            // picked by the same VIP rule as playback, so the service receives the file it is
            // already playing.
            if (MusicDataUtil.isplaying && bean != null) {
                Intent intent = new Intent();
                if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {

                    path = bean.getMsg().getMp3();
                } else {
                    path = bean.getMsg().getMp3_try();
                }
                intent.putExtra("url", path);
                intent.putExtra("MSG", AppConstant.PLAY_PROGRESS);
                intent.putExtra("progress", progress);
                intent.putExtra("id", "g" + id);
                intent.setClass(GeDetialActivity.this, PlayerService.class);
                startService(intent);
            }
        }
    }

    private int width;
    private int margin;
    /**
     * Read from the intent's "Checked" extra, defaulting to false.
     */
    private boolean Checked;
    /**
     * 支付后按会员状态刷新界面
     */
    private PayRecivice payRecivice = new PayRecivice() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            if (SharedPrefrenceUtils.getIs_vip().equals("1")) {
                wb.setVisibility(View.VISIBLE);
                ll.setVisibility(View.GONE);
                shuTingBtn.setVisibility(View.GONE);
                shuTingTvVip.setVisibility(View.GONE);
            } else {
                wb.setVisibility(View.GONE);
                ll.setVisibility(View.VISIBLE);
                shuTingBtn.setVisibility(View.VISIBLE);
                shuTingTvVip.setVisibility(View.VISIBLE);
            }
            getJson();
        }
    };


}
