/*
 * Shows the details of one book, identified by the "id" intent extra. A video fragment and a
 * listening fragment sit in one container and are toggled by hide and show, and a tab row offers
 * share, download, comment, like and favourite. onCreate registers a connectivity receiver, then
 * initview binds the views, builds the fragments through inData and requests the details through
 * getJson; the retry link repeats those two calls. The parsed bean in shuDetailsBean is read later
 * by the share action and by the handler's download branch. The handler swaps the like and
 * favourite icons and records downloads, while the receiver uses hasData to decide whether to show
 * the offline layout.
 */
package com.belsafen;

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
import android.os.Handler;
import android.os.Message;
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
import com.belsafen.bean.ShuDetailsBeanS;
import com.belsafen.fragment.ShuShiPingFragment;
import com.belsafen.fragment.ShuTingFragment;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.RecordsDao;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.TongJiUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.belsafen.view.SharePopView;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import hei.permission.PermissionActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends PermissionActivity for its checkPermission callback, which gates downloads. The activity
 * is its own click listener and dispatches every toolbar and tab click on the view id in onClick.
 */
public class ShuDetailsActivity extends PermissionActivity implements View.OnClickListener {

    /**
     * These root, divider and bar views are only touched by onConfigurationChanged, which hides or
     * restores them when the orientation changes.
     */
    private RelativeLayout activityShuDetails;
    private View line;
    private View lineBottom;
    private LinearLayout shuDetailsTop;
    private LinearLayout shuDetailsTab;


    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shu_details);
        // The receiver stays registered for the whole life of the activity; onDestroy unregisters
        // it, so the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mConnectivityReceiver, filter);
        initview();
        //状态栏亮色且黑色字体
        StatusBarUtil.StatusBarLightMode(this);
    }

    /**
     * Bound to the same view id as activityShuDetails; this name is the one passed as the anchor
     * to the share popup and to every TongJiUtils call.
     */
    private RelativeLayout relativeLayout;
    private ImageView return_iv;
    private TextView iv_dianzan, iv_soucang;
    private ImageView iv_fenxiang;
    private TextView iv_pinlun, iv_xiazia;
    private TextView tv_shi, tv_ting, jdu_tv, sj_tv;
    private ImageView iv_back;
    private RelativeLayout layNonet;
    private TextView tvRefresh;
    private LinearLayout ll;
    private LinearLayout ll_yc;
    private LinearLayout ll_tp;
    private ImageView ivTongzhiliebiao;
    private ImageView ivBofangliebiao;

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session timing is paired between onResume and onPause, so both calls must
        // stay.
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
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on the registerReceiver call in onCreate.
        unregisterReceiver(mConnectivityReceiver);
    }

    private void initview() {
        // Debug log of the book id extra; the same extra keys the detail request, both fragments,
        // comments, share and download.
        LogUtils.e("11111111111111111111111===" + getIntent().getStringExtra("id"));
        activityShuDetails = (RelativeLayout) this.findViewById(R.id.activity_shu_details);
        line = findViewById(R.id.line);
        lineBottom = findViewById(R.id.line_bottom);
        shuDetailsTop = (LinearLayout) findViewById(R.id.shu_details_top);
        shuDetailsTab = (LinearLayout) findViewById(R.id.shu_details_tab);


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
        ll_yc = (LinearLayout) findViewById(R.id.ll_yc);
        ll_tp = (LinearLayout) findViewById(R.id.li_top);


        layNonet = (RelativeLayout) findViewById(R.id.lay_nonet);
        // Same view as activityShuDetails, bound a second time under the name used for popups and
        // statistics calls.
        relativeLayout = (RelativeLayout) findViewById(R.id.activity_shu_details);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        // Retry from the offline layout. inData removes the earlier fragments before adding new
        // ones, so repeated taps do not stack copies in the container.
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inData();
                getJson();
            }
        });


        // Fragments are created before the request returns, so the listening tab shows at once;
        // the response only fills the labels, icons and tab visibility.
        inData();
        getJson();

        // Every tab and toolbar view routes to onClick; sj_tv and the layout containers get no
        // listener.
        return_iv.setOnClickListener(this);
        iv_fenxiang.setOnClickListener(this);
        iv_soucang.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_xiazia.setOnClickListener(this);
        iv_dianzan.setOnClickListener(this);
        iv_pinlun.setOnClickListener(this);
        tv_shi.setOnClickListener(this);
        tv_ting.setOnClickListener(this);
        jdu_tv.setOnClickListener(this);
        ivTongzhiliebiao.setOnClickListener(this);
        ivBofangliebiao.setOnClickListener(this);
    }

    /**
     * Set only by a successful parse in getJson. The share branch and the handler's download
     * branch read the title, description, thumbnail, id and mp3 from it.
     */
    private ShuDetailsBeanS shuDetailsBean;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_iv:
                finish();
                break;

            case R.id.shu_details_tab_iv_fenxiang:
                Log.i("TAG", "------------------分享----");
                if (SharedPrefrenceUtils.getUid().equals("") | SharedPrefrenceUtils.getUid() == null) {
                    startActivity(new Intent().setClass(ShuDetailsActivity.this, LoginActivity.class));
                } else {
                    // 分享的弹窗
                    SharePopView sharePopView = new SharePopView(ShuDetailsActivity.this, handler);
                    sharePopView.initPop(relativeLayout, shuDetailsBean.getMsg().getTitle(),
                            shuDetailsBean.getMsg().getDesc(), "book", shuDetailsBean.getMsg().getThumbnail(),
                            getIntent().getStringExtra("id"), style);   //分享弹窗 判断 style 播放的类型  默认听
                }
                break;
            case R.id.iv_tongzhiliebiao:   //通知列表
                // A non-empty uid counts as logged in; otherwise the login screen opens instead.
                if (!StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(this, TongzhiliebiaoActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.shu_details_tv_ting:  // 听
                // Selecting listening swaps the strip background, records style for sharing and
                // shows the download button again.
                ll.setBackgroundResource(R.drawable.ting);
                changeFragment(shuTTingFragment);
                style = "ting";
                iv_xiazia.setVisibility(View.VISIBLE);
                break;
            case R.id.shu_details_tv_shi:  // 视频
                ll.setBackgroundResource(R.drawable.ship);
                changeFragment(shuShiPingFragment);
                style = "shipin";
                // INVISIBLE rather than GONE keeps the download button's space, so the tab row
                // layout does not shift between the two tabs.
                iv_xiazia.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_bofangliebiao:  // 播放列表
                if (!StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    // The play list needs both a login and a VIP flag equal to "1"; any other flag
                    // value only shows a toast.
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                        startActivity(new Intent(this, BofangliebiaoActivity.class));
                    } else {
                        ToastUtil.shortToast("您还不是VIP");
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.shu_details_iv_back:
                finish();
                break;
            case R.id.shu_details_tab_iv_xiazai:
                Log.i("TAG", "--------下载---------------");
                if ((SharedPrefrenceUtils.getUid().equals("")) | SharedPrefrenceUtils.getUid() == null) {
                    startActivity(new Intent().setClass(this, LoginActivity.class));
                } else {
                    // Download needs a login and VIP "1". The statistics request is sent only
                    // inside superPermission, that is, after PermissionActivity's check for
                    // external storage write access passes. The handler given to TongJiUtils is
                    // the one whose message 3 branch stores the download record.
                    if (SharedPrefrenceUtils.getIs_vip().equals("1")) {
                        checkPermission(new CheckPermListener() {
                            @Override
                            public void superPermission() {
                                new TongJiUtils(ShuDetailsActivity.this, handler, relativeLayout).getJson("xiazai", getIntent().getStringExtra("id"), "");// 下载
                            }
                        }, R.string.promisson, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        Toast.makeText(ShuDetailsActivity.this, "您还不是vip，不能下载", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.shu_details_tab_iv_pinlun: // 评论
                // Comments open without a login check. The name and id extras are passed straight
                // through, with "book" as the style.
                Intent intent1 = new Intent();
                intent1.setClass(ShuDetailsActivity.this, PinLunLieBiaoActivity.class);
                intent1.putExtra("name", getIntent().getStringExtra("name"));//标题
                intent1.putExtra("id", getIntent().getStringExtra("id"));//id
                intent1.putExtra("style", "book");//类型
                startActivity(intent1);

                break;
            case R.id.shu_details_tab_iv_dianzhan:  // 点赞
                if ((SharedPrefrenceUtils.getUid().equals("")) | SharedPrefrenceUtils.getUid() == null) {
                    startActivity(new Intent().setClass(this, LoginActivity.class));
                } else {
                    // Like and favourite each send one TongJiUtils request with an empty third
                    // argument. The icon is not changed here; the handler's 1, -1, 2 and -2
                    // branches do that.
                    new TongJiUtils(this, handler, relativeLayout).getJson("dianzan", getIntent().getStringExtra("id"), "");// 点赞
                }
                break;
            case R.id.shu_details_tab_iv_shoucang:  // 收藏
                if ((SharedPrefrenceUtils.getUid().equals("")) | SharedPrefrenceUtils.getUid() == null) {
                    startActivity(new Intent().setClass(this, LoginActivity.class));
                } else {
                    new TongJiUtils(this, handler, relativeLayout).getJson("shoucang", getIntent().getStringExtra("id"), "");// 收藏
                }

                break;
        }
    }

    /**
     * Null until the first inData call, which is why inData tests it before removing old
     * fragments.
     */
    private FragmentManager manager;
    private ShuShiPingFragment shuShiPingFragment;
    private ShuTingFragment shuTTingFragment;

    private void changeFragment(Fragment fragment) {
        // Each hide and show is its own committed transaction, and they run in commit order, so
        // both fragments are hidden first and then the chosen one is shown. Any argument that is
        // not a ShuShiPingFragment, null included, selects the listening fragment.
        manager.beginTransaction().hide(shuShiPingFragment).commit();
        manager.beginTransaction().hide(shuTTingFragment).commit();
        if (fragment instanceof ShuShiPingFragment) {
            manager.beginTransaction().show(shuShiPingFragment).commit();
        } else {
            manager.beginTransaction().show(shuTTingFragment).commit();
        }
    }

    /***
     * 点赞、收藏等图标更替问题
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 and -1 set the like icon to its active or normal drawable, and 2 and -2 do the
            // same for favourite. 3 is tested separately after the switch.
            switch (msg.what) {
                case 1:
                    iv_dianzan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dianzantr), null, null);
                    break;
                case -1:
                    iv_dianzan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dianzan), null, null);
                    break;
                case 2:
                    iv_soucang.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shoucangtr), null, null);
                    break;
                case -2:
                    iv_soucang.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shoucang), null, null);
                    break;

            }
            // Download records are keyed by "b" plus the book id, so id 42 gives "b42", and a
            // second download of the same book only shows a toast. A new record stores the title,
            // description, thumbnail and mp3 with its initial status text, then the download list
            // opens with type "1".
            if (msg.what == 3) {  // 下载
                if (!new RecordsDao(ShuDetailsActivity.this).isHasRecord("b" + shuDetailsBean.getMsg().getId())) {
                    new RecordsDao(ShuDetailsActivity.this).addRecords("b" + shuDetailsBean.getMsg().getId(), "",
                            shuDetailsBean.getMsg().getTitle(), shuDetailsBean.getMsg().getDesc(), shuDetailsBean.getMsg().getThumbnail(),
                            shuDetailsBean.getMsg().getMp3(), "未下载", "", "");
                    startActivity(new Intent().setClass(ShuDetailsActivity.this, XiaZaiLieBiaoActivity.class).
                            putExtra("type", "1"));
                } else {
                    Toast.makeText(ShuDetailsActivity.this, "您已下载过该作品", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    /**
     * 加载两个fragment
     */
    public void inData() {
        // On a retry the old pair is removed in one transaction before new fragments replace the
        // references. On the first call manager is null and nothing is removed.
        if (manager != null) {
            manager.beginTransaction().remove(shuShiPingFragment).remove(shuTTingFragment).commit();
        }
        // Both fragments receive the book id through their constructors.
        shuShiPingFragment = new ShuShiPingFragment(getIntent().getStringExtra("id"));
        shuTTingFragment = new ShuTingFragment(getIntent().getStringExtra("id"));

        manager = getSupportFragmentManager();
        // Both are added to shu_details_fl, then changeFragment hides the video fragment so
        // listening is the default, matching style's initial "ting".
        manager.beginTransaction().add(R.id.shu_details_fl, shuShiPingFragment).commit();
        manager.beginTransaction().add(R.id.shu_details_fl, shuTTingFragment).commit();
        changeFragment(shuTTingFragment);
    }

    /**
     * Read by the share popup; only the two tab clicks change it.
     */
    private String style = "ting";//  听：ting    视频：shipin

    /**
     * hasData is false until a detail response has parsed. It decides whether a lost connection
     * shows the offline layout.
     */
    boolean hasData;

    /***
     * 书的详情
     */
    public void getJson() {
        LogUtils.e("ppppppppppp" + getIntent().getStringExtra("id"));
        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(SharedPrefrenceUtils.getToken())) {  // token不为空时才传uid

            params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        }
        // The token is always sent, even when empty, while uid is added only when the token is
        // non-empty.
        params.addBodyParameter("token", SharedPrefrenceUtils.getToken());

        new HttpMessageUtils(this).
                getMsgPostLoading(UrlAndApiUtil.SHUDETAILSS + getIntent().getStringExtra("id"), params, new HttpMessageUtils.JsonCallBack() {
                    @Override
                    public void getCallBack(String result) {
                        try {
                            JSONObject jsStrs = new JSONObject(result);
                            LogUtils.e("6666666666666666666666666" + result);
                            if (jsStrs.optString("status").equals("1")) {
                                // Status "1" opens a popup anchored on iv_back, and status "2"
                                // asks GetTokenUtils for a new token.
                                new MyPopu(ShuDetailsActivity.this, iv_back).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                            } else if (jsStrs.optString("status").equals("2")) {
                                Log.i("TAG", "--------------token失效------");
                                new GetTokenUtils(ShuDetailsActivity.this).getTokne();
                            }
                            // Statuses "1" and "2" above do not stop the flow. Any status other
                            // than "fail" still reaches this parsing branch. hasData is set only
                            // once the details have parsed, so if Gson fails, the receiver can
                            // still show the offline layout.
                            if (!jsStrs.optString("status").equals("fail")) {
                                // Any status other than "fail" hides the offline layout before
                                // parsing, even when the parse then throws.
                                layNonet.setVisibility(View.INVISIBLE);

                                try {
                                    Log.i("TAG", "-----------书的详情-----" + result);
                                    Gson gson = new Gson();

                                    shuDetailsBean = gson.fromJson(result, ShuDetailsBeanS.class);
                                    // An empty mp4_try hides the ll strip, whose background the
                                    // tab clicks swap; a non-empty one shows it.
                                    if (shuDetailsBean.getMsg().getMp4_try().equals("")) {
                                        ll.setVisibility(View.INVISIBLE);
                                    } else {
                                        ll.setVisibility(View.VISIBLE);
                                    }
                                    // Restores the action views that the connectivity receiver may
                                    // have set to GONE while no data had parsed.
                                    iv_soucang.setVisibility(View.VISIBLE);
                                    iv_xiazia.setVisibility(View.VISIBLE);
                                    iv_dianzan.setVisibility(View.VISIBLE);
                                    iv_pinlun.setVisibility(View.VISIBLE);
                                    iv_fenxiang.setVisibility(View.VISIBLE);
                                    tv_ting.setVisibility(View.VISIBLE);
                                    tv_shi.setVisibility(View.VISIBLE);

                                    jdu_tv.setText("解读：" + shuDetailsBean.getMsg().getUnscramble());// 解读
                                    sj_tv.setText("发布于" + shuDetailsBean.getMsg().getCreated_at());// 时间
                                    LogUtils.e("点赞状态"+shuDetailsBean.getMsg().isIsZan());
                                    LogUtils.e("收藏状态"+shuDetailsBean.getMsg().isIsCollected());
                                    // The first like and favourite icons come from isZan and
                                    // isCollected; later changes arrive through the handler codes.
                                    if (shuDetailsBean.getMsg().isIsZan()) {
                                        //设置图片资源
                                        iv_dianzan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dianzantr), null, null);

                                    } else {
                                        //设置图片资源
                                        iv_dianzan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dianzan), null, null);
                                    }
                                    if (shuDetailsBean.getMsg().isIsCollected()) {
                                        //设置图片资源
                                        iv_soucang.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shoucangtr), null, null);
                                    } else {
                                        iv_soucang.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shoucang), null, null);
                                    }
                                    hasData = true;

                                } catch (Exception e) {
                                    // A null msg object or a null mp4_try throws inside this block
                                    // and lands here, leaving the labels and icons as they were.
                                    e.printStackTrace();
                                    LogUtils.e("Gson数据异常" + e.getMessage());
                                    return;
                                }
                            } else {

                                // A "fail" status shows the server's msg text and leaves both
                                // layNonet and hasData unchanged.
                                Toast.makeText(ShuDetailsActivity.this, jsStrs.optString("msg"), Toast.LENGTH_SHORT).show();

                                return;
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and no view changes.
                            e.printStackTrace();

                        }

                    }
                });
    }

    /**
     * Null until the first configuration change, so onKeyDown treats that state the same as
     * "shuping".
     */
    private String action;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape maps to "hengping" and every other orientation to "shuping".
        action = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "hengping" : "shuping";
        if ("hengping".equals(action)) {
            // In "hengping" all bars, dividers and containers are GONE and the root turns black.
            // "shuping" restores the top bar and containers on white, but shuDetailsTab and both
            // lines stay GONE there too.
            shuDetailsTop.setVisibility(View.GONE);
            shuDetailsTab.setVisibility(View.GONE);
            ll_yc.setVisibility(View.GONE);
            ll_tp.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                lineBottom.setVisibility(View.GONE);
            activityShuDetails.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            shuDetailsTop.setVisibility(View.VISIBLE);
            shuDetailsTab.setVisibility(View.GONE);
            ll_yc.setVisibility(View.VISIBLE);
            ll_tp.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            lineBottom.setVisibility(View.GONE);
            activityShuDetails.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        LogUtils.e("action" + action);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While action is "hengping", any key, back included, requests portrait and is consumed
        // without finishing the activity. action itself changes only in onConfigurationChanged.
        if ("hengping".equals(action)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /*************************
     * 广播接收器
     *************************/
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();

    /**
     * Inner non-static class, so it can read hasData and hide the activity's views directly.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent ints) {
            ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
            // A null active network and a network that is not connected are treated alike: if no
            // details have parsed, layNonet appears and the action views become GONE. Nothing
            // reloads when the connection returns; the user must tap tvRefresh.
            if (networkInfo != null) {
                if (!networkInfo.isConnected()) {
                    LogUtils.e("=============isConnected");
                    // Once hasData is true, a disconnect leaves the loaded page untouched.
                    if (!hasData) {
                        LogUtils.e("hasData");
                        layNonet.setVisibility(View.VISIBLE);
                        iv_soucang.setVisibility(View.GONE);
                        iv_xiazia.setVisibility(View.GONE);
                        iv_dianzan.setVisibility(View.GONE);
                        iv_pinlun.setVisibility(View.GONE);
                        iv_fenxiang.setVisibility(View.GONE);
                        tv_ting.setVisibility(View.GONE);
                        tv_shi.setVisibility(View.GONE);

                    }
                }
            } else {
                LogUtils.e("=============networkInfo = null");
                if (!hasData) {
                    LogUtils.e("hasData");
                    layNonet.setVisibility(View.VISIBLE);
                    iv_soucang.setVisibility(View.GONE);
                    iv_xiazia.setVisibility(View.GONE);
                    iv_dianzan.setVisibility(View.GONE);
                    iv_pinlun.setVisibility(View.GONE);
                    iv_fenxiang.setVisibility(View.GONE);
                    tv_ting.setVisibility(View.GONE);
                    tv_shi.setVisibility(View.GONE);
                }
            }
        }
    }

}
