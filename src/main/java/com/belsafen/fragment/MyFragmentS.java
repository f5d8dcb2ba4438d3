/*
 * Shows the signed-in user's profile page and routes taps on its entries to other screens. getJson
 * fetches the user record over HTTP, saves its fields through SharedPrefrenceUtils, fills the
 * header views and keeps the parsed bean in userInforBean. Four receivers are registered on the
 * host activity in onCreateView and removed in onDestroy. The "login" and "CHANGE" broadcasts and
 * a regained connection re-run getJson, while "tuichu" resets the header to its logged-out look.
 * Each click handler checks the stored uid and the loaded bean before it opens a screen.
 */
package com.belsafen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belsafen.ActivationKeyActivity;
import com.belsafen.ChangUserInforActivity;
import com.belsafen.GiveActivity;
import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.SettingActivity;
import com.belsafen.TixianmingxiActivity;
import com.belsafen.TuiGuangDaShiActivity;
import com.belsafen.VipStatrueActivity;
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

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own rows, and its anonymous and inner receivers share the
 * fragment's view fields, hasData and userInforBean.
 */
public class MyFragmentS extends Fragment implements View.OnClickListener {

    private FrameLayout fl_xiugaixinxi;
    private ImageView set_up_img;
    private CircleImageView modify_avatar_iv;
    private TextView textView;
    private TextView tv_names;
    private TextView rank_name_tv;
    private TextView autograph_tv;
    private LinearLayout ll_name;
    private LinearLayout ll_membership_status;
    private LinearLayout ll_my_promotion;
    private LinearLayout ll_extension;
    private LinearLayout ll_give;
    private LinearLayout ll_activation_key;
    private LinearLayout ll_recommend;
    /**
     * Becomes true once any non-empty reply whose status is not "fail" arrives, even if parsing
     * then stops early; the connectivity receiver reads it to decide whether to show the
     * logged-out placeholder.
     */
    private boolean hasData;
    /**
     * Stays null until a reply with both msg and info parses; every click handler reads null here
     * as "profile not loaded" and shows the network toast instead of opening a screen.
     */
    private UserInforBean userInforBean;
    //按钮退出的广播
    private TuiChuRecivice tuiChuRecivice = new TuiChuRecivice() {
        // Handles the "tuichu" broadcast by calling the base receiver first and then switching the
        // header back to its logged-out look.
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // Only views change here: userInforBean and hasData keep their values.
            tv_names.setText("请点击登录");
            textView.setVisibility(View.VISIBLE);
            modify_avatar_iv.setImageResource(R.drawable.touxiangtutu);
            ll_name.setVisibility(View.GONE);
        }
    };
    //修改信息广播
    private ChangeReciver changeReciver = new ChangeReciver() {
        // Handles the "CHANGE" broadcast; it fetches the profile again so the header shows the
        // edited fields.
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            getJson();
        }
    };
    /**
     * Created with the fragment and registered for CONNECTIVITY_ACTION in onCreateView.
     */
    ConnectionChangeReceiver mConnectivityReceiver=new ConnectionChangeReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_s, null);
        // Starts the profile request; its callback writes into the view fields that initView
        // assigns on the next line.
        getJson();
        initView(view);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity rather than on the fragment, so the receiver stays active
        // until onDestroy unregisters it.
        getActivity().registerReceiver(mConnectivityReceiver,intentFilter);
        //注册广播
        getActivity().registerReceiver(loginRervice, new IntentFilter("login"));
        getActivity().registerReceiver(tuiChuRecivice, new IntentFilter("tuichu"));
        getActivity().registerReceiver(changeReciver, new IntentFilter("CHANGE"));
        return view;
    }

    private void initView(View view) {
        // Looks up every header view and row by id; the cast types must match the layout or a
        // ClassCastException is thrown here.
        fl_xiugaixinxi = (FrameLayout) view.findViewById(R.id.fl_xiugaixinxi);
        set_up_img = (ImageView) view.findViewById(R.id.set_up_img);
        modify_avatar_iv = (CircleImageView) view.findViewById(R.id.modify_avatar_iv);
        textView = (TextView) view.findViewById(R.id.textView);
        tv_names = (TextView) view.findViewById(R.id.tv_names);
        rank_name_tv = (TextView) view.findViewById(R.id.rank_name_tv);
        autograph_tv = (TextView) view.findViewById(R.id.autograph_tv);
        ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
        ll_membership_status = (LinearLayout) view.findViewById(R.id.ll_membership_status);
        ll_my_promotion = (LinearLayout) view.findViewById(R.id.ll_my_promotion);
        ll_extension = (LinearLayout) view.findViewById(R.id.ll_extension);
        ll_give = (LinearLayout) view.findViewById(R.id.ll_give);
        ll_activation_key = (LinearLayout) view.findViewById(R.id.ll_activation_key);
        ll_recommend = (LinearLayout) view.findViewById(R.id.ll_recommend);
        // All eleven views share this fragment as listener, and onClick tells them apart by id;
        // ids without a case in the switch do nothing when tapped.
        fl_xiugaixinxi.setOnClickListener(this);
        set_up_img.setOnClickListener(this);
        modify_avatar_iv.setOnClickListener(this);
        textView.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_membership_status.setOnClickListener(this);
        ll_my_promotion.setOnClickListener(this);
        ll_extension.setOnClickListener(this);
        ll_give.setOnClickListener(this);
        ll_activation_key.setOnClickListener(this);
        ll_recommend.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁广播
        getActivity().unregisterReceiver(loginRervice);
        getActivity().unregisterReceiver(tuiChuRecivice);
        getActivity().unregisterReceiver(changeReciver);
        getActivity().unregisterReceiver(mConnectivityReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //头像
            case R.id.modify_avatar_iv:
                //判断用户是否登录
                if ((SharedPrefrenceUtils.getUid()==null)||SharedPrefrenceUtils.getUid().equals("")) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (null!=userInforBean) {
                        // Passes the loaded nickname, avatar, mobile and email under the keys
                        // name, touxiang, phone and youxiang.
                        startActivity(new Intent().setClass(getActivity(), ChangUserInforActivity.class)
                                .putExtra("name", userInforBean.getMsg().getInfo().getNickname())
                                .putExtra("touxiang", userInforBean.getMsg().getInfo().getAvatar())
                                .putExtra("phone", userInforBean.getMsg().getInfo().getMobile())
                                .putExtra("youxiang", userInforBean.getMsg().getInfo().getEmail())
                        );
                    }else{
                        Toast.makeText(getActivity(),"请检查您的网络状况",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            //设置
            case R.id.ll_recommend:
                //判断用户是否登录
                if ((SharedPrefrenceUtils.getUid()==null)||SharedPrefrenceUtils.getUid().equals("")) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (null!=userInforBean) {
                        Intent intent = new Intent();
                        // Opens settings with no extras, but only after the profile has loaded.
                        intent.setClass(getActivity(), SettingActivity.class);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(),"请检查您的网络状况",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            //会员状态
            case R.id.ll_membership_status:
                //判断用户是否登录
                if ((SharedPrefrenceUtils.getUid()==null)||SharedPrefrenceUtils.getUid().equals("")) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (null!=userInforBean) {
                        // Appending "" turns whatever getVip returns into a String extra, so a vip
                        // of 1 arrives as "1".
                        startActivity(new Intent().setClass(getActivity(), VipStatrueActivity.class)
                                .putExtra("name", userInforBean.getMsg().getInfo().getNickname())
                                .putExtra("vip", userInforBean.getMsg().getInfo().getVip() + "")
                        );
                    }else{
                        Toast.makeText(getActivity(),"请检查您的网络状况",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            //我的推广
            case R.id.ll_my_promotion:
                //判断用户是否登录
                if ((SharedPrefrenceUtils.getUid()==null)||SharedPrefrenceUtils.getUid().equals("")) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (null!=userInforBean) {
                        // Opens a screen that gets no extras; only the two checks above gate it.
                        startActivity(new Intent().setClass(getActivity(), TixianmingxiActivity.class));
                    }else{
                        Toast.makeText(getActivity(),"请检查您的网络状况",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            //推广达人
            case R.id.ll_extension:
                //判断用户是否登录
                if ((SharedPrefrenceUtils.getUid()==null)||SharedPrefrenceUtils.getUid().equals("")) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (null!=userInforBean) {
                        startActivity(new Intent().setClass(getActivity(), TuiGuangDaShiActivity.class));
                    }else{
                        Toast.makeText(getActivity(),"请检查您的网络状况",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            //个人用户信息
            case R.id.textView:
                //判断用户是否登录
                if ((SharedPrefrenceUtils.getUid()==null)||SharedPrefrenceUtils.getUid().equals("")) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (null!=userInforBean) {
                        startActivity(new Intent().setClass(getActivity(), ChangUserInforActivity.class)
                                .putExtra("name", userInforBean.getMsg().getInfo().getNickname())
                                .putExtra("touxiang", userInforBean.getMsg().getInfo().getAvatar())
                                .putExtra("phone", userInforBean.getMsg().getInfo().getMobile())
                                .putExtra("youxiang", userInforBean.getMsg().getInfo().getEmail())
                        );
                    }else{
                        Toast.makeText(getActivity(),"请检查您的网络状况",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            //赠送
            case R.id.ll_give:
                //判断用户是否登录
                if ((SharedPrefrenceUtils.getUid()==null)||SharedPrefrenceUtils.getUid().equals("")) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (null!=userInforBean) {
                        // Opens the give screen with no extras once both checks pass.
                        startActivity(new Intent().setClass(getActivity(), GiveActivity.class));
                    }else{
                        Toast.makeText(getActivity(),"请检查您的网络状况",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            //激活秘钥
            case R.id.ll_activation_key:
                //判断用户是否登录
                if ((SharedPrefrenceUtils.getUid()==null)||SharedPrefrenceUtils.getUid().equals("")) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else {
                    if (null!=userInforBean) {
                        // Opens the activation-key screen with no extras once both checks pass.
                        startActivity(new Intent().setClass(getActivity(), ActivationKeyActivity.class));
                    }else{
                        Toast.makeText(getActivity(),"请检查您的网络状况",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Passed as the anchor to MyPopu when the reply status is "1".
     */
    private LinearLayout linearLayout;

    public void getJson() {
        // An empty parameter set is used because the uid and token travel in the query string
        // built below.
        RequestParams requestParams = new RequestParams();
        LogUtils.e("222222222222222222222222222");
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(getActivity());
        // The URL is USERINFO followed by the uid, then "&token=" and the stored token, so the uid
        // and token are read at the moment of the call.
        httpMessageUtils.getGetMsg(UrlAndApiUtil.USERINFO + SharedPrefrenceUtils.getUid() + "&token=" +
                SharedPrefrenceUtils.getToken(), requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("666666666666" + result);
                Log.e("666666666666667777777", result);
                // A null or empty reply is dropped without touching views, preferences or hasData.
                if (result != null && !"".equals(result)) {
                    try {
                        Log.i("TAG", "---------------我的-------" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // optString returns "" for a missing key, so these equals calls cannot
                        // fail, and a reply with no status falls through to parsing.
                        if (jsonObject.optString("status").equals("1")) {
                            //请重新登录
                            new MyPopu(getActivity(),linearLayout)
                                    .initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                        } else if (jsonObject.optString("status").equals("2")) {
                            //token失效
                            Log.i("TAG", "--------------token失效------");
                            GetTokenUtils getTokenUtils=new GetTokenUtils(getActivity());
                            getTokenUtils.getTokne();
                        }
                        // Statuses "1" and "2" also reach this check, so after showing the popup
                        // or starting the token refresh the reply is still parsed.
                        if (!jsonObject.optString("status").equals("fail")) {

                            hasData = true;
                            // A reply without msg or info is skipped. This catch takes any other
                            // exception, such as a null recommend name, and leaves whatever views and
                            // preferences were already written. The outer catch only covers the
                            // JSONException from building the JSONObject.
                            try {
                                // The whole reply text is mapped onto UserInforBean, and only the
                                // msg.info part is used below.
                                UserInforBean parsed = new Gson().fromJson(result, UserInforBean.class);
                                if (parsed == null || parsed.getMsg() == null || parsed.getMsg().getInfo() == null) {
                                    return;
                                }
                                userInforBean = parsed;
                                // Preferences are written before the views, so other screens that
                                // read SharedPrefrenceUtils see the new values even if a view
                                // update below throws.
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
                                // The avatar is stored and then read back from preferences for
                                // Glide, so both the preference and the image use the same value.
                                SharedPrefrenceUtils.setImg(userInforBean.getMsg().getInfo().getAvatar());
                                GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
                                glideLoadUtil.loadCicleLogo(getActivity(), SharedPrefrenceUtils.getImg(), modify_avatar_iv);
                                LogUtils.e("88888888888888" + SharedPrefrenceUtils.getImg());
                                // Rank name is shown as returned, with no check.
                                rank_name_tv.setText(userInforBean.getMsg().getInfo().getRank_name());
                                // A recommend name of "无" leaves autograph_tv with whatever text
                                // it had before; any other value replaces it.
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
        });
    }
    /**
     * 判断网络状态
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null active network means no default network at all, which is handled in the else
            // branch below.
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if(networkInfo!=null) {
                // A network that exists but is not connected only logs, whether or not data has
                // loaded.
                if (!networkInfo.isConnected()) {
                    LogUtils.e("isConnected");
                    if (!hasData) {
                        LogUtils.e("hasData");

                    }
                } else {
                    // Any connected network triggers a fresh fetch, so a connection regained after
                    // a failed first request fills the header.
                    getJson();
                }
            }else{
                LogUtils.e("networkInfo = null");
                // Opening the page with no network, before any reply, leaves hasData false, so the
                // default avatar and the login prompt are shown; once data has loaded, the shown
                // profile stays.
                if (!hasData) {
                    modify_avatar_iv.setImageResource(R.drawable.touxiangtutu);
                    tv_names.setText("请点击登录");
                }
            }

        }
    }
    /**
     * Field initializers run when the fragment is constructed, so this receiver exists before
     * onCreateView registers it even though it is declared last; a "login" broadcast re-runs
     * getJson with the newly stored uid and token.
     */
    private LoginRervice loginRervice = new LoginRervice() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            getJson();
        }
    };


}
