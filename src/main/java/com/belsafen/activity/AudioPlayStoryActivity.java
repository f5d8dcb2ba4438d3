/*
 * Shows the detail page for one audio story and drives its playback through PlayerService. getJson
 * fetches the story for the current id, fills the text, cover, blurred background and collect
 * icon, and binds the play checkbox, which sends PLAY or PAUSE commands tagged with "g" plus the
 * id. The player answers with play, stop, pause and progress broadcasts. The receivers read the
 * shared static fields of MusicDataUtil and update the seek bar and checkbox only when the
 * reported id matches this story. Previous, next and the list dialog move the index p through the
 * story list read from preferences, check the play box and call getJson again. The reload then
 * starts the newly chosen story. Every receiver registered in onCreate is unregistered in
 * onDestroy.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsafen.AppConstant;
import com.belsafen.LoginActivity;
import com.belsafen.NoticeTitleUtil;
import com.belsafen.PlayerService;
import com.belsafen.R;
import com.belsafen.WebViewActivity;
import com.belsafen.XiaZaiLieBiaoActivity;
import com.belsafen.adapter.AudioPlayStoryAdapter;
import com.belsafen.bean.AudioPlayStoryBean;
import com.belsafen.bean.StoryBean;
import com.belsafen.service.PayRecivice;
import com.belsafen.utils.DataBaseUtil;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.DisplayUtils;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.PreferenceUtil;
import com.belsafen.utils.RecordsDao;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.UnicodeUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.belsafen.view.MyScrollview;
import com.belsafen.view.SharePopView;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import hei.permission.PermissionActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频播放详情页
 */

public class AudioPlayStoryActivity extends PermissionActivity implements View.OnClickListener {

    /**
     * Play/pause toggle. Its checked state after a tap decides whether PLAY or PAUSE goes to the
     * service. Calling setChecked from code fires no click listener, so the receivers can change
     * it without sending any command.
     */
    private CheckBox ivPlay;
    private MyScrollview my_scrollView;

    private ImageView btnBack, btnDownload, btnCollect, btnLove, btnShare, btnReview;

    private NoticeTitleUtil noticeTitleUtil;
    private ImageView ivCicle;
    private TextView dz_tv, sc_tv, pr_tv, zz_tv, xz_tv;
    private LinearLayout ll;
    /**
     * Audio URL last handed to the player. It is the full mp3 for VIP users and the trial mp3
     * otherwise, and it is re-chosen on every play tap and seek release.
     */
    String path = "";
    /**
     * Copied from MusicDataUtil.id whenever a play or progress broadcast for online music arrives.
     * It holds -200 until the first one.
     */
    String serviceId = "-200";
    /**
     * Built fresh on each VIP play, holding the url, an ismusic flag of "1", the "g"-prefixed id,
     * the image and the name, for MusicDataUtil.changeToOnline.
     */
    private HashMap<String, String> mmap;
    private WebView wb;
    private LinearLayout lll;

    /**
     * One-turn spin about the view centre, set up in onCreate. The stop and pause receivers, and
     * play broadcasts for another item, cancel it.
     */
    RotateAnimation re;
    private Button shuTingBtn;
    private TextView shuTingTvVip;

    private LinearLayout layStature;
    private RelativeLayout layNonet;
    private RelativeLayout ivKaojiao;
    private LinearLayout video_layout;
    private ImageView ivTongzhi;
    private ImageView ivLiebiao;

