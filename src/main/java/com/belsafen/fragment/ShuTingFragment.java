/*
 * Shows one audio book by id: it fetches the book's details, builds either a full-member or a
 * trial layout, and drives PlayerService with intents whose "MSG" extra carries a play, pause or
 * seek command. It mirrors what the service is doing through the static fields of MusicDataUtil,
 * which the four playback broadcast receivers read to update the toggle, the seek bar and the
 * rotation animation. onCreateView reads the id, starts getJson, opens the database and calls
 * initView, which binds the views and registers five receivers that onDestroy unregisters. The
 * response callback in getJson uses views that initView binds, and a payment broadcast reruns
 * getJson so the layout follows a change in member status. The key "b" + id ties this fragment to
 * the playing track, the download record and the history row.
 */
package com.belsafen.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belsafen.AppConstant;
import com.belsafen.LoginActivity;
import com.belsafen.NoticeTitleUtil;
import com.belsafen.PinLunLieBiaoActivity;
import com.belsafen.PlayerService;
import com.belsafen.R;
import com.belsafen.VipStatrueActivity;
import com.belsafen.XiaZaiLieBiaoActivity;
import com.belsafen.bean.ShuDetailsBeanS;
import com.belsafen.service.PayRecivice;
import com.belsafen.utils.DataBaseUtil;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.RecordsDao;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.TongJiUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import hei.permission.PermissionActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one book's audio page; the lint suppression covers the non-default constructor that
 * takes the book id.
 */
@SuppressLint("ValidFragment")
public class ShuTingFragment extends Fragment implements  PermissionActivity.CheckPermListener{

    private ImageView imageView;
    private TextView title_tv,yz_tv,sc_tv,dz_tv,pr_tv,tv_zuozhe,tv_vip,tv_name,xz_tv,tv_conten,textView_z;

    private LinearLayout linearLayout,ll_shu_ting;
    RotateAnimation  re;
    private ImageView tp_iv;
    /**
     * Null until getJson parses a response whose status is not "fail"; the comment button and the
     * download handler read it afterwards.
     */
    private ShuDetailsBeanS shuDetailsBean;
    /**
     * Overwritten with MusicDataUtil.id by the play and progress receivers whenever the current
     * track is neither music nor a downloaded file.
     */
    String serviceId="-200";

