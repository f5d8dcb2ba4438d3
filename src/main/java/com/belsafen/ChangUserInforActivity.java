/*
 * Shows and edits the signed-in user's profile: creation fetches the profile with the stored uid
 * and token, fills the name, email, phone and avatar views, and each row opens an editor screen
 * seeded with values from shared preferences. Changing the avatar runs an image picker, then an
 * OSS upload that reports back through aliYunHandler, then a profile-update request. A successful
 * update reloads the profile and broadcasts "CHANGE". Three receivers are registered in onCreate
 * and unregistered in onDestroy: "CHANGE" reloads the profile, "mima" closes the screen, and
 * connectivity changes show the no-network layout until a profile has loaded. Every server reply
 * is read the same way: "1" shows a re-login popup, "2" requests a new token, and "ok" means
 * success.
 */
package com.belsafen;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belsafen.bean.UserInforBeans;
import com.belsafen.service.ChangeReciver;
import com.belsafen.service.XiuGaiMiMaRervice;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.OssClientUpLoadUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import hei.permission.PermissionActivity;

import java.util.Calendar;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

//用户信息
public class ChangUserInforActivity extends PermissionActivity implements View.OnClickListener {
    private RelativeLayout rl_youxiang, rl_xiugaimima, rl_wanshanziliao, rl_touxiang, rl_bangdingshouji,
            rl_name, rl_weixin, layNonet, rl_bangdingweixin;
    private TextView tv_youxiang, tv_xiugaimima, tv_wanshangziliao, tv_touxiang, tv_bangdingshouji,
            tv_xiangming, tv_weixin, tv_xingming_one, tv_youxiang_one, tv_bangdingshouji_one, tv_bangdingweixin,
            tvRefresh, tv_save;
    private ImageView iv_back, iv_touxiang;

    private TextView tv_title;
    private Dialog dialog;
    /**
     * Set to true once a profile reply with status "ok" arrives and never reset here, so after the
     * first load a lost connection no longer shows the no-network layout.
     */
    boolean hasData;
    /**
     * Holds the last profile reply parsed by Gson; it is rebuilt on every successful getJson.
     */
    private UserInforBeans userInforBean;
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();

