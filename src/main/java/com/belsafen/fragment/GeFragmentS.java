/*
 * Shows a music home screen: it fetches a JSON feed and turns its categories into a sectioned
 * two-column grid. Above the grid sits a header view with a featured theme item, a three-column
 * theme grid and a play toggle for one fixed audio track. getJson parses the reply into
 * geZhuYeBeanS, then calls listData, which builds the adapter and inflates the header through
 * addHeadView before the header's images, texts and listeners are filled in. Playback goes to
 * PlayerService through intents sent by play. Four broadcast receivers keep the iv_play checkbox
 * and the isbean flag in step with the shared MusicDataUtil state, matching this fragment's track
 * by the id "b" + id. Swipe-to-refresh repeats the request after a delay.
 */
package com.belsafen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.AppConstant;
import com.belsafen.GeDetialActivity;
import com.belsafen.GeListActivity;
import com.belsafen.GeThematicDetailsActivity;
import com.belsafen.GeTopicListActivity;
import com.belsafen.PlayerService;
import com.belsafen.R;
import com.belsafen.adapter.SectionGeAdapter;
import com.belsafen.adapter.ThemeRecycleAdapter;
import com.belsafen.bean.GeZhuYeBeanS;
import com.belsafen.sc.MySection;
import com.belsafen.sc.Video;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own refresh listener, so a swipe on the layout calls onRefresh below.
 */
