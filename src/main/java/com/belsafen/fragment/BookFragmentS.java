/*
 * Shows a home screen of books and stories. One request fills a sectioned list with new books and
 * stories, a banner and a horizontal hot list, and the retry button loads a category-based book
 * page into the same list. Each request callback parses the JSON with Gson, rebuilds mData and
 * creates a new SectionAdapter whose header view holds the banner, the play button and the
 * horizontal list. Only after that does it set banner images and the play listener, because those
 * views exist only once the header is inflated. Play and pause taps start PlayerService and set
 * the static MusicDataUtil flags, and broadcast receivers read those flags to keep the play button
 * in step. A connectivity receiver shows the no-network layout until some data has arrived.
 */
package com.belsafen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.AllBooksActivity;
import com.belsafen.AppConstant;
import com.belsafen.BaoMingActivity;
import com.belsafen.BookListActivity;
import com.belsafen.DetailsActivity;
import com.belsafen.PlayerService;
import com.belsafen.R;
import com.belsafen.ShuDetailsActivity;
import com.belsafen.activity.AudioPlayStoryActivity;
import com.belsafen.adapter.BookHRecyclerViewAdapterS;
import com.belsafen.adapter.HomeRecyclerViewAdapter;
import com.belsafen.adapter.SectionAdapter;
import com.belsafen.app.App;
import com.belsafen.banner.GlideImageLoader;
import com.belsafen.bean.HomePageBean;
import com.belsafen.bean.ShuZhuYeBeanS;
import com.belsafen.bean.StoryBean;
import com.belsafen.sc.MySection;
import com.belsafen.sc.Video;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogLongUtil;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.PreferenceUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.ToastUtil;
import com.belsafen.view.HAutoScrollRecylerView;
import com.lidroid.xutils.http.RequestParams;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the horizontal list's item click callback so that intDateS can register the fragment
 * itself; those taps land in onItemClick, which reads popularData.
 */
