/*
 * Shows the user's profile header and a grid of entries that each open another screen. getJson
 * fetches the user record with the stored uid and token, caches its fields in
 * SharedPrefrenceUtils, fills the header, and keeps the parsed bean in userInforBean. Broadcast
 * receivers registered in onCreateView and unregistered in onDestroy drive the refreshes. Login,
 * "CHANGE" and a connected network each call getJson again, and logout resets the header. onClick
 * sends a user with no stored uid to LoginActivity, and opens the target screen only once
 * userInforBean has been filled.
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
import com.belsafen.TongzhiliebiaoActivity;
import com.belsafen.TuiGuangDaShiActivity;
import com.belsafen.VipStatrueActivity;
import com.belsafen.activity.MyCollectionActivity;
import com.belsafen.bean.UserInforBean;
import com.belsafen.mymodular.activity.CustomerServiceCenterActivity;
import com.belsafen.mymodular.activity.MyAccountActivity;
import com.belsafen.service.ChangeReciver;
import com.belsafen.service.LoginRervice;
import com.belsafen.service.TuiChuRecivice;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragmentNew extends Fragment implements View.OnClickListener {
    private TextView autograph_tv;
    //修改信息的点击区域
    private FrameLayout fl_xiugaixinxi;
    private ImageView set_up_img;
    private ImageView iv_tongzhi;
    //修改头像的点击区域
    private LinearLayout modify_avatar_ll;
    //头像
    private CircleImageView modify_avatar_iv;
    //登录状态时隐藏
    private  TextView textView;
    //登录与退出状态时显示
    private  TextView tv_names;
    private  TextView rank_name_tv;
    private LinearLayout ll_name;
    //会员状态点击区域
    private  LinearLayout ll_membership_status;
    //我的推广
    private  LinearLayout ll_my_promotion;
    //我的拓展
    private  LinearLayout ll_extension;
    //我的礼物
    private  LinearLayout ll_give;
    //我的激活码
    private  LinearLayout ll_activation_key;
    //我的推荐
    private  LinearLayout ll_recommend;
    //我的收藏
    private  LinearLayout ll_new_my_collection;
    //客服中心
    private  LinearLayout customer_service_ll;
    private LinearLayout linearLayout;
    /**
     * Set true once a response has filled the header and never reset. A lost connection
     * resets the avatar and name only while this is still false.
     */
    private boolean hasData;
/**
 * Null until a reply with msg.info arrives. It is never cleared afterwards, including on logout.
 * Most click targets use non-null here as the sign that profile data has loaded.
 */
