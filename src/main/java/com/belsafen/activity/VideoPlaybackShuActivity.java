/*
 * Shows one book's detail screen, with a video fragment and a listening fragment stacked in one
 * container and switched by two tabs. onCreate registers a connectivity receiver, reads the book
 * id, finds the views, adds both fragments and posts a details request. The JSON reply sets the
 * interpreter and publish-time labels and the like and collect icons. The download, collect, like,
 * share, play-list and notices buttons first check the stored uid and send users without one to
 * the login screen. The orientation seen in onConfigurationChanged is kept in action, which
 * onKeyDown reads to turn a key press in landscape into a switch back to portrait.
 */
package com.belsafen.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belsafen.BofangliebiaoActivity;
import com.belsafen.LoginActivity;
import com.belsafen.PinLunLieBiaoActivity;
import com.belsafen.R;
import com.belsafen.TongzhiliebiaoActivity;
import com.belsafen.bean.ShuDetailsBeanS;
import com.belsafen.fragment.ShuShiPingFragment;
import com.belsafen.fragment.ShuTingFragment;
import com.belsafen.fragment.VideoPlaybackShuFragment;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import hei.permission.PermissionActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍详情页
 */
public class VideoPlaybackShuActivity extends PermissionActivity implements View.OnClickListener{
    private ImageView ivBofangliebiao;
    private ImageView ivTongzhiliebiao;
    private ImageView iv_back;
    private TextView sj_tv;
    private TextView jdu_tv;
    private LinearLayout ll;
    private TextView iv_soucang;
    private TextView iv_dianzan;
    private TextView iv_pinlun;
    private ImageView iv_fenxiang;
    private TextView iv_xiazia;
    /**
     * Set to "ting" or "shipin" by the two tab clicks in onClick.
     */
    private String style = "ting";
    private LinearLayout shuDetailsTab;
    private LinearLayout shuDetailsTop;
    /**
     * Holds the video fragment; changeFragment tells the two tabs apart by this field's type.
     */
    private VideoPlaybackShuFragment shuShiPingFragment;
    private ShuTingFragment shuTTingFragment;
    /**
     * Assigned in inData, so changeFragment works only after inData has run.
     */
    private FragmentManager manager;
    private String id;
    /**
     * The int "id" extra, which is 0 when the extra is missing; id holds its decimal text, so an
     * extra of 42 gives "42".
     */
    private int ids;
    private TextView tv_shi;
    private TextView tv_ting;
    private LinearLayout ll_tp;
    private LinearLayout ll_yc;
    private ShuDetailsBeanS shuDetailsBean;
    private RelativeLayout relativeLayout;
    private RelativeLayout layNonet;
    private TextView tvRefresh;
    private View line;
    private View lineBottom;
    private ImageView return_iv;
    /**
     * Becomes true once a reply whose status is not "fail" arrives; the receiver reads it.
     */
    boolean hasData;
    private RelativeLayout activityShuDetails;
    /**
     * "hengping" for landscape and "shuping" otherwise; it stays null until the first
     * configuration change, and onKeyDown treats null like portrait.
     */
    private String action;
    /**
     * Created with the activity so the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_back_shu);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // While the activity lives, every connectivity broadcast reaches mConnectivityReceiver;
        // the unregister in onDestroy must match this call.
        this.registerReceiver(mConnectivityReceiver, mFilter);
        ids = getIntent().getIntExtra("id",0);
        id = "" + ids;
        initview();
        StatusBarUtil.StatusBarLightMode(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The analytics resume here is paired with the pause in onPause.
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
        // Matches the registerReceiver in onCreate; without it the receiver stays registered after
        // the activity is gone.
        unregisterReceiver(mConnectivityReceiver);
    }
    /**
     * Views must be found before getJson runs, because its callback writes to ll, jdu_tv, sj_tv
     * and the like and collect views. inData runs before getJson so the fragments exist first.
     */
    private void initview() {
        LogUtils.e("11111111111111111111111===" +id+"==="+getIntent().getStringExtra("id"));
        activityShuDetails = (RelativeLayout) findViewById(R.id.activity_shu_details);
        return_iv = (ImageView) findViewById(R.id.return_iv);
        ivTongzhiliebiao = (ImageView) findViewById(R.id.iv_tongzhiliebiao);
        ivBofangliebiao = (ImageView) findViewById(R.id.iv_bofangliebiao);
        iv_back = (ImageView) findViewById(R.id.shu_details_iv_back);
        iv_xiazia = (TextView) findViewById(R.id.shu_details_tab_iv_xiazai);
        iv_pinlun = (TextView) findViewById(R.id.shu_details_tab_iv_pinlun);
        iv_dianzan = (TextView) findViewById(R.id.shu_details_tab_iv_dianzhan);
        iv_soucang = (TextView) findViewById(R.id.shu_details_tab_iv_shoucang);
        iv_fenxiang = (ImageView) findViewById(R.id.shu_details_tab_iv_fenxiang);
        tv_shi = (TextView) findViewById(R.id.shu_details_tv_shi);
        tv_ting = (TextView) findViewById(R.id.shu_details_tv_ting);
        jdu_tv = (TextView) findViewById(R.id.jdu_tv);
        sj_tv = (TextView) findViewById(R.id.sj_tv);
        ll = (LinearLayout) findViewById(R.id.shu_details_ll);
        // All eleven listeners go to onClick, which chooses its action by view id.
        return_iv.setOnClickListener(this);
        iv_fenxiang.setOnClickListener(this);
        iv_soucang.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_xiazia.setOnClickListener(this);
        iv_dianzan.setOnClickListener(this);
        iv_pinlun.setOnClickListener(this);
        tv_shi.setOnClickListener(this);
        tv_ting.setOnClickListener(this);
        ivTongzhiliebiao.setOnClickListener(this);
        ivBofangliebiao.setOnClickListener(this);
        inData();
        getJson();
    }
    @Override
    public void onClick(View v) {
        boolean noUid;
        switch (v.getId()){
            case R.id.shu_details_iv_back:
                this.finish();
                break;
            case R.id.shu_details_tv_ting:
                // The listening tab swaps the ll background, shows the listening fragment and
                // brings back the download button.
                ll.setBackgroundResource(R.drawable.ting);
                changeFragment(shuTTingFragment);
                style ="ting";
                iv_xiazia.setVisibility(View.VISIBLE);
                break;
            case R.id.shu_details_tv_shi:
                ll.setBackgroundResource(R.drawable.ship);
                changeFragment(shuShiPingFragment);
                style ="shipin";
                // INVISIBLE rather than GONE keeps the download button's space in the bar.
                iv_xiazia.setVisibility(View.INVISIBLE);
                break;
            case R.id.shu_details_tab_iv_xiazai:
                Log.i("TAG","--------下载---------------");
                // A stored uid equal to "" counts as logged out and opens LoginActivity.
                noUid = SharedPrefrenceUtils.getUid().equals("");
                if (SharedPrefrenceUtils.getUid() == null | noUid) {
                    Intent intent = new Intent().setClass(this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    // Only a VIP flag of exactly "1" reaches the storage-permission request; any
                    // other value shows the not-VIP toast.
                    if (SharedPrefrenceUtils.getIs_vip().equals("1")) {
                        checkPermission(new CheckPermListener() {
                            @Override
                            public void superPermission() {
                            }
                        }, R.string.promisson , Manifest.permission.WRITE_EXTERNAL_STORAGE );
                    }else {
                        Toast.makeText(this,"您还不是vip，不能下载",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Collect, like and share all share the same uid test and open LoginActivity when the
            // uid is "".
            case R.id.shu_details_tab_iv_shoucang:
                noUid = SharedPrefrenceUtils.getUid().equals("");
                if (SharedPrefrenceUtils.getUid() == null | noUid) {
                    Intent intent = new Intent().setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shu_details_tab_iv_dianzhan:
                noUid = SharedPrefrenceUtils.getUid().equals("");
                if (SharedPrefrenceUtils.getUid() == null | noUid) {
                    Intent intent = new Intent().setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shu_details_tab_iv_fenxiang:
                Log.i("TAG","------------------分享----");
                noUid = SharedPrefrenceUtils.getUid().equals("");
                if (SharedPrefrenceUtils.getUid() == null | noUid) {
                    Intent intent = new Intent().setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shu_details_tab_iv_pinlun:
                // Comments open without a login check, passing this screen's own "name" and "id"
                // string extras plus style "book".
                Intent intent = new Intent().setClass(this, PinLunLieBiaoActivity.class).putExtra("name",getIntent().getStringExtra("name")).putExtra("id",getIntent().getStringExtra("id")).putExtra("style","book");
                startActivity(intent);
                break;
            case R.id.iv_bofangliebiao:
                // The play list needs a non-empty uid (else login) and then a VIP flag of "1"
                // (else a toast).
                if(!StringUtils.isEmpty(SharedPrefrenceUtils.getUid())){
                    if("1".equals(SharedPrefrenceUtils.getIs_vip())){
                        startActivity(new Intent(VideoPlaybackShuActivity.this,BofangliebiaoActivity.class));
                    }else{
                        ToastUtil.shortToast("您还不是VIP");
                    }
                }else{
                    startActivity(new Intent(VideoPlaybackShuActivity.this,LoginActivity.class));
                }
                break;
            case R.id.iv_tongzhiliebiao:
                // The notices list needs only a non-empty uid.
                if(!StringUtils.isEmpty(SharedPrefrenceUtils.getUid())){
                    startActivity(new Intent(VideoPlaybackShuActivity.this, TongzhiliebiaoActivity.class));
                }else{
                    startActivity(new Intent(VideoPlaybackShuActivity.this, LoginActivity.class));
                }
                break;
            case R.id.return_iv:
                // The return_iv button and shu_details_iv_back both just finish the activity.
                this.finish();
                break;
        }
    }
    /**
     * Both fragments are hidden and then one is shown, each in its own committed transaction.
     * Anything that is not the video fragment shows the listening fragment.
     */
    private void changeFragment(Fragment fragment) {
        // Hiding both first hides whichever fragment was visible, so no record of the current tab
        // is needed.
        manager.beginTransaction().hide(shuShiPingFragment).commit();
        manager.beginTransaction().hide(shuTTingFragment).commit();
        // The argument only picks which field gets shown; for example, passing shuTTingFragment
        // fails this test and shows shuTTingFragment.
        if(fragment instanceof  VideoPlaybackShuFragment){
            manager.beginTransaction().show(shuShiPingFragment).commit();
        }else{
            manager.beginTransaction().show(shuTTingFragment).commit();
        }
    }
    /**
     * 设置默认Fragment
     */
    public void inData() {
        // Both fragments are built from the "id" extra read as a String.
        shuShiPingFragment = new VideoPlaybackShuFragment(getIntent().getStringExtra("id"));
        // manager is set here; changeFragment depends on it.
        manager = getSupportFragmentManager();
        // The video fragment is shown; the listening fragment is added hidden beside it.
        manager.beginTransaction().add(R.id.shu_details_fl,shuShiPingFragment).commit();
        shuTTingFragment = new ShuTingFragment(getIntent().getStringExtra("id"));
        // Add and hide are one committed transaction, so the listening fragment is attached but
        // not visible; changeFragment later only toggles visibility.
        manager.beginTransaction().add(R.id.shu_details_fl,shuTTingFragment).hide(shuTTingFragment).commit();
    }
    /**
     * Posts to UrlAndApiUtil.SHUDETAILSS with the "id" string extra appended to the URL; the reply
     * is handled in the callback below.
     */
    public void getJson(){
        LogUtils.e("ppppppppppp" + getIntent().getStringExtra("id"));
        final RequestParams params = new RequestParams();
        // uid is added only when a token is stored, but token is added on every call.
        if(!StringUtils.isEmpty(SharedPrefrenceUtils.getToken())){
            params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        }
        params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        new HttpMessageUtils(this).getMsgPostLoading(UrlAndApiUtil.SHUDETAILSS + getIntent().getStringExtra("id"), params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    LogUtils.e("6666666666666666666666666"+s);
                    // Status "1" opens a popup, anchored to iv_back, saying the account signed in
                    // on another device. Status "2" calls GetTokenUtils.getTokne.
                    if (jsonObject.optString("status").equals("1")) {
                        MyPopu myPopu = new MyPopu(VideoPlaybackShuActivity.this,iv_back);
                        myPopu.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");
                    }else if (jsonObject.optString("status").equals("2")) {
                        Log.i("TAG","--------------token失效------");
                        GetTokenUtils utils = new GetTokenUtils(VideoPlaybackShuActivity.this);
                        utils.getTokne();

                    }
                    // These checks do not exclude each other: status "1" or "2" also passes here,
                    // so a status-"2" reply runs getTokne and then still goes to Gson parsing.
                    if (!jsonObject.optString("status").equals("fail")) {
                        hasData =true;
                        //不是fail表示接口返回了数据
                        try {
                            Log.i("TAG","-----------书的详情-----"+s);
                            // Any exception while parsing or updating views is caught and logged,
                            // and views not yet updated keep their current state.
                            shuDetailsBean = new Gson().fromJson(s, ShuDetailsBeanS.class);
                            // An empty mp4_try hides ll with INVISIBLE; any other value shows it.
                            if (shuDetailsBean.getMsg().getMp4_try().equals("")){
                                ll.setVisibility(View.INVISIBLE);
                            }else {
                                ll.setVisibility(View.VISIBLE);
                            }

                            //解读者：
                            jdu_tv.setText("解读："+shuDetailsBean.getMsg().getUnscramble());
                            sj_tv.setText( "发布于"+shuDetailsBean.getMsg().getCreated_at());
                            LogUtils.e("点赞状态"+shuDetailsBean.getMsg().isIsZan());
                            LogUtils.e("收藏状态"+shuDetailsBean.getMsg().isIsCollected());
                            // isIsZan picks the dianzantr drawable over dianzan as the top icon;
                            // the collect view below follows the same rule with shoucangtr.
                            if(shuDetailsBean.getMsg().isIsZan()){
                                iv_dianzan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dianzantr), null, null);
                            }else{
                                iv_dianzan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dianzan), null, null);
                            }
                            if(shuDetailsBean.getMsg().isIsCollected()){
                                iv_soucang.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shoucangtr), null, null);
                            }else{
                                iv_soucang.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shoucang), null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("Gson数据异常"+e.getMessage());
                        }
                    } else {
                        // On "fail" the reply's msg is shown as a toast and hasData stays false.
                        Toast.makeText(VideoPlaybackShuActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    // A body that is not valid JSON is only printed, leaving the screen unchanged.
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     *
     * 监听横竖屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only ORIENTATION_LANDSCAPE gives "hengping"; every other value, portrait included, gives
        // "shuping".
        action = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ?"hengping":"shuping";
        if ("hengping".equals(action)){
            // The root layout turns black in landscape and white otherwise.
            activityShuDetails.setBackgroundColor(Color.parseColor("#000000"));

        }else {
            activityShuDetails.setBackgroundColor(Color.parseColor("#ffffff"));

        }
        LogUtils.e("action"+action);
    }
    /**
     *
     * 监听实体返回物件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape any key, not only back, asks for portrait and consumes the event. Otherwise
        // the default handling runs, where back finishes the activity.
        if ("hengping".equals(action)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }else
            return super.onKeyDown(keyCode, event);

    }
    /**
     * 网络状态广播接收器
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which is handled
            // by the else branch.
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // A disconnected network and a missing one both only write log lines, with an extra
            // line when no details have loaded yet.
            if (activeNetInfo != null) {
                if (!activeNetInfo.isConnected()) {
                    LogUtils.e("=============isConnected");
                    if (!hasData){
                        LogUtils.e("hasData");
                    }
                }
            } else {
                LogUtils.e("=============networkInfo = null");
                if (!hasData){
                    LogUtils.e("hasData");
                }
            }
        }
    }
}
