/*
 * Fragment for a home page of audio content. It shows a featured "newest" item with its own play
 * checkbox and seek bar, a paged list, and a horizontally scrolling row of recommendations, all
 * filled from one POST response in getDataS. onCreateView registers five receivers (connectivity
 * plus four player broadcasts) and onDestroy unregisters the same five. Playback state lives in
 * static fields of MusicDataUtil: the play click writes them before starting PlayerService, and
 * the receivers read them, comparing MusicDataUtil.id with the field id to decide whether the
 * featured item is the one playing. Pull-down on the scroll view reloads page 1 with pulltype 1,
 * and pull-up loads the next page with pulltype 2.
 */
package com.belsafen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belsafen.AppConstant;
import com.belsafen.GeDetialActivity;
import com.belsafen.GuessYouLikeActivity;
import com.belsafen.LoginActivity;
import com.belsafen.MyPopularCommentsActivity;
import com.belsafen.MyUpdateTracksActivity;
import com.belsafen.PlayerService;
import com.belsafen.ProductSongActivity;
import com.belsafen.R;
import com.belsafen.WodeShoucangActivity;
import com.belsafen.XiaZaiLieBiaoActivity;
import com.belsafen.adapter.GeFragmentAdapters;
import com.belsafen.adapter.GeFragment_Adapter;
import com.belsafen.adapter.PullToRefreshAdapter;
import com.belsafen.bean.GeLieBiaoBean;
import com.belsafen.bean.GeZhuYeBean;
import com.belsafen.bean.UserInforBean;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.ListViewNullUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.HAutoScrollRecylerView;
import com.belsafen.view.MyListView;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the three listener interfaces, only onItemClick (for the horizontal recommendation row) does
 * anything; onRefresh and onLoadMoreRequested are empty.
 */
public class GeFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, GeHRecyclerViewAdapter.OnItemClickLitener {

    private PullToRefreshScrollView sc;
    private MyListView ge_fragment_lv;
    private TextView mei_r_tv_name, mei_r_tv_zz, mei_r_tv_jd;
    private ImageView mei_r_iv_tp;
    private LinearLayout m_r_g_x_ll, m_r_g_x_lls;

    private CheckBox iv_play;
    private SeekBar ge_seekBar;
    private GeFragmentAdapters geFragmentAdapters;

    /**
     * Sent as the "page" body parameter. It starts at 1, goes back to 1 on pull-down or retry, and
     * getDataS increments it before the request on pull-up, so the first pull-up asks for page 2.
     */
    private int page_index = 1;
    private GeZhuYeBean geZhuYeBean;
    /**
     * True from ACTION_DOWN to ACTION_UP on the seek bar, and only while the featured track is the
     * one playing, because the touch listener consumes touches otherwise.
     */
    private boolean isSeekTouck;
    /**
     * Rebuilt from the response's recommend list on every parsed response and handed to a fresh
     * adapter in intDate; it stays null until the first response is parsed.
     */
    private List<GeZhuYeBean.MsgBean.RecommendBean> Data;
    private Context mContext;
    private GeHRecyclerViewAdapter geHRecyclerViewAdapter;

    private HAutoScrollRecylerView ge_mHRecyclerView;
    private TextView more_tv_pin;

    private TextView more_tv_cai;
    private CardView My_download_Cd, My_collection_Cd, Update_tracks_Cd, Popular_comments_Cd;
    private RecyclerView recycler_view;
    private PullToRefreshAdapter pullToRefreshAdapter;
    private UserInforBean userInforBean;
    private PullToRefreshListView mainPull;
    private GeFragment_Adapter adapter;
    private RelativeLayout layNonet;
    /**
     * Set true when a play or progress broadcast for the featured id is applied, and set false on
     * pause, stop, a different track, or a pause sent from the play button.
     */
    boolean isbean;
    private FrameLayout frameLayout;
    private LinearLayout linearLayout;
    /**
     * The newest item's id as a plain string, sent as the "id" extra to the detail screen; the
     * prefixed form used for player matching is kept in id.
     */
    private String ids;
    RotateAnimation re;

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * position indexes Data, the same list intDate gave the current adapter, so the detail screen
     * receives that recommended item's id as a string.
     */
    @Override
    public void onItemClick(View view, int position) {
        LogUtils.e("------------" + position);
        Intent intent = new Intent(getActivity(), GeDetialActivity.class);
        intent.putExtra("id", Data.get(position).getId() + "");
        startActivity(intent);
    }