private UserInforBean userInforBean;
    /**
     * Handles the "tuichu" broadcast. It puts the header back to its logged-out look: login prompt
     * shown, default avatar, name row and recommend text hidden. It does not touch userInforBean
     * or hasData.
     */
    private TuiChuRecivice tuiChuRecivice = new TuiChuRecivice() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            tv_names.setText("请点击登录");
            textView.setVisibility(View.VISIBLE);
            modify_avatar_iv.setImageResource(R.drawable.touxiangtutu);
            ll_name.setVisibility(View.GONE);
            autograph_tv.setVisibility(View.GONE);
        }
    };
    /**
     * Handles the "CHANGE" broadcast by fetching the user record again, so edits made elsewhere
     * show up in the header.
     */
    private ChangeReciver changeReciver = new ChangeReciver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
          getJson();
        }
    };
    //监听网络变化
    ConnectionChangeReceiver mConnectivityReceiver=  new ConnectionChangeReceiver();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This filter is the one used for registering mConnectivityReceiver below.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        View view = inflater.inflate(R.layout.fragment_my_new, null);
        // The request is started before initView assigns the views. The callback writes to
        // tv_names, textView, modify_avatar_iv and the other header views.
        getJson();
        //初始化控件
        initView(view);
        //监听网络
        getActivity().registerReceiver(mConnectivityReceiver, filter);
        // 注册登录的广播
        getActivity().registerReceiver(loginRervice, new IntentFilter("login"));
        // 注册用户退出的广播
        getActivity().registerReceiver(tuiChuRecivice, new IntentFilter("tuichu"));
        // The four receivers registered here are the same four that onDestroy unregisters from the
        // activity.
        getActivity().registerReceiver(changeReciver, new IntentFilter("CHANGE"));
        return view;
    }

    /**
     * Looks up the header and grid views and routes their clicks to this fragment's onClick.
     * fl_xiugaixinxi, set_up_img and ll_name get the listener but have no case in onClick, so taps
     * on them do nothing.
     */
    private void initView(View view) {
        //修改信息的点击区域
        fl_xiugaixinxi = (FrameLayout) view.findViewById(R.id.fl_xiugaixinxi);
        set_up_img = (ImageView) view.findViewById(R.id.set_up_img);
        iv_tongzhi = (ImageView) view.findViewById(R.id.iv_tongzhi);
        //修改头像的点击区域
        modify_avatar_ll = (LinearLayout) view.findViewById(R.id.modify_avatar_ll);
       //头像
        modify_avatar_iv = (CircleImageView) view.findViewById(R.id.modify_avatar_iv);
        //登录状态时隐藏
        textView = (TextView) view.findViewById(R.id.textView);
        //登录与退出状态时显示
        tv_names = (TextView) view.findViewById(R.id.tv_names);
        rank_name_tv = (TextView) view.findViewById(R.id.rank_name_tv);
        autograph_tv = (TextView) view.findViewById(R.id.autograph_tv);
        ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
        //会员状态点击区域
        ll_membership_status = (LinearLayout) view.findViewById(R.id.ll_membership_status);
        //我的推广
        ll_my_promotion = (LinearLayout) view.findViewById(R.id.ll_my_promotion);
        //我的拓展
        ll_extension = (LinearLayout) view.findViewById(R.id.ll_extension);
        //我的礼物
        ll_give= (LinearLayout) view.findViewById(R.id.ll_give);
        //我的激活码
        ll_activation_key= (LinearLayout) view.findViewById(R.id.ll_activation_key);
        //我的推荐
        ll_recommend= (LinearLayout) view.findViewById(R.id.ll_recommend);
        //我的收藏
        ll_new_my_collection = (LinearLayout) view.findViewById(R.id.ll_new_my_collection);
        //客服中心
        customer_service_ll= (LinearLayout) view.findViewById(R.id.customer_service_ll);
        fl_xiugaixinxi.setOnClickListener(this);
        set_up_img.setOnClickListener(this);
        iv_tongzhi.setOnClickListener(this);
        modify_avatar_iv.setOnClickListener(this);
        textView.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_membership_status.setOnClickListener(this);
        ll_my_promotion.setOnClickListener(this);
        ll_extension.setOnClickListener(this);
        ll_give.setOnClickListener(this);
        ll_activation_key.setOnClickListener(this);
        ll_recommend.setOnClickListener(this);
        ll_new_my_collection.setOnClickListener(this);
        modify_avatar_ll.setOnClickListener(this);
        customer_service_ll.setOnClickListener(this);
    }

    /**
     * Unregisters the four receivers through getActivity(), so it relies on the activity still
     * being attached and on onCreateView having registered them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册广播接收者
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
     * Most cases follow one order: no stored uid opens LoginActivity; a loaded userInforBean opens
     * the target screen; otherwise a toast asks the user to check the network. iv_tongzhi checks
     * only the uid and opens the notice list without waiting for profile data.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_tongzhi:
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), TongzhiliebiaoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_recommend:
                // A uid equal to the empty string counts as not logged in.
                boolean b = SharedPrefrenceUtils.getUid().equals("");
                boolean b1 = SharedPrefrenceUtils.getUid() == null;
                if (b|b1) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else if (userInforBean!= null) {
                    Intent intent = new Intent();
                    // Despite the area's label, this entry opens SettingActivity.
                    intent.setClass(getActivity(), SettingActivity.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.modify_avatar_ll:

                boolean b2 = SharedPrefrenceUtils.getUid().equals("");
                boolean b3 = SharedPrefrenceUtils.getUid() == null;
                if (b2|b3) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else if (userInforBean!= null) {
                    // Passes nickname, avatar, mobile and email from the loaded record under the
                    // keys "name", "touxiang", "phone" and "youxiang".
                    startActivity(new Intent().setClass(getActivity(), ChangUserInforActivity.class).putExtra("name",userInforBean.getMsg().getInfo().getNickname()).putExtra("touxiang",userInforBean.getMsg().getInfo().getAvatar()).putExtra("phone",userInforBean.getMsg().getInfo().getMobile()).putExtra("youxiang",userInforBean.getMsg().getInfo().getEmail()));
                } else {
                    Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_membership_status:
                boolean b4 = SharedPrefrenceUtils.getUid().equals("");
                boolean b5 = SharedPrefrenceUtils.getUid() == null;
                if (b4|b5) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else if (userInforBean!= null) {

                    // The vip value is concatenated with "", so it travels as a string extra
                    // whatever its type in the bean.
                    startActivity(new Intent().setClass(getActivity(), VipStatrueActivity.class).putExtra("name",userInforBean.getMsg().getInfo().getNickname()).putExtra("vip",userInforBean.getMsg().getInfo().getVip()+""));

                } else {
                    Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                }

                break;
                case R.id.ll_my_promotion:
                boolean b6 = SharedPrefrenceUtils.getUid().equals("");
                boolean b7 = SharedPrefrenceUtils.getUid() == null;
                if (b6| b7) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else if (userInforBean!= null) {
                    startActivity(new Intent().setClass(getActivity(), MyAccountActivity.class));
                } else {
                    Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_extension:
                boolean b8 = SharedPrefrenceUtils.getUid().equals("");
                boolean b9 = SharedPrefrenceUtils.getUid() == null;
                if (b8|b9) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else if (userInforBean!= null) {
                    startActivity(new Intent().setClass(getActivity(), TuiGuangDaShiActivity.class));
                } else {
                    Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                }

                break;
                case R.id.ll_new_my_collection:
                boolean b10 = SharedPrefrenceUtils.getUid().equals("");
                boolean b11 = SharedPrefrenceUtils.getUid() == null;
                if (b10|b11) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else if (userInforBean!= null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyCollectionActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                }
                break;
                case R.id.customer_service_ll:
                boolean b12 = SharedPrefrenceUtils.getUid().equals("");
                boolean b13 = SharedPrefrenceUtils.getUid() == null;
                if (b12|b13) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else if (userInforBean!= null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CustomerServiceCenterActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                }
                break;
            // The login prompt opens the same profile-editing screen with the same four extras as
            // the avatar area.
            case R.id.textView:
                boolean b14 = SharedPrefrenceUtils.getUid().equals("");
                boolean b15 = SharedPrefrenceUtils.getUid() == null;
                if (b14|b15) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else if (userInforBean!=null) {
                    startActivity(new Intent().setClass(getActivity(), ChangUserInforActivity.class).putExtra("name",userInforBean.getMsg().getInfo().getNickname()).putExtra("touxiang",userInforBean.getMsg().getInfo().getAvatar()).putExtra("phone",userInforBean.getMsg().getInfo().getMobile()).putExtra("youxiang",userInforBean.getMsg().getInfo().getEmail()));
                } else {
                    Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                }
                break;
                case R.id.ll_give:
                boolean b16 = SharedPrefrenceUtils.getUid().equals("");
                boolean b17 = SharedPrefrenceUtils.getUid() == null;
                if (b16|b17) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else if (userInforBean!=null) {
                    startActivity(new Intent().setClass(getActivity(), GiveActivity.class));
                } else {
                    Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                }
               break;
                case R.id.ll_activation_key:
                boolean b18 = SharedPrefrenceUtils.getUid().equals("");
                boolean b19 = SharedPrefrenceUtils.getUid() == null;
                if (b18|b19) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                } else if (userInforBean!=null) {
                    startActivity(new Intent().setClass(getActivity(), ActivationKeyActivity.class));
                } else {
                    Toast.makeText(getActivity(), "请检查您的网络状况", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * 获取我的界面数据
     */
    public void getJson(){
        RequestParams params = new RequestParams();
        LogUtils.e("222222222222222222222222222");
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(getActivity());
        httpMessageUtils.getGetMsg(UrlAndApiUtil.USERINFO + SharedPrefrenceUtils.getUid()+"&token="+SharedPrefrenceUtils.getToken(), params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("666666666666"+result);
                Log.e("666666666666667777777",result);
                // A null or empty reply is ignored, and the header keeps whatever it showed
                // before.
                if (result != null && !"".equals(result)) {

                    try {
                        Log.i("TAG", "---------------我的-------" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // Status "1" shows a popup anchored on fl_xiugaixinxi and status "2" asks
                        // for a new token. Neither stops the parsing below. Only "fail" skips it,
                        // and a reply with no status reads as "" through optString, so it is
                        // parsed.
                        if (jsonObject.optString("status").equals("1")) {
                            MyPopu myPopu = new MyPopu(getActivity(), fl_xiugaixinxi);
                            myPopu
                                    .initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                        } else if (jsonObject.optString("status").equals("2")){
                            //token失效

                            Log.i("TAG", "--------------token失效------");
                            GetTokenUtils getTokenUtils = new GetTokenUtils(getActivity());
                            getTokenUtils.getTokne();
                        }
                        if (!jsonObject.optString("status").equals("fail")) {


                            try {
                                //json转化为类
                                Gson gson = new Gson();

                                // Any parse or null-field error in this block is caught below and
                                // logged. The views after the failing line keep their old values.
                                // userInforBean is set only when the reply carries msg.info.
                                UserInforBean parsed = gson.fromJson(result, UserInforBean.class);
                                // Returning here leaves any earlier userInforBean and the header
                                // exactly as they were.
                                if (parsed == null || parsed.getMsg() == null || parsed.getMsg().getInfo() == null) {
                                    return;
                                }
                                userInforBean = parsed;
                                // The profile fields are cached before any view is updated, so
                                // other screens reading SharedPrefrenceUtils see this reply even
                                // if a later line throws.
                                SharedPrefrenceUtils.setName(userInforBean.getMsg().getInfo().getNickname());
                                SharedPrefrenceUtils.setPhone(userInforBean.getMsg().getInfo().getMobile());
                                SharedPrefrenceUtils.setEmail(userInforBean.getMsg().getInfo().getEmail());
                                SharedPrefrenceUtils.setSex(userInforBean.getMsg().getInfo().getSex());
                                SharedPrefrenceUtils.setBirthday(userInforBean.getMsg().getInfo().getBirthday());
                                SharedPrefrenceUtils.setCareer(userInforBean.getMsg().getInfo().getCareer());
                                SharedPrefrenceUtils.setMarriage(userInforBean.getMsg().getInfo().getMarriage());
                                SharedPrefrenceUtils.setIntrest(userInforBean.getMsg().getInfo().getIntrest());

                                //登录与退出状态时显示
                                tv_names.setText(userInforBean.getMsg().getInfo().getNickname());

                                //登录状态时隐藏
                                textView.setVisibility(View.GONE);

                                //头像
                                SharedPrefrenceUtils.setImg(userInforBean.getMsg().getInfo().getAvatar());
                                new GlideLoadUtil();
                                // The avatar is loaded from the value stored just above, so it
                                // always matches this reply.
                                GlideLoadUtil.loadCicleLogo(getActivity(),SharedPrefrenceUtils.getImg(),modify_avatar_iv);
                                LogUtils.e("88888888888888"+SharedPrefrenceUtils.getImg());

                                rank_name_tv.setText(userInforBean.getMsg().getInfo().getRank_name());
                                // Set only after the name, avatar and rank have been written. A
                                // throw before this line leaves hasData false.
                                hasData = true;
                                // The recommend name is shown only when it is not "无". Otherwise
                                // it is hidden.
                                if(!userInforBean.getMsg().getInfo().getRecommend_name().equals("无")){
                                    autograph_tv.setText(userInforBean.getMsg().getInfo().getRecommend_name());
                                    autograph_tv.setVisibility(View.VISIBLE);
                                } else {
                                    autograph_tv.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e("Gson数据异常"+e.getMessage());

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }
    // 登录的广播接收者
    private LoginRervice loginRervice = new LoginRervice() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // Handles the "login" broadcast by fetching the record for the newly stored uid and
            // token, which fills the header.
            getJson();
        }
    };

    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(context.CONNECTIVITY_SERVICE);
            // A null result means there is no active network at all; that case is handled in the
            // final else branch.
            NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();

            if (netInfo != null) {
                // A network that is present but not connected is only logged; the header is not
                // changed.
                if(!netInfo.isConnected()){
                    LogUtils.e("isConnected");
                    if(!hasData){
                        LogUtils.e("hasData");
                    }

                } else {
                    // Every connectivity broadcast that reports a connected network starts a new
                    // request.
                    getJson();

                }
            } else {

                LogUtils.e("networkInfo = null");
                // Only a header that never received data is reset to the default avatar and login
                // prompt. Loaded profile data stays on screen while offline.
                if(!hasData){
                    modify_avatar_iv.setImageResource(R.drawable.touxiangtutu);
                    tv_names.setText("请点击登录");
                }
            }
        }
    }

}
