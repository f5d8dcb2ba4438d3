/*
 * Runs a settings screen whose views all send their clicks to one onClick, which picks an action
 * by view id. Downloads and clearing downloads are open only when the stored vip flag is "1".
 * Clearing the cache and clearing downloads each open a confirmation popup. Logout and account
 * deletion each post the stored token to the server. When the reply allows it, they wipe
 * SharedPrefrenceUtils data, drop a valid Wechat authorization, broadcast "tuichu" and close the
 * screen. onCreate must set the layout before initView runs.
 */
package com.belsafen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UnicodeUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets one onClick serve every view registered in initView, so
 * each of those views needs its own id in the layout.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_zc,tv_xy,tv_zx;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_gy_wm;
    private RelativeLayout rl;
    private TextView tv_bangzhuzhongxin;//帮助中心
    private RelativeLayout rl_banzhuzhongxin;//帮助中心点击区域
    private TextView tv_guanyuapp;//关于APP
    private RelativeLayout rl_guanyuapp;//关于APP点击区域
    private TextView tv_wodexiazai;
    private TextView tv_qingkonghuancun;
    private TextView tv_qingkongxiazai;
    private TextView tv_tuichudenglu;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below; each resume is matched by a pause for
        // the same activity.
        MobclickAgent.onResume(SettingActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(SettingActivity.this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById searches this content view and would
        // return null without it, making the setOnClickListener calls throw.
        setContentView(R.layout.activity_setting);
        initView();
        StatusBarUtil.StatusBarLightMode(this);
    }

    private void initView() {
        // Initialises ShareSDK here so that ShareSDK.getPlatform in the logout and
        // account-deletion callbacks finds an initialised SDK.
        ShareSDK.initSDK(SettingActivity.this);
        tv_gy_wm = (TextView) findViewById(R.id.tv_gy_wm);

        iv_back = (ImageView) findViewById(R.id.setting_iv_back);
        tv_title = (TextView) findViewById(R.id.setting_tv_title);
        rl = (RelativeLayout) findViewById(R.id.activity_setting);
        tv_bangzhuzhongxin = (TextView) findViewById(R.id.setting_tv_bangzhuzhongxin);
        rl_banzhuzhongxin = (RelativeLayout) findViewById(R.id.setting_rl_bangzhuzhongxin);
        tv_guanyuapp = (TextView) findViewById(R.id.setting_tv_guanyuapp);
        rl_guanyuapp = (RelativeLayout) findViewById(R.id.setting_rl_guanyuapp);
        tv_wodexiazai = (TextView) findViewById(R.id.setting_tv_wodexizai);
        tv_qingkonghuancun = (TextView) findViewById(R.id.setting_tv_qingkonghuancun);
        tv_qingkongxiazai = (TextView) findViewById(R.id.setting_tv_qingkongxiazai);
        tv_tuichudenglu = (TextView) findViewById(R.id.setting_tv_tuichudenglu);

        tv_zc = (TextView) findViewById(R.id.tv_zc);
        tv_xy = (TextView) findViewById(R.id.tv_xy);
        tv_zx = (TextView) findViewById(R.id.tv_zx);


        // A view reaches onClick only if it is registered here, and a registered id with no
        // matching case falls to default and does nothing.
        tv_gy_wm.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_tuichudenglu.setOnClickListener(this);
        tv_wodexiazai.setOnClickListener(this);
        tv_qingkongxiazai.setOnClickListener(this);
        tv_qingkonghuancun.setOnClickListener(this);
        rl_guanyuapp.setOnClickListener(this);
        rl_banzhuzhongxin.setOnClickListener(this);

        tv_zc.setOnClickListener(this);
        tv_xy.setOnClickListener(this);
        tv_zx.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; every case ends with break, so exactly one action
        // runs per click.
        switch (v.getId()) {
            case R.id.setting_iv_back:
                this.finish();
                break;
            case R.id.setting_tv_wodexizai:
//                我的下载
                if (SharedPrefrenceUtils.getIs_vip().equals("1")) {
                    // Opens the download list with the string extra "type" set to "0".
                    startActivity(new Intent().setClass(this, XiaZaiLieBiaoActivity.class).putExtra("type", "0"));
                } else {
                    Toast.makeText(this,"您不是vip，没有下载的数据",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.setting_tv_qingkonghuancun:
//                清空缓存

                MyPopu myPopu = new MyPopu(SettingActivity.this, rl);
                // This case only opens the popup; nothing is cleared in this method.
                myPopu.initPopuWindow1("即将清空缓存，该操作不可恢复，是否继续？", "清空缓存", "");

                break;
            case R.id.setting_tv_qingkongxiazai:
//                清空下载
                if (SharedPrefrenceUtils.getIs_vip().equals("1")) {
                    MyPopu myPopu1 = new MyPopu(SettingActivity.this, rl);
                    myPopu1.initPopuWindow1("即将清空全部下载数据，该操作不可恢复，是否继续？", "清空下载", "");
                } else {
                    Toast.makeText(this,"您不是vip，没有下载的数据",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.setting_tv_tuichudenglu:
//                退出登录
                RequestParams params = new RequestParams();
                // The logout request carries only the stored token in its body.
                params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
                new HttpMessageUtils(this).getMsg(UrlAndApiUtil.LOGOUT, params, new HttpMessageUtils.JsonCallBack() {
                    @Override
                    public void getCallBack(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status");
                            // Only status "ok" signs out. Any other status, or a body that fails
                            // to parse, leaves the stored data and the screen as they are.
                            if ("ok".equals(status)) {
                                // Local data is wiped before the broadcast and finish, so the
                                // screen closes with no stored session left.
                                SharedPrefrenceUtils.clearAllData();

                                Platform qzone = ShareSDK.getPlatform(Wechat.NAME);
                                // removeAccount is called only when the Wechat authorization is
                                // still valid.
                                if (qzone.isAuthValid()) {
                                    qzone.removeAccount(true);
                                }
                                // Sends action "tuichu" to any receiver registered for it, then
                                // closes this screen.
                                sendBroadcast(new Intent("tuichu"));
                                SettingActivity.this.finish();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
            case R.id.tv_gy_wm:
                startActivity(new Intent().setClass(this, GuanYuAppActivity.class));
                break;
            case R.id.tv_zc:
                // WebViewActivity gets the page through the "link" extra and the heading through
                // the "title" extra; the agreement case below uses the same pair.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("link", "https://www.appmaker.example/agreement.html");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
                break;
            case R.id.tv_xy:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("link", "https://www.appmaker.example/protocol.html");
                intent1.putExtra("title", "服务使用协议");
                startActivity(intent1);

                break;
            case R.id.tv_zx:
                // Account deletion runs without any confirmation step; the request goes out on
                // this click.
                getJson();

                break;
            default:
                break;

        }

    }
    //注销账号
    public void getJson() {
        // Appending "" turns each stored value into a string, so a null uid or token is sent as
        // the text "null".
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", SharedPrefrenceUtils.getUid() + "");
        requestParams.addBodyParameter("token", SharedPrefrenceUtils.getToken() + "");
        // Unlike logout, this request goes through getMsgPostLoading and uses an inline address
        // rather than a UrlAndApiUtil constant.
        new HttpMessageUtils(SettingActivity.this).getMsgPostLoading("https://www.appmaker.example/api/v2/user/logoutAccount", requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // A null or empty reply is dropped silently, with no toast and no change to stored
                // data.
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Logs the reply after unicodeDecode, so escaped characters show as
                        // readable text in the log.
                        LogUtils.e("33333333333==00" + UnicodeUtil.unicodeDecode(result));
                        // Status "1" reports a login on another device and "2" an expired token,
                        // which starts a token refresh. Either one skips the sign-out block below.
                        if (jsonObject.optString("status").equals("1")) {
                            // The popup is anchored to tv_zx, the view that started the deletion.
                            MyPopu myPopu = new MyPopu(SettingActivity.this, tv_zx);
                            myPopu.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                        } else if (jsonObject.optString("status").equals("2")) {
                            Log.i("TAG","--------------token失效------");
                            GetTokenUtils getTokenUtils  =new GetTokenUtils(SettingActivity.this);
                            // Only a token refresh is started; the deletion request is not sent
                            // again here.
                            getTokenUtils.getTokne();
                        }
                        // The status checks above are chained, so every status except "fail",
                        // "1" and "2" reaches this sign-out block.
                        else if (!jsonObject.optString("status").equals("fail")) {
                            // For example, status "ok" or "0" reaches this block, while "fail"
                            // skips it and leaves everything in place.
                            try {
                                ToastUtil.shortToast("注销成功！！");
                                // The sign-out steps match logout's: wipe data, remove a valid
                                // Wechat authorization, broadcast "tuichu", then finish.
                                SharedPrefrenceUtils.clearAllData();
                                Platform qzone = ShareSDK.getPlatform(Wechat.NAME);
                                if (qzone.isAuthValid()) {
                                    qzone.removeAccount(true);
                                }
                                sendBroadcast(new Intent("tuichu"));
                                SettingActivity.this.finish();
                            } catch (Exception e) {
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
}