    /**
     * A new adapter is created on every response rather than updating the old one, and this
     * fragment is registered again as its click listener; getDataS calls this last on its success
     * path.
     */
    private void intDate() {
        geHRecyclerViewAdapter = new GeHRecyclerViewAdapter(ge_mHRecyclerView, Data);
        ge_mHRecyclerView.setAdapter(geHRecyclerViewAdapter);
        geHRecyclerViewAdapter.setOnItemClickLitener(this);

    }

    /**
     * "ge" plus the newest item's id, compared with MusicDataUtil.id by the receivers and the seek
     * bar touch listener; while it is null, equals against it is false, so no broadcast is treated
     * as the featured track.
     */
    private String id;

    private TextView tvRefresh;

    /**
     * The receivers are registered on the hosting activity rather than the fragment, so they stay
     * active until onDestroy unregisters each of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /////注册网络监听广播start
        IntentFilter filter = new IntentFilter();
        // Connectivity changes go to ConnectionChangeReceiver, which shows the no-network layout
        // only if no response has marked hasData yet.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mConnectivityReceiver,filter);
/////注册网络监听广播end
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastPlay));
        getActivity().registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        getActivity().registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        getActivity().registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));

        // The database helper and writable database are opened here and kept in the fields at the
        // end of the class.
        View view = inflater.inflate(R.layout.fragment_ge, container, false);
        hapler = new DatabaseHelper(getActivity());
        db = hapler.getWritableDatabase();
        // Starts the first load of page 1 with pulltype 1.
        getDataS(1);
        sc = (PullToRefreshScrollView) view.findViewById(R.id.sc);
        LogUtils.e("mmmmmmmmmmmmmmmmm000000" + id);
        My_download_Cd = (CardView) view.findViewById(R.id.My_download_Cd);
        My_collection_Cd = (CardView) view.findViewById(R.id.My_collection_Cd);
        Update_tracks_Cd = (CardView) view.findViewById(R.id.Update_tracks_Cd);
        Popular_comments_Cd = (CardView) view.findViewById(R.id.Popular_comments_Cd);

        My_download_Cd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "".equals is false for null, so the null test on the next line covers the other
                // case; a null or empty uid sends the user to login instead of the download list.
                boolean b = "".equals(SharedPrefrenceUtils.getUid());
                if (SharedPrefrenceUtils.getUid() == null | b) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent().setClass(getActivity(), XiaZaiLieBiaoActivity.class).putExtra("type", "2"));
                }
            }
        });

        My_collection_Cd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same login rule as the download card: a null or empty uid opens LoginActivity.
                boolean b = "".equals(SharedPrefrenceUtils.getUid());
                if (SharedPrefrenceUtils.getUid() == null | b) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent().setClass(getActivity(), WodeShoucangActivity.class));
                }
            }
        });
        // Unlike the download and collection cards, the update-tracks and popular-comments cards
        // open without a login check.
        Update_tracks_Cd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyUpdateTracksActivity.class);
                startActivity(intent);

            }
        });
        Popular_comments_Cd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyPopularCommentsActivity.class);
                startActivity(intent);

            }
        });
        mei_r_tv_name = (TextView) view.findViewById(R.id.mei_r_tv_name);
        mei_r_tv_zz = (TextView) view.findViewById(R.id.mei_r_tv_zz);
        mei_r_tv_jd = (TextView) view.findViewById(R.id.mei_r_tv_jd);
        mei_r_iv_tp = (ImageView) view.findViewById(R.id.mei_r_iv_tp);
        m_r_g_x_ll = (LinearLayout) view.findViewById(R.id.m_r_g_x_ll);
        m_r_g_x_lls = (LinearLayout) view.findViewById(R.id.m_r_g_x_lls);
        iv_play = (CheckBox) view.findViewById(R.id.iv_play);
        ge_seekBar = (SeekBar) view.findViewById(R.id.ge_seekBar);
        ge_mHRecyclerView = (HAutoScrollRecylerView) view.findViewById(R.id.ge_mHRecyclerView);
        more_tv_cai = (TextView) view.findViewById(R.id.more_tv_cai);
        more_tv_cai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GuessYouLikeActivity.class);
                startActivity(intent);
            }
        });
        more_tv_pin = (TextView) view.findViewById(R.id.more_tv_pin);
        more_tv_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // geZhuYeBean is null until a response has been parsed, so tapping before then
                // does nothing.
                if (geZhuYeBean == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ProductSongActivity.class);
                // The "title" extra carries the size of the response's cates list as an int.
                intent.putExtra("title", geZhuYeBean.getMsg().getCates().size());
                startActivity(intent);
            }
        });
        ge_fragment_lv = (MyListView) view.findViewById(R.id.ge_fragment_lv);
        geFragmentAdapters = new GeFragmentAdapters(getActivity());
        new ListViewNullUtils(getActivity()).ListViewDemo(ge_fragment_lv);
        ge_fragment_lv.setAdapter(geFragmentAdapters);
        // Mode BOTH turns on both pull-down (handled as reload) and pull-up (handled as next page)
        // for the scroll view.
        sc.setMode(PullToRefreshBase.Mode.BOTH);
        sc.setFocusable(false);
        ge_fragment_lv.setFocusable(false);
        sc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down always restarts from page 1.
                page_index = 1;
                getDataS(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // page_index is incremented before the request is made and is not rolled back if
                // that request fails.
                page_index++;
                getDataS(2);
            }
        });

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        pullToRefreshAdapter = new PullToRefreshAdapter();
//下拉刷新控件
        mainPull = (PullToRefreshListView) view.findViewById(R.id.main_pull);

//没网的布局
        frameLayout = (FrameLayout) view.findViewById(R.id.ge_fl);
        // Shown by ConnectionChangeReceiver; getDataS and getData hide it once a response with any
        // status other than "fail" arrives.
        layNonet = (RelativeLayout) view.findViewById(R.id.lay_nonet);
         tvRefresh = (TextView) view.findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button behaves the same as a pull-down: page 1, pulltype 1.
                page_index = 1;
                getDataS(1);
            }
        });



//给下拉刷新控件设置刷新模式
        mainPull.setMode(PullToRefreshBase.Mode.BOTH);
//刷新样式
        mainPull.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        // getLoadingLayoutProxy(true, false) addresses the header, so these labels apply to
        // pull-down.
        mainPull.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        mainPull.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");
        // (false, true) addresses the footer, so these labels apply to pull-up.
        mainPull.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        mainPull.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        mainPull.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
        // This list adapter is filled by getData through setData(pulltype, ...).
        adapter = new GeFragment_Adapter(getActivity());
        mainPull.setAdapter(adapter);
//下拉刷新控件刷新监听
        mainPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Both handlers on this list are empty, so pulling it starts no request.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        return view;
    }

    /**
     * Posts the current page_index and token to GEZHUYE and fills every section from one response.
     * pulltype is passed unchanged to geFragmentAdapters.upData. A null or empty result ends the
     * scroll view's refresh and leaves everything else untouched.
     */
    private void getDataS(final int pulltype) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("page", page_index + "");
        requestParams.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(getActivity());
        httpMessageUtils.getMsgPostLoading(UrlAndApiUtil.GEZHUYE, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                Log.e("MainActivity", "ggggggggggggggggggggggggggggg" + result);
                // The refresh ends before the result is checked or parsed, so the indicator stops
                // even for an empty result or a parse error.
                sc.onRefreshComplete();
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // optString returns "" when status is missing, so any status except "fail"
                        // hides the no-network layout and sets hasData, after which a later loss
                        // of connectivity no longer shows that layout.
                        if (!status.equals("fail")) {
                            layNonet.setVisibility(View.GONE);
                            hasData=true;
                        }

                        // Parsing happens whatever the status is. Any exception from here down is
                        // caught below, so views updated before the failing line keep their new
                        // values and the rest keep the values from the last good response.
                        geZhuYeBean = (new Gson()).fromJson(result, GeZhuYeBean.class);
                        // An empty data list only shows a toast; the featured item and
                        // recommendations are still filled.
                        if (geZhuYeBean.getMsg().getData().size()==0) {
                            ToastUtil.shortToast("没有更多数据了");
                        }
                        Log.i("TAG", "--------------每日更新------" + result);
                        mei_r_tv_name.setText(geZhuYeBean.getMsg().getNewest().getTitle());
                        mei_r_tv_zz.setText("演唱：" + geZhuYeBean.getMsg().getNewest().getUnscramble());
                        mei_r_tv_jd.setText("解读：" + geZhuYeBean.getMsg().getNewest().getAuthor());
                        GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
                        glideLoadUtil.loadBanner(geZhuYeBean.getMsg().getNewest().getThumbnail(), mei_r_iv_tp);
                        Log.i("TAG", "--------------歌的列表2------" + geZhuYeBean.getMsg().getData());
                        // pulltype is passed through unchanged, so the adapter decides how page
                        // data is merged (1 from reload or retry, 2 from pull-up).
                        geFragmentAdapters.upData(geZhuYeBean.getMsg().getData(), pulltype);

                        // A new list object is assigned, not a mutation of the old one, so the
                        // previous adapter keeps its old list until intDate replaces it.
                        Data = new ArrayList<GeZhuYeBean.MsgBean.RecommendBean>();
                        Data.clear();
                        for (int i = 0; i < geZhuYeBean.getMsg().getRecommend().size(); i++) {
                            Data.add(geZhuYeBean.getMsg().getRecommend().get(i));
                        }
                        // The "ge" prefix makes this the same form the player broadcasts carry in
                        // MusicDataUtil.id, which the equals checks below depend on.
                        id = "ge" + geZhuYeBean.getMsg().getNewest().getId();
                        ids = geZhuYeBean.getMsg().getNewest().getId() + "";

                        // The listener is replaced on every response and reads the field id, so it
                        // always checks against the latest featured item.
                        ge_seekBar.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Block seeking unless this track is the one playing
                                if (!MusicDataUtil.isplaying || !MusicDataUtil.id.equals(id)) {
                                    // Returning true consumes the touch, so the thumb cannot be
                                    // moved while another track or nothing is playing.
                                    return true;
                                } else {
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        isSeekTouck = true;

                                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                        isSeekTouck = false;
                                    }
                                }
                                return false;
                            }
                        });
                        LogUtils.e("mmmmmmmmmmmmmmmmm" + id);
                        // Restores the seek bar and checkbox from shared player state when the
                        // featured track is the current one and did not come from a download. When
                        // ismusic is set, the return ends the callback, so the listeners below and
                        // intDate are not set up for this response.
                        if (id.equals(MusicDataUtil.id) && !MusicDataUtil.isDownloadPlaying) {
                            if (MusicDataUtil.ismusic) {
                                return;
                            } else {
                                ge_seekBar.setMax(MusicDataUtil.all);
                                ge_seekBar.setProgress(MusicDataUtil.now);
                                ge_seekBar.setSecondaryProgress(MusicDataUtil.buffer * MusicDataUtil.all);
                                iv_play.setChecked(MusicDataUtil.isplaying);
                            }

                        }

                        // By the time onClick runs the checkbox has already toggled, so isChecked
                        // gives the new state: checked sends PLAY_MSG, unchecked sends PAUSE_MSG.
                        // Calls to setChecked from the receivers do not reach this listener.
                        iv_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Title and thumbnail are stored for the player before either
                                // branch runs.
                                MusicDataUtil.img_url = geZhuYeBean.getMsg().getNewest().getThumbnail();
                                MusicDataUtil.name = geZhuYeBean.getMsg().getNewest().getTitle();
                                // A VIP value of "1" plays the full mp3; any other value,
                                // including null, plays the mp3_try clip. Seeking is only
                                // forwarded once a SeekBarChangeEvent has been attached here,
                                // which happens on the first tap.
                                if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                                    ge_seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
                                    if (iv_play.isChecked()) {
                                        LogUtils.e("书播放3333333333333");
                                        Intent intent1 = new Intent();
                                        intent1.putExtra("url", geZhuYeBean.getMsg().getNewest().getMp3());
                                        intent1.putExtra("MSG", AppConstant.PLAY_MSG);
                                        intent1.putExtra("id", id);
                                        // The shared flags are written before startService, so the
                                        // touch listener and receivers already treat this id as
                                        // the playing track when the service reports back.
                                        MusicDataUtil.ismusic = false;
                                        MusicDataUtil.isDownloadPlaying = false;
                                        MusicDataUtil.isplaying = true;
                                        intent1.setClass(getActivity(), PlayerService.class);
                                        getActivity().startService(intent1);

                                    } else {
                                        LogUtils.e("书暂停3333333333333");
                                        Intent intent1 = new Intent();
                                        intent1.putExtra("url", geZhuYeBean.getMsg().getNewest().getMp3());
                                        intent1.putExtra("MSG", AppConstant.PAUSE_MSG);
                                        intent1.putExtra("id", id);
                                        MusicDataUtil.ismusic = false;
                                        MusicDataUtil.isplaying = false;
                                        intent1.setClass(getActivity(), PlayerService.class);
                                        getActivity().startService(intent1);
                                        // The pause is applied to the local flag at once, without
                                        // waiting for the pause broadcast.
                                        isbean = false;

                                    }
                                } else {
                                    ge_seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
                                    if (iv_play.isChecked()) {
                                        LogUtils.e("书播放3333333333333");
                                        Intent intent1 = new Intent();
                                        intent1.putExtra("url", geZhuYeBean.getMsg().getNewest().getMp3_try());
                                        intent1.putExtra("MSG", AppConstant.PLAY_MSG);
                                        intent1.putExtra("id", id);
                                        MusicDataUtil.ismusic = false;
                                        MusicDataUtil.isDownloadPlaying = false;
                                        MusicDataUtil.isplaying = true;
                                        intent1.setClass(getActivity(), PlayerService.class);
                                        getActivity().startService(intent1);

                                    } else {
                                        LogUtils.e("书暂停3333333333333");
                                        Intent intent1 = new Intent();
                                        intent1.putExtra("url", geZhuYeBean.getMsg().getNewest().getMp3_try());
                                        intent1.putExtra("MSG", AppConstant.PAUSE_MSG);
                                        intent1.putExtra("id", id);
                                        MusicDataUtil.ismusic = false;
                                        MusicDataUtil.isplaying = false;
                                        intent1.setClass(getActivity(), PlayerService.class);
                                        getActivity().startService(intent1);
                                        isbean = false;

                                    }
                                }
                            }
                        });

                        // The detail screen gets the newest item's id; the url extra is a fixed
                        // string, not a value taken from the response.
                        m_r_g_x_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent1 = new Intent(getActivity(), GeDetialActivity.class);
                                intent1.putExtra("id", ids + "");
                                intent1.putExtra("url", "http://audio.example/Uploads/mp3/1503489259599d6cebd4fcd.mp3");
                                startActivity(intent1);
                            }
                        });
                        // The second featured row opens the same detail screen with the same
                        // extras as the first.
                        m_r_g_x_lls.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent1 = new Intent(getActivity(), GeDetialActivity.class);
                                intent1.putExtra("id", ids + "");
                                intent1.putExtra("url", "http://audio.example/Uploads/mp3/1503489259599d6cebd4fcd.mp3");
                                startActivity(intent1);
                            }
                        });
                        // Runs last so the recommendation row is built from the Data list filled
                        // above.
                        intDate();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("Gson数据异常" + e.getMessage());
                    }

                }
            }
        });
    }

    /**
     * Posts the same page and token to the MUSIC endpoint and feeds mainPull's adapter. Status "1"
     * opens a popup anchored on frameLayout and "2" requests a new token. Because both are also
     * not "fail", their responses are still parsed. Unlike getDataS, page_index is incremented
     * only after setData succeeds.
     */
    private void getData(final int pulltype) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("page", page_index + "");
        requestParams.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(getActivity());
        httpMessageUtils.getMsgPostLoading(UrlAndApiUtil.MUSIC, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                Log.i("TAG", "-------------首页-----" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.optString("status").equals("1")) {
                        new MyPopu(getActivity(), frameLayout).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                    } else if (jsonObject.optString("status").equals("2")) {
                        Log.i("TAG", "--------------token失效------");
                        new GetTokenUtils(getActivity()).getTokne();
                    }
                    String status = jsonObject.optString("status");
                    if (!status.equals("fail")) {
                        layNonet.setVisibility(View.GONE);
                        hasData=true;
                        try {
                            Log.i("TAG", "-----------歌的数据------");
                            GeLieBiaoBean geLieBiaoBean = (new Gson()).fromJson(result, GeLieBiaoBean.class);
                            adapter.setData(pulltype, geLieBiaoBean.getMsg().getData());
                            page_index++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("Gson数据异常" + e.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both success and JSONException, so the list's refresh indicator is
                // ended either way.
                mainPull.onRefreshComplete();
            }
        });

    }


    /**
     * Each receiver registered in onCreateView is unregistered here through the same instance;
     * unregistering one that was never registered throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mConnectivityReceiver);
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(stopbroadcastReceiver);
        getActivity().unregisterReceiver(pausebroadcastReceiver);
        getActivity().unregisterReceiver(progressbroadcastReceiver);
    }

    /**
     * Handles the play broadcast. Playback flagged as ismusic or from a download is ignored.
     * Otherwise the featured controls show progress when MusicDataUtil.id matches id and are
     * zeroed when it does not.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("王五111111111111111111.。。。。。。。。。。");
            if (MusicDataUtil.ismusic || MusicDataUtil.isDownloadPlaying) {
                return;
            }
            serviceId = MusicDataUtil.id;
            if (MusicDataUtil.id.equals(id)) {
                // The seek bar updates are posted through handlerge, while setChecked runs
                // directly in onReceive.
                handlerge.post(new Runnable() {
                    @Override
                    public void run() {
                        ge_seekBar.setMax(MusicDataUtil.all);
                        ge_seekBar.setProgress(MusicDataUtil.now);
                        ge_seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);
                        if (isbean) {

                        } else {
                            isbean = true;
                        }
                    }
                });

                iv_play.setChecked(true);
            } else {
                handlerge.post(new Runnable() {


                    @Override
                    public void run() {
                        ge_seekBar.setMax(0);
                        ge_seekBar.setProgress(0);
                        ge_seekBar.setSecondaryProgress(0);
                        isbean = false;
                    }
                });

                iv_play.setChecked(false);


            }
        }
    };
    /**
     * Handles the stop broadcast for any track, not just the featured one: the list adapter is
     * refreshed and the featured checkbox and seek bar are reset to zero.
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("王五22222222222222.。。。。。。。。。。");
            geFragmentAdapters.notifyDataSetChanged();
            isbean = false;


            iv_play.setChecked(false);

            ge_seekBar.setMax(0);
            ge_seekBar.setProgress(0);
            ge_seekBar.setSecondaryProgress(0);
        }
    };
    /**
     * Handles the pause broadcast. Only the featured track's checkbox is unchecked, and a download
     * that is playing is ignored; the seek bar keeps its position.
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("王五33333333333333333333.。。。。。。。。。。");
            if (!MusicDataUtil.isDownloadPlaying) {
                if (MusicDataUtil.id.equals(id)) {
                    isbean = false;
                    iv_play.setChecked(false);
                }
            }


        }
    };
    /**
     * Handles the progress broadcast with the same filters as the play receiver. A match keeps the
     * checkbox checked and posts max, progress and secondary progress unless the user is dragging.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("王五444444444444444444444.。。。。。。。。。。");
            if (MusicDataUtil.ismusic || MusicDataUtil.isDownloadPlaying) {
                return;
            }
            serviceId = MusicDataUtil.id;
            if (MusicDataUtil.id.equals(id)) {
                iv_play.setChecked(true);
                // Skip progress updates while the user drags the seek bar
                if (isSeekTouck || isSeekTouck) {
                } else {
                    handlerge.post(new Runnable() {
                        @Override
                        public void run() {
                            ge_seekBar.setMax(MusicDataUtil.all);
                            ge_seekBar.setProgress(MusicDataUtil.now);
                            ge_seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);
                            if (isbean) {

                            } else {
                                isbean = true;
                            }
                        }
                    });

                }

            }
        }
    };

    /**
     * Created when the fragment is constructed, so the posted runnables run on the looper of that
     * thread.
     */
    private Handler handlerge = new Handler();
    /**
     * Holds the last MusicDataUtil.id seen by the play and progress receivers.
     */
    String serviceId = "-200";

    /**
     * Remembers the last progress value and sends it only on release, so dragging makes one
     * PLAY_PROGRESS request rather than one per step. The value is in the seek bar's own range set
     * from MusicDataUtil.all: for example, with max 200000, releasing at 50000 sends 50000. The
     * touch listener only lets touches through while the featured track plays, which gates this
     * listener too.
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
            if (MusicDataUtil.isplaying) {
                if (geZhuYeBean != null) {
                    Intent intent = new Intent();
                    // Follows the same VIP rule as the play button, so the seek targets the same
                    // URL that is playing.
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                        path = geZhuYeBean.getMsg().getNewest().getMp3();
                    } else {
                        path = geZhuYeBean.getMsg().getNewest().getMp3_try();
                    }
                    intent.putExtra("url", path);
                    intent.putExtra("MSG", AppConstant.PLAY_PROGRESS);
                    intent.putExtra("progress", progress);
                    intent.putExtra("id", id);
                    intent.setClass(getActivity(),
                            PlayerService.class);
                    getActivity().startService(intent);
                }

            }
        }
    }

    /**
     * The last URL sent with a seek request; an empty string until the first seek.
     */
    String path = "";

    public void stop() {

    }


    /**
     * An inner, non-static class, so it can reach layNonet and hasData. A null network and a
     * network that is not connected are handled the same way. It only shows the no-network layout
     * and never hides it.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if (!mNetworkInfo.isConnected()) {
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
                }
            }
        }
    }
    SQLiteOpenHelper hapler;
    SQLiteDatabase db;
    /**
     * Set true by the first response whose status is not "fail" and never reset, so connectivity
     * loss after that leaves the loaded content on screen.
     */
    boolean hasData = false;
    /**
     * Created at field initialisation so the same instance is registered in onCreateView and
     * unregistered in onDestroy.
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
}
