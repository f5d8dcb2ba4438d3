/*
 * Shows the signed-in user's profile header and a menu of account entries, fetching the profile
 * from the server and caching its fields. onCreateView calls getJson to start the profile request,
 * then initView binds the views and click handlers, shows a two-page guide on first start, and
 * registers four broadcast receivers. The getJson callback parses the response into userInforBean,
 * stores profile fields through SharedPrefrenceUtils and fills the header. onClick only opens a
 * menu entry once a non-empty uid exists and userInforBean has been loaded. The "login" and
 * "CHANGE" broadcasts and a regained network connection re-run getJson, while the "tuichu"
 * broadcast resets the header to its logged-out look.
 */
package com.belsafen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belsafen.ActivationKeyActivity;
import com.belsafen.ChangUserInforActivity;
import com.belsafen.GiveActivity;
import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.SettingActivity;
import com.belsafen.TixianmingxiActivity;
import com.belsafen.TuiGuangDaShiActivity;
import com.belsafen.VipStatrueActivity;
import com.belsafen.WodeShoucangActivity;
import com.belsafen.XiaZaiLieBiaoActivity;
import com.belsafen.bean.UserInforBean;
import com.belsafen.service.ChangeReciver;
import com.belsafen.service.LoginRervice;
import com.belsafen.service.TuiChuRecivice;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.shizhefei.guide.GuideHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click listener for every row and text entry wired in initView, and
 * onClick picks the action by the clicked view's id.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    private SwipeRefreshLayout main_srl;
    /**
     * Holds the default avatar drawable. The logout receiver resets it, and so does the
     * connectivity receiver when no network is active and no profile has loaded yet; the
     * downloaded avatar goes into modify_avatar_iv instead.
     */
    private ImageView iv_touxiang;

    //用户信息Bean
    private UserInforBean userInforBean;
    /**
     * token错误弹窗
     */
    private LinearLayout linearLayout;
    //是否已加载到用户数据
    private boolean hasData;

    private TextView tv_huiyuanzhuangtai, tv_zhuanghu, tv_xiazai, tv_tuiguangdashi, tv_shoucang, tv_shezhi, jhmy_tv;
    private TextView tv_name, tv_names;
    private RelativeLayout rl_huiyuanzhuangtai, rl_zhanghu, rl_tuiguangdashi, rl_shoucang, rl_shezhi, rl_xiugaixinxi;
    private FrameLayout fl_xiugaixinxi;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private TextView zshy_tv;
    /**
     * Used only in onCreateView to read and clear the "firstStart" flag in the "ZhiSi" preferences
     * file. The editor is created only on the run where that flag is still true.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private CircleImageView modify_avatar_iv;
    private TextView rank_name_tv;
    private TextView autograph_tv;
    private LinearLayout ll_name;
    private RelativeLayout rl_xiazia;
    private TextView my_tv_huiyuanzhuangtai;
    private TextView my_tv_tiguangdashi;
    private TextView my_tv_zhanghu;
    /**
     * Logged-out prompt, shown by the logout receiver and hidden when a profile loads; ll_name
     * always toggles the opposite way.
     */
    private TextView textView;

    /**
     * Handles the "tuichu" broadcast by putting the header back to its logged-out state. Only
     * views change here; userInforBean and hasData keep their values, so the onClick gates still
     * see the last loaded profile.
     */
    private TuiChuRecivice tuiChuRecivice = new TuiChuRecivice() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

            tv_name.setText("请点击登录");
            textView.setVisibility(View.VISIBLE);
            iv_touxiang.setImageResource(R.drawable.touxiang);
            modify_avatar_iv.setImageResource(R.drawable.touxiangtutu);
            ll_name.setVisibility(View.GONE);
        }
    };
    /**
     * Handles the "CHANGE" broadcast by fetching the profile again through getJson.
     */
    private ChangeReciver changeReciver = new ChangeReciver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            getJson();
        }
    };

    /**
     * The request is only started by the first getJson call. Its callback writes to views that
     * initView assigns right after, in the same call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        LogUtils.e("1111111111111111111111111");
        getJson();
        initView(view);
        preferences = getActivity().getSharedPreferences("ZhiSi", Context.MODE_PRIVATE);
        // A missing key reads as true, so the guide shows on the first run. The flag is written as
        // false and committed before the guide is built, so later runs skip this block.
        if (preferences.getBoolean("firstStart", true)) {
            editor = preferences.edit();
            editor.putBoolean("firstStart", false);
            editor.commit();

            // Builds two guide pages. Each pairs a centered custom layout with a drawable placed
            // bottom-center, the first anchored on zshy_tv and the second on my_tv_zhanghu, so
            // both views must already be bound by initView.
            GuideHelper helper1 = new GuideHelper(getActivity());
            View viewMean = helper1.inflate(R.layout.custom_view_show);

            GuideHelper.TipData tipData = new GuideHelper.TipData(viewMean, Gravity.CENTER, zshy_tv);
            GuideHelper.TipData tipData1 = new GuideHelper.TipData(R.drawable.liwu, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, zshy_tv);
            helper1.addPage(tipData, tipData1);
            View viewMinal2 = helper1.inflate(R.layout.custom_view_show_two);
            GuideHelper.TipData tipData2 = new GuideHelper.TipData(viewMinal2, Gravity.CENTER, my_tv_zhanghu);
            GuideHelper.TipData tipData3 = new GuideHelper.TipData(R.drawable.tuiguang, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, my_tv_zhanghu);
            helper1.addPage(tipData2, tipData3);
            helper1.show(false);
        }

        // All four receivers are registered with the hosting activity, and onDestroy unregisters
        // the same four through getActivity(), so any receiver added here needs a matching removal
        // there.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mConnectivityReceiver, filter);
        getActivity().registerReceiver(loginRervice, new IntentFilter("login"));
        getActivity().registerReceiver(tuiChuRecivice, new IntentFilter("tuichu"));
        getActivity().registerReceiver(changeReciver, new IntentFilter("CHANGE"));
        return view;
    }

    /**
     * Binds views and click handlers, drops a Wechat authorization unless a stored WeChat flag
     * says "login", and sets up pull-to-refresh plus a second fetch only for a non-empty uid.
     */
    private void initView(View view) {
        LogUtils.e("33333333333333333333333333");
        // ShareSDK is initialized here, before ShareSDK.getPlatform is called further down in this
        // method.
        ShareSDK.initSDK(getActivity());
        rl_huiyuanzhuangtai = (RelativeLayout) view.findViewById(R.id.my_rl_huiyuanzhuangtai);//会员状态
        rl_tuiguangdashi = (RelativeLayout) view.findViewById(R.id.my_rl_tuiguangdashi);//推广大使
        rl_zhanghu = (RelativeLayout) view.findViewById(R.id.my_rl_zhanghu);//账户
        rl_xiugaixinxi = (RelativeLayout) view.findViewById(R.id.my_xiugaixinxi);//修改信息
        rl_shoucang = (RelativeLayout) view.findViewById(R.id.my_rl_soucang);//收藏
        rl_shezhi = (RelativeLayout) view.findViewById(R.id.my_rl_shezhi);//设置
        rl_xiazia = (RelativeLayout) view.findViewById(R.id.my_rl_xiazai); //下载

        tv_xiazai = (TextView) view.findViewById(R.id.my_tv_xiazai);
        tv_huiyuanzhuangtai = (TextView) view.findViewById(R.id.my_tv_huiyuanzhuangtai);//会员状态
        tv_tuiguangdashi = (TextView) view.findViewById(R.id.my_tv_tiguangdashi);//推广大使
        tv_zhuanghu = (TextView) view.findViewById(R.id.my_tv_zhanghu);//账户
        tv_shoucang = (TextView) view.findViewById(R.id.my_tv_shoucang);//收藏
        linearLayout = (LinearLayout) view.findViewById(R.id.mu_ll);
        tv_shezhi = (TextView) view.findViewById(R.id.my_tv_shezhi);//设置
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.my);
        tv_name = (TextView) view.findViewById(R.id.my_tv_name);
        tv_names = (TextView) view.findViewById(R.id.tv_names);
        textView = (TextView) view.findViewById(R.id.textView);
        zshy_tv = (TextView) view.findViewById(R.id.zshy_tv);
        jhmy_tv = (TextView) view.findViewById(R.id.jhmy_tv);
        // These three look up the same ids as tv_tuiguangdashi, tv_huiyuanzhuangtai and
        // tv_zhuanghu above, so each pair of fields refers to one view.
        my_tv_tiguangdashi = (TextView) view.findViewById(R.id.my_tv_tiguangdashi);//推广大使
        my_tv_huiyuanzhuangtai = (TextView) view.findViewById(R.id.my_tv_huiyuanzhuangtai);//会员状态
        my_tv_zhanghu = (TextView) view.findViewById(R.id.my_tv_zhanghu);//账户
        ll_name = (LinearLayout) view.findViewById(R.id.ll_name);

        modify_avatar_iv = (CircleImageView) view.findViewById(R.id.modify_avatar_iv);
        rank_name_tv = (TextView) view.findViewById(R.id.rank_name_tv);//等级
        autograph_tv = (TextView) view.findViewById(R.id.autograph_tv);//推荐人
        iv_touxiang = (ImageView) view.findViewById(R.id.main_my_touxiang);
        fl_xiugaixinxi = (FrameLayout) view.findViewById(R.id.fl_xiugaixinxi);


        // The text views registered here share switch cases with their rows in onClick, so tapping
        // the text or the row does the same thing.
        rl_huiyuanzhuangtai.setOnClickListener(this);
        rl_xiazia.setOnClickListener(this);
        rl_shezhi.setOnClickListener(this);
        rl_shoucang.setOnClickListener(this);
        rl_zhanghu.setOnClickListener(this);
        rl_tuiguangdashi.setOnClickListener(this);
        rl_xiugaixinxi.setOnClickListener(this);
        fl_xiugaixinxi.setOnClickListener(this);
        zshy_tv.setOnClickListener(this);
        jhmy_tv.setOnClickListener(this);
        my_tv_tiguangdashi.setOnClickListener(this);
        my_tv_huiyuanzhuangtai.setOnClickListener(this);

        Log.i("TAG", "-------------我的vip-----" + SharedPrefrenceUtils.getIs_vip());

        // The Wechat authorization is removed only when neither stored WeChat flag equals "login";
        // with either flag set, the session is kept.
        if (!SharedPrefrenceUtils.getWeiXin().equals("login")&&!SharedPrefrenceUtils.getWeiXinLogin().equals("login")){

        Platform qzone = ShareSDK.getPlatform(Wechat.NAME);
        if (qzone.isAuthValid()) {  //判断是否存在有效的授权
            qzone.removeAccount(true);  //移除授权状态和本地缓存，下次授权会重新授权
        }
        }
        // An empty uid skips both the pull-to-refresh listener and the extra fetch, so a
        // logged-out screen cannot be pulled to reload.
        boolean equals = SharedPrefrenceUtils.getUid().equals("");

        if (!(equals | (SharedPrefrenceUtils.getUid() == null))) {
            getJson();
            // Pulling down and pulling up both re-run getJson. The indicator is ended by
            // onRefreshComplete inside the getJson callback, which runs only for a non-empty
            // response.
            pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                    getJson();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                    getJson();
                }

            });
        }
    }

    /**
     * Unregisters the four receivers from onCreateView on the same activity they were registered
     * with.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(loginRervice);
        getActivity().unregisterReceiver(tuiChuRecivice);
        getActivity().unregisterReceiver(changeReciver);
        getActivity().unregisterReceiver(mConnectivityReceiver);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public void showNextTipViewOnCreated() {
    }

    /**
     * Every case applies the same gate. An empty uid opens LoginActivity. Otherwise a non-null
     * userInforBean, set only by a successful getJson parse, opens the target screen, and a null
     * one shows a toast asking the user to check the network.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // my_xiugaixinxi and fl_xiugaixinxi behave the same. Both pass the nickname, avatar,
            // mobile and email as the extras "name", "touxiang", "phone" and "youxiang".
            case R.id.my_xiugaixinxi:
                boolean equals1 = SharedPrefrenceUtils.getUid().equals("");
                boolean b1 = SharedPrefrenceUtils.getUid() == null;
                if (equals1 | b1) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (userInforBean != null) {
                        startActivity(new Intent().setClass(getActivity(), ChangUserInforActivity.class).
                                putExtra("name", userInforBean.getMsg().getInfo().getNickname()).
                                putExtra("touxiang", userInforBean.getMsg().getInfo().getAvatar()).
                                putExtra("phone", userInforBean.getMsg().getInfo().getMobile()).putExtra("youxiang", userInforBean.getMsg().getInfo().getEmail()));
                    } else {
                        Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.fl_xiugaixinxi:
                boolean equals11 = SharedPrefrenceUtils.getUid().equals("");
                boolean b11 = SharedPrefrenceUtils.getUid() == null;
                if (equals11 | b11) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (userInforBean != null) {
                        startActivity(new Intent().setClass(getActivity(), ChangUserInforActivity.class).
                                putExtra("name", userInforBean.getMsg().getInfo().getNickname()).
                                putExtra("touxiang", userInforBean.getMsg().getInfo().getAvatar()).
                                putExtra("phone", userInforBean.getMsg().getInfo().getMobile()).putExtra("youxiang", userInforBean.getMsg().getInfo().getEmail()));
                    } else {
                        Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.my_rl_huiyuanzhuangtai:
            case R.id.my_tv_huiyuanzhuangtai:
                boolean equals2 = SharedPrefrenceUtils.getUid().equals("");
                boolean b2 = SharedPrefrenceUtils.getUid() == null;
                if (equals2 | b2) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (userInforBean != null) {
                        // getVip() + "" turns the value into a String extra. For example, a vip
                        // value of 1 is sent as "1", next to the nickname under "name".
                        startActivity(new Intent().putExtra("name", userInforBean.getMsg().getInfo().getNickname()).putExtra("vip", userInforBean.getMsg().getInfo().getVip() + "").setClass(getActivity(), VipStatrueActivity.class));
                    } else {
                        Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.zshy_tv:
                boolean equals3 = SharedPrefrenceUtils.getUid().equals("");
                boolean b3 = SharedPrefrenceUtils.getUid() == null;
                if (equals3 | b3) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (userInforBean != null) {
                        startActivity(new Intent().setClass(getActivity(), GiveActivity.class));
                    } else {
                        Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // The promoter row and its text open TixianmingxiActivity, while the account row
            // my_rl_zhanghu opens TuiGuangDaShiActivity.
            case R.id.my_rl_tuiguangdashi:
            case R.id.my_tv_tiguangdashi:
                boolean equals4 = SharedPrefrenceUtils.getUid().equals("");
                boolean b4 = SharedPrefrenceUtils.getUid() == null;
                if (equals4 | b4) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {

                    if (userInforBean != null) {
                        startActivity(new Intent().setClass(getActivity(), TixianmingxiActivity.class));
                    } else {
                        Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.jhmy_tv:
                boolean equals5 = SharedPrefrenceUtils.getUid().equals("");
                boolean b5 = SharedPrefrenceUtils.getUid() == null;
                if (equals5 | b5) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {

                    if (userInforBean != null) {
                        startActivity(new Intent().setClass(getActivity(), ActivationKeyActivity.class));
                    } else {
                        Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.my_rl_soucang:
                boolean equals6 = SharedPrefrenceUtils.getUid().equals("");
                boolean b6 = SharedPrefrenceUtils.getUid() == null;
                if (equals6 | b6) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (userInforBean != null) {
                        startActivity(new Intent().setClass(getActivity(), WodeShoucangActivity.class));
                    } else {
                        Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.my_rl_xiazai:

                boolean equals60 = SharedPrefrenceUtils.getUid().equals("");
                boolean b60 = SharedPrefrenceUtils.getUid() == null;
                if (equals60 | b60) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (userInforBean != null) {
                        // The download list is opened with the extra "type" set to the String "2".
                        startActivity(new Intent().setClass(getActivity(), XiaZaiLieBiaoActivity.class).putExtra("type", "2"));
                    } else {
                        Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.my_rl_zhanghu:
                boolean equals7 = SharedPrefrenceUtils.getUid().equals("");
                boolean b7 = SharedPrefrenceUtils.getUid() == null;
                if (equals7 | b7) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (userInforBean != null) {
                        startActivity(new Intent().setClass(getActivity(), TuiGuangDaShiActivity.class));
                    } else {
                        Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.my_rl_shezhi:
                boolean equals8 = SharedPrefrenceUtils.getUid().equals("");
                boolean b8 = SharedPrefrenceUtils.getUid() == null;
                if (equals8 | b8) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (userInforBean != null) {
                        // Opens SettingActivity with no extras, behind the same uid and
                        // userInforBean gate.
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SettingActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                    }
                }
                break;


        }

    }


    /**
     * Builds the request URL by concatenation, with empty RequestParams. For example, a uid of
     * "15" and a token of "abc" give USERINFO + "15&token=abc".
     */
    public void getJson() {
        RequestParams requestParams = new RequestParams();
        LogUtils.e("222222222222222222222222222");
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(getActivity());
        httpMessageUtils.getGetMsg(UrlAndApiUtil.USERINFO + SharedPrefrenceUtils.getUid() +
                "&token=" + SharedPrefrenceUtils.getToken(), requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("666666666666" + result);
                // A null or empty result returns without touching any view, so onRefreshComplete
                // is reached only for a non-empty body.
                if (result != null) {
                    if (!"".equals(result)) {
                        pullToRefreshScrollView.onRefreshComplete();
                        try {
                            //设置user类给各控件赋值
                            Log.i("TAG", "---------------我的-------" + result);
                            JSONObject jsonObject = new JSONObject(result);
                            // optString returns "" for a missing "status", so a response without
                            // it skips both branches here and goes straight to parsing. Status "1"
                            // shows a popup anchored on linearLayout, and status "2" requests a
                            // token through GetTokenUtils.
                            if (jsonObject.optString("status").equals("1")) {
                                MyPopu myPopu = new MyPopu(getActivity(), linearLayout);
                                myPopu.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                            } else if (jsonObject.optString("status").equals("2")) {
                                Log.i("TAG", "--------------token失效------");
                                GetTokenUtils getTokenUtils = new GetTokenUtils(getActivity());
                                getTokenUtils.getTokne();
                            }
                            // Statuses "1" and "2" fall through to here as well, so parsing is
                            // attempted for every status except "fail".
                            if (!jsonObject.optString("status").equals("fail")) {


                                // hasData is set only once the profile has been parsed and the
                                // header filled. If Gson or a getter throws first, it keeps its
                                // previous value.
                                try {
                                    Gson gson = new Gson();
                                    //数据收集

                                    userInforBean = gson.fromJson(result, UserInforBean.class);

                                    // Eight profile fields are stored through SharedPrefrenceUtils
                                    // before any view is updated, so if a later view update
                                    // throws, they are already saved.
                                    SharedPrefrenceUtils.setName(userInforBean.getMsg().getInfo().getNickname());
                                    SharedPrefrenceUtils.setPhone(userInforBean.getMsg().getInfo().getMobile());
                                    SharedPrefrenceUtils.setEmail(userInforBean.getMsg().getInfo().getEmail());
                                    SharedPrefrenceUtils.setSex(userInforBean.getMsg().getInfo().getSex());
                                    SharedPrefrenceUtils.setBirthday(userInforBean.getMsg().getInfo().getBirthday());
                                    SharedPrefrenceUtils.setCareer(userInforBean.getMsg().getInfo().getCareer());
                                    SharedPrefrenceUtils.setMarriage(userInforBean.getMsg().getInfo().getMarriage());
                                    SharedPrefrenceUtils.setIntrest(userInforBean.getMsg().getInfo().getIntrest());


                                    tv_names.setText(userInforBean.getMsg().getInfo().getNickname());
                                    textView.setVisibility(View.GONE);
                                    ll_name.setVisibility(View.VISIBLE);
                                    // The avatar is stored first and then read back for Glide on
                                    // the next line, so the image shown is the value just written.
                                    SharedPrefrenceUtils.setImg(userInforBean.getMsg().getInfo().getAvatar());


                                    GlideLoadUtil.loadCicleLogo(getActivity(), SharedPrefrenceUtils.getImg(), modify_avatar_iv);
                                    LogUtils.e("88888888888888" + SharedPrefrenceUtils.getImg());
                                    rank_name_tv.setText(userInforBean.getMsg().getInfo().getRank_name());
                                    hasData = true;
                                    // A recommend_name of "无" leaves autograph_tv with whatever
                                    // text it already had.
                                    if (!userInforBean.getMsg().getInfo().getRecommend_name().equals("无")) {
                                        autograph_tv.setText(userInforBean.getMsg().getInfo().getRecommend_name());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtils.e("Gson数据异常" + e.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    //监听网络状态的广播接收器
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();

    /**
     * Inner class so that onReceive can call getJson and read hasData and the header views of this
     * fragment.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //获取联网状态的NetworkInfo对象
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // There are three outcomes. A connected network triggers getJson. A network that is
            // present but not connected only logs. No active network at all resets the avatar and
            // name prompt, but only while hasData is false.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                if (!info.isConnected()) {// 当前无网络连接,在此处理你要处理的无网络状态下的情况
                    LogUtils.e("isConnected");
                    if (!hasData) {
                        LogUtils.e("hasData");

                    }
                } else {
                    getJson();
                }
            } else {
                LogUtils.e("networkInfo = null");
                if (!hasData) {

                    iv_touxiang.setImageResource(R.drawable.touxiang);
                    tv_name.setText("请点击登录");
                }
            }
        }
    }

    //用于接收登陆广播
    private LoginRervice loginRervice = new LoginRervice() {

        // Handles the "login" broadcast by re-running getJson, which fills the header with the
        // newly logged-in user's profile.
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            getJson();
        }

    };
}