    /**
     * Writable database from DatabaseHelper, opened in onCreateView and used to insert listening
     * history when a full member starts playback.
     */
    SQLiteDatabase db;
    SQLiteOpenHelper hapler;
    /**
     * True while a finger is down on the seek bar of this book's playing track, so the progress
     * receiver does not move the thumb under the user.
     */
    private boolean isSeekTouck;
    /**
     * Set to true when a progress update for this book is posted, and cleared on stop, pause, a
     * switch to another track or a pause click.
     */
    boolean isbean;
    private Button btn;
    private CheckBox iv_kaiguang;
    /**
     * Book id from the constructor or the arguments; prefixed with "b" it becomes the track key
     * compared with MusicDataUtil.id.
     */
    private String id;
    private NoticeTitleUtil noticeTitleUtil ;
    /**
     * Stores the id in the field and also in the arguments, so a copy rebuilt later through the
     * no-argument constructor still gets the id back in onCreateView.
     */
    public ShuTingFragment(String string){
              this.id=string;
        Bundle args = new Bundle();
        args.putString("id", string);
        setArguments(args);
    }
    /**
     * Needed when the framework recreates the fragment; the id then comes only from the arguments.
     */
    public ShuTingFragment() {
    }
    private SeekBar seekBar;
    private TextView textView;
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments take precedence over the field, which is empty after a framework recreation.
        if (getArguments() != null) {
            id = getArguments().getString("id");
        }
        View view=inflater.inflate(R.layout.shutingfragment,null);
        // Starts the details request before the views are bound; the callback writes to dz_tv,
        // sc_tv and iv_kaiguang, which initView assigns just below.
        getJson();
        hapler = new DatabaseHelper(getActivity());
        db = hapler.getWritableDatabase();
        initView(view);
        return view;
    }

    /**
     * Play broadcast: ignored while music or a downloaded file is playing. If the current track is
     * this book (id "42" matches MusicDataUtil.id "b42"), the seek bar takes the service's max,
     * position and buffer values and the toggle is checked. Otherwise the bar is zeroed and the
     * rotation is cancelled.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!MusicDataUtil.ismusic) {
                if (!MusicDataUtil.isDownloadPlaying) {
                    serviceId = MusicDataUtil.id;
                    if (("b" + id).equals(MusicDataUtil.id)) {
                        // The seek bar updates are posted through handlertongji, while the toggle
                        // state on the next line is set at once, so the checkbox changes before
                        // the bar does.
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
                        iv_kaiguang.setChecked(true);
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
                        iv_kaiguang.setChecked(false);
                    }
                }
            }

        }
    };


    /**
     * Binds the views, sets their click listeners, and registers five receivers on the host
     * activity that onDestroy unregisters. It ends by syncing the seek bar when this book is
     * already the current track.
     */
    private void initView(View v) {
        LogUtils.e("oooooooooooooooooooo");
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastPlay));
        getActivity().registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        getActivity().registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        getActivity().registerReceiver(payRecivice,new IntentFilter("pay"));

        getActivity().registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));
        //旋转动画
        re=new RotateAnimation(0,359, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        re.setDuration(5000);
        // 将速度变为线性
        LinearInterpolator lir = new LinearInterpolator();
        re.setInterpolator(lir);
        re.setRepeatCount(Animation.INFINITE);
        tp_iv=(ImageView) v.findViewById(R.id.tp_iv);
        title_tv=(TextView) v.findViewById(R.id.title_tv);
        yz_tv=(TextView) v.findViewById(R.id.yz_tv);
        xz_tv=(TextView) v.findViewById(R.id.xz_tv);

        // Download button: a user who is not logged in goes to LoginActivity, a member whose flag
        // is "1" goes on to superPermission, and anyone else gets a toast.
        xz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("TAG", "--------下载---------------");
                boolean equals = SharedPrefrenceUtils.getUid().equals("");
                if(SharedPrefrenceUtils.getUid() == null | equals){
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                }else{
                    if(SharedPrefrenceUtils.getIs_vip().equals("1")){
                        superPermission();
                    }else {
                        Toast.makeText(getActivity(), "您还不是vip，不能下载", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        pr_tv=(TextView) v.findViewById(R.id.pr_tv);
        pr_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards the comment list until the details have loaded, since the title and the
                // id come from the parsed bean.
                if (shuDetailsBean == null) {
                    return;
                }
                startActivity(new Intent().setClass(getActivity(), PinLunLieBiaoActivity.class)
                        .putExtra("name",shuDetailsBean.getMsg().getTitle())
                        .putExtra("id",shuDetailsBean.getMsg().getId())
                        .putExtra("style","book"));
            }
        });
        dz_tv=(TextView) v.findViewById(R.id.dz_tv);
        dz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like and favourite both go through TongJiUtils with this fragment's handler;
                // handler codes 1 and -1 set the like icon, and 2 and -2 set the favourite icon.
                new TongJiUtils(getActivity(), handler,ll_shu_ting).getJson("dianzan",id,"");
            }
        });
        sc_tv=(TextView) v.findViewById(R.id.sc_tv);
        sc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TongJiUtils(getActivity(), handler,ll_shu_ting).getJson("shoucang",id,"");
            }
        });
        iv_kaiguang=(CheckBox) v.findViewById(R.id.shu_ting_iv_kaiguang);
        seekBar=(SeekBar)v.findViewById(R.id.shu_ting_seekBar);
        linearLayout = (LinearLayout) v.findViewById(R.id.shu_ting_ll);
        ll_shu_ting = (LinearLayout) v.findViewById(R.id.ll_shu_ting);
        textView_z = (TextView) v.findViewById(R.id.tv_position_z);
        noticeTitleUtil = new NoticeTitleUtil();

        // Returning true swallows every touch, so the bar cannot be dragged unless this book is
        // the playing track. Returning false lets SeekBar handle the drag while isSeekTouck
        // records whether a finger is down.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MusicDataUtil.isplaying&&MusicDataUtil.id.equals("b"+id)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isSeekTouck=true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isSeekTouck=false;
                    }
                    return false;
                }else{
                    return true;
                }
            }
        });

        // Initial sync for a fragment opened while this book is the current streamed, non-music
        // track; progress and toggle state come from the static playback fields.
        if (("b"+id).equals(MusicDataUtil.id)) {
            if (!MusicDataUtil.isDownloadPlaying) {
                if (!MusicDataUtil.ismusic) {
                    seekBar.setMax(MusicDataUtil.all);
                    seekBar.setProgress(MusicDataUtil.now);
                    seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);
                    iv_kaiguang.setChecked(MusicDataUtil.isplaying);
                }
            }
        }
    }
    @Override
    public void superPermission() {
              new TongJiUtils(getActivity(), handler,ll_shu_ting).getJson("xiazai",id,"");
    }

    /**
     * Handles the results of the like, favourite and download actions. The signed codes swap
     * icons, and code 3 creates a download record keyed "b" + id with the book's mp3 url and marks
     * it "未下载", then opens the download list with type "1". Code 3 reads shuDetailsBean, so it
     * needs the details to have loaded.
     */
    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    dz_tv.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.dianzantr),null,null);
                    break;
                case -1:
                    dz_tv.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.dianzan),null,null);
                    break;
                case 2:
                    sc_tv.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.shoucangtr),null,null);
                    break;
                case -2:
                    sc_tv.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.shoucang),null,null);
                    break;
            }
            if (msg.what == 3){//视频没有下载时的操作
                // Duplicate check: a book that already has a record is not added again, and the
                // user gets a toast in its place.
                if(!new RecordsDao(getActivity()).isHasRecord("b"+id)){
                    new RecordsDao(getActivity()).addRecords("b"+shuDetailsBean.getMsg().getId(),"",shuDetailsBean.getMsg().getTitle(),
                            shuDetailsBean.getMsg().getDesc(),shuDetailsBean.getMsg().getThumbnail(),shuDetailsBean.getMsg().getMp3(), "未下载","","");
                    startActivity(new Intent().setClass(getActivity(), XiaZaiLieBiaoActivity.class).putExtra("type","1"));
                }else {
                    Toast.makeText(getActivity(),"您已下载过该视频",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    /**
     * Handler used only to post seek bar updates to the thread that created the fragment.
     */
    private Handler handlertongji=new Handler();
    /**
     * Stop broadcast: resets the toggle, the animation and the seek bar whatever track stopped,
     * with no id check.
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void onReceive(Context context, Intent intent) {
            re.cancel();
            isbean=false;
            iv_kaiguang.setChecked(false);
            seekBar.setMax(0);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
    };
    /**
     * Pause broadcast: only this book's streamed track is affected; the toggle is unchecked and
     * the rotation stops, but the seek bar keeps its position.
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!MusicDataUtil.isDownloadPlaying){
                if(("b"+id).equals(MusicDataUtil.id))
                {    re.cancel();
                    isbean=false;
                    iv_kaiguang.setChecked(false);
                }
            }
        }
    };
    /**
     * Same checks as the play receiver, but a non-matching id changes nothing and updates are
     * skipped while the user is dragging the bar.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!MusicDataUtil.ismusic) {
                if (!MusicDataUtil.isDownloadPlaying) {
                    serviceId = MusicDataUtil.id;
                    if (("b" + id).equals(MusicDataUtil.id)) {
                        iv_kaiguang.setChecked(true);
                        if(!isSeekTouck){
                            if(!isSeekTouck){
                                handlertongji.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        seekBar.setMax(MusicDataUtil.all);
                                        seekBar.setProgress(MusicDataUtil.now);
                                        seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);
                                        if(!isbean){
                                            isbean=true;
                                        }
                                    }
                                });
                            }

                        }

                    }
                }

            }

        }
    };
    /**
     * The notice animation starts at most once per fragment, and only for users whose flag is "0".
     * For anyone else the flag stays true, so a later reload can still start it.
     */
    private boolean isfirst = true;
    /**
     * Requests the book details, sending uid and token in the body only when a token is stored. A
     * "fail" status shows the server's msg. Any other status is parsed with Gson, sets the like
     * and favourite icons, wires the play toggle, and builds the member or trial content. Called
     * from onCreateView and again after a payment broadcast.
     */
    public void getJson(){

        String token = SharedPrefrenceUtils.getToken();
        Log.e("TAG","-------------id---"+id);
        RequestParams params=new RequestParams();
        if(!StringUtils.isEmpty(SharedPrefrenceUtils.getToken())){
            params.addBodyParameter("uid",SharedPrefrenceUtils.getUid());
            params.addBodyParameter("token",SharedPrefrenceUtils.getToken());
        }
        new HttpMessageUtils(getActivity()).getMsg(UrlAndApiUtil.SHUDETAILSS+id+"&token="+token, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // The response can arrive after the fragment has left its activity; without this
                // check getActivity() below would be null.
                if (getActivity() == null) {
                    return;
                }
                LayoutInflater inflater= LayoutInflater.from(getActivity());
                if (isfirst ) {
                    if("0".equals(SharedPrefrenceUtils.getIs_vip())){
                        noticeTitleUtil.startAnmi(getActivity(),iv_kaiguang);
                        isfirst = false;
                        LogUtils.e("-------------------1"+result);
                    }
                }
                try {
                    JSONObject object=new JSONObject(result);
                    Log.i("TAG", "-------------书的列表---"+result);
                    // Any status other than "fail" counts as success, including a missing one,
                    // because optString then returns an empty string.
                    if(!object.optString("status").equals("fail")){
                        Log.i("TAG", "-------------书的列表1---"+result);
                        LogUtils.e("-------------------2"+result);
                        try {
                            // Parse errors and null fields in the bean fall into the catch below,
                            // which shows a load-failure toast.
                            shuDetailsBean= new Gson().fromJson(result,ShuDetailsBeanS.class);
                            LogUtils.e("-------------------4"+shuDetailsBean.getMsg().isIsZan());
                            if(shuDetailsBean.getMsg().isIsZan()){
                                LogUtils.e("555555555555555"+shuDetailsBean.getMsg().isIsZan());
                                dz_tv.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.dianzantr),null,null);

                            }else{
                                LogUtils.e("6666666666666666"+shuDetailsBean.getMsg().isIsZan());
                                dz_tv.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.dianzan),null,null);
                            }
                            if(shuDetailsBean.getMsg().isIsCollected()){
                                sc_tv.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.shoucangtr),null,null);

                            }else{
                                sc_tv.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.shoucang),null,null);
                            }
                            // Replaced on every reload. The CheckBox has already toggled when
                            // onClick runs, so isChecked() being true means the user asked to play
                            // and false means pause.
                            iv_kaiguang.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The shared title and cover are set before either branch, so
                                    // the player shows this book's data even for the trial clip.
                                    MusicDataUtil.img_url = shuDetailsBean.getMsg().getThumbnail();
                                    MusicDataUtil.name    = shuDetailsBean.getMsg().getTitle();
                                    // Members stream the full mp3; everyone else gets the trial
                                    // url, and history and the online-track map are left untouched
                                    // for them.
                                    if("1".equals(SharedPrefrenceUtils.getIs_vip())){
                                        path=shuDetailsBean.getMsg().getMp3();
                                        // The seek listener is attached only on the first toggle
                                        // click, so dragging before then sends no seek command.
                                        seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
                                        if(iv_kaiguang.isChecked()) {
                                            LogUtils.e("书播放111111");
                                            //添加进阅读历史数据库
                                            DataBaseUtil.instertHistoryData(db,
                                                    SharedPrefrenceUtils.getUid(),
                                                    "b"+Integer.parseInt(id),
                                                    shuDetailsBean.getMsg().getTitle(),
                                                    shuDetailsBean.getMsg().getDesc(),
                                                    shuDetailsBean.getMsg().getDesc(),
                                                    shuDetailsBean.getMsg().getThumbnail(),
                                                    shuDetailsBean.getMsg().getMp3(),"","0");


                                            Intent intent = new Intent();
                                            intent.putExtra("url", path);
                                            intent.putExtra("MSG", AppConstant.PLAY_MSG);
                                            intent.putExtra("id", "b"+id);
                                            // The static flags are set before the service starts,
                                            // so the receivers' "not music, not download" guards
                                            // pass for this book.
                                            MusicDataUtil.ismusic = false;
                                            MusicDataUtil.isDownloadPlaying = false;
                                            MusicDataUtil.isplaying = true;
                                            intent.setClass(getActivity(), PlayerService.class);
                                            // New map per play passed to changeToOnline; "ismusic"
                                            // is "0" to mark a book track, matching the static
                                            // flag above.
                                            mmap=new HashMap<String, String>();
                                            mmap.put("url", path);
                                            mmap.put("ismusic", "0");
                                            mmap.put("id", "b"+id);
                                            mmap.put("img", shuDetailsBean.getMsg().getThumbnail());
                                            mmap.put("name", shuDetailsBean.getMsg().getTitle());
                                            MusicDataUtil.changeToOnline(mmap);
                                            getActivity().startService(intent);
                                        }else{
                                            LogUtils.e("书暂停1111111");
                                            // Pause sends the same url and id with PAUSE_MSG; it
                                            // clears isplaying but leaves isDownloadPlaying as it
                                            // was.
                                            Intent intent = new Intent();
                                            intent.putExtra("url", path);
                                            intent.putExtra("id", "b"+id);
                                            intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                                            MusicDataUtil.ismusic = false;
                                            MusicDataUtil.isplaying = false;
                                            intent.setClass(getActivity(), PlayerService.class);
                                            getActivity().startService(intent);
                                            isbean = false;
                                        }
                                    }else{
                                        // Trial path: same play and pause intents but with the
                                        // trial url, and no history insert or changeToOnline call.
                                        path=shuDetailsBean.getMsg().getMp3_try();
                                        seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
                                        if(iv_kaiguang.isChecked()) {
                                            LogUtils.e("书播放2222222");
                                            Intent intent = new Intent();
                                            intent.putExtra("url", path);
                                            intent.putExtra("MSG", AppConstant.PLAY_MSG);
                                            intent.putExtra("id", "b"+id);
                                            MusicDataUtil.ismusic = false;
                                            MusicDataUtil.isDownloadPlaying = false;
                                            MusicDataUtil.isplaying = true;
                                            intent.setClass(getActivity(), PlayerService.class);
                                            getActivity().startService(intent);
                                        }else{
                                            LogUtils.e("书暂停2222222");
                                            Intent intent = new Intent();
                                            intent.putExtra("url", path);
                                            intent.putExtra("id", "b"+id);
                                            intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                                            MusicDataUtil.ismusic = false;
                                            MusicDataUtil.isplaying = false;
                                            intent.setClass(getActivity(), PlayerService.class);
                                            getActivity().startService(intent);
                                            isbean = false;
                                        }
                                    }
                                }
                            });
                            // Member layout: full-length duration, plain author text, and the
                            // book's article shown in a JavaScript-enabled WebView.
                            if(SharedPrefrenceUtils.getIs_vip().equals("1")){
                                title_tv.setText(shuDetailsBean.getMsg().getTitle());
                                yz_tv.setText(shuDetailsBean.getMsg().getAuthor());
                                new GlideLoadUtil();
                                GlideLoadUtil.loadIImage(shuDetailsBean.getMsg().getThumbnail(),tp_iv);
                                textView_z.setText(shuDetailsBean.getMsg().getMp3_duration());
                                View v1=inflater.inflate(R.layout.webview,null);
                                WebView webView= (WebView) v1.findViewById(R.id.webview_webview);
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.loadUrl("http://content.example/app/article.html?type=book&cid="+id);
                                // Each link followed in the page loads in this same WebView, not
                                // in another app.
                                webView.setWebViewClient(new WebViewClient(){
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        view.loadUrl(url);

                                        return true;
                                    }
                                });
                                try {
                                    // An AssertionError is an Error, not an Exception, so the
                                    // outer catch (Exception e) does not catch it.
                                    KeyEvent shiftPressEvent = new KeyEvent(0,0,
                                            0,KeyEvent.KEYCODE_SHIFT_LEFT,0,0);
                                    shiftPressEvent.dispatch(webView);
                                }catch(Exception e) {
                                    throw new AssertionError(e);
                                }
                                // Replaces any earlier content, so a reload after payment swaps
                                // the trial layout for this one.
                                showContent(v1);
                            }else{
                                // Trial layout: a labelled author, the trial duration, the
                                // recommendation text, and a button that leads to login or to
                                // VipStatrueActivity.
                                title_tv.setText(shuDetailsBean.getMsg().getTitle());
                                yz_tv.setText("作者："+shuDetailsBean.getMsg().getAuthor());
                                new GlideLoadUtil();
                                GlideLoadUtil.loadIImage(shuDetailsBean.getMsg().getThumbnail(),tp_iv);
                                textView_z.setText(shuDetailsBean.getMsg().getTry_mp3_duration());
                                View v1=inflater.inflate(R.layout.shutingfeihuiyuan,null);
                                tv_conten=(TextView) v1.findViewById(R.id.shu_ting_tv_jianjie);
                                tv_name=(TextView) v1.findViewById(R.id.shu_ting_tv_name);
                                tv_zuozhe=(TextView) v1.findViewById(R.id.shu_ting_tv_zuozhe);
                                btn=(Button) v1.findViewById(R.id.shu_ting_btn);
                                tv_vip=(TextView) v1.findViewById(R.id.shu_ting_tv_vip);
                                tv_name.setText(shuDetailsBean.getMsg().getTitle());
                                tv_zuozhe.setText("解读/"+shuDetailsBean.getMsg().getAuthor());
                                tv_conten.setText(shuDetailsBean.getMsg().getRecommend());
                                // path is set to the trial url before any click, so seek commands
                                // carry the trial url until the toggle sets it again.
                                path=shuDetailsBean.getMsg().getMp3_try();
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        boolean equals = SharedPrefrenceUtils.getUid().equals("");
                                        if(SharedPrefrenceUtils.getUid() == null | equals){
                                            startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                                        }else{
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), VipStatrueActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                                showContent(v1);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            LogUtils.e("Gson数据异常"+e.getMessage());
                            Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();

                        }

                    }else{
                        LogUtils.e("-------------------3");
                        Toast.makeText(getActivity(), object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }


    /**
     * Closes the notice both when the fragment is hidden and when it is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (noticeTitleUtil != null) {
            noticeTitleUtil.close();
        }
    }

    /**
     * Closes the helper opened in onCreateView; a new view opens a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (hapler != null) {
            hapler.close();
        }
    }

    /**
     * Unregisters all five receivers from initView, which requires the activity still to be
     * attached here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(stopbroadcastReceiver);
        getActivity().unregisterReceiver(pausebroadcastReceiver);
        getActivity().unregisterReceiver(progressbroadcastReceiver);
        getActivity().unregisterReceiver(payRecivice);
        if (noticeTitleUtil != null) {
            noticeTitleUtil.close();
        }
    }

    /**
     * Track description rebuilt on each member play and handed to MusicDataUtil.changeToOnline.
     */
    private HashMap<String,String> mmap;
    /**
     * Url of the clip last chosen, full or trial, sent with play, pause and seek intents.
     */
    String path="";
    private View contentView;
    /**
     * Keeps at most one content view in linearLayout; the old one is removed first, so reloads do
     * not stack layouts.
     */
    private void showContent(View v1) {
        if (contentView != null) {
            linearLayout.removeView(contentView);
        }
        contentView = v1;
        linearLayout.addView(v1);
    }
    /**
     * Remembers the latest position while dragging and sends a single PLAY_PROGRESS command on
     * release, in the same units as the max taken from MusicDataUtil.all.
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

        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(MusicDataUtil.isplaying){
                Intent intent = new Intent();
                intent.putExtra("url", path);
                intent.putExtra("MSG", AppConstant.PLAY_PROGRESS);
                intent.putExtra("progress", progress);
                intent.putExtra("id", "b"+id);
                intent.setClass(getActivity(),PlayerService.class);
                getActivity().startService(intent);
            }
        }
    }
    /**
     * Closes the notice when the fragment stops, as onHiddenChanged and onDestroy also do.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (noticeTitleUtil != null) {
            noticeTitleUtil.close();
        }
    }

    /**
     * After PayRecivice handles the broadcast, the details are fetched again so the layout and the
     * play url follow the new member flag.
     */
    private PayRecivice payRecivice = new PayRecivice(){
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Log.i("TAG", "-----------接受广播支付------"+SharedPrefrenceUtils.getIs_vip());
            getJson();
        }
    };

}