    /**
     * Main-thread handler. Codes -1 and 1 set the dz_tv icon off or on, and -2 and 2 do the same
     * for sc_tv. Code 5 queues the loaded story for download. The receivers also post seek-bar
     * updates through it, and the share popup is given it as well.
     */
    private Handler handlertongji = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    dz_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dianzan), null, null);
                    break;
                case -2:
                    sc_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shoucang), null, null);
                    break;
                case 1:
                    dz_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dianzantr), null, null);
                    break;
                case 2:
                    sc_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shoucangtr), null, null);
                    break;
                case 5:
                    // Download records are keyed by "g" plus the story id. A first request stores
                    // the story's title, description, cover and mp3 with a not-downloaded status,
                    // then opens the download list with type "1". A repeat only shows a toast.
                    if (!new RecordsDao(AudioPlayStoryActivity.this).isHasRecord("g" + bean.getMsg().getId())) {
                        new RecordsDao(AudioPlayStoryActivity.this).addRecords("g" + bean.getMsg().getId(), "", bean.getMsg().getTitle(), bean.getMsg().getDesc()
                                , bean.getMsg().getThumbnail(), bean.getMsg().getMp3(), "未下载", "", "");
                        startActivity(new Intent().setClass(AudioPlayStoryActivity.this, XiaZaiLieBiaoActivity.class).putExtra("type", "1"));
                    } else {
                        Toast.makeText(AudioPlayStoryActivity.this, "您已下载过该视频", Toast.LENGTH_SHORT).show();

                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Writable database opened from hapler in onCreate. The VIP play path writes listening history
     * into it.
     */
    SQLiteDatabase db;
    private Dialog bottomDialog;
    private String data;
    /**
     * Stories parsed from the "mDatas" preference string. p indexes into it, and the list dialog
     * shows it.
     */
    private List<StoryBean.MsgBean.StorysBean> list;
    /**
     * Index of the current story in list, taken from the intent extra "p" (default 0). Previous,
     * next and list picks move it.
     */
    private int p;
    private boolean Checked;
    private AudioPlayStoryAdapter audioPlayStoryAdapter;
    private FrameLayout baseFragment;
    private ImageView imageView2;
    private TextView tvRefresh;
    private TextView tvTime;
    private TextView tvTitle;
    private int REQUESTCODE = 10101;

    /**
     * Analytics session start. It is paired with the call in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * Stops the notice shown over the play button. getJson creates that notice only on the first
     * successful load for a non-VIP user, so it may still be null here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (noticeTitleUtil != null) {
            noticeTitleUtil.close();
        }
    }

    /**
     * Fires on the "pay" action. It re-reads the VIP flag: a VIP sees the web view and the trial
     * prompt views are hidden, and a non-VIP gets the reverse. It then reloads the detail so the
     * duration label and the audio URL follow the new status.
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
    private StoryBean storyBean;
    private String id;
    private TextView mainTvTop;
    private TextView tvContent;
    private TextView tv_title;
    private ImageView iv;
    private TextView tvJian;
    private TextView tvJianyu;
    private LinearLayout ll_titlebar;
    private LinearLayout playstory_full_ll;
    private SimpleDraweeView mBlurView, mSingerView;
    /**
     * True once a play or progress broadcast for this story has updated the bar. Stop, pause and
     * play broadcasts for another item clear it.
     */
    boolean isbean;
    int now, all, buffer;
    private SeekBar seekBar;
    private TextView audio_play_start_tv, audio_play_end_tv, audio_play_audio_list_tv, audio_play_video_list_tv;
    private AudioPlayStoryBean audioPlayStoryBean, bean;
    private ImageView audio_play_return_iv, audio_play_back_share_iv, audio_play_back_collection_iv, audio_play_audio_last_one_iv, audio_play_audio_next_one_iv;
    private TextView audio_play_back_title_tv, audio_play_back_author_tv, audio_play_back_unscramble_tv, audio_play_back_content_tv;
    private CheckBox audio_play_cb;
    boolean hasData;
    /**
     * Handles BroadCastPlay. It reacts only to online music, not to a downloaded file playing.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MusicDataUtil.ismusic && !MusicDataUtil.isDownloadPlaying) {
                serviceId = MusicDataUtil.id;
                // 播放中的 id 带 "g" 前缀
                if (("g" + id).equals(MusicDataUtil.id)) {

                    // Posted through the handler, so the bar update runs after this receiver
                    // returns. The bar's range is MusicDataUtil.all and the secondary progress
                    // shows buffering. The end label shows the full duration for VIP and the trial
                    // duration otherwise.
                    handlertongji.post(new Runnable() {
                        @Override
                        public void run() {
                            seekBar.setMax(MusicDataUtil.all);
                            seekBar.setProgress(MusicDataUtil.now);
                            seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);
                            if (bean != null) {
                                if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                                    audio_play_end_tv.setText(bean.getMsg().getMp3_duration());
                                } else {
                                    audio_play_end_tv.setText(bean.getMsg().getTry_mp3_duration());
                                }
                            }
                            if (!isbean) {
                                isbean = true;
                            }
                        }
                    });
                    ivPlay.setChecked(true);

                } else {
                    handlertongji.post(new Runnable() {
                        @Override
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
     * Handles BroadCastStop for any item, not only this story. It resets the toggle and the bar,
     * and restores the total-duration label for the current VIP status.
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            re.cancel();
            isbean = false;
            ivPlay.setChecked(false);
            seekBar.setMax(0);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            if (bean != null) {
                if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                    audio_play_end_tv.setText(bean.getMsg().getMp3_duration());
                } else {
                    audio_play_end_tv.setText(bean.getMsg().getTry_mp3_duration());
                }
            }
        }
    };
    /**
     * Handles BroadPause. The toggle and spin change only when the paused item is this story, and
     * the bar keeps its position.
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (("g" + id).equals(MusicDataUtil.id)) {
                re.cancel();
                isbean = false;
                ivPlay.setChecked(false);
            }
            if (MusicDataUtil.isDownloadPlaying) {
            }
        }
    };
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();

    /**
     * Fresco must be initialised before setContentView, because the layout inflates
     * SimpleDraweeView instances.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFresco();

        setContentView(R.layout.audio_playstory);

        StatusBarUtil.StatusBarLightMode(this);
        hapler = new DatabaseHelper(this);
        db = hapler.getWritableDatabase();

        // The "id" extra selects which story getJson loads. The "url" extra is replaced by an mp3
        // from the server before anything is played.
        path = getIntent().getStringExtra("url");
        id = getIntent().getStringExtra("id");
        p = getIntent().getIntExtra("p", 0);
        LogUtils.e("99999999999==11" + p);

        Checked = getIntent().getBooleanExtra("Checked", false);
        LogUtils.e("歌曲详情path   " + path + "  id" + id);
        // 0 to 359 degrees around the centre, 5000 ms per turn, at constant speed with endless
        // repeats.
        re = new RotateAnimation(0, 359, RotateAnimation.RESTART, 0.5f,
                RotateAnimation.RESTART, 0.5f);
        re.setDuration(5000);
        LinearInterpolator lir = new LinearInterpolator();
        re.setInterpolator(lir);
        re.setRepeatCount(Animation.INFINITE);
        // Screen width in pixels, and 10 dp converted to pixels for this display.
        width = getWindowManager().getDefaultDisplay().getWidth();
        margin = (int) DisplayUtils.dip2px(this, 10);
        // Six receivers are registered here, and onDestroy unregisters each of them.
        registerReceiver(payRecivice, new IntentFilter("pay"));
        //        网络变化广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, filter);
        registerReceiver(broadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastPlay));
        registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));
        seekBar = (SeekBar) findViewById(R.id.audio_playback_seekBar);
        // Zero padding lets the bar span the full width of its container.
        seekBar.setPadding(0, 0, 0, 0);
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
        ivPlay = (CheckBox) findViewById(R.id.audio_play_cb);
        wb = (WebView) findViewById(R.id.playstory_wb);
        ll = (LinearLayout) findViewById(R.id.playstory_vip_ll);
        shuTingBtn = (Button) findViewById(R.id.shu_ting_btn);
        shuTingTvVip = (TextView) findViewById(R.id.shu_ting_tv_vip);
        playstory_full_ll = (LinearLayout) findViewById(R.id.playstory_full_ll);
        // Opens the story's full text in WebViewActivity, passing the current id and the loaded
        // title.
        playstory_full_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AudioPlayStoryActivity.this, WebViewActivity.class)
                        .putExtra("link", "http://s.media-host.example/hgzh/article.html?type=music" + "&cid=" + id)
                        .putExtra("title", "" + bean.getMsg().getTitle()));
            }
        });
        mBlurView = (SimpleDraweeView) findViewById(R.id.audio_playstory_background_view);
        mSingerView = (SimpleDraweeView) findViewById(R.id.audio_playstory_singer_view);


        // The raw JSON is kept as well as the parsed list, because play taps store it unchanged
        // under "PLAYLIST_STORY".
        data = PreferenceUtil.getString("mDatas");
        LogUtils.e("88888888888==33" + data);
        Gson gson = new Gson();
        // The TypeToken carries the generic element type so Gson builds a List of StorysBean
        // rather than raw maps.
        Type listType = new TypeToken<List<StoryBean.MsgBean.StorysBean>>() {
        }.getType();
        list = gson.fromJson(data, listType);
        // First load. Later loads come from the pay receiver, the list dialog, and the previous
        // and next buttons.
        getJson();

    }

    //获取json
    private void getJson() {
        RequestParams params = new RequestParams();
        // uid is sent only when a token exists. The token is always sent, even when it is empty.
        if (!StringUtils.isEmpty(SharedPrefrenceUtils.getToken())) {
            params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());

        }
        params.addBodyParameter("token", SharedPrefrenceUtils.getToken());

        LogUtils.e("5250520520520520520" + id);
        new HttpMessageUtils(this).getMsgPostLoading(UrlAndApiUtil.MUSICDETIAL_NEW + id, params, new HttpMessageUtils
                .JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("888888888888" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Status "1" shows a logged-in-elsewhere popup, and "2" asks GetTokenUtils for
                    // a new token. Both still fall through to the parsing below, because only
                    // "fail" skips it.
                    if (object.optString("status").equals("1")) {
                        new MyPopu(AudioPlayStoryActivity.this, btnBack).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                    } else if (object.optString("status").equals("2")) {
                        Log.i("TAG", "--------------token失效------");
                        GetTokenUtils getTokenUtils = new GetTokenUtils(AudioPlayStoryActivity.this);
                        getTokenUtils.getTokne();
                    }
                    if (!object.optString("status").equals("fail")) {
                        // isfirst makes the notice start at most once per activity, and only for a
                        // non-VIP user.
                        if (isfirst && "0".equals(SharedPrefrenceUtils.getIs_vip())) {
                            noticeTitleUtil = new NoticeTitleUtil();
                            noticeTitleUtil.startAnmi(AudioPlayStoryActivity.this, ivPlay);
                            isfirst = false;
                        }
                        try {
                            // Any failure while parsing or filling the views is caught below and
                            // logged, leaving the previous content on screen.
                            bean = new Gson().fromJson(result, AudioPlayStoryBean.class);
                            audio_play_back_title_tv.setText("" + bean.getMsg().getTitle());
                            audio_play_back_author_tv.setText("作者: " + bean.getMsg().getAuthor());
                            audio_play_back_unscramble_tv.setText("解读: " + bean.getMsg().getDocer());
                            audio_play_back_content_tv.setText(bean.getMsg().getRecommend());
                            mSingerView.setImageURI(Uri.parse(bean.getMsg().getThumbnail()));
                            // The same cover URL feeds the sharp singer view and a copy blurred
                            // with radius 25 over 5 iterations for the background.
                            ImageRequest request = ImageRequestBuilder.newBuilderWithSource
                                    (Uri.parse(bean.getMsg().getThumbnail()))
                                    .setPostprocessor(new BlurPostProcessor(25, AudioPlayStoryActivity.this, 5)).build();

                            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(request)
                                    .setOldController(mBlurView.getController()).build();
                            mBlurView.setController(controller);
                            if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                                audio_play_end_tv.setText(bean.getMsg().getMp3_duration());

                            } else {
                                audio_play_end_tv.setText(bean.getMsg().getTry_mp3_duration());
                            }
                            // The collect icon mirrors the server's isCollected flag at load time.
                            // getCollectionData changes it after a toggle.
                            if (!bean.getMsg().isIsCollected()) {
                                audio_play_back_collection_iv.setImageDrawable(getResources().getDrawable(R.drawable.btn_collect));
                            } else {
                                audio_play_back_collection_iv.setImageDrawable(getResources().getDrawable(R.drawable.btn_collected));
                            }
                            // Replaced on every load, so a tap always uses the latest bean and id.
                            // A CheckBox flips its state before onClick runs, so isChecked()
                            // already reports the new state: checked means play, unchecked means
                            // pause.
                            ivPlay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Stores the playlist JSON and the current story id, and marks
                                    // that the playing item is not a course.
                                    PreferenceUtil.putString("PLAYLIST_STORY", data);
                                    PreferenceUtil.putString("PLAY_STORYID", id);
                                    PreferenceUtil.putBoolean("isCourse", false);


                                    MusicDataUtil.name = bean.getMsg().getTitle();
                                    MusicDataUtil.img_url = bean.getMsg().getThumbnail();
                                    // VIP users get the full mp3. Only this branch also updates
                                    // the online play state and writes a history row. Trial
                                    // playback records neither.
                                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                                        path = bean.getMsg().getMp3();
                                        seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
                                        if (ivPlay.isChecked()) {
                                            Intent intent = new Intent();
                                            intent.putExtra("url", path);
                                            intent.putExtra("MSG", AppConstant.PLAY_MSG);
                                            // The "g" prefix is what the receivers compare
                                            // against, so every command for this story carries it.
                                            intent.putExtra("id", "g" + id);
                                            MusicDataUtil.ismusic = true;
                                            MusicDataUtil.isDownloadPlaying = false;
                                            MusicDataUtil.isplaying = true;
                                            intent.setClass(AudioPlayStoryActivity.this, PlayerService.class);
                                            startService(intent);
                                            mmap = new HashMap<>();
                                            mmap.put("url", bean.getMsg().getMp3());
                                            mmap.put("ismusic", "1");
                                            mmap.put("id", "g" + id);
                                            mmap.put("img", bean.getMsg().getThumbnail());
                                            mmap.put("name", bean.getMsg().getTitle());
                                            MusicDataUtil.changeToOnline(mmap);
                                            DataBaseUtil.instertHistoryData(db, SharedPrefrenceUtils.getUid(), "g" + bean.getMsg().getId(),
                                                    bean.getMsg().getTitle(), bean.getMsg().getDesc(),
                                                    bean.getMsg().getTitle(), bean.getMsg().getThumbnail(), bean.getMsg().getMp3(), "", "1");
                                        } else {
                                            // Unchecked after a tap: the same URL and id go to the
                                            // service with the pause command.
                                            Intent intent = new Intent();
                                            intent.putExtra("url", path);
                                            intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                                            intent.putExtra("id", "g" + id);
                                            MusicDataUtil.ismusic = true;
                                            MusicDataUtil.isDownloadPlaying = false;
                                            MusicDataUtil.isplaying = true;
                                            intent.setClass(AudioPlayStoryActivity.this, PlayerService.class);
                                            startService(intent);
                                        }
                                    } else {
                                        // Non-VIP users are given the trial mp3, with the same
                                        // play and pause split as the VIP branch.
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
                                            intent.setClass(AudioPlayStoryActivity.this, PlayerService.class);
                                            startService(intent);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.putExtra("url", path);
                                            intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                                            intent.putExtra("id", "g" + id);
                                            MusicDataUtil.ismusic = true;
                                            MusicDataUtil.isDownloadPlaying = false;
                                            MusicDataUtil.isplaying = true;
                                            intent.setClass(AudioPlayStoryActivity.this, PlayerService.class);
                                            startService(intent);
                                        }
                                    }

                                }
                            });
                            // Repeats the tap logic when the box is already checked. Previous,
                            // next and list picks check it before reloading, so the newly loaded
                            // story starts playing. A reload triggered by the pay broadcast while
                            // this story is checked sends PLAY again.
                            if (ivPlay.isChecked()) {
                                PreferenceUtil.putString("PLAYLIST_STORY", data);
                                PreferenceUtil.putString("PLAY_STORYID", id);
                                PreferenceUtil.putBoolean("isCourse", false);


                                MusicDataUtil.name = bean.getMsg().getTitle();
                                MusicDataUtil.img_url = bean.getMsg().getThumbnail();
                                if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                                    path = bean.getMsg().getMp3();
                                    seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
                                    if (ivPlay.isChecked()) {
                                        Intent intent = new Intent();
                                        intent.putExtra("url", path);
                                        intent.putExtra("MSG", AppConstant.PLAY_MSG);
                                        intent.putExtra("id", "g" + id);
                                        MusicDataUtil.ismusic = true;
                                        MusicDataUtil.isDownloadPlaying = false;
                                        MusicDataUtil.isplaying = true;
                                        intent.setClass(AudioPlayStoryActivity.this, PlayerService.class);
                                        startService(intent);
                                        mmap = new HashMap<>();
                                        mmap.put("url", bean.getMsg().getMp3());
                                        mmap.put("ismusic", "1");
                                        mmap.put("id", "g" + id);
                                        mmap.put("img", bean.getMsg().getThumbnail());
                                        mmap.put("name", bean.getMsg().getTitle());
                                        MusicDataUtil.changeToOnline(mmap);
                                        DataBaseUtil.instertHistoryData(db, SharedPrefrenceUtils.getUid(), "g" + bean.getMsg().getId(),
                                                bean.getMsg().getTitle(), bean.getMsg().getDesc(),
                                                bean.getMsg().getTitle(), bean.getMsg().getThumbnail(), bean.getMsg().getMp3(), "", "1");
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("url", path);
                                        intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                                        intent.putExtra("id", "g" + id);
                                        MusicDataUtil.ismusic = true;
                                        MusicDataUtil.isDownloadPlaying = false;
                                        MusicDataUtil.isplaying = true;
                                        intent.setClass(AudioPlayStoryActivity.this, PlayerService.class);
                                        startService(intent);
                                    }
                                } else {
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
                                        intent.setClass(AudioPlayStoryActivity.this, PlayerService.class);
                                        startService(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("url", path);
                                        intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                                        intent.putExtra("id", "g" + id);
                                        MusicDataUtil.ismusic = true;
                                        MusicDataUtil.isDownloadPlaying = false;
                                        MusicDataUtil.isplaying = true;
                                        intent.setClass(AudioPlayStoryActivity.this, PlayerService.class);
                                        startService(intent);
                                    }
                                }
                            }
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


    /**
     * Uses 32-bit ARGB bitmaps for decoded images. It runs on every onCreate, before any drawee
     * view exists.
     */
    private void initFresco() {
        //初始化fresco
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .build();
        Fresco.initialize(this, config);
    }

    /**
     * Lets the notice in getJson start only on the first successful load.
     */
    boolean isfirst = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_play_audio_list_tv:
                // A new bottom dialog is built on each tap. It is stretched to the screen width,
                // anchored at the bottom and closes on an outside touch.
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


                audioPlayStoryAdapter = new AudioPlayStoryAdapter(list);
                recyclerView.setAdapter(audioPlayStoryAdapter);
                // The callback's p parameter shadows the field. The tapped index sets id here, and
                // the field p too, for the next and previous buttons.
                audioPlayStoryAdapter.AudioPlayStoryAdapter(new AudioPlayStoryAdapter.CallBack() {
                    @Override
                    public void select(int msg, int p) {
                        // The preferences are written before id changes, so PLAY_STORYID briefly
                        // holds the previous story. The play path rewrites it with the new id once
                        // the reload plays.
                        PreferenceUtil.putString("PLAYLIST_STORY", data);
                        PreferenceUtil.putString("PLAY_STORYID", id);
                        PreferenceUtil.putBoolean("isCourse", false);
                        id = list.get(p).getId() + "";
                        AudioPlayStoryActivity.this.p = p;
                        // As next and previous do: the reload plays the picked story once it arrives.
                        ivPlay.setChecked(true);
                        getJson();
                    }
                }, 0);

                bottomDialog.setContentView(contentView);
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                contentView.setLayoutParams(layoutParams);
                bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                bottomDialog.setCanceledOnTouchOutside(true);
                bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                bottomDialog.show();
                break;
            // Moves back one story, wrapping. With 5 stories, p 3 becomes 2 and p 0 becomes 4. If
            // p is not below the list size, id stays the same and the current story is just
            // reloaded.
            case R.id.audio_play_audio_last_one_iv:
                LogUtils.e("ppppppppppppppp==" + p);
                if (p < list.size()) {
                    if (p == 0) {
                        LogUtils.e("ppppppppppppppp==11" + p);
                        id = list.get(list.size() - 1).getId() + "";
                        p = list.size() - 1;
                    } else {
                        LogUtils.e("ppppppppppppppp==22" + p);
                        id = list.get(p - 1).getId() + "";
                        p--;

                    }
                }
                // Checking before the reload makes getJson start the chosen story as soon as its
                // details arrive.
                ivPlay.setChecked(true);
                getJson();


                break;
            // Moves forward one story, wrapping. With 5 stories, p 2 becomes 3 and p 4 becomes 0.
            // Any other p leaves id unchanged.
            case R.id.audio_play_audio_next_one_iv:
                if (p < list.size() - 1) {
                    LogUtils.e("ppppppppppppppp==22" + p);
                    id = list.get(p + 1).getId() + "";
                    p = p + 1;
                } else if (p == list.size() - 1) {
                    // 最后一首之后回到第一首
                    id = list.get(0).getId() + "";
                    p = 0;
                }
                ivPlay.setChecked(true);
                getJson();

                break;
            // Collecting needs a logged-in user. Anyone else is sent to LoginActivity instead.
            case R.id.audio_play_back_collection_iv:
                if (SharedPrefrenceUtils.getUid().equals("") | SharedPrefrenceUtils.getUid() == null) {
                    this.startActivity(new Intent().setClass(this, LoginActivity.class));

                } else {
                    getCollectionData(id);
                }


                break;
            case R.id.audio_play_return_iv:
                finish();
                break;
            // Share also needs a login and a loaded bean. The popup gets the handler, so it can
            // send the message codes handled above.
            case R.id.audio_play_back_share_iv:
                if (SharedPrefrenceUtils.getUid().equals("") | SharedPrefrenceUtils.getUid() == null) {
                    this.startActivity(new Intent().setClass(this, LoginActivity.class));

                } else if (bean != null) {
                    new SharePopView(this, handlertongji).initPop(my_scrollView, bean.getMsg().getTitle(), bean.getMsg()
                            .getDesc(), "music",
                            bean.getMsg().getThumbnail(), id, "");
                }
                break;
        }
    }

    /**
     * Sends a collect request for the given content id with type "shoucang". The reply is
     * unicode-decoded, and the inner "msg" object's "msg" text picks the icon: the cancel-success
     * text shows the empty icon, and any other text shows the filled one. An empty or null reply
     * changes nothing, and parse errors are only printed.
     */
    public void getCollectionData(String id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        params.addBodyParameter("content_id", id);
        params.addBodyParameter("type", "shoucang");

        new HttpMessageUtils(this).getMsgPostLoading(UrlAndApiUtil.NEW_STORY_COLLECTION, params, new
                HttpMessageUtils
                .JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(UnicodeUtil.unicodeDecode(result));
                        JSONObject jo2 = new JSONObject(jsonObject.get("msg").toString());
                        String msg = (String) jo2.get("msg");
                        if (msg.equals("取消收藏成功")) {
                            audio_play_back_collection_iv.setImageDrawable(getResources().getDrawable(R.drawable.btn_collect));
                        } else
                            audio_play_back_collection_iv.setImageDrawable(getResources().getDrawable(R.drawable.btn_collected));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Unregisters the six receivers from onCreate. Closing the helper also closes the database it
     * handed out.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(stopbroadcastReceiver);
        unregisterReceiver(pausebroadcastReceiver);
        unregisterReceiver(progressbroadcastReceiver);
        unregisterReceiver(payRecivice);
        unregisterReceiver(mConnectivityReceiver);
        hapler.close();
    }


    //        网络变化广播
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (!networkInfo.isConnected()) {
                    LogUtils.e("isConnected");
                    if (!hasData && layNonet != null) {
                        LogUtils.e("hasData");
                        layNonet.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                LogUtils.e("networkInfo = null");
                if (!hasData && layNonet != null) {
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
     * Remembers the last thumb position. The player is told only when the user lets go, and only
     * while MusicDataUtil marks playback as running and the story is loaded. The value is in the
     * bar's units, whose maximum is MusicDataUtil.all. Each play tap installs a new instance.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            this.progress = progress;

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Raised while the finger is down, so progress broadcasts do not pull the thumb away
            // from the user.
            isSeekTouck = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeekTouck = false;
            if (MusicDataUtil.isplaying) {
                if (bean != null) {
                    Intent intent = new Intent();
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                        // The seek command carries the same URL choice as playback, so a trial
                        // listener seeks within the trial audio.
                        path = bean.getMsg().getMp3();
                    } else {
                        path = bean.getMsg().getMp3_try();
                    }
                    intent.putExtra("url", path);
                    intent.putExtra("MSG", AppConstant.PLAY_PROGRESS);
                    intent.putExtra("progress", this.progress);
                    intent.putExtra("id", "g" + id);
                    intent.setClass(AudioPlayStoryActivity.this, PlayerService.class);
                    startService(intent);
                }
            }
        }

    }

    /**
     * Shared by the seek listener and the progress receiver. The receiver skips updates while it
     * is true.
     */
    private boolean isSeekTouck = false;
    /**
     * Handles BroadProgressCast for online music while no seek is in progress. Only broadcasts for
     * this story are used: they check the toggle, set the elapsed-time label at once and post the
     * bar update. Progress for other items is ignored here.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MusicDataUtil.ismusic && !MusicDataUtil.isDownloadPlaying && !isSeekTouck) {
                serviceId = MusicDataUtil.id;
                if (("g" + id).equals(MusicDataUtil.id)) {
                    ivPlay.setChecked(true);
                    audio_play_start_tv.setText(MusicDataUtil.time);
                    handlertongji.post(new Runnable() {
                        @Override
                        public void run() {
                            seekBar.setMax(MusicDataUtil.all);
                            seekBar.setProgress(MusicDataUtil.now);
                            seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);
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
     * Helper created in onCreate. onDestroy closes it together with db.
     */
    SQLiteOpenHelper hapler;
    /**
     * Set in onCreate from the default display; margin holds 10 dp in pixels.
     */
    private int width;
    private int margin;
}
