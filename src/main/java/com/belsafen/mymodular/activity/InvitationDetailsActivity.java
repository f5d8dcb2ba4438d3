/*
 * Shows the signed-in user's invitation records. onCreate binds the views, wires the clicks and
 * calls getJson, which posts uid, token and a page value to the below_line endpoint. On a
 * non-empty reply it turns the JSON into InvitationDetailsBean rows, and initAdapter hands those
 * rows to the RecyclerView. Three broadcast receivers, registered in onCreate and unregistered in
 * onDestroy, swap a play icon for an animated play bar as music pauses, progresses or stops.
 * Tapping a play control opens the login screen when no uid is stored and the play list otherwise.
 */
package com.belsafen.mymodular.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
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
import com.belsafen.mymodular.adapter.InvitationDetailsAdapter;
import com.belsafen.mymodular.bean.InvitationDetailsBean;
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

/**
 * 邀请明细
 */

public class InvitationDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter; getJson replaces this with a fresh list on each reply, and
     * initAdapter must run only after it is filled.
     */
    private List<InvitationDetailsBean.MsgBean.DataBean> mData;
    private InvitationDetailsAdapter withdrawaIDetailsAdapter;
    private InvitationDetailsBean withdrawaIDetailsBean;
    private TextView title_tv;
    private LinearLayout picture_ll;
    private ImageView my_account_return_iv;

    private ImageView my_account_iv_play;
    private LinearLayout my_account_ll_play_bar;
    /**
     * Every receiver casts this view's background to AnimationDrawable, so the layout must give it
     * an animation-list background or those casts throw ClassCastException.
     */
    private TextView my_account_tv_play_bar_image;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receivers are registered before the view fields they touch are assigned. This works
        // because onReceive runs on the main thread, which cannot deliver a broadcast until
        // onCreate returns.
        registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));
        // This layout id is shared, so the screen's title is set in code just below.
        setContentView(R.layout.activity_withdrawal_details);
        title_tv = findViewById(R.id.title_tv);
        title_tv.setText("邀请明细");
        recyclerView = findViewById(R.id.withdrawal_details_recycle);
        picture_ll = findViewById(R.id.picture_ll);
        my_account_return_iv = findViewById(R.id.my_account_return_iv);

        my_account_iv_play = findViewById(R.id.my_account_iv_play);
        my_account_ll_play_bar = findViewById(R.id.my_account_ll_play_bar);
        my_account_tv_play_bar_image = findViewById(R.id.my_account_tv_play_bar_image);


        my_account_return_iv.setOnClickListener(this);
        my_account_iv_play.setOnClickListener(this);
        my_account_ll_play_bar.setOnClickListener(this);
        my_account_tv_play_bar_image.setOnClickListener(this);

        // The request is asynchronous, so the list has no adapter until the reply arrives.
        getJson();
    }

    /**
     * Builds a new adapter around the current mData and attaches it, replacing any adapter set by
     * an earlier reply.
     */
    private void initAdapter() {
        withdrawaIDetailsAdapter = new InvitationDetailsAdapter(mData);
        recyclerView.setAdapter(withdrawaIDetailsAdapter);
        withdrawaIDetailsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {


            }
        });
        withdrawaIDetailsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

    }

    /**
     * Sends the stored uid and token, each turned into text by concatenation, with page fixed at
     * "10".
     */
    public void getJson() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharedPrefrenceUtils.getUid() + "");
        params.addBodyParameter("token", SharedPrefrenceUtils.getToken() + "");
        params.addBodyParameter("page", "10");

        HttpMessageUtils message = new HttpMessageUtils(this);
        message.getMsgPostLoading("https://www.app.example/api/v2/user/below_line", params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String returnMsg) {

                // A null or empty reply is ignored entirely, so neither the list nor the
                // placeholder changes visibility.
                if (returnMsg != null && !"".equals(returnMsg)) {
                    try {
                        JSONObject obj = new JSONObject(returnMsg);
                        LogUtils.e("33333333333==00" + UnicodeUtil.unicodeDecode(returnMsg));
                        // Status "1" (signed in on another device) opens a logout popup anchored
                        // on the list, and "2" (expired token) asks for a new token. Neither case
                        // stops the code below, which still parses rows from the same reply.
                        if (obj.optString("status").equals("1")) {
                            new MyPopu(InvitationDetailsActivity.this, recyclerView).
                                    initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                        } else if (obj.optString("status").equals("2")) {
                            Log.i("TAG", "--------------token失效------");
                            new GetTokenUtils(InvitationDetailsActivity.this).getTokne();
                        }
                        mData = new ArrayList<>();
                        mData.clear();


                        // If msg or its data is absent, the loop below throws NullPointerException
                        // and the catch shows the placeholder. An empty data array instead
                        // attaches an adapter with no rows and does not show the placeholder.
                        withdrawaIDetailsBean = new Gson().fromJson(returnMsg, InvitationDetailsBean.class);

                        for (int i = 0; i < withdrawaIDetailsBean.getMsg().getData().size(); i++) {
                            mData.add(withdrawaIDetailsBean.getMsg().getData().get(i));
                        }
                        initAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure, from malformed JSON to a missing field, hides the list and
                        // shows picture_ll in its place.
                        picture_ll.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });

    }


    //暂停广播
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // While a download is playing, a pause broadcast leaves the bar as it is. Otherwise
            // the static play icon returns and the bar's animation stops if it is running.
            if (!MusicDataUtil.isDownloadPlaying) {
                my_account_iv_play.setVisibility(View.VISIBLE);
                my_account_ll_play_bar.setVisibility(View.GONE);
                if (((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).stop();
                }

            }
        }

    };

    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress broadcasts repeat, so the isRunning check keeps start from being called on
            // an animation that is already running. The bar appears only when neither ismusic nor
            // isDownloadPlaying is set.
            if (!MusicDataUtil.ismusic && !MusicDataUtil.isDownloadPlaying) {
                my_account_iv_play.setVisibility(View.GONE);
                my_account_ll_play_bar.setVisibility(View.VISIBLE);
                if (!((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).start();
                }
            }
        }

    };


    //结束广播
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {

        @RequiresApi(api = 8)
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the pause receiver, a stop broadcast resets the play controls even while a
            // download is playing.
            my_account_iv_play.setVisibility(View.VISIBLE);
            my_account_ll_play_bar.setVisibility(View.GONE);
            if (((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).isRunning()) {
                ((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).stop();
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver was registered once in onCreate, so each is unregistered once here.
        unregisterReceiver(pausebroadcastReceiver);
        unregisterReceiver(stopbroadcastReceiver);
        unregisterReceiver(progressbroadcastReceiver);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_account_return_iv:
                finish();
                break;
            case R.id.my_account_iv_play:
            case R.id.my_account_ll_play_bar:
            case R.id.my_account_tv_play_bar_image:
                // Without a stored uid the user is sent to log in. With one, both the is_vip "1"
                // branch and the other branch open PlayListActivity.
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(InvitationDetailsActivity.this, LoginActivity.class));
                } else if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                    startActivity(new Intent(InvitationDetailsActivity.this, PlayListActivity.class));
                } else {

                    startActivity(new Intent(InvitationDetailsActivity.this, PlayListActivity.class));
                }
                break;
        }
    }
}