    /**
     * Registered for the "CHANGE" action. This activity sends that action itself after an avatar
     * update, so this receiver reloads the profile here too.
     */
    private ChangeReciver loginRervice = new ChangeReciver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Log.i("TAG", "-----------收广播了----");
            getJson();

        }
    };
    /**
     * Registered for the "mima" action and simply closes this screen when that broadcast arrives.
     */
    private XiuGaiMiMaRervice xiuGaiMiMaRervice = new XiuGaiMiMaRervice() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            finish();
        }
    };

    /**
     * Pairs with onPause so Umeng analytics can time this page. Both calls must stay in place
     * together.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("111111111111111111111");
        // The request is asynchronous, and its callback writes into views that initView looks up
        // below.
        getJson();
        setContentView(R.layout.activity_chang_user_infor);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Lets ConnectionChangeReceiver show the no-network layout when connectivity drops before
        // any profile has loaded.
        registerReceiver(mConnectivityReceiver, intentFilter);
        //登录广播
        registerReceiver(loginRervice, new IntentFilter("CHANGE"));
        // The three registrations here must match the three unregistrations in onDestroy. Android
        // throws IllegalArgumentException when it is asked to unregister a receiver that was never
        // registered.
        registerReceiver(xiuGaiMiMaRervice,new IntentFilter("mima"));
        initView();
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginRervice);
        unregisterReceiver(xiuGaiMiMaRervice);
        unregisterReceiver(mConnectivityReceiver);
    }

    private void initView() {
        com.belsafen.utils.LogUtils.e("333333333333333333");
        tv_bangdingshouji = (TextView) findViewById(R.id.userinfotv_bangdingshouji);
        tv_bangdingshouji_one = (TextView) findViewById(R.id.userinfotv_bangdingshouji_one);
        tv_bangdingweixin = (TextView) findViewById(R.id.userinfo_tv_bangdingweixin);

        tv_title = (TextView) findViewById(R.id.userinfo_tv_title);
        tv_save = (TextView) findViewById(R.id.userinfo_tv_save);
        tv_touxiang = (TextView) findViewById(R.id.userinfotv_touxiang);
        tv_wanshangziliao = (TextView) findViewById(R.id.userinfotv_wanshanziliao);
        tv_xiangming = (TextView) findViewById(R.id.userinfo_tv_xingming);
        tv_xingming_one = (TextView) findViewById(R.id.userinfotv_xingming_one);
        tv_xiugaimima = (TextView) findViewById(R.id.userinfo_tv_xiugaimima);
        tv_youxiang = (TextView) findViewById(R.id.userinfo_tv_youxiang);
        tv_youxiang_one = (TextView) findViewById(R.id.userinfotv_youxiang_one);
        iv_back = (ImageView) findViewById(R.id.userinfo_iv_back);
        iv_touxiang = (ImageView) findViewById(R.id.userinfo_iv_touxiang);
        rl_bangdingshouji = (RelativeLayout) findViewById(R.id.userinfo_rl_bangdingshouji);
        rl_bangdingweixin = (RelativeLayout) findViewById(R.id.userinfo_rl_bangdiangweixin);
        rl_name = (RelativeLayout) findViewById(R.id.userinfo_rl_xingming);
        rl_touxiang = (RelativeLayout) findViewById(R.id.userinfo_rl_touxiang);
        tv_weixin = (TextView) findViewById(R.id.userinfotv_bangdingweixin);
        rl_wanshanziliao = (RelativeLayout) findViewById(R.id.userinfo_rl_wanshanziliao);
        rl_xiugaimima = (RelativeLayout) findViewById(R.id.userinfo_rl_xiugaimima);
        rl_youxiang = (RelativeLayout) findViewById(R.id.userinfo_rl_youxiang);

        layNonet = (RelativeLayout) findViewById(R.id.lay_nonet);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        // Manual retry. The connectivity receiver never fetches again on its own, so this button
        // is the user's way to reload after the network returns.
        tvRefresh.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getJson();
                    }
                }
        );
        // Shows the avatar URL cached in preferences at once. getJson replaces it when the server
        // reply arrives.
        new GlideLoadUtil().loadCicleLogo(this, SharedPrefrenceUtils.getImg(), iv_touxiang);

        rl_youxiang.setOnClickListener(this);
        rl_xiugaimima.setOnClickListener(this);
        rl_wanshanziliao.setOnClickListener(this);
        rl_touxiang.setOnClickListener(this);
        rl_bangdingshouji.setOnClickListener(this);
        rl_bangdingweixin.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_touxiang.setOnClickListener(this);
        tv_save.setOnClickListener(this);

    }

    /**
     * Dispatches by view id. The editor screens receive their current values from shared
     * preferences, not from userInforBean.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userinfo_iv_back:
                finish();
                break;
            // Sends picture, the avatar URL from the last profile load or upload, as a "headerimg"
            // update. On "ok" it closes the screen and then broadcasts "CHANGE" so other listeners
            // reload.
            case R.id.userinfo_tv_save:
                RequestParams params = new RequestParams();
                params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
                params.addBodyParameter("type", "headerimg");
                params.addBodyParameter("avatar", picture);
                params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
                new HttpMessageUtils(this).getMsg(UrlAndApiUtil.CUSERINFO, params, new HttpMessageUtils.JsonCallBack() {

                    @Override
                    public void getCallBack(String responseMsg) {
                        try {
                            JSONObject object = new JSONObject(responseMsg);
                            // Status "1" means the account is logged in on another device, and "2"
                            // means the token expired and a new one is requested. Only "ok" counts
                            // as success. Any other status does nothing; a body that is not JSON
                            // shows a failure toast.
                            if (object.optString("status").equals("1")) {
                                new MyPopu(ChangUserInforActivity.this,tv_save).
                                        initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");
                            }else if(object.optString("status").equals("2")){
                                Log.i("TAG", "--------------token失效------");
                                //token 失效
                                GetTokenUtils utils = new GetTokenUtils(ChangUserInforActivity.this);
                                utils.getTokne();
                            }
                            if (object.optString("status").equals("ok")) {


                                finish();
                                sendBroadcast(new Intent("CHANGE"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (!TextUtils.isEmpty(responseMsg)) {
                                ToastUtil.shortToast("修改失败，请稍后重试");
                            }
                        }
                    }

                });
                break;
            case R.id.userinfo_iv_touxiang://更换头像
                // The picker starts inside the callback that checkPermission invokes, after the
                // camera and storage permissions are requested.
                checkPermission(new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Intent intent = new Intent(ChangUserInforActivity.this, MultiImageSelectorActivity.class);
                        // 是否显示调用相机拍照
                        intent.putExtra("show_camera", true);
                        // 最大图片选择数量
                        intent.putExtra("max_select_count", 1);
                        // 设置模式
                        intent.putExtra("select_count_mode", 1);
                        // The picker returns its selection to onActivityResult under
                        // REQUEST_IMAGE.
                        startActivityForResult(intent, REQUEST_IMAGE);
                    }
                }, R.string.promisson, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            case R.id.userinfo_rl_xingming://名字

                // Each editor is started without waiting for a result. Changes come back through
                // the "CHANGE" broadcast instead.
                startActivity(new Intent().setClass(this, ChangeNameActivity.class).putExtra("name", SharedPrefrenceUtils.getName()));

                break;
            case R.id.userinfo_rl_youxiang://邮箱
                startActivity(new Intent().setClass(this, ChangEmailActivity.class).putExtra("email", SharedPrefrenceUtils.getEmail()));

                break;
            case R.id.userinfo_rl_xiugaimima://修改密码
                startActivity(new Intent().setClass(this, XiuGaiMimaActivity.class));

                break;
            case R.id.userinfo_rl_wanshanziliao://完善资料
                // Passes the five stored profile fields under the keys the profile-completion
                // screen reads.
                startActivity(new Intent().setClass(this, WanShanziliaoActivity.class)
                        .putExtra("sex",SharedPrefrenceUtils.getSex())
                        .putExtra("shengri",SharedPrefrenceUtils.getBirthday())
                        .putExtra("zhiye",SharedPrefrenceUtils.getCareer())
                        .putExtra("hunyin",SharedPrefrenceUtils.getMarriage())

                        .putExtra("xihao",SharedPrefrenceUtils.getIntrest()));
                break;
            case R.id.userinfo_rl_bangdingshouji://绑定手机号
                startActivity(new Intent().setClass(this, BangDingShouJiHaoOneActivity.class).putExtra("phone", SharedPrefrenceUtils.getPhone()));
                break;
            case R.id.userinfo_rl_bangdiangweixin://绑定微信
                startActivity(new Intent().setClass(this, BangDingWeiXinActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Loads the profile and renders it. On "ok" it hides the no-network layout, marks hasData,
     * caches the avatar URL with setImg, loads it into the avatar view, and fills the name, email
     * and mobile fields. A body that is not JSON is only printed, with no toast, unlike the update
     * requests.
     */
    public void getJson() {
        LogUtils.e("222222222222222222222");
        RequestParams params = new RequestParams();
        // The URL is built by plain concatenation, so UrlAndApiUtil.USERINFO must end where the
        // uid value goes. With uid 42 and token abc, the request goes to USERINFO +
        // "42&token=abc". The params object is empty.
        new HttpMessageUtils(this).getMsgLoading(UrlAndApiUtil.USERINFO + SharedPrefrenceUtils.getUid() + "&token=" + SharedPrefrenceUtils.getToken(), params, new HttpMessageUtils.JsonCallBack() {

            @Override
            public void getCallBack(String responseMsg) {
                try {
                    Log.i("TAG", "-----修改yonghuxinxi-----------------" + responseMsg);
                    JSONObject jo = new JSONObject(responseMsg);
                    if (jo.optString("status").equals("1")) {
                        //单独登录
                        new MyPopu(ChangUserInforActivity.this,tv_save).
                                initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");
                    }
                   else if(jo.optString("status").equals("2")){
                        Log.i("TAG", "--------------token失效------");
                        //token 失效
                        GetTokenUtils utils = new GetTokenUtils(ChangUserInforActivity.this);
                        utils.getTokne();
                    }
                    if (jo.optString("status").equals("ok")) {

                        try {
                            // The no-network layout is hidden only here, on a successful reply. No
                            // other code path makes it invisible again.
                            layNonet.setVisibility(View.INVISIBLE);
                            // hasData is set before parsing, so it stays true even when the Gson
                            // step below throws.
                            hasData = true;
                            userInforBean = new Gson().fromJson(responseMsg, UserInforBeans.class);
                            // Updating picture here means a later save from tv_save sends the
                            // server's current avatar URL.
                            picture=userInforBean.getMsg().getInfo().getAvatar();

                            SharedPrefrenceUtils.setImg(picture);
                            new GlideLoadUtil().loadCicleLogo(ChangUserInforActivity.this, picture, iv_touxiang);
                            tv_xiangming.setText(userInforBean.getMsg().getInfo().getNickname());
                            tv_youxiang.setText(userInforBean.getMsg().getInfo().getEmail());

                            tv_bangdingshouji.setText(userInforBean.getMsg().getInfo().getMobile());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("Gson数据异常" + e.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Only ever shows the no-network layout, and only when no profile has loaded yet. A restored
     * connection neither hides the layout nor fetches again.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo returns null when there is no default network. The else branch
            // below treats that as offline.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo != null) {

                // A connected network falls through and does nothing. Only a present but
                // disconnected network reaches this branch.
                if (!networkInfo.isConnected()) {
                    com.belsafen.utils.LogUtils.e("isConnected");
                    if (!hasData) {
                        com.belsafen.utils.LogUtils.e("hasData");
                        layNonet.setVisibility(View.VISIBLE);
                    }
                    return;
                }

            } else {
                com.belsafen.utils.LogUtils.e("networkInfo = null");
                if (!hasData) {
                    com.belsafen.utils.LogUtils.e("hasData");
                    layNonet.setVisibility(View.VISIBLE);
                }
            }

        }

    }


    /**
     * Request code that links the picker launch in onClick to the check in onActivityResult.
     */
    private int REQUEST_IMAGE = 1001;
    /**
     * Avatar URL shared by the save button, getJson and the upload handler. Whichever of them
     * wrote it last decides what tv_save sends.
     */
    private String picture = "";
    /**
     * Created as a field while the activity is constructed, so it runs on the main thread and may
     * touch views. arg1 is -1 for a failed upload, with the error in obj, or 1 for success, with
     * the remote path as a String in obj. Any other arg1 is ignored.
     */
    private Handler aliYunHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                case -1: //上传失败
                    Log.e("TAG", "上传失败错误信息:" + msg.obj);
                    ToastUtil.shortToast("图片上传失败，请稍后再试");
                    break;
                case 1://上传成功
                    // The remote path reported by the upload becomes the avatar URL for the update
                    // request below and for any later save.
                    picture = (String) msg.obj;
                    Log.i("TAG", "-------上传成功---" + picture);
                    // Stored with setPicture, while getJson stores the server's avatar with
                    // setImg. The two preference entries are updated separately.
                    SharedPrefrenceUtils.setPicture(picture);
                    new GlideLoadUtil().loadCicleLogo(ChangUserInforActivity.this,
                            picture, iv_touxiang);
                    // Builds the same "headerimg" update as the save button, but sends the newly
                    // uploaded path.
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
                    params.addBodyParameter("type", "headerimg");
                    params.addBodyParameter("avatar", picture);
                    params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
                    new HttpMessageUtils(ChangUserInforActivity.this).getMsg(UrlAndApiUtil.CUSERINFO, params, new HttpMessageUtils.JsonCallBack() {

                        @Override
                        public void getCallBack(String responseMsg) {
                            try {
                                JSONObject object = new JSONObject(responseMsg);
                                if (object.optString("status").equals("1")) {
                                    new MyPopu(ChangUserInforActivity.this,tv_save).
                                            initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");
                                }else if(object.optString("status").equals("2")){
                                    Log.i("TAG", "--------------token失效------");
                                    //token 失效
                                    GetTokenUtils utils = new GetTokenUtils(ChangUserInforActivity.this);
                                    utils.getTokne();
                                }
                                if (object.optString("status").equals("ok")) {
                                    // Unlike the save button, success keeps the screen open and
                                    // reloads the profile. The "CHANGE" broadcast below also
                                    // reaches loginRervice here, which calls getJson a second
                                    // time.
                                    getJson();

                                    sendBroadcast(new Intent("CHANGE"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (!TextUtils.isEmpty(responseMsg)) {
                                    ToastUtil.shortToast("修改失败，请稍后重试");
                                }
                            }
                        }

                    });

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handles only picker results under REQUEST_IMAGE that came back with RESULT_OK. The picker
     * was limited to one image, so only the first path in "select_result" is used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");
            LogUtils.e(path.toString());
            String LocalFilePath = path.get(0); //拿到图片本地地址,用于上传
            Calendar now = Calendar.getInstance();
            // Builds "upload/<year>/<MM>/<dd>/<millis>_<random><ext>". Month and day are
            // zero-padded, so March 5 gives "03/05". The random part is a double, such as
            // 1234.5678. The extension is the path from its last dot, such as ".jpg", or empty
            // when the path has no dot.
            String AliYunFilePath = "upload/" +
                    now.get(Calendar.YEAR) + "/" +
                    String.format("%02d", (now.get(Calendar.MONTH) + 1)) + "/" +
                    String.format("%02d", now.get(Calendar.DAY_OF_MONTH)) + "/" +
                    System.currentTimeMillis() + "_" + Math.random() * 10000 +
                    (LocalFilePath.lastIndexOf(".") < 0 ? "" : LocalFilePath.substring(LocalFilePath.lastIndexOf("."), LocalFilePath.length()));

            // The upload runs asynchronously. Its outcome reaches aliYunHandler, which sends the
            // profile update on success.
            OssClientUpLoadUtil.upLoad(this, AliYunFilePath, LocalFilePath, aliYunHandler);

        }
    }
}
