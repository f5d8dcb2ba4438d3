/*
 * Shows the app's about screen: the installed version name and an about text fetched from the
 * server. initView binds the views, fills in the version from the package manager and then calls
 * getJson. The GET response from getJson either triggers account handling or supplies the text.
 */
package com.belsafen;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GuanYuAppActivity extends AppCompatActivity {

    private TextView tv_banbenhao;
    private TextView tv_content;
    private TextView tv_title;
    private ImageView iv_back;
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);      //统计时长
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guan_yu_app);

        initView();

        //沉浸式
        StatusBarUtil.StatusBarLightMode(this);
    }

    private void initView() {
        tv_banbenhao = (TextView) findViewById(R.id.about_tv_banbenhao);
        tv_content = (TextView) findViewById(R.id.about_tv_content);
        tv_title = (TextView) findViewById(R.id.about_tv_title);

        iv_back = (ImageView) findViewById(R.id.about_iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        try {
            //---get the package info---
            PackageInfo pi = null;

            // Looks up this app's own package by its fixed name; if the lookup fails, the version
            // view keeps its layout text.
            pi = getPackageManager().getPackageInfo("com.belsafen", 0);

            String str = pi.versionName;
            // The version name gets a "V" prefix, so "2.1" shows as "V2.1".
            tv_banbenhao.setText("V"+str);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }
        getJson();

    }
    public void getJson() {
        final RequestParams params = new RequestParams();

        // Sends a GET to the about path under the base API with empty parameters; the callback
        // receives the raw body.
        new HttpMessageUtils(this).getGetMsg(UrlAndApiUtil.BASEAPI + "api/about", params, new HttpMessageUtils.JsonCallBack() {

            @Override
            public void getCallBack(String result) {
                try {
                    Log.i("TAG", "===================关于app======" + result);
                    JSONObject object = new JSONObject(result);
                    // These branches are exclusive: "1" shows the other-device popup anchored on
                    // the back button, "2" refreshes the token, and only the remaining non-"fail"
                    // statuses read msg.info.
                    if (object.optString("status").equals("1")) {//账号异地登陆
                        new MyPopu(GuanYuAppActivity.this,iv_back).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");
                    }
                    else if (object.optString("status").equals("2")) {  //token失效
                        Log.i("TAG", "--------------token失效------");
                        new GetTokenUtils(GuanYuAppActivity.this).getTokne();
                    }
                    else if(!object.optString("status").equals("fail")){
                        JSONObject jsonMsg = object.optJSONObject("msg");
                        String tilte = jsonMsg.optString("info");
                        // The leading spaces act as a first-line indent for the about text.
                        tv_content.setText("       "+tilte);
                    }


                } catch (JSONException e) {
                    // A body that is not JSON ends here, and the content view stays unchanged.
                    e.printStackTrace();
                }

            }
        });


    }
}
