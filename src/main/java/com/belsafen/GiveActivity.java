/*
 * Lets a signed-in user buy a one- or two-year plan, with plan labels taken from a server list,
 * and then share the key the purchase returns. onCreate registers two receivers, fetches the plan
 * titles and stores the chosen term in shared preferences, and the give button starts payment
 * through WeiXinPayTwo. A "pay" broadcast then triggers getJson, which redeems the stored order,
 * saves the returned password as the secret key and opens a dialog whose share action sends that
 * key. Both receivers stay registered until onDestroy.
 */
package com.belsafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.belsafen.bean.HuaDonBean;
import com.belsafen.bean.SecretKeyBean;
import com.belsafen.dialog.MyDialog;
import com.belsafen.service.PayRecivice;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.utils.WeiXinPayTwo;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveActivity extends AppCompatActivity {

    private com.belsafen.dialog.MyDialog myDialog;
    private ImageView imageView;
    private ImageView record_tv;
    private TextView give_tv;
    private RadioGroup rg;
    private RadioButton rb1;
    private RadioButton rb2;
    /**
     * Created with the activity and registered in onCreate for connectivity changes; it toggles
     * layNonet and reloads the plan titles.
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
    private RelativeLayout layNonet;
    /**
     * Read by the connectivity receiver; while it is false, losing the network shows the
     * no-network layout.
     */
    boolean hasData;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate; both receivers have to be unregistered here or
        // the activity leaks them.
        unregisterReceiver(payRecivice);
        unregisterReceiver(mConnectivityReceiver);
    }
    public void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);      //统计时长
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_give);
        // The payment result arrives as a broadcast with the action "pay" and is handled by
        // payRecivice.
        registerReceiver(payRecivice, new IntentFilter("pay"));
        //检测网络
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, filter);

        // Requests the plan titles; the response is written into rb1 and rb2.
        getJsonS();
        layNonet = (RelativeLayout) findViewById(R.id.lay_nonet);
        rg = (RadioGroup) findViewById(R.id.rg);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        //默认选中单选按钮1
        rg.check(rb1.getId());
        // The default check above runs before the listener below is attached, so the listener does
        // not fire for it and the one-year term is stored here instead.
        SharedPrefrenceUtils.setVip_years(1);
        //监听选中状态
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //当rb 被选中时显示1  否则显示2
                if (checkedId == rb1.getId())
                {
                    // The stored term is 1 for rb1 and 2 for rb2; any other id leaves the stored
                    // value unchanged.
                    SharedPrefrenceUtils.setVip_years(1);
                    System.out.println("选中了female!");
                }
                else if (checkedId == rb2.getId())
                {
                    SharedPrefrenceUtils.setVip_years(2);
                    System.out.println("选中了6666666");
                }
            }
        });
        imageView = (ImageView) findViewById(R.id.return_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        record_tv= (ImageView) findViewById(R.id.record_tv);
        record_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GiveActivity.this,RecordActivity.class);
                startActivity(intent);
            }
        });
        give_tv = (TextView) findViewById(R.id.give_tv);
        myDialog = new MyDialog(this);
        give_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts payment; the outcome comes back later through the "pay" broadcast, not as
                // a return value.
                new WeiXinPayTwo(GiveActivity.this).getPayDemo();

            }
        });
    }

    /**
     * Runs the superclass handling first, then compares the stored payment result with the exact
     * success text; only a match sends the redeem request, and any other value shows a failure
     * toast.
     */
    private PayRecivice payRecivice = new PayRecivice() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Log.i("TAG", "---------------接受广播了----");
            if (SharedPrefrenceUtils.getSuccess().equals("支付成功")) {
                getJson();
            } else {
                Toast.makeText(GiveActivity.this, "操作失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Posts the uid and the stored order number, turned into a string with String.valueOf, to the
     * redeem endpoint.
     */
    private void getJson() {

        final RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        params.addBodyParameter("order_no", String.valueOf(SharedPrefrenceUtils.getOrder_no()));
        new HttpMessageUtils(this).getMsgPostLoading(UrlAndApiUtil.ZSHY, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("77777777777777" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Status "1" means the account is signed in on another device and shows a
                    // popup anchored on the back button; status "2" refreshes the token.
                    if (object.optString("status").equals("1")) {//账号异地登陆
                        new MyPopu(GiveActivity.this,imageView).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");
                    }
                    else if (object.optString("status").equals("2")) {  //token失效
                        Log.i("TAG", "--------------token失效------");
                        new GetTokenUtils(GiveActivity.this).getTokne();
                    }
                    // This check is separate from the branches above, so every status other than
                    // "fail", including "1" and "2", goes on to parse the key and open the dialog.
                    if(!object.optString("status").equals("fail")) {
                        SecretKeyBean secretKeyBean = new Gson().fromJson(result, SecretKeyBean.class);
                        SharedPrefrenceUtils.setSecretKey(secretKeyBean.getMsg().getPasswd());
                        dialog();
                    }



                } catch (JSONException e) {
                    // A body that is not JSON ends up here, so no key is stored and no dialog
                    // opens.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the dialog with the window dimmed and installs its listeners; every way of closing it
     * (the close image, the share button or a plain dismiss) resets the dimming.
     */
    public void dialog() {
        myDialog.show();
        myDialog.setWindowAlpa(true);
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                myDialog.setWindowAlpa(false);
            }
        });
        //监听器
        myDialog.set_image_OnclickListener(new MyDialog.onImage_OnclickListener() {
            @Override
            public void image_onClick() {
                myDialog.dismiss();
                myDialog.setWindowAlpa(false);
            }
        });
        myDialog.setWyzs_tv_OnclickListener(new MyDialog.onWyzs_OnclickListener() {
            @Override
            public void wyzs_onClick() {
                showShare();
                myDialog.dismiss();
                myDialog.setWindowAlpa(false);

            }
        });
    }

    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        // The text is a label followed by the key that getJson stored before the dialog opened;
        // the outcome of sharing is reported only as a toast.
        oks.setText("密钥：" + SharedPrefrenceUtils.getSecretKey());
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                ToastUtil.shortToast("分享成功");
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                ToastUtil.shortToast("分享失败");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                ToastUtil.shortToast("分享取消");
            }
        });
        // 启动分享GUI
        oks.show(this, null);
    }
    /**
     * Fetches the plan list with no parameters and labels the two radio buttons with the titles of
     * its first and second entries; a null or empty body changes nothing.
     */
    public void getJsonS(){
        final RequestParams params = new RequestParams();
        new HttpMessageUtils(this).getMsgLoading(UrlAndApiUtil.HUODON, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("11111111111111111111"+result);
                if (result != null && !"".equals(result)) {
                    try {
                        // Parsed only so that a body that is not JSON throws and skips the labels;
                        // Gson does the actual mapping below.
                        JSONObject jsonObject = new JSONObject(result);

                          HuaDonBean huaDonBean = new Gson().fromJson(result,HuaDonBean.class);
                        rb1.setText(huaDonBean.getMsg().getList().get(0).getTitle());
                        rb2.setText(huaDonBean.getMsg().getList().get(1).getTitle());

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }


                }
            }
        });
    }
    /**
     * 广播接收者
     *
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获得ConnectivityManager对象
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取当前活动网络的NetworkInfo对象
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();




            // Example: going offline while hasData is false shows layNonet; coming back online
            // while it is visible hides it and reloads the titles; coming online while it is
            // hidden does nothing.
            if (networkInfo != null) {
                if (networkInfo.isConnected() == false) {

                    //没有网络连接
                    LogUtils.e("isConnected");
                    if (!hasData) {
                        LogUtils.e("hasData");
                        layNonet.setVisibility(View.VISIBLE);
                    }
                } else if (layNonet.getVisibility() == View.VISIBLE) {
                    layNonet.setVisibility(View.GONE);
                    getJsonS();
                }
            } else {
                LogUtils.e("networkInfo = null");
                if (!hasData) {
                    LogUtils.e("hasData");
                    layNonet.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
