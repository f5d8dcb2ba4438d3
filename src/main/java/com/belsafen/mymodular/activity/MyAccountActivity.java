/*
 * Shows the account balance and a vertically sliding ticker of cash-log notes, and links to the
 * withdrawal, commission and invitation detail screens and the withdrawal screen. onCreate sets up
 * the TextSwitcher and then calls getJson. Its asynchronous reply fills the balance and
 * mWarningTextList, then calls setData to start the ticker. The ticker is a Runnable on the main
 * Handler that posts itself again each time; startFlipping and stopFlipping control it through
 * isFlipping, and onResume and onPause call them. Three broadcast receivers, paired between
 * onCreate and onDestroy, switch the play icon and the animated play bar as music pauses,
 * progresses or stops.
 */
package com.belsafen.mymodular.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.modular.playlist.activity.PlayListActivity;
import com.belsafen.mymodular.bean.MyAccountBean;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的账户页面
 */

public class MyAccountActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView my_account_return_iv;
    private ImageView my_account_iv_play;
    private LinearLayout my_account_ll_play_bar;
    /**
     * Every receiver casts this view's background to AnimationDrawable, so the layout must supply
     * an animation-list background.
     */
    private TextView my_account_tv_play_bar_image;


    private int pageIndex = 1;
    private TextSwitcher mTextSwitcher;
    private TextView my_account_balance_tv;
    private TextView my_account_withdrawal_details;
    private LinearLayout my_account_commission_ll;
    private LinearLayout my_account_invitation_ll;
    private TextView my_account_withdrawal_tv;
    private String style = "yongjinmingxi";
    private boolean hasData;
    /**
     * Position used by the runnable: it shows item index % size, then resets index to 0 once it
     * reaches the list size.
     */
    private int index = 0;
    /**
     * Created with the activity on the main thread, so the posted ticker steps run on the thread
     * that may update the TextSwitcher.
     */
    private Handler handler = new Handler();
    /**
     * Cleared by stopFlipping; while it is false the runnable neither changes the text nor posts
     * itself again.
     */
    private boolean isFlipping = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the views are bound works because broadcasts reach onReceive on the
        // main thread only after onCreate returns.
        registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));
        setContentView(R.layout.activity_my_account);
        my_account_return_iv = findViewById(R.id.my_account_return_iv);
        my_account_iv_play = findViewById(R.id.my_account_iv_play);
        my_account_ll_play_bar = findViewById(R.id.my_account_ll_play_bar);
        my_account_tv_play_bar_image = findViewById(R.id.my_account_tv_play_bar_image);



        mTextSwitcher = (TextSwitcher) this.findViewById(R.id.text_switcher);
        // This must come before any setText call, because the switcher needs its factory to create
        // the two TextViews it alternates between.
        setTextSwitcher();
        my_account_balance_tv = findViewById(R.id.my_account_balance_tv);
        my_account_withdrawal_details = findViewById(R.id.my_account_withdrawal_details);
        my_account_commission_ll = findViewById(R.id.my_account_commission_ll);
        my_account_invitation_ll = findViewById(R.id.my_account_invitation_ll);
        my_account_withdrawal_tv = findViewById(R.id.my_account_withdrawal_tv);

        my_account_return_iv.setOnClickListener(this);
        my_account_iv_play.setOnClickListener(this);
        my_account_ll_play_bar.setOnClickListener(this);
        my_account_tv_play_bar_image.setOnClickListener(this);

        my_account_balance_tv.setOnClickListener(this);
        my_account_withdrawal_details.setOnClickListener(this);
        my_account_commission_ll.setOnClickListener(this);
        my_account_invitation_ll.setOnClickListener(this);
        my_account_withdrawal_tv.setOnClickListener(this);
        getJson();

    }


    @Override
    public void onClick(View v) {
        // my_account_balance_tv is registered as a listener but matches no case, so its clicks
        // do nothing.
        switch (v.getId()) {
            case R.id.my_account_return_iv:
                finish();
                break;
            case R.id.my_account_iv_play:
            case R.id.my_account_ll_play_bar:
            case R.id.my_account_tv_play_bar_image:
                // Without a stored uid the user goes to log in. With one, PlayListActivity opens
                // whether or not is_vip is "1".
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(MyAccountActivity.this, LoginActivity.class));
                } else if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                    startActivity(new Intent(MyAccountActivity.this, PlayListActivity.class));
                } else {

                    startActivity(new Intent(MyAccountActivity.this, PlayListActivity.class));
                }
                break;
            case R.id.my_account_withdrawal_details: {
                Intent intent = new Intent(MyAccountActivity.this, WithdrawalDetailsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.my_account_commission_ll: {
                Intent intentCommission = new Intent(MyAccountActivity.this, CommissionDetailsActivity.class);
                startActivity(intentCommission);
                break;
            }
            case R.id.my_account_invitation_ll: {
                Intent intentInvitation = new Intent(MyAccountActivity.this, InvitationDetailsActivity.class);
                startActivity(intentInvitation);
                break;
            }
            case R.id.my_account_withdrawal_tv: {
                Intent intentWithdrawal = new Intent(MyAccountActivity.this, MyWithdrawalActivity.class);
                startActivity(intentWithdrawal);
                break;
            }
        }
    }

    /**
     * Posts uid and token to the MY_ACCOUNT endpoint; the callback parses only a reply that is not
     * null or empty.
     */
    public void getJson() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharedPrefrenceUtils.getUid() + "");
        params.addBodyParameter("token", SharedPrefrenceUtils.getToken() + "");
        HttpMessageUtils message = new HttpMessageUtils(this);
        message.getMsgPostLoading(UrlAndApiUtil.MY_ACCOUNT, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String returnMsg) {
                if (returnMsg != null && !"".equals(returnMsg)) {
                    try {
                        JSONObject obj = new JSONObject(returnMsg);
                        // Status "1" opens a popup asking the user to log in again, and "2"
                        // requests a new token. Processing continues below in both cases.
                        if (obj.optString("status").equals("1")) {
                            new MyPopu(MyAccountActivity.this, my_account_ll_play_bar).
                                    initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                        } else if (obj.optString("status").equals("2")) {
                            Log.i("TAG", "--------------token失效------");
                            new GetTokenUtils(MyAccountActivity.this).getTokne();
                        }
                        // Only a status of "fail" skips the account data; replies with status "1"
                        // or "2" are still parsed.
                        if (!obj.optString("status").equals("fail")) {
                            try {
                                MyAccountBean tiXianBean = new Gson().fromJson(returnMsg, MyAccountBean.class);
                                // Concatenating with "" means setText always receives text,
                                // whatever type getMoney returns.
                                my_account_balance_tv.setText(tiXianBean.getMsg().getMoney() + "");
                                // Clearing first makes a new reply replace the notes rather than
                                // add to them. With no cash_logs, setData does nothing and the
                                // ticker keeps its previous text.
                                mWarningTextList.clear();
                                for (int i = 0; i < tiXianBean.getMsg().getCash_logs().size(); i++) {
                                    mWarningTextList.add(tiXianBean.getMsg().getCash_logs().get(i).getNote() + "");
                                }
                                setData();
                            } catch (Exception e) {
                                // A Gson mismatch or a missing msg or cash_logs lands here. The
                                // balance may already be updated and the note list already
                                // cleared.
                                e.printStackTrace();
                                LogUtils.e("Gson数据异常" + e.getMessage());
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
     * Sets a slide-in-from-bottom and slide-out-top animation and a factory for the text views.
     * Each view is single-line, centred, 14sp grey and ellipsized in the middle, fills the
     * switcher (-1 is MATCH_PARENT) and has 25 px side padding.
     */
    private void setTextSwitcher() {
        mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
        mTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_top));
        mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(MyAccountActivity.this);
                textView.setSingleLine();
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setSingleLine();
                textView.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(- 1, - 1);
                params.gravity = Gravity.CENTER;
                textView.setLayoutParams(params);
                textView.setPadding(25, 0, 25, 0);
                return textView;
            }
        });
    }

    /**
     * Removing any queued step before posting keeps at most one step pending, so calls from
     * onResume, setData and the runnable never speed up the ticker. With zero or one note, nothing
     * is posted.
     */
    public void startFlipping() {
        if (mWarningTextList.size() > 1) {
            handler.removeCallbacks(runnable);
            isFlipping = true;
            handler.postDelayed(runnable, 2000);
        }
    }

    /**
     * Uses the same size guard as startFlipping: with one note or none, no step was ever queued.
     */
    public void stopFlipping() {
        if (mWarningTextList.size() > 1) {
            isFlipping = false;
            handler.removeCallbacks(runnable);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isFlipping) {
                // Example with three notes: successive runs raise index to 1, 2 and 3 and show
                // items 1, 2 and 0 (3 % 3). Reaching the size resets index to 0, so the next run
                // shows item 1 again. Each run re-posts itself through startFlipping, one flip
                // every 2000 ms.
                index++;
                mTextSwitcher.setText(mWarningTextList.get(index % mWarningTextList.size()));
                if (index == mWarningTextList.size()) index = 0;
                startFlipping();
            }
        }
    };

    /**
     * Notes from cash_logs shown by the ticker; filled only in getJson's callback and read by
     * setData, the flip controls and the runnable.
     */
    private List<String> mWarningTextList = new ArrayList<>();

    /**
     * A single note is shown at once and no flips are scheduled. With more notes, item 0 appears
     * after 1000 ms and the first flip comes 2000 ms after this call. Item 0 therefore stays for
     * about one second before item 1 replaces it.
     */
    private void setData() {
        if (mWarningTextList.size() == 1) {
            mTextSwitcher.setText(mWarningTextList.get(0));
            index = 0;
        }
        if (mWarningTextList.size() > 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTextSwitcher.setText(mWarningTextList.get(0));
                    index = 0;
                }
            }, 1000);
            mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
            mTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_top));
            startFlipping();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(MyAccountActivity.this);
        // If the reply has not arrived yet, the list is empty and this does nothing. When the user
        // returns to the screen, it restarts the ticker that onPause stopped.
        startFlipping();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(MyAccountActivity.this);
        // Stops the ticker while the screen is not in the foreground, so no flips are posted in
        // the background.
        stopFlipping();
    }

    //暂停广播
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A pause broadcast is ignored while a download is playing. Otherwise the play icon
            // returns and a running bar animation is stopped.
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
            // Progress broadcasts repeat, so the isRunning check starts the animation only once.
            // The bar is shown only when neither ismusic nor isDownloadPlaying is set.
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
            // A stop broadcast resets the controls without checking isDownloadPlaying, unlike a
            // pause broadcast.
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
}