public class GeFragmentS extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the most recently parsed reply; click handlers on the header and on section heads read
     * it when the click happens, not when they are set up.
     */
    private GeZhuYeBeanS geZhuYeBeanS;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SectionGeAdapter sectionGeAdapter;
    /**
     * A flat list in which each category adds one header entry followed by its child tracks;
     * adapter click positions index straight into it.
     */
    private List<MySection> mData;
    private ImageView theme_img, topic_list_img, theme_img1, img_play1;
    private TextView theme_txt1;
    private RecyclerView theme_recycler;
    /**
     * Subject contents from index 1 onward, which feed the small theme grid; index 0 is shown
     * separately as the featured item.
     */
    private List<GeZhuYeBeanS.MsgBean.SubjectBean.ContentsBean> themeData;
    /**
     * All subject contents; only element 0 is read, for the featured title, image and click
     * target.
     */
    private List<GeZhuYeBeanS.MsgBean.SubjectBean.ContentsBean> themeDataS;
    private ThemeRecycleAdapter themeRecycleAdapter;
    /**
     * Milliseconds onRefresh waits before it reloads.
     */
    private int delayMillis = 1000;
    private CheckBox iv_play;
    private TextView play_txt_name, play_WeAn_tv, play_jieDu_tv;
    /**
     * Left holding the name of the last category after the parsing loop ends.
     */
    private String name = "";
    private SeekBar seekBar;
    private boolean isSeekTouck;//是否在拖动滚动条
    private Intent intent;
    /**
     * Track id for the header play toggle; the "b" prefix is added wherever it is sent to
     * PlayerService or compared with MusicDataUtil.id.
     */
    private String id = "264";
    /**
     * Audio URL that the iv_play toggle passes to play.
     */
    String path = "https://www.app-server.example/Uploads/mp3/15134058175a34bd7995e7c.mp3";
    /**
     * Receives MusicDataUtil.id each time the play or progress receivers handle a non-music,
     * non-download broadcast.
     */
    String serviceId = "-200";
    /**
     * Created in a field initializer, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handlertongji = new Handler();
    SQLiteDatabase db;
    RotateAnimation re;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        View view = inflater.inflate(R.layout.fragment_ge_s, null);
        // The reply handler calls listData, which uses mRecyclerView; that field is assigned on
        // the next lines.
        getJson();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        // Two columns for the category grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.hs);
        // Each receiver listens for one MusicDataUtil action; all four are unregistered in
        // onDestroy.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastPlay));
        getActivity().registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        getActivity().registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        getActivity().registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));
        return view;
    }

    //请求数据
    public void getJson() {
        RequestParams params = new RequestParams();
        new HttpMessageUtils(getActivity()).getMsgLoading("https://www.app-server.example/api/v3/music", params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("11111111111111111111555555555" + result);
                // A null or empty reply ends quietly and keeps the screen as it was.
                if (result == null || "".equals(result)) {
                    return;
                } else {
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        // Status "2" triggers a token refresh, but parsing goes on for every
                        // status, including failures.
                        if (!jsonObject.optString("status").equals("1")) {
                            if (jsonObject.optString("status").equals("2")) {
                                Log.i("TAG", "--------------token失效------");
                                new GetTokenUtils(getActivity()).getTokne();
                            }
                        }

                        Gson gson = new Gson();
                        // Gson maps the whole reply into the bean tree that the loops below walk.
                        geZhuYeBeanS = gson.fromJson(result, GeZhuYeBeanS.class);
//---------------------------------------创建数据-------------------------------------//
                        mData = new ArrayList<>();
                        mData.clear();
                        for (int j = 0; j < geZhuYeBeanS.getMsg().getCates().size(); j++) {
                            name = geZhuYeBeanS.getMsg().getCates().get(j).getName();

                            // Header entry that carries the category name, which the click handler
                            // later compares.
                            mData.add(new MySection(true, name, true));


                            for (int t = 0; t < geZhuYeBeanS.getMsg().getCates().get(j).getChild().size(); t++) {
                                mData.add(new MySection(new Video(geZhuYeBeanS.getMsg().getCates().get(j).getChild().get(t).getId(),
                                        geZhuYeBeanS.getMsg().getCates().get(j).getChild().get(t).getThumbnail(),
                                        geZhuYeBeanS.getMsg().getCates().get(j).getChild().get(t).getTitle(),
                                        geZhuYeBeanS.getMsg().getCates().get(j).getChild().get(t).getAuthor(),
                                        geZhuYeBeanS.getMsg().getCates().get(j).getChild().get(t).getDocer())));

                            }

                            LogUtils.e("77777777777777777" + geZhuYeBeanS.getMsg().getCates().get(j).getName());
                        }
                        LogUtils.e("5555555555" + name);

                        // Must run before the lines below, because it inflates the header and
                        // assigns theme_img, theme_txt1, theme_img1, theme_recycler and iv_play.
                        // Each reply creates a new adapter and a new header.
                        listData();
//---------------------------------------创建数据-------------------------------------//


                        new GlideLoadUtil();
                        // Shows the subject logo in the header's theme image.
                        GlideLoadUtil.loadIImage(geZhuYeBeanS.getMsg().getSubject().getLogo(), theme_img);


                        themeData = new ArrayList<>();
                        themeData.clear();
                        // Starts at 1 to skip the featured item; with 4 contents, the grid gets
                        // indices 1 to 3, which is 3 cells.
                        for (int i = 1; i < geZhuYeBeanS.getMsg().getSubject().getContents().size(); i++) {
                            themeData.add(geZhuYeBeanS.getMsg().getSubject().getContents().get(i));
                        }
//------------------------------------------------------------------------------------------//
                        setThemeData();//设置主题数据
//------------------------------------------------------------------------------------------//


                        themeDataS = new ArrayList<GeZhuYeBeanS.MsgBean.SubjectBean.ContentsBean>();
                        themeDataS.clear();
                        // If contents is empty, get(0) below throws, and the catch stops before
                        // the featured click and the play listener are set.
                        for (int i = 0; i < geZhuYeBeanS.getMsg().getSubject().getContents().size(); i++) {
                            themeDataS.add(geZhuYeBeanS.getMsg().getSubject().getContents().get(i));

                        }
//------------------------------------------------主题一--------------------------------------------------------//
                        theme_txt1.setText(themeDataS.get(0).getTitle());
                        new GlideLoadUtil();
                        GlideLoadUtil.loadIImage(themeDataS.get(0).getThumbnail(), theme_img1);

                        // The featured image opens the detail screen with Checked set to true.
                        theme_img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent();
                                intent.setClass(getActivity(), GeDetialActivity.class);
                                intent.putExtra("id", themeDataS.get(0).getId() + "");
                                intent.putExtra("Checked", true);
                                startActivity(intent);
                            }
                        });
                        // A CheckBox toggles before its click listener runs, so isChecked() here
                        // is the new state: true means start and false means pause.
                        iv_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                play(iv_play.isChecked(), path);
                            }
                        });
//--------------------------------------------------------------------------------------------------------------//
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

        });
    }

    /**
     * Inflates ge_head with the recycler's parent as the root for layout params but without
     * attaching it, binds its views to fields and hands it to sectionGeAdapter. The adapter must
     * therefore exist before this runs.
     */
    private void addHeadView() {
        //列表页添加头
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.ge_head, (ViewGroup) mRecyclerView.getParent(), false);
        topic_list_img = (ImageView) headView.findViewById(R.id.topic_list_img);
        topic_list_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), GeTopicListActivity.class);
                startActivity(intent);
            }
        });
        theme_img = (ImageView) headView.findViewById(R.id.theme_img);
        theme_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GeThematicDetailsActivity.class);
                // Reads the subject id and name from the latest parsed reply at click time.
                intent.putExtra("id", geZhuYeBeanS.getMsg().getSubject().getId() + "");
                intent.putExtra("name", geZhuYeBeanS.getMsg().getSubject().getName() + "");
                startActivity(intent);
            }
        });
        theme_img1 = (ImageView) headView.findViewById(R.id.theme_img1);
        theme_txt1 = (TextView) headView.findViewById(R.id.theme_txt1);
        img_play1 = (ImageView) headView.findViewById(R.id.iv_play1);
        theme_recycler = (RecyclerView) headView.findViewById(R.id.theme_recycler);
        // Three columns for the theme grid.
        theme_recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        iv_play = (CheckBox) headView.findViewById(R.id.iv_play);//播放
        play_txt_name = (TextView) headView.findViewById(R.id.play_txt_name);//播放文字

        play_WeAn_tv = (TextView) headView.findViewById(R.id.play_WeAn_tv);//味安
        play_jieDu_tv = (TextView) headView.findViewById(R.id.play_jieDu_tv);//解读

        sectionGeAdapter.addHeaderView(headView);
    }

    /**
     * Creates the sectioned adapter over mData, attaches the header, sets the adapter on the list
     * and wires clicks. mData must be filled before this call.
     */
    public void listData() {

        sectionGeAdapter = new SectionGeAdapter(R.layout.item_section_ge_content, R.layout.def_section_head, mData);

        addHeadView();
        mRecyclerView.setAdapter(sectionGeAdapter);

        sectionGeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is used as an index into mData, so header rows and track rows map
                // directly to their entries.
                MySection mySection = mData.get(position);

                if (mySection.isHeader == true) {

                    // Header text is compared with four fixed category names mapped to cates
                    // indices 0 to 3 in that order. A header with any other name does nothing, and
                    // a match sends the id at that fixed index, whatever the feed's own order is.
                    if (mySection.header.equals("畅想")) {

                        Intent intent = new Intent(getActivity(), GeListActivity.class);
                        intent.putExtra("id", geZhuYeBeanS.getMsg().getCates().get(0).getId() + "");
                        intent.putExtra("name", geZhuYeBeanS.getMsg().getCates().get(0).getName() + "");
                        startActivity(intent);
                    } else if (mySection.header.equals("舒心")) {
                        Intent intent = new Intent(getActivity(), GeListActivity.class);
                        intent.putExtra("id", geZhuYeBeanS.getMsg().getCates().get(1).getId() + "");
                        intent.putExtra("name", geZhuYeBeanS.getMsg().getCates().get(1).getName() + "");
                        startActivity(intent);
                    } else if (mySection.header.equals("欢快")) {
                        Intent intent = new Intent(getActivity(), GeListActivity.class);
                        intent.putExtra("id", geZhuYeBeanS.getMsg().getCates().get(2).getId() + "");
                        intent.putExtra("name", geZhuYeBeanS.getMsg().getCates().get(2).getName() + "");
                        startActivity(intent);
                    } else if (mySection.header.equals("治愈")) {
                        Intent intent = new Intent(getActivity(), GeListActivity.class);
                        intent.putExtra("id", geZhuYeBeanS.getMsg().getCates().get(3).getId() + "");
                        intent.putExtra("name", geZhuYeBeanS.getMsg().getCates().get(3).getName() + "");
                        startActivity(intent);
                    }
                } else {

                    // Track entries open the detail screen with that track's id and name.
                    intent = new Intent();
                    intent.setClass(getActivity(), GeDetialActivity.class);
                    intent.putExtra("id", mySection.t.getId() + "");
                    intent.putExtra("name", mySection.t.getName() + "");
                    startActivity(intent);
                }
            }
        });


    }

    //------------------------------------------主题列表----------------------------------------------------//
    public void setThemeData() {
        themeRecycleAdapter = new ThemeRecycleAdapter(themeData);
        theme_recycler.setAdapter(themeRecycleAdapter);
        themeRecycleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                intent = new Intent();
                intent.setClass(getActivity(), GeDetialActivity.class);
                intent.putExtra("id", themeData.get(position).getId() + "");
                intent.putExtra("Checked", true);
                startActivity(intent);
            }
        });
    }
    //--------------------------------------------------------------------------------------------//


    //---------------------------------------书播放-------------------------------------------//
    private HashMap<String, String> mmap;

    /**
     * Starts or pauses this track through PlayerService, choosing by the checkbox state. Both
     * start and pause send the url and the id "b" + id with PLAY_MSG or PAUSE_MSG. When the stored
     * VIP flag equals "1", start also passes the track to MusicDataUtil.changeToOnline.
     */
    public void play(boolean checked, String url) {
        if (("1").equals(SharedPrefrenceUtils.getIs_vip())) {
            if (checked) {
                LogUtils.e("书播放111111" + checked);
                Intent startIntent = new Intent();
                startIntent.putExtra("url", url);
                startIntent.putExtra("MSG", AppConstant.PLAY_MSG);
                startIntent.putExtra("id", "b" + id);

                // These static flags are read by the receivers below; clearing ismusic and
                // isDownloadPlaying lets the play and progress receivers handle broadcasts for
                // this track.
                MusicDataUtil.ismusic = false;
                MusicDataUtil.isDownloadPlaying = false;
                MusicDataUtil.isplaying = true;
                startIntent.setClass(getActivity(), PlayerService.class);
                mmap = new HashMap<String, String>();
                mmap.put("url", url);
                mmap.put("ismusic", "1");
                mmap.put("id", "b" + id);
                MusicDataUtil.changeToOnline(mmap);
                getActivity().startService(startIntent);
            } else {
                LogUtils.e("书暂停1111111" + checked);
                Intent pauseIntent = new Intent();
                pauseIntent.putExtra("url", url);
                pauseIntent.putExtra("id", "b" + id);
                pauseIntent.putExtra("MSG", AppConstant.PAUSE_MSG);

                MusicDataUtil.ismusic = false;
                MusicDataUtil.isplaying = false;
                pauseIntent.setClass(getActivity(), PlayerService.class);
                getActivity().startService(pauseIntent);
                // Marks the track as not playing as soon as pause is requested, before any
                // broadcast arrives.
                isbean = false;
            }
        } else {
            // Non-VIP path: the same start and pause intents without changeToOnline.
            if (checked) {
                LogUtils.e("书播放2222222" + checked);
                Intent startIntent = new Intent();
                startIntent.putExtra("url", url);
                startIntent.putExtra("MSG", AppConstant.PLAY_MSG);
                startIntent.putExtra("id", "b" + id);

                MusicDataUtil.ismusic = false;
                MusicDataUtil.isDownloadPlaying = false;
                MusicDataUtil.isplaying = true;
                startIntent.setClass(getActivity(), PlayerService.class);

                getActivity().startService(startIntent);
            } else {
                LogUtils.e("书暂停2222222" + checked);
                Intent pauseIntent = new Intent();
                pauseIntent.putExtra("url", url);
                pauseIntent.putExtra("id", "b" + id);
                pauseIntent.putExtra("MSG", AppConstant.PAUSE_MSG);

                MusicDataUtil.ismusic = false;
                MusicDataUtil.isplaying = false;
                pauseIntent.setClass(getActivity(), PlayerService.class);
                getActivity().startService(pauseIntent);
                isbean = false;
            }
        }


    }


    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getJson();
                if (iv_play != null) {
                    iv_play.setChecked(false);
                }
                mSwipeRefreshLayout.setRefreshing(false);

            }
        }, delayMillis);
    }

    /**
     * Handles the play broadcast, but only when neither music nor download playback is flagged. It
     * checks the toggle and sets isbean when MusicDataUtil.id is this track, and clears both for
     * any other id.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("张三111111111111111111。。。。。。。。。。。。。。。");
            if (!MusicDataUtil.ismusic && !MusicDataUtil.isDownloadPlaying) {
                serviceId = MusicDataUtil.id;

                if (("b" + id).equals(MusicDataUtil.id)) {
                    //改变UI
                    handlertongji.post(new Runnable() {
                        public void run() {
                            if (!isbean) {
                                isbean = true;
                            }
                        }
                    });

                    if (iv_play != null) {
                        iv_play.setChecked(true);
                    }
                } else {
                    handlertongji.post(new Runnable() {
                        public void run() {
                            isbean = false;

                        }
                    });
                    if (iv_play != null) {
                        iv_play.setChecked(false);
                    }
                }


            }
        }
    };


    /**
     * Clears the playing state on any stop broadcast, whichever track stopped.
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("张三22222222222222222222.。。。。。。。。。。");
            isbean = false;
            if (iv_play != null) {
                iv_play.setChecked(false);
            }
        }
    };

    /**
     * True while this fragment considers its track to be playing; set and cleared by the receivers
     * and by play.
     */
    boolean isbean;
    /**
     * Progress broadcasts for this track only ever mark it as playing; they never clear it, and
     * they skip the flag update while isSeekTouck is true.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("张三44444444444444444444.。。。。。。。。。。");
            if (!MusicDataUtil.ismusic && !MusicDataUtil.isDownloadPlaying) {
                serviceId = MusicDataUtil.id;

                if (("b" + id).equals(MusicDataUtil.id)) {
                    if (iv_play != null) {
                        iv_play.setChecked(true);
                    }
                    if (!isSeekTouck) {
                        if (!isSeekTouck) {
                            //改变UI
                            handlertongji.post(new Runnable() {
                                public void run() {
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

    /**
     * Pause clears the state only for this track's id, and only when download playback is not
     * flagged; unlike the other receivers, it does not check ismusic.
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("张三33333333333333333333.。。。。。。。。。。");
            if (!MusicDataUtil.isDownloadPlaying) {

                if (("b" + id).equals(MusicDataUtil.id)) {
                    isbean = false;
                    if (iv_play != null) {
                        iv_play.setChecked(false);
                    }
                }
            }

        }
    };

    /**
     * Undoes the four registrations made in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(stopbroadcastReceiver);
        getActivity().unregisterReceiver(pausebroadcastReceiver);
        getActivity().unregisterReceiver(progressbroadcastReceiver);
    }

    /**
     * Adds no behaviour of its own; receivers stay registered until onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();

    }


}
