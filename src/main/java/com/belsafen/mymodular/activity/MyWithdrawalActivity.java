/*
 * A wallet withdrawal screen: onCreate binds the views and calls getJson, which posts the user's
 * uid and token and fills the balance, the intro text and a three-column grid of amounts from the
 * reply. Picking a grid item through the adapter callback enables the withdraw button, whose
 * bottom dialog shows the stored WeChat name and avatar and, when its button is tapped, calls
 * putJson to post the withdrawal and toast the server's message. Three broadcast receivers,
 * registered in onCreate and unregistered in onDestroy, switch between the play icon and the
 * animated play bar as the player reports progress, pause or stop.
 */
package com.belsafen.mymodular.activity;

import android.app.Dialog;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.modular.playlist.activity.PlayListActivity;
import com.belsafen.mymodular.adapter.MyWithdrawalAdapter;
import com.belsafen.mymodular.bean.MyWithdrawalBean;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.PreferenceUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UnicodeUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现
 */
public class MyWithdrawalActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView my_account_return_iv,my_account_iv_play;
    private LinearLayout my_account_ll_play_bar,my_account_commission_ll,my_account_invitation_ll;
    private TextView my_account_tv_play_bar_image,my_account_balance_tv,my_account_withdrawal_details,my_account_withdrawal_tv,explain_tv;
    /**
     * Rebuilt on every tap of the withdraw button and kept in a field so the anonymous listener
     * inside the dialog can dismiss it.
     */
    private Dialog bottomDialog;
    private RecyclerView my_withdrawal_recycler;
    private MyWithdrawalAdapter myWithdrawalAdapter;
    /**
     * Backing list for the amount grid, cleared and refilled by each successful getJson reply
     * before a new adapter is built on it.
     */
    private List<String> strings = new ArrayList<>();
    private HashMap<Integer, Boolean> map = new HashMap<>();
    private  TextView tv;
    /**
     * Both stay null until getJson parses a reply, so a dialog opened before that shows no avatar
     * and an empty name.
     */
    private String Wechat_nickname,Wechat_avatar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are found, which is harmless because onReceive is delivered
        // on the main thread and so cannot run until onCreate returns; each registration here must
        // match an unregisterReceiver in onDestroy.
        registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));
        setContentView(R.layout.activity_my_withdrawal);
        my_account_return_iv = (ImageView) findViewById(R.id.my_account_return_iv);
        my_account_iv_play = (ImageView) findViewById(R.id.my_account_iv_play);
        my_account_ll_play_bar = (LinearLayout) findViewById(R.id.my_account_ll_play_bar);
        my_account_tv_play_bar_image = (TextView) findViewById(R.id.my_account_tv_play_bar_image);
        my_withdrawal_recycler = (RecyclerView) findViewById(R.id.my_withdrawal_recycler);
        explain_tv = (TextView) findViewById(R.id.explain_tv);
        my_account_balance_tv = (TextView) findViewById(R.id.my_account_balance_tv);
        my_account_withdrawal_details = (TextView) findViewById(R.id.my_account_withdrawal_details);
        my_account_commission_ll = (LinearLayout) findViewById(R.id.my_account_commission_ll);
        my_account_invitation_ll = (LinearLayout) findViewById(R.id.my_account_invitation_ll);
        my_account_withdrawal_tv = (TextView) findViewById(R.id.my_account_withdrawal_tv);
        // The withdraw button starts dimmed and disabled, and only the adapter's select callback
        // set in getJson turns it back on.
        my_account_withdrawal_tv.setAlpha(0.5f);
        my_account_withdrawal_tv.setEnabled(false);

        my_account_return_iv.setOnClickListener(this);
        my_account_iv_play.setOnClickListener(this);
        my_account_ll_play_bar.setOnClickListener(this);
        my_account_tv_play_bar_image.setOnClickListener(this);
        my_account_balance_tv.setOnClickListener(this);
        my_account_withdrawal_details.setOnClickListener(this);
        my_account_withdrawal_tv.setOnClickListener(this);

        // Loads the balance and amount options as soon as the layout is ready.
        getJson();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.my_account_return_iv:
                finish();
                break;
            case R.id.my_account_iv_play:
                // With no stored uid the user is sent to login; otherwise either value of is_vip
                // leads to PlayListActivity.
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    // 重新登陆
                    startActivity(new Intent(MyWithdrawalActivity.this, LoginActivity.class));
                } else {
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                        startActivity(new Intent(MyWithdrawalActivity.this, PlayListActivity.class));
                    } else {
                        startActivity(new Intent(MyWithdrawalActivity.this, PlayListActivity.class));
                    }
                }
                break;
            // The play bar and its animated image fall through to the same handling.
            case R.id.my_account_ll_play_bar:
            case R.id.my_account_tv_play_bar_image:
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    // 重新登陆
                    startActivity(new Intent(MyWithdrawalActivity.this, LoginActivity.class));
                } else {
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                        startActivity(new Intent(MyWithdrawalActivity.this, PlayListActivity.class));
                    } else {
                        startActivity(new Intent(MyWithdrawalActivity.this, PlayListActivity.class));
                    }
                }
                break;
            case R.id.my_account_withdrawal_details:
                 intent = new Intent(MyWithdrawalActivity.this,WithdrawalDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.my_account_withdrawal_tv:
                // A fresh dialog is inflated each tap so it always shows the latest nickname and
                // avatar from getJson.
                bottomDialog = new Dialog(MyWithdrawalActivity.this, R.style.BottomDialog);
                View contentView = LayoutInflater.from(MyWithdrawalActivity.this).inflate(R.layout.bottom_dialog_withdrawal, null);
                CircleImageView circleImageView = contentView.findViewById(R.id.modify_avatar_iv_wechat);
                // The avatar is loaded only when non-empty; otherwise the image view keeps
                // whatever the layout gives it.
                if (Wechat_avatar != null && !Wechat_avatar.equals("")){
                    new GlideLoadUtil();
                    GlideLoadUtil.loadCicleLogo(MyWithdrawalActivity.this, Wechat_avatar, circleImageView);
                }
                TextView textView = contentView.findViewById(R.id.tv_name);
                textView.setText(Wechat_nickname);
                TextView bottom_dialog_close_tv = contentView.findViewById(R.id.bottom_dialog_close_tv);
                bottom_dialog_close_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping this view submits the withdrawal first and then dismisses; the
                        // request's callback does not depend on the dialog still being shown.
                        putJson();
                        bottomDialog.dismiss();
                    }
                });
                bottomDialog.setContentView(contentView);
                // The params are read after setContentView because the view was inflated with a
                // null parent and only gets layout params once it is attached; setting the width
                // to the screen width makes the dialog span the full width.
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                contentView.setLayoutParams(layoutParams);
                // Together with the window animation this makes the dialog slide in as a bottom
                // sheet, and touching outside cancels it without submitting.
                bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                bottomDialog.setCanceledOnTouchOutside(true);
                bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                bottomDialog.show();
                break;
        }
    }

    /**
     * Posts uid and token to the cash detail endpoint and, on a reply whose status is not "fail",
     * maps it through Gson into MyWithdrawalBean to fill the screen.
     */
    public void getJson(){
        RequestParams requestParams = new RequestParams();
        // String concatenation turns a null uid or token into the text "null" instead of omitting
        // the parameter.
        requestParams.addBodyParameter("uid", ""+ SharedPrefrenceUtils.getUid());
        requestParams.addBodyParameter("token", ""+SharedPrefrenceUtils.getToken());
        new HttpMessageUtils(this).getMsgPostLoading(UrlAndApiUtil.CASH_DETAIL, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // A null or empty reply is ignored, so the screen keeps its layout defaults.
                if (result!=null && !"".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        LogUtils.e("33333333333==00" + UnicodeUtil.unicodeDecode(result));
                        // Status "1" shows a popup saying the account is signed in on another
                        // device, and "2" asks GetTokenUtils for a new token; neither stops the
                        // parsing below, which runs for every status other than "fail".
                        if (object.optString("status").equals("1")) {
                            new MyPopu(MyWithdrawalActivity.this, my_account_ll_play_bar).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                        }else if (object.optString("status").equals("2")){
                            Log.i("TAG","--------------token失效------");
                            new GetTokenUtils(MyWithdrawalActivity.this).getTokne();
                        }
                        // Any exception while mapping, such as a missing msg object causing a
                        // NullPointerException, is caught by the inner handler and only logged,
                        // leaving the previous values on screen.
                        if (!object.optString("status").equals("fail")) {
                            try {
                                Gson gson = new Gson();
                                MyWithdrawalBean tiXianBean = gson.fromJson(result, MyWithdrawalBean.class);
                                Wechat_nickname = tiXianBean.getMsg().getWechat_nickname();
                                Wechat_avatar = tiXianBean.getMsg().getWechat_avatar();
                                my_account_balance_tv.setText(tiXianBean.getMsg().getMoney()+"");
                                explain_tv.setText(tiXianBean.getMsg().getCash_intro());
                                // The list is cleared first so repeated loads do not append the
                                // amounts twice; for example two cash_money entries of 10 and 50
                                // become the strings "10" and "50".
                                strings.clear();
                                for (int i =0;i<tiXianBean.getMsg().getCash_money().size();i++){
                                    strings.add(tiXianBean.getMsg().getCash_money().get(i).getMoney()+"");
                                }
                                // A new adapter and layout manager are set on every reply, so the
                                // grid shows exactly the amounts from the latest reply.
                                myWithdrawalAdapter = new MyWithdrawalAdapter(strings);
                                my_withdrawal_recycler.setLayoutManager(new GridLayoutManager(MyWithdrawalActivity.this,3));
                                my_withdrawal_recycler.setAdapter(myWithdrawalAdapter);
                                // Any selection reported by the adapter enables the button; the
                                // callback's arguments are not used here.
                                myWithdrawalAdapter.AudioPlaybackAdapter(new MyWithdrawalAdapter.CallBack(){
                                    @Override
                                    public void select(int msg, int p) {
                                        my_account_withdrawal_tv.setAlpha(1f);
                                        my_account_withdrawal_tv.setEnabled(true);
                                    }
                                },0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e("Gson数据异常"+e.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts the withdrawal with uid, token, the amount and a fixed source of app_android, then
     * toasts the decoded msg field of the reply.
     */
    public void putJson(){
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", ""+ SharedPrefrenceUtils.getUid());
        requestParams.addBodyParameter("token", ""+SharedPrefrenceUtils.getToken());
        // The amount is read from the my_money preference, not from the grid selection held here;
        // nothing in this class writes that key.
        requestParams.addBodyParameter("money", PreferenceUtil.getString("my_money")+"");
        requestParams.addBodyParameter("source","app_android");
        new HttpMessageUtils(this).getMsgPostLoading(UrlAndApiUtil.MMPAYMKTTRANSFERS, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                if (result!=null && !"".equals(result)) {
                    try {
                        LogUtils.e("33333333333==" +result);
                        JSONObject object = new JSONObject(result);
                        if (object.optString("status").equals("1")) {
                            new MyPopu(MyWithdrawalActivity.this, my_account_ll_play_bar).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                        }else if (object.optString("status").equals("2")){
                            Log.i("TAG","--------------token失效------");
                            new GetTokenUtils(MyWithdrawalActivity.this).getTokne();
                        }
                        // As in getJson, statuses "1" and "2" still fall into this check, so their
                        // msg is toasted as well.
                        if (!object.optString("status").equals("fail")) {
                            try {
                                ToastUtil.shortToast(UnicodeUtil.unicodeDecode(object.get("msg")+""));
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e("Gson数据异常"+e.getMessage());
                            }
                        }else {
                            // Unlike the branch above, a missing "msg" key here throws
                            // JSONException from get, which the outer handler catches and answers
                            // with the result-unknown toast.
                            ToastUtil.shortToast(UnicodeUtil.unicodeDecode(object.get("msg")+""));
                        }
                    } catch (Exception e) {
                        // Invalid JSON or a get failure in the else branch lands here; the toast
                        // tells the user the result is unknown and to check the withdrawal details
                        // later.
                        e.printStackTrace();
                        ToastUtil.shortToast("提现结果未知，请稍后查看提现明细");
                    }
                }
            }
        });
    }

    /**
     * 播放器记录和进度走动广播
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        // Shows the animated play bar only when neither MusicDataUtil.ismusic nor
        // isDownloadPlaying is set, and starts its animation only if it is not already running.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!MusicDataUtil.ismusic && !MusicDataUtil.isDownloadPlaying) {
                my_account_iv_play.setVisibility(View.GONE);
                my_account_ll_play_bar.setVisibility(View.VISIBLE);
                // The cast requires the image's background to be an AnimationDrawable; any other
                // background throws ClassCastException inside the receiver.
                if (!((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).start();
                }
            }
        }
    };


    /**
     * 播放暂停广播
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored while a download is playing; otherwise it swaps back to the static play icon
            // and stops the animation if it runs.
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
     * 播放停止广播
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the pause receiver, this one has no flag check, so every stop broadcast
            // restores the play icon.
            my_account_iv_play.setVisibility(View.VISIBLE);
            my_account_ll_play_bar.setVisibility(View.GONE);
            if (((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).isRunning()) {
                ((AnimationDrawable) my_account_tv_play_bar_image.getBackground()).stop();
            }
        }
    };

    /**
     * 友盟统计
     */
    @Override
    public void onResume() {
        // The analytics onResume and onPause calls are kept in pairs so the library can measure
        // how long this page is shown.
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three receivers registered in onCreate are removed here; unregistering one that was
        // never registered throws IllegalArgumentException, so both lists must change together.
        unregisterReceiver(pausebroadcastReceiver);
        unregisterReceiver(stopbroadcastReceiver);
        unregisterReceiver(progressbroadcastReceiver);
    }
}
