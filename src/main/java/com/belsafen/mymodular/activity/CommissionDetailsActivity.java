/*
 * Shows the signed-in user's commission records together with a mini player bar. onCreate
 * registers receivers for the player's pause, stop and progress broadcasts, lays out the views and
 * calls getJson. getJson posts the uid and token, parses the reply with Gson and only then builds
 * the adapter. The receivers swap between the static play icon and the animated play bar, and
 * onDestroy unregisters all three. Tapping the icon or the bar opens the login screen when no uid
 * is stored, and the playlist screen otherwise.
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
import com.belsafen.mymodular.adapter.CommissionDetailsAdapter;
import com.belsafen.mymodular.bean.CommissionDetailsBean;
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

public class CommissionDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView my_account_return_iv, my_account_iv_play;
    private LinearLayout my_account_ll_play_bar, picture_ll;
    private TextView my_account_tv_play_bar_image;
    /**
     * Filled from the parsed reply on each successful request and null until then; the adapter is
     * created only after it has been filled.
     */
    private List<CommissionDetailsBean.MsgBean.DataBean> mData;
    private RecyclerView recyclerView;
    private CommissionDetailsAdapter withdrawaIDetailsAdapter;
    private CommissionDetailsBean commissiConDetailsBean;
    private TextView title_tv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册广播接收者
        IntentFilter filter = new IntentFilter(MusicDataUtil.BroadPause);
        registerReceiver(pausebroadcastReceiver, filter);
        IntentFilter filters = new IntentFilter(MusicDataUtil.BroadCastStop);
        registerReceiver(stopbroadcastReceiver, filters);
        IntentFilter filterProgress = new IntentFilter(MusicDataUtil.BroadProgressCast);
        registerReceiver(progressbroadcastReceiver, filterProgress);

        setContentView(R.layout.activity_withdrawal_details);
        recyclerView = (RecyclerView) findViewById(R.id.withdrawal_details_recycle);
        picture_ll = (LinearLayout) findViewById(R.id.picture_ll);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("佣金明细");
        my_account_return_iv = (ImageView) findViewById(R.id.my_account_return_iv);
        my_account_iv_play = (ImageView) findViewById(R.id.my_account_iv_play);
        my_account_ll_play_bar = (LinearLayout) findViewById(R.id.my_account_ll_play_bar);
        my_account_tv_play_bar_image = (TextView) findViewById(R.id.my_account_tv_play_bar_image);
        my_account_return_iv.setOnClickListener(this);
        my_account_iv_play.setOnClickListener(this);
        my_account_ll_play_bar.setOnClickListener(this);
        my_account_tv_play_bar_image.setOnClickListener(this);

        // No adapter is set here; it is created inside the request callback once data has arrived.
        getJson();

    }

    /**
     * Creates a new adapter over mData and attaches it, replacing any earlier one. Both click
     * listeners are registered but have empty bodies.
     */
    private void initAdapter() {

        withdrawaIDetailsAdapter = new CommissionDetailsAdapter(mData);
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
     * Posts uid, token and a page value of "10" to the bonus endpoint through HttpMessageUtils,
     * which calls back with the raw response text.
     */
    public void getJson() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", "" + SharedPrefrenceUtils.getUid());
        requestParams.addBodyParameter("token", "" + SharedPrefrenceUtils.getToken());
        requestParams.addBodyParameter("page", "10");
        new HttpMessageUtils(CommissionDetailsActivity.this).getMsgPostLoading("https://www.app-host.example/api/v2/user/bonus", requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // A null or empty reply is ignored: the list keeps its previous state and the
                // placeholder is not shown.
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        LogUtils.e("33333333333==00" + UnicodeUtil.unicodeDecode(result));
                        // Status "1" shows the logged-in-elsewhere popup and status "2" requests a
                        // fresh token. Neither branch returns, so the parsing below still runs for
                        // those replies.
                        if( (jsonObject.optString("status")).equals("1")){
                            MyPopu mypopu=new MyPopu(CommissionDetailsActivity.this,recyclerView);
                            mypopu.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");
                        }else if((jsonObject.optString("status")).equals("2")){
                            Log.i("TAG","--------------token失效------");
                            GetTokenUtils getTokenUtils=new GetTokenUtils(CommissionDetailsActivity.this);
                            getTokenUtils.getTokne();
                        }
                        // A fresh list is built for every reply, so repeated calls never append to
                        // older records.
                        mData = new ArrayList<>();
                        mData.clear();
                        commissiConDetailsBean = new Gson().fromJson(result, CommissionDetailsBean.class);
                        for (int i = 0; i < commissiConDetailsBean.getMsg().getData().size(); i++) {
                            mData.add(commissiConDetailsBean.getMsg().getData().get(i));
                        }
                        initAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                        picture_ll.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate is unregistered here. Unregistering a receiver that
        // was never registered throws IllegalArgumentException, so the two sets of calls must stay
        // in step.
        unregisterReceiver(pausebroadcastReceiver);
        unregisterReceiver(stopbroadcastReceiver);
        unregisterReceiver(progressbroadcastReceiver);
    }

    // 监听 播放 暂停
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Progress broadcasts switch to the animated play bar only when neither ismusic nor
            // isDownloadPlaying is set; with either flag set, the bar is left as it is.
            if (MusicDataUtil.ismusic || MusicDataUtil.isDownloadPlaying) {
            } else {
                my_account_iv_play.setVisibility(View.GONE);
                my_account_ll_play_bar.setVisibility(View.VISIBLE);
                // Starting only when not running keeps frequent progress broadcasts from
                // disturbing an animation already in motion.
                if (!((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).start();
                }

            }
        }
    };
    // 广播接收者
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A pause while isDownloadPlaying is set leaves the bar showing; otherwise the static
            // icon returns and the animation stops.
            if (!MusicDataUtil.isDownloadPlaying) {
                my_account_iv_play.setVisibility(View.VISIBLE);
                my_account_ll_play_bar.setVisibility(View.GONE);
                if (((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).stop();
                }

            }
        }
    };
    // 广播接收者
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void onReceive(Context context, Intent intent) {


            // A stop broadcast always restores the static icon, with no flag check.
            my_account_iv_play.setVisibility(View.VISIBLE);
            my_account_ll_play_bar.setVisibility(View.GONE);
            if (((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).isRunning()) {
                ((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).stop();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_account_return_iv:
                finish();
                break;
            case R.id.my_account_iv_play:

                // An empty uid, as judged by StringUtils.isEmpty, sends the user to the login
                // screen instead of the player.
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(CommissionDetailsActivity.this, LoginActivity.class));
                } else {


                    // VIP and non-VIP users both open the same playlist screen.
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                        startActivity(new Intent(CommissionDetailsActivity.this, PlayListActivity.class));
                    } else {
                        startActivity(new Intent(CommissionDetailsActivity.this, PlayListActivity.class));
                    }


                }


                break;
            // The play bar and its animated image behave exactly like the play icon above.
            case R.id.my_account_ll_play_bar:
            case R.id.my_account_tv_play_bar_image:

                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(CommissionDetailsActivity.this, LoginActivity.class));
                } else {


                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                        startActivity(new Intent(CommissionDetailsActivity.this, PlayListActivity.class));
                    } else {
                        startActivity(new Intent(CommissionDetailsActivity.this, PlayListActivity.class));
                    }


                }


                break;


            default:
                break;
        }
    }
}
