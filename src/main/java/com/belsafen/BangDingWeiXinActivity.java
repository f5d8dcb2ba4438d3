/*
 * Binds the user's WeChat account by sending a verification code the user has typed, which is read
 * from etName. onCreate looks up the views, applies fonts, sets the title and wires the back and
 * submit buttons. The submit button only checks that the code is not empty. It then posts uid,
 * type "wx_code", the code and the token to the same CUSERINFO endpoint used for phone binding.
 * The JSON status drives what happens next: a logout popup, a token refresh, or success with a
 * "CHANGE" broadcast and finish. Unlike the phone screen, a failure leaves this screen open.
 */
package com.belsafen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsafen.utils.FontViewUtil;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定微信号
 */
public class BangDingWeiXinActivity extends AppCompatActivity {
    private Button btnCommit;
    private ImageView titlelayoutBack;
    private TextView titlelayoutGuanli,titltlayoutText,tvGuanzhu,tvContent,tvShowYanzhengma ;
    private ImageView ivCode;
    private EditText etName,etMoney;
    /**
     * Pairs with onPause so that Umeng page statistics track how long this screen is visible.
     */
    public void onResume() {
        super.onResume();
        //友盟统计页面
        MobclickAgent.onResume(this);

    }

    /**
     * 友盟统计页面
     */
    public void onPause() {
        super.onPause();
        //友盟统计页面
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang_ding_wei_xin);
        StatusBarUtil.StatusBarLightMode(this);
        titlelayoutBack =(ImageView)findViewById(R.id.titlelayout_back);
        titltlayoutText=(TextView)findViewById(R.id.titltlayout_text);
        titlelayoutGuanli = (TextView)findViewById(R.id.titlelayout_guanli);
        ivCode = (ImageView)findViewById(R.id.iv_code);//绑定微信二维码
        tvGuanzhu = (TextView)findViewById(R.id.tv_guanzhu);
        tvContent = (TextView)findViewById(R.id.tv_content);//绑定微信内容
        etName = (EditText)findViewById(R.id.et_name);//验证码
        etMoney = (EditText)findViewById(R.id.et_money);//金额
        btnCommit = (Button)findViewById(R.id.btn_commit);//确认提交
        tvShowYanzhengma = (TextView)findViewById(R.id.tv_show_yanzhengma);//验证码
        new FontViewUtil(this).setFontDefy(titltlayoutText,"華康標宋體");
        new FontViewUtil(this).setFontDefy(tvContent,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(tvGuanzhu,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(tvContent,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(etName,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(etMoney,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(tvShowYanzhengma,"PingFang Medium");
        new FontViewUtil(this).setFontDefy(btnCommit,"華康標宋體");

        titlelayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titltlayoutText.setText("绑定微信");
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only client-side check is that the code is not empty. Its format is not
                // checked and etMoney is not read, so the server decides whether the code is
                // valid.
                if (TextUtils.isEmpty(etName.getText().toString())){
                    Toast.makeText(BangDingWeiXinActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }else {
                    // The body has no mobile field. The server tells this request apart from phone
                    // binding by type "wx_code".
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
                    params.addBodyParameter("type", "wx_code");
                    params.addBodyParameter("code", etName.getText().toString());
                    params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
                    new HttpMessageUtils(BangDingWeiXinActivity.this)
                            .getMsg(UrlAndApiUtil.CUSERINFO, params, new HttpMessageUtils.JsonCallBack() {
                                @Override
                                public void getCallBack(String result) {
                                    Log.i("TAG","--------------绑定微信-----"+result);
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(result);
                                        // "1" opens the logout popup and "2" asks GetTokenUtils
                                        // for a new token. Neither resends the request.
                                        if (jsonObject.optString("status").equals("1")) {
                                            new MyPopu(BangDingWeiXinActivity.this, btnCommit).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                                        } else if (jsonObject.optString("status").equals("2")) {
                                            Log.i("TAG", "--------------token失效------");
                                            new GetTokenUtils(BangDingWeiXinActivity.this).getTokne();
                                        }
                                        // This check is a separate if rather than an else-if. So
                                        // statuses "1" and "2" also reach the else branch below
                                        // and show the server's msg toast on top of the popup or
                                        // token refresh.
                                        if (jsonObject.optString("status").equals("ok")) {
                                            Toast.makeText(BangDingWeiXinActivity.this, "绑定微信成功", Toast.LENGTH_SHORT).show();
                                            // The "CHANGE" action matches the phone screen's
                                            // broadcast, so a receiver for that action is notified
                                            // of either kind of binding.
                                            Intent intent = new Intent("CHANGE");

                                            sendBroadcast(intent);
                                            finish();
                                        } else {
                                            Toast.makeText(BangDingWeiXinActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        // On unparsable JSON a failure toast is shown and the screen
                                        // stays open.
                                        e.printStackTrace();
                                        // An empty result throws JSONException in the parse above.
                                        // This check keeps that case silent, so the failure toast
                                        // appears only for text that is not empty and not valid
                                        // JSON.
                                        if (!TextUtils.isEmpty(result)) {
                                            Toast.makeText(BangDingWeiXinActivity.this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                }

            }
        });
    }

}