public class BookFragmentS extends Fragment implements HomeRecyclerViewAdapter.OnItemClickLitener {
    /**
     * Parsed book-page response from getJson; the book banner clicks and the category header
     * clicks read it, so they depend on getJson having completed.
     */
    private ShuZhuYeBeanS shuZhuYeBean;
    /**
     * Parsed home-page response from getJsonS; the home banner clicks use it, and listDataS uses
     * its book count to tell book rows from story rows.
     */
    private HomePageBean homePageBean;
    private Banner banner;
    /**
     * Hot books from the book page, handed to the adapter built in intDate.
     */
    private List<ShuZhuYeBeanS.MsgBean.HotBean> mDatas;
    private List<HomePageBean.MsgBean.HotBean> popularData;   //首页下面HRecyclerView数据
    /**
     * Subjects from the book page; index 0 fills the classics block and index 1 the feeding block.
     */
    private List<ShuZhuYeBeanS.MsgBean.SubjectsBean> SuData;
    private LinearLayout mei_zho_ll;
    private CheckBox iv_play;
    private HAutoScrollRecylerView hAutoScrollRecylerView;
    private TextView allBooks;
    /**
     * Shared by several click handlers, each of which assigns a new Intent before adding extras,
     * so no extras carry over from one click to the next.
     */
    private Intent intent;
    /**
     * Built only on VIP play taps and passed to MusicDataUtil.changeToOnline.
     */
    private HashMap<String, String> mmap;
    private BookHRecyclerViewAdapterS bookHRecyclerViewAdapterS;
    private HomeRecyclerViewAdapter homeRecyclerViewAdapter;
    private int delayMillis = 1000;
    private RelativeLayout layNonet;
    private ImageView classics_iv;
    private TextView classics_name;
    private TextView classics_desc;
    private ImageView feeding_iv;
    private TextView feeding_name;
    private TextView feeding_desc;
    /**
     * Read by progressbroadcastReceiver: while true, the isbean update is not posted.
     */
    private boolean isSeekTouck;
    private TextView tv_refresh;
    private RecyclerView mRecyclerView;
    private SectionAdapter sectionAdapter;
    /**
     * Rows for the section list, rebuilt from scratch by each response. Header rows carry a title
     * and item rows carry a Video. Both click listeners index into it, so it must stay the list
     * the current adapter was built on.
     */
    private List<MySection> mData;
    /**
     * After getJson runs, holds the name of the last category added.
     */
    private String name = "456789";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created with the fragment, registered in onCreateView and unregistered in onDestroyView.
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
    RotateAnimation re;
    SQLiteDatabase db;
    /**
     * Set true by any non-empty response and not reset here; once true, a lost connection no
     * longer shows the no-network layout.
     */
    boolean hasData;
    /**
     * Whether this fragment's book audio counts as playing; the click and progress receivers set
     * it, and pause, stop and the click receiver's other branch clear it.
     */
    boolean isbean;
    /**
     * Prefixed with "b" to form the player id that the play intents send and the receivers compare
     * against MusicDataUtil.id.
     */
    private String id;
    private List<String> mImagesUrl;
    private StoryBean storyBean;
    /**
     * The first two stories of page 1 from getDataStory; null until that request succeeds.
     */
    private List<StoryBean.MsgBean.StorysBean> mDataStory;
    private SeekBar seekBar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both receivers are registered on the activity, not the fragment, so onDestroyView must
        // unregister them from that same activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mConnectivityReceiver,intentFilter);
        getActivity().registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        View view = inflater.inflate(R.layout.fragment_books, null);
        // Starts the home-page request; its callback later reads mRecyclerView and layNonet, which
        // are assigned just below.
        getJsonS();
        mRecyclerView=(RecyclerView)view.findViewById(R.id.rv_list);
        // 创建默认的线性LayoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        layNonet = (RelativeLayout)view.findViewById(R.id.lay_nonet);
        tv_refresh = (TextView)view.findViewById(R.id.tv_refresh);
        // Retry loads the book page through getJson rather than the home page, so the list is
        // rebuilt with category sections.
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getJson();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These calls must pair with the registrations in onCreateView; unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mConnectivityReceiver);
        getActivity().unregisterReceiver(stopbroadcastReceiver);
    }

    /**
     * Builds the book-page header: banner, play button, classics and feeding blocks, horizontal
     * hot list and the all-books link. It assigns banner, iv_play and the block views, so getJson
     * may touch them only after listData has called this. It also requires sectionAdapter to exist
     * already.
     */
    private void addHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.book_head,(ViewGroup) mRecyclerView.getParent(), false);
        banner = (Banner)headView.findViewById(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播时间
        banner.setDelayTime(3000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Slot 0 opens BaoMingActivity with the banner link as url, slots 1 and 2 open
                // ShuDetailsActivity with the link as id, and any other slot does nothing. The ""
                // + prefix turns a null link into the text "null" instead of failing.
                if (position==0){
                    Intent intent = new Intent(getActivity(), BaoMingActivity.class);
                    intent.putExtra("url", ""+shuZhuYeBean.getMsg().getBanners().get(position).getLink());
                    startActivity(intent);
                }else if (position == 1){
                    intent = new Intent();
                    intent.setClass(getActivity(), ShuDetailsActivity.class);
                    intent.putExtra("id", "" + shuZhuYeBean.getMsg().getBanners().get(position).getLink());
                    startActivity(intent);
                }else if (position == 2){
                    intent = new Intent();
                    intent.setClass(getActivity(), ShuDetailsActivity.class);
                    intent.putExtra("id", "" + shuZhuYeBean.getMsg().getBanners().get(position).getLink());
                    startActivity(intent);
                }
            }
        });
        mei_zho_ll = (LinearLayout)headView.findViewById(R.id.mei_zho_ll);
        // An empty listener still makes the row clickable, so taps are consumed without any
        // action.
        mei_zho_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        iv_play = (CheckBox) headView.findViewById(R.id.iv_play);   //首页里面的播放按钮
        // Only this book-page header forces the classics and feeding block visible; addHeadViews
        // leaves it as the layout defines it.
        headView.findViewById(R.id.classics_feeding_ll).setVisibility(View.VISIBLE);
        classics_iv = (ImageView) headView.findViewById(R.id.classics_iv);
        classics_name = (TextView) headView.findViewById(R.id.classics_name);
        classics_desc = (TextView) headView.findViewById(R.id.classics_desc);
        feeding_iv = (ImageView) headView.findViewById(R.id.feeding_iv);
        feeding_name = (TextView) headView.findViewById(R.id.feeding_name);
        feeding_desc = (TextView) headView.findViewById(R.id.feeding_desc);
        hAutoScrollRecylerView=(HAutoScrollRecylerView)headView.findViewById(R.id.mHRecyclerView);
        allBooks=(TextView)headView.findViewById(R.id.AllBooks);
        allBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllBooksActivity.class);
                startActivity(intent);
            }
        });
        // Each call inflates a new header, and it is added to an adapter that was just created, so
        // headers do not pile up across refreshes.
        sectionAdapter.addHeaderView(headView);
    }private void addHeadViews() {
        // Home-page variant of addHeadView with the same banner, play button, hot list and
        // all-books link. Banner taps here open DetailsActivity using each banner's type_content,
        // and the classics and feeding views are not bound.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.book_head,(ViewGroup) mRecyclerView.getParent(), false);
        banner = (Banner)headView.findViewById(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播时间
        banner.setDelayTime(3000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Slot 0 only shows a toast, slots 1 and 2 open DetailsActivity, and other slots
                // do nothing.
                if (position==0){
                    ToastUtil.shortToast("该功能暂未开放");
                }else if (position == 1){
                    intent = new Intent();
                    intent.setClass(getActivity(), DetailsActivity.class);
                    intent.putExtra("id", "" + homePageBean.getMsg().getBanners().get(position).getType_content().toString());
                    startActivity(intent);
                }else if (position == 2){
                    intent = new Intent();
                    intent.setClass(getActivity(), DetailsActivity.class);
                    intent.putExtra("id", "" + homePageBean.getMsg().getBanners().get(position).getType_content().toString());
                    startActivity(intent);
                }
            }
        });
        mei_zho_ll = (LinearLayout)headView.findViewById(R.id.mei_zho_ll);
        mei_zho_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        iv_play = (CheckBox) headView.findViewById(R.id.iv_play);   //首页里面的播放按钮
        hAutoScrollRecylerView=(HAutoScrollRecylerView)headView.findViewById(R.id.mHRecyclerView);
        allBooks=(TextView)headView.findViewById(R.id.AllBooks);
        allBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllBooksActivity.class);
                startActivity(intent);
            }
        });
        sectionAdapter.addHeaderView(headView);
    }
    /**
     * Wires the book-page list: a new adapter over mData, then the header, then the adapter is
     * attached. Category header rows open BookListActivity and book rows open ShuDetailsActivity,
     * each with the row's id and name.
     */
    public void listData() {
        sectionAdapter = new SectionAdapter(R.layout.item_section_content, R.layout.def_section_head, mData);
        addHeadView();
        mRecyclerView.setAdapter(sectionAdapter);
        sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position is used directly as an index into mData, so mData must still
                // be the list this adapter was created with.
                MySection mySection = mData.get(position);
                if (mySection.isHeader) {
                    // Header titles are matched to the category with the same name. The headers
                    // themselves are built from the category names.
                    for (int c = 0; c < shuZhuYeBean.getMsg().getCates().size(); c++) {
                        if (mySection.header.equals(shuZhuYeBean.getMsg().getCates().get(c).getName())) {
                            Intent intent = new Intent(getActivity(), BookListActivity.class);
                            intent.putExtra("id", "" + shuZhuYeBean.getMsg().getCates().get(c).getId());
                            intent.putExtra("name", "" + shuZhuYeBean.getMsg().getCates().get(c).getName());
                            startActivity(intent);
                            break;
                        }
                    }
                } else {
                    intent = new Intent();
                    intent.setClass(getActivity(), ShuDetailsActivity.class);
                    // The "" + prefix turns a null id or name into the text "null".
                    intent.putExtra("id", "" + mySection.t.getId());
                    intent.putExtra("name", "" + mySection.t.getName());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Wires the home-page list the same way over mData. Header rows ignore clicks; item rows open
     * either the story player or book details, depending on their position.
     */
    public void listDataS() {
        sectionAdapter = new SectionAdapter(R.layout.item_section_content, R.layout.def_section_head, mData);
        addHeadViews();
        mRecyclerView.setAdapter(sectionAdapter);
        sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MySection mySection = mData.get(position);
                if (!mySection.isHeader) {
                    // mData holds the "新书上架" header, then the books, then the "听故事" header, then
                    // the musics. Any position past the last book is a story row. For example, with
                    // 3 books, indexes 1 to 3 are books, 4 is the story header and 5 onward are
                    // stories.
                    if (position > homePageBean.getMsg().getBooks().size()) {
                        // Stores the story list again before opening the player, once the story
                        // request has filled it.
                        if (mDataStory != null) {
                            Gson gson = new Gson();
                            String data = gson.toJson(mDataStory);
                            PreferenceUtil.putString("mDatas",data);
                        }
                        // Story rows open AudioPlayStoryActivity with the row's id and name.
                        intent = new Intent();
                        intent.setClass(getActivity(), AudioPlayStoryActivity.class);
                        intent.putExtra("id", "" + mySection.t.getId());
                        intent.putExtra("name", "" + mySection.t.getName());
                        startActivity(intent);
                    }else {
                        // Rows up to the last book index are books and open DetailsActivity; with
                        // 3 books, position 3 fails the check 3 > 3 and lands here.
                        intent = new Intent();
                        intent.setClass(getActivity(), DetailsActivity.class);
                        intent.putExtra("id", "" + mySection.t.getId());
                        intent.putExtra("name", "" + mySection.t.getName());
                        startActivity(intent);
                    }
                }
            }
        });
    }
    /**
     * Fetches one page of stories, ten per page. Only the first two are kept; a page with fewer
     * stores nothing here.
     */
    private void getDataStory(int page){
        // Sends page and page_num as POST body fields.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("page","" + page);
        requestParams.addBodyParameter("page_num","10");
        new HttpMessageUtils(getActivity()).getMsgPostLoading("https://www.api-host.example/api/v2/storys", requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String data) {
                if (data != null && !"".equals(data)) {
                    try {
                        // Parsing with JSONObject first makes malformed text throw JSONException
                        // before Gson is tried; the catch below prints it and skips the update.
                        JSONObject jsonObject = new JSONObject(data);
                        storyBean = new Gson().fromJson(data, StoryBean.class);
                        // A fresh list replaces the old one, so the clear only empties the new
                        // list; listDataS serializes whichever list is current.
                        mDataStory = new ArrayList<>();
                        mDataStory.clear();
                        mDataStory.add(storyBean.getMsg().getStorys().get(0));
                        mDataStory.add(storyBean.getMsg().getStorys().get(1));
                        Gson gson = new Gson();
                        String s = gson.toJson(mDataStory);
                        // Stored as JSON under "mDatas", the same key listDataS rewrites before it
                        // opens the story player.
                        PreferenceUtil.putString("mDatas",s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Binds the book page's hot list to the horizontal view. It needs hAutoScrollRecylerView from
     * addHeadView and a filled mDatas. No item click listener is set here.
     */
    public void intDate(){
        bookHRecyclerViewAdapterS=new BookHRecyclerViewAdapterS(hAutoScrollRecylerView,mDatas);
        hAutoScrollRecylerView.setAdapter(bookHRecyclerViewAdapterS);
    }
    /**
     * Home-page counterpart that also registers this fragment for item clicks, which open
     * DetailsActivity through onItemClick.
     */
    public void intDateS(){
        homeRecyclerViewAdapter=new HomeRecyclerViewAdapter(hAutoScrollRecylerView,popularData);
        hAutoScrollRecylerView.setAdapter(homeRecyclerViewAdapter);
        homeRecyclerViewAdapter.setOnItemClickLitener(this);//HRecyclerView点击监听
    }
    /**
     * Loads the book page with empty parameters. On a non-empty response it hides the no-network
     * layout and asks for a new token when status is "2", but parsing continues for any status. It
     * then rebuilds mData as category headers, each followed by its children, builds the list and
     * header, and fills the banner, play button, hot list and subject blocks. Any exception, such
     * as a missing field, is printed and the remaining steps are skipped, leaving whatever was
     * already set.
     */
    public void getJson() {
        final RequestParams params = new RequestParams();
        new HttpMessageUtils(getActivity()).getMsgLoading("https://www.api-host.example/api/v3/book", params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String data) {
                LogUtils.e("11111111111111111111"+data);
                if (data != null && !"".equals(data)) {
                    try {
                        // Set before parsing, so even a response that fails to parse later stops
                        // the connectivity receiver from showing the no-network layout.
                        hasData=true;
                        layNonet.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.optString("status").equals("1")) {

                        } else if (jsonObject.optString("status").equals("2")) {     //token失效
                            Log.i("TAG", "--------------token失效------");
                            new GetTokenUtils(getActivity()).getTokne();
                        }
                        shuZhuYeBean = new Gson().fromJson(data, ShuZhuYeBeanS.class);
                        mData = new ArrayList<>();
                        // Each category becomes one header row followed by one row per child book;
                        // two categories with 2 and 3 children give 2 + 2 + 3 = 7 rows.
                        for (int j = 0; j < shuZhuYeBean.getMsg().getCates().size(); j++) {
                            name = shuZhuYeBean.getMsg().getCates().get(j).getName();
                            mData.add(new MySection(true, name, true));
                            for (int t = 0; t < shuZhuYeBean.getMsg().getCates().get(j).getChild().size(); t++) {
                                mData.add(new MySection(new Video(shuZhuYeBean.getMsg().getCates().get(j).getChild().get(t).getId(),
                                        shuZhuYeBean.getMsg().getCates().get(j).getChild().get(t).getThumbnail(),
                                        shuZhuYeBean.getMsg().getCates().get(j).getChild().get(t).getTitle())));
                            }
                            LogUtils.e("77777777777777777"+shuZhuYeBean.getMsg().getCates().get(j).getName());
                        }
                        LogUtils.e("5555555555" + name);
                        // Must run before the banner and play button lines below, because listData
                        // calls addHeadView, which assigns banner and iv_play.
                        listData();
                        mImagesUrl = new ArrayList<>();
                        mImagesUrl.clear();
                        for (int i = 0; i < shuZhuYeBean.getMsg().getBanners().size(); i++) {
                            mImagesUrl.add(shuZhuYeBean.getMsg().getBanners().get(i).getSrc().toString());
                            LogLongUtil.e("11111111111111111111222" ,mImagesUrl.get(i));
                        }
                        banner.setImages(mImagesUrl);
                        banner.start();
                        // Book play toggle. A checked box sends PLAY_MSG and an unchecked one
                        // sends PAUSE_MSG to PlayerService, both with path as url and "b" plus id
                        // as id. When is_vip is "1", the play branch also passes the track to
                        // MusicDataUtil.changeToOnline before starting the service; otherwise the
                        // branches match.
                        iv_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ("1".equals(SharedPrefrenceUtils.getIs_vip())){
                                    if (iv_play.isChecked()) {
                                        LogUtils.e("书播放111111");
                                        Intent intent = new Intent();
                                        intent.putExtra("url", path);
                                        intent.putExtra("MSG", AppConstant.PLAY_MSG);
                                        intent.putExtra("id", "b" + id);
                                        // Clears the music and download flags so the receivers
                                        // treat the current playback as this book audio.
                                        MusicDataUtil.ismusic=false;
                                        MusicDataUtil.isDownloadPlaying=false;
                                        MusicDataUtil.isplaying=true;
                                        intent.setClass(getActivity(), PlayerService.class);
                                        mmap = new HashMap<>();
                                        mmap.put("url", path);
                                        mmap.put("ismusic", "1");
                                        mmap.put("id", ("b" + id));
                                        MusicDataUtil.changeToOnline(mmap);
                                        getActivity().startService(intent);
                                    } else {
                                        LogUtils.e("书暂停1111111");
                                        Intent intent = new Intent();
                                        intent.putExtra("url", path);
                                        intent.putExtra("id", "b" + id);
                                        // Pausing leaves isDownloadPlaying untouched and clears
                                        // isbean so the flag matches the unchecked box.
                                        intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                                        MusicDataUtil.ismusic=false;
                                        MusicDataUtil.isplaying=false;
                                        intent.setClass(getActivity(), PlayerService.class);
                                        getActivity().startService(intent);
                                        isbean=false;
                                    }
                                }else {
                                    if (iv_play.isChecked()) {
                                        LogUtils.e("书播放2222222");
                                        Intent intent = new Intent();
                                        intent.putExtra("url", path);
                                        intent.putExtra("MSG", AppConstant.PLAY_MSG);
                                        intent.putExtra("id", "b" + id);
                                        MusicDataUtil.ismusic=false;
                                        MusicDataUtil.isDownloadPlaying=false;
                                        MusicDataUtil.isplaying=true;
                                        intent.setClass(getActivity(), PlayerService.class);
                                        getActivity().startService(intent);
                                    } else {
                                        LogUtils.e("书暂停2222222");
                                        Intent intent = new Intent();
                                        intent.putExtra("url", path);
                                        intent.putExtra("id", "b" + id);
                                        intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                                        MusicDataUtil.ismusic=false;
                                        MusicDataUtil.isplaying=false;
                                        intent.setClass(getActivity(), PlayerService.class);
                                        getActivity().startService(intent);
                                        isbean=false;
                                    }
                                }
                            }
                        });

                        mDatas = new ArrayList<>();
                        mDatas.clear();
                        // Copies the hot list item by item into the new mDatas that intDate hands
                        // to its adapter.
                        for (int i = 0; i < shuZhuYeBean.getMsg().getHot().size(); i++) {
                            mDatas.add(shuZhuYeBean.getMsg().getHot().get(i));
                        }
                        SuData = new ArrayList<>();
                        SuData.clear();
                        for (int i = 0; i < shuZhuYeBean.getMsg().getSubjects().size(); i++) {
                            SuData.add(shuZhuYeBean.getMsg().getSubjects().get(i));
                        }
                        // Indexes 0 and 1 are read directly; with fewer than two subjects, get
                        // throws, the catch prints it and intDate is not reached.
                        classics_name.setText(SuData.get(0).getName());
                        classics_desc.setText(SuData.get(0).getDesc());
                        feeding_name.setText(SuData.get(1).getName());
                        feeding_desc.setText(SuData.get(1).getDesc());
                        GlideLoadUtil glideLoadUtil=new GlideLoadUtil();
                        glideLoadUtil.loadBanner(SuData.get(0).getLogo(),classics_iv);
                        GlideLoadUtil glideLoadUtil2=new GlideLoadUtil();
                        glideLoadUtil2.loadBanner(SuData.get(1).getLogo(),feeding_iv);
                        // Runs after mDatas is filled, because the adapter is created over the
                        // list as it stands.
                        intDate();
                        Log.e("MainActivity", "-- ---------- --99999999" + mDatas);
                        Log.i("TAG", "--------------书的列表2------" + data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Shows the no-network layout when there is no active network or it is not connected, but only
     * while hasData is false. It never hides the layout; the request callbacks do that.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if (!mNetworkInfo.isConnected()) {
                    if (!hasData) {
                        layNonet.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (!hasData) {
                    layNonet.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Called for taps on the home page's horizontal list; position indexes popularData, which
     * getJsonS fills.
     */
    @Override
    public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DetailsActivity.class);
                intent.putExtra("id", ""+popularData.get(position).getId());
                intent.putExtra("name", ""+popularData.get(position).getTitle());
                startActivity(intent);
    }
    /**
     * Loads the home page and mirrors getJson: hides the no-network layout, asks for a new token
     * on status "2" and keeps parsing, and saves the raw JSON under "Keywords". It builds mData as
     * a new-books header, the books, a story header and the musics, then sets up the list, the
     * story prefetch, the banner, the play button and the hot list.
     */
    public void getJsonS() {
        final RequestParams params = new RequestParams();
        new HttpMessageUtils(getActivity()).getMsgLoading(App.Url + App.HomePage, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String data) {
                LogLongUtil.e("11111111111111111111sss",data);
                if (data != null && !"".equals(data)) {
                    try {
                        hasData=true;
                        layNonet.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.optString("status").equals("1")) {

                        } else if (jsonObject.optString("status").equals("2")) {     //token失效
                            Log.i("TAG", "--------------token失效------");
                            new GetTokenUtils(getActivity()).getTokne();
                        }
                        homePageBean = new Gson().fromJson(data, HomePageBean.class);
                        LogLongUtil.e("11111111111111111111sss222",homePageBean.toString());
                        PreferenceUtil.putString("Keywords", data);
                        LogLongUtil.e("11111111111111111111sss333",homePageBean.toString());
                        mData = new ArrayList<>();

                        // listDataS relies on this layout, with one header first and then every
                        // book, to separate books from stories by position.
                        mData.add(new MySection(true, "新书上架", true));
                        for (int j = 0; j<homePageBean.getMsg().getBooks().size(); j++) {
                                // Book rows carry the unscramble text with a 解读 prefix plus the
                                // category name; story rows below use docer with a 文案 prefix and
                                // an empty category.
                                mData.add(new MySection(new Video(homePageBean.getMsg().getBooks().get(j).getId(),
                                        homePageBean.getMsg().getBooks().get(j).getThumbnail(),
                                        homePageBean.getMsg().getBooks().get(j).getTitle(),
                                        homePageBean.getMsg().getBooks().get(j).getAuthor(),
                                        homePageBean.getMsg().getBooks().get(j).getDesc(),
                                        "解读："+ homePageBean.getMsg().getBooks().get(j).getUnscramble(),
                                        homePageBean.getMsg().getBooks().get(j).getCate_name())));
                            LogUtils.e("11111111111111111111sss444"+ homePageBean.getMsg().getBooks().get(j).getId());
                        }
                        mData.add(new MySection(true, "听故事", true));
                        for (int j = 0; j<homePageBean.getMsg().getMusics().size(); j++) {
                            mData.add(new MySection(new Video(homePageBean.getMsg().getMusics().get(j).getId(),
                                    homePageBean.getMsg().getMusics().get(j).getThumbnail(),
                                    homePageBean.getMsg().getMusics().get(j).getTitle(),
                                    homePageBean.getMsg().getMusics().get(j).getAuthor(),
                                    homePageBean.getMsg().getMusics().get(j).getDesc(),
                                    "文案："+ homePageBean.getMsg().getMusics().get(j).getDocer(),
                                    "")));
                            LogUtils.e("11111111111111111111sss444"+ homePageBean.getMsg().getMusics().get(j).getId());
                        }
                        // Creates the adapter and header, which assigns banner and iv_play used
                        // below.
                        listDataS();
                        // Prefetches the first story page so that listDataS can store the story
                        // list before it opens the player.
                        getDataStory(1);
                        mImagesUrl = new ArrayList<>();
                        mImagesUrl.clear();
                        for (int i = 0; i < homePageBean.getMsg().getBanners().size(); i++) {
                            // Home banners take their image from getImgsrc, whereas the book page
                            // uses getSrc.
                            mImagesUrl.add(homePageBean.getMsg().getBanners().get(i).getImgsrc().toString());
                        }
                        banner.setImages(mImagesUrl);
                        banner.start();
                        // Same play toggle as in getJson, bound to the home header's button.
                        iv_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ("1".equals(SharedPrefrenceUtils.getIs_vip())){
                                    if (iv_play.isChecked()) {
                                        LogUtils.e("书播放111111");
                                        Intent intent = new Intent();
                                        intent.putExtra("url", path);
                                        intent.putExtra("MSG", AppConstant.PLAY_MSG);
                                        intent.putExtra("id", "b" + id);
                                        MusicDataUtil.ismusic=false;
                                        MusicDataUtil.isDownloadPlaying=false;
                                        MusicDataUtil.isplaying=true;
                                        intent.setClass(getActivity(), PlayerService.class);
                                        mmap = new HashMap<>();
                                        mmap.put("url", path);
                                        mmap.put("ismusic", "1");
                                        mmap.put("id", ("b" + id));
                                        MusicDataUtil.changeToOnline(mmap);
                                        getActivity().startService(intent);
                                    } else {
                                        LogUtils.e("书暂停1111111");
                                        Intent intent = new Intent();
                                        intent.putExtra("url", path);
                                        intent.putExtra("id", "b" + id);
                                        intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                                        MusicDataUtil.ismusic=false;
                                        MusicDataUtil.isplaying=false;
                                        intent.setClass(getActivity(), PlayerService.class);
                                        getActivity().startService(intent);
                                        isbean=false;
                                    }
                                }else {
                                    if (iv_play.isChecked()) {
                                        LogUtils.e("书播放2222222");
                                        Intent intent = new Intent();
                                        intent.putExtra("url", path);
                                        intent.putExtra("MSG", AppConstant.PLAY_MSG);
                                        intent.putExtra("id", "b" + id);
                                        MusicDataUtil.ismusic=false;
                                        MusicDataUtil.isDownloadPlaying=false;
                                        MusicDataUtil.isplaying=true;
                                        intent.setClass(getActivity(), PlayerService.class);
                                        getActivity().startService(intent);
                                    } else {
                                        LogUtils.e("书暂停2222222");
                                        Intent intent = new Intent();
                                        intent.putExtra("url", path);
                                        intent.putExtra("id", "b" + id);
                                        intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                                        MusicDataUtil.ismusic=false;
                                        MusicDataUtil.isplaying=false;
                                        intent.setClass(getActivity(), PlayerService.class);
                                        getActivity().startService(intent);
                                        isbean=false;
                                    }
                                }
                            }
                        });
                        popularData = new ArrayList<>();
                        popularData.clear();
                        for (int i = 0; i < homePageBean.getMsg().getHot().size(); i++) {
                            popularData.add(homePageBean.getMsg().getHot().get(i));
                        }
                        // Runs last, after popularData is complete, because both the adapter and
                        // onItemClick read that list.
                        intDateS();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Initialized empty here; every play and pause intent sends it as url.
     */
    String path = "";
//点击播放广播接收
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when neither music nor a download is playing, and records the service's
            // current id. If that id is this fragment's "b" id, the box is checked and isbean is
            // set true; otherwise the box is unchecked and isbean is cleared. The isbean updates
            // are posted to handlertongji, so they run after onReceive returns.
            if (!(MusicDataUtil.ismusic||MusicDataUtil.isDownloadPlaying)) {
                serviceId=MusicDataUtil.id;
                if (("b"+id).equals(MusicDataUtil.id)){
                    handlertongji.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isbean) {
                                isbean=true;
                            }
                        }
                    });
                    iv_play.setChecked(true);
                }else
                {
                    handlertongji.post(new Runnable() {
                        @Override
                        public void run() {
                            re.cancel();
                            isbean=false;
                        }
                    });
                    iv_play.setChecked(false);
                }
            }
        }
    };
    //停止播放广播接收
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears isbean and unchecks the box. The null check covers a stop broadcast that
            // arrives before a header has assigned iv_play, since this receiver is registered in
            // onCreateView.
            isbean=false;
            if (iv_play != null) {
                iv_play.setChecked(false);
            }
        }
    };
    //暂停广播接收
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unchecks the box only for a pause of this fragment's book audio; download playback
            // is ignored.
            if (!(MusicDataUtil.isDownloadPlaying)) {
            if (("b"+id).equals(MusicDataUtil.id)) {
                isbean = false;
                iv_play.setChecked(false);
                }
            }
        }
    };
    /**
     * Last player id seen by the click and progress receivers; "-200" until the first of them
     * runs.
     */
    String serviceId="-200";
    /**
     * Created while the fragment is constructed, so it uses that thread's looper; the receivers
     * post isbean updates through it.
     */
    private Handler handlertongji = new Handler();
    /**
     * Progress variant of the click receiver: on each update for this fragment's id it checks the
     * box and, while isSeekTouck is false, posts isbean = true. Unlike broadcastReceiver, it never
     * unchecks the box.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!(MusicDataUtil.ismusic||MusicDataUtil.isDownloadPlaying)) {
                serviceId=MusicDataUtil.id;
                if (("b"+id).equals(MusicDataUtil.id)){
                    iv_play.setChecked(true);
                    if (!(isSeekTouck||isSeekTouck)) {
                        handlertongji.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isbean) {
                                    isbean=true;
                                }
                            }
                        });
                    }
                }
            }
        }
    };
}
