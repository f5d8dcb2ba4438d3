/*
 * Displays search results passed in as the raw JSON string under the "result" extra, and mirrors
 * music playback state in a play bar. The JSON is parsed into SearchContentBean, its data list
 * fills the RecyclerView, and either the results layout or the empty layout is shown. Tapping a
 * row opens DetailsActivity with that item's id and title. Three broadcast receivers, registered
 * in onCreate and unregistered in onDestroy, switch between the list icon and the play bar and
 * start or stop the bar's background animation.
 */
package com.belsafen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.DetailsActivity;
import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.adapter.SearchContentAdapter;
import com.belsafen.bean.SearchContentBean;
import com.belsafen.modular.playlist.activity.PlayListActivity;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StringUtils;

public class SearchContentActivity extends AppCompatActivity {
    private ImageView search_content_return_iv;
    private RecyclerView search_content_recycler_view;
    private String results;
    private SearchContentBean searchContentBean;
    private SearchContentAdapter searchContentAdapter;
    private LinearLayout search_content_yes_ll;
    private LinearLayout search_content_no_ll;
    private ImageView iv_liebiao;
    private TextView iv_play_bar_image;
    private LinearLayout ll_play_bar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Broadcasts to these receivers are delivered on the main thread, so none can run before
        // onCreate has looked up the views they change, even though registration happens before
        // setContentView.
        IntentFilter pausefilter = new IntentFilter(MusicDataUtil.BroadPause);
        registerReceiver(pausebroadcastReceiver, pausefilter);
        //停止后发送的广播，取消播放条
        IntentFilter stopfilter = new IntentFilter(MusicDataUtil.BroadCastStop);
        registerReceiver(stopbroadcastReceiver, stopfilter);
        //改变图标
        IntentFilter progressfilter = new IntentFilter(MusicDataUtil.BroadProgressCast);
        registerReceiver(progressbroadcastReceiver, progressfilter);
        setContentView(R.layout.search_content_main);
        search_content_yes_ll = (LinearLayout) findViewById(R.id.search_content_yes_ll);
        search_content_no_ll = (LinearLayout) findViewById(R.id.search_content_no_ll);
        search_content_return_iv = (ImageView) findViewById(R.id.search_content_return_iv);
        search_content_return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_liebiao = (ImageView) findViewById(R.id.iv_liebiao);
        iv_liebiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a stored uid the user is sent to login; for a logged-in user either
                // value of getIs_vip leads to PlayListActivity.
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(SearchContentActivity.this, LoginActivity.class));
                } else {
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                        startActivity(new Intent(SearchContentActivity.this, PlayListActivity.class));
                    } else {
                        startActivity(new Intent(SearchContentActivity.this, PlayListActivity.class));
                    }
                }
            }
        });
        iv_play_bar_image = (TextView) findViewById(R.id.iv_play_bar_image);
        iv_play_bar_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as the list icon: login when no uid is stored, otherwise the play
                // list.
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(SearchContentActivity.this, LoginActivity.class));
                } else {
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                        startActivity(new Intent(SearchContentActivity.this, PlayListActivity.class));
                    } else {
                        startActivity(new Intent(SearchContentActivity.this, PlayListActivity.class));
                    }
                }
            }
        });
        ll_play_bar = (LinearLayout) findViewById(R.id.ll_play_bar);
        results = getIntent().getStringExtra("result");
        search_content_recycler_view = (RecyclerView) findViewById(R.id.search_content_recycler_view);
        //设置布局管理器
        search_content_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // Parses the JSON that SearchActivity forwarded; the adapter receives the list from
        // getMsg().getData(), so the response must include that list.
        searchContentBean = new Gson().fromJson(results, SearchContentBean.class);
        searchContentAdapter = new SearchContentAdapter(searchContentBean.getMsg().getData());
        search_content_recycler_view.setAdapter(searchContentAdapter);
        //如果有数据就显示有内容的布局，没有就显示没有内容的布局
        if (searchContentAdapter.getData().size() > 0) {
            search_content_yes_ll.setVisibility(View.VISIBLE);
            search_content_no_ll.setVisibility(View.GONE);
        } else {
            search_content_yes_ll.setVisibility(View.GONE);
            search_content_no_ll.setVisibility(View.VISIBLE);
        }
        searchContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(SearchContentActivity.this, DetailsActivity.class);
                // Looks up the tapped item in the parsed bean by position; concatenating with ""
                // turns the id and title into strings for the extras.
                intent.putExtra("id", "" + searchContentBean.getMsg().getData().get(position).getId());
                intent.putExtra("name", "" + searchContentBean.getMsg().getData().get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the play bar only when neither MusicDataUtil.ismusic nor
     * MusicDataUtil.isDownloadPlaying is set; checking isRunning first keeps repeated progress
     * broadcasts from restarting the animation. The cast requires the bar image's background to be
     * an AnimationDrawable.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!MusicDataUtil.ismusic && !MusicDataUtil.isDownloadPlaying){
                iv_liebiao.setVisibility(View.GONE);
                ll_play_bar.setVisibility(View.VISIBLE);
                if (!((AnimationDrawable) (SearchContentActivity.this.iv_play_bar_image.getBackground())).isRunning()) {
                    ((AnimationDrawable) (SearchContentActivity.this.iv_play_bar_image.getBackground())).start();
                }

            }

        }
    };
    /**
     * On pause, the list icon returns and the animation stops unless
     * MusicDataUtil.isDownloadPlaying is set, in which case the bar stays as it is.
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!MusicDataUtil.isDownloadPlaying){
                iv_liebiao.setVisibility(View.VISIBLE);
                ll_play_bar.setVisibility(View.GONE);
                if (((AnimationDrawable) (SearchContentActivity.this.iv_play_bar_image.getBackground())).isRunning()) {
                    ((AnimationDrawable) (SearchContentActivity.this.iv_play_bar_image.getBackground())).stop();
                }
            }

        }
    };
    /**
     * Runs whatever the music flags say, and hides ll_play_bar as pause does.
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void onReceive(Context context, Intent intent) {
            // No flag is checked here: every stop broadcast shows the list icon, hides the play
            // bar and stops the animation if it is running.
            iv_liebiao.setVisibility(View.VISIBLE);
            ll_play_bar.setVisibility(View.GONE);
            if (((AnimationDrawable) (SearchContentActivity.this.iv_play_bar_image.getBackground())).isRunning()) {
                ((AnimationDrawable) (SearchContentActivity.this.iv_play_bar_image.getBackground())).stop();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same three receivers that onCreate registered.
        unregisterReceiver(pausebroadcastReceiver);
        unregisterReceiver(stopbroadcastReceiver);
        unregisterReceiver(progressbroadcastReceiver);
    }
}
