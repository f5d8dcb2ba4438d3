/*
 * Shows the signed-in user's withdrawal history in a list and mirrors music playback state in a
 * small header control. onCreate registers three playback broadcast receivers, binds the views and
 * calls getJson. getJson posts uid, token and a page value, and on a non-empty reply parses it
 * with Gson into mData before initAdapter attaches the adapter. The receivers switch between a
 * static play icon and an animated play bar, checking the shared flags in MusicDataUtil, and
 * onDestroy unregisters them. Taps on the play controls go to login when no uid is stored,
 * otherwise to the play list.
 */
package com.belsafen.mymodular.activity;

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
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.modular.playlist.activity.PlayListActivity;
import com.belsafen.mymodular.adapter.WithdrawaIDetailsAdapter;
import com.belsafen.mymodular.bean.WithdrawaIDetailsBean;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.UnicodeUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WithdrawalDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on each successful reply; holds the DataBean entries copied out of the
     * parsed response and is handed straight to the adapter.
     */
    private List<WithdrawaIDetailsBean.MsgBean.DataBean> mData;
    private WithdrawaIDetailsAdapter withdrawaIDetailsAdapter;
    private WithdrawaIDetailsBean withdrawaIDetailsBean;
    private LinearLayout picture_ll;
    private ImageView my_account_return_iv;
    private ImageView my_account_iv_play;
    private LinearLayout my_account_ll_play_bar;
    private TextView my_account_tv_play_bar_image;
    /**
     * Fires on the progress broadcast registered in onCreate; switches the header to the animated
     * bar only when neither MusicDataUtil.ismusic nor MusicDataUtil.isDownloadPlaying is set.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!MusicDataUtil.ismusic && !MusicDataUtil.isDownloadPlaying) {
                my_account_iv_play.setVisibility(View.GONE);
                my_account_ll_play_bar.setVisibility(View.VISIBLE);
                // The bar image's background must be an AnimationDrawable, or these casts throw;
                // the isRunning check keeps repeated progress broadcasts from restarting the
                // animation.
                if (!((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).start();
                }
            }
        }
    };
    /**
     * On pause, restores the static play icon and stops the animation, but leaves the bar showing
     * while a download is playing.
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!MusicDataUtil.isDownloadPlaying) {
                my_account_iv_play.setVisibility(View.VISIBLE);
                my_account_ll_play_bar.setVisibility(View.GONE);
                if (((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).stop();
                }
            }
        }
    };
    /**
     * Unlike the pause receiver, a stop resets the header whatever the download flag says.
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void onReceive(Context context, Intent intent) {
            my_account_iv_play.setVisibility(View.VISIBLE);
            my_account_ll_play_bar.setVisibility(View.GONE);
            if (((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).isRunning()) {
                ((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).stop();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are registered before the views are found; broadcasts are delivered on the
        // main thread, so onReceive cannot run until onCreate has returned and the view fields are
        // set.
        registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));//监听广播  播放停止
        registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));//监听广播  播放开始
        setContentView(R.layout.activity_withdrawal_details);
        recyclerView = (RecyclerView) findViewById(R.id.withdrawal_details_recycle);
        picture_ll = (LinearLayout) findViewById(R.id.picture_ll);
        my_account_return_iv = (ImageView) findViewById(R.id.my_account_return_iv);
        my_account_iv_play = (ImageView) findViewById(R.id.my_account_iv_play);
        my_account_ll_play_bar = (LinearLayout) findViewById(R.id.my_account_ll_play_bar);
        my_account_tv_play_bar_image = (TextView) findViewById(R.id.my_account_tv_play_bar_image);
        my_account_return_iv.setOnClickListener(this);
        my_account_iv_play.setOnClickListener(this);
        my_account_ll_play_bar.setOnClickListener(this);
        // All four clickable views share onClick, which switches on the view id.
        my_account_tv_play_bar_image.setOnClickListener(this);
        // The list has no adapter until a reply is parsed successfully.
        getJson();
    }

    /**
     * Called once per successful reply, creating a fresh adapter over the current mData rather
     * than notifying an existing one.
     */
    private void initAdapter() {
        withdrawaIDetailsAdapter = new WithdrawaIDetailsAdapter(mData);
        recyclerView.setAdapter(withdrawaIDetailsAdapter);

        //子控件  点击事件
        withdrawaIDetailsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // 条目  点击事件
        withdrawaIDetailsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Posts uid, token and a fixed page value of "10" through HttpMessageUtils; the callback does
     * all parsing and view updates. Concatenating with "" turns a null uid or token into the text
     * "null" instead of failing.
     */
    public void getJson() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", "" + SharedPrefrenceUtils.getUid());
        params.addBodyParameter("token", "" + SharedPrefrenceUtils.getToken());
        params.addBodyParameter("page", "10");
        new HttpMessageUtils(this).getMsgPostLoading("https://www.app.example/api/v2/user/cashlogs", params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // A null or empty reply is ignored, leaving the list and placeholder as the layout
                // defines them.
                if ((result != null) && (!"".equals(result))) {
                    try {
                        JSONObject object = new JSONObject(result);
                        LogUtils.e("33333333333==00" + UnicodeUtil.unicodeDecode(result));
                        // Status "1" opens a popup asking to log in again and status "2" starts a
                        // token refresh; in both cases execution still falls through to parse the
                        // list below.
                        if (object.optString("status").equals("1")) {//被踢下线
                            MyPopu myPopu = new MyPopu(WithdrawalDetailsActivity.this, recyclerView);
                            myPopu.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                        } else if (object.optString("status").equals("2")) {//token值失效
                            Log.i("TAG", "--------------token失效------");
                            GetTokenUtils gettoken = new GetTokenUtils(WithdrawalDetailsActivity.this);
                            gettoken.getTokne();
                        }
                        mData = new ArrayList<>();
                        mData.clear();
                        // Gson maps the whole reply; if msg or its data list is absent, the
                        // resulting NullPointerException reaches the catch below just like
                        // malformed JSON.
                        withdrawaIDetailsBean = new Gson().fromJson(result, WithdrawaIDetailsBean.class);
                        // Copies entries in order, e.g. a data array of three records yields an
                        // mData of size 3.
                        for (int i = 0; i < withdrawaIDetailsBean.getMsg().getData().size(); i++) {
                            mData.add(withdrawaIDetailsBean.getMsg().getData().get(i));
                        }
                        initAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parsing failure swaps the list for the picture_ll placeholder.
                        picture_ll.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each receiver was registered once in onCreate and is unregistered once here;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        super.onDestroy();
        unregisterReceiver(pausebroadcastReceiver);
        unregisterReceiver(stopbroadcastReceiver);
        unregisterReceiver(progressbroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        // Return closes the screen; the play icon, the play bar and its image all route to login
        // when no uid is saved, otherwise to PlayListActivity.
        switch (v.getId()) {
            case R.id.my_account_return_iv:
                finish();
                break;

            case R.id.my_account_iv_play:
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {//判断是否登录
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // Members and non-members reach the same PlayListActivity.
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {//判断是否是会员
                        startActivity(new Intent(this, PlayListActivity.class));
                    } else {
                        startActivity(new Intent(this, PlayListActivity.class));
                    }
                }
                break;

            case R.id.my_account_ll_play_bar:
            // Same routing as the play icon, shared by the bar and its animated image.
            case R.id.my_account_tv_play_bar_image:
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {//判断是否登录
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {//判断是否是会员
                        startActivity(new Intent(this, PlayListActivity.class));
                    } else {
                        startActivity(new Intent(this, PlayListActivity.class));
                    }
                }
                break;
        }
    }

}
