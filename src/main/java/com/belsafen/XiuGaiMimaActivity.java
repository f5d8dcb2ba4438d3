/*
 * Lets a signed-in user change their password: three fields are checked on the device, then the
 * old and new passwords are posted with the stored uid and token, and the JSON reply decides what
 * happens next. A reply with status "ok" stores the new password, broadcasts the "mima" action,
 * clears stored data and opens the login screen. Other replies show the server's msg, and statuses
 * "1" and "2" also bring up a re-login popup or a token refresh. The save button in the title bar
 * drives all of this; the rest of onCreate only binds views and sets fonts and labels.
 */
package com.belsafen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
 * 修改密码
 */
public class XiuGaiMimaActivity extends AppCompatActivity {

    //返回
    private ImageView titlelayoutBack;
    //标题文字
    private TextView titltlayoutText;
    //保存按钮
    private TextView titlelayoutGuanli;
    //旧密码
    private TextView tvShowOld;
    //旧密码内容
    private EditText etOldWord;
    //新密码
    private TextView tvShowNew;
    //新密码内容
    private EditText etNewWord;
    //确认密码
    private TextView tvShowPro;
    //确认密码内容
    private EditText etConfirmWord;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics library can record how long this
        // screen is visible.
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
        setContentView(R.layout.activity_xiu_gai_mima);
        //设置状态栏颜色
        StatusBarUtil.StatusBarLightMode(this);

        //返回
        titlelayoutBack=(ImageView) findViewById(R.id.titlelayout_back);
        //标题文字
        titltlayoutText=(TextView) findViewById(R.id.titltlayout_text);
        //保存按钮
        titlelayoutGuanli=(TextView) findViewById(R.id.titlelayout_guanli);
        //旧密码
        tvShowOld=(TextView) findViewById(R.id.tv_showOld);
        //旧密码内容
        etOldWord=(EditText)findViewById(R.id.et_oldWord);
        //新密码
        tvShowNew=(TextView) findViewById(R.id.tv_showNew);
        //新密码内容
        etNewWord=(EditText)findViewById(R.id.et_newWord);
        //确认密码
        tvShowPro=(TextView) findViewById(R.id.tv_showPro);
        //确认密码内容
        etConfirmWord=(EditText)findViewById(R.id.et_confirmWord);

        //字体上
        FontViewUtil f = new FontViewUtil(this);
        // Each FontViewUtil call applies a named typeface to one view; the title gets its own
        // face, and the other labels and inputs share a second one.
        f.setFontDefy(titltlayoutText,"華康標宋體");

        //字体
        FontViewUtil f1 = new FontViewUtil(this);
        f1.setFontDefy(etConfirmWord,"PingFang Medium");

        FontViewUtil f2 = new FontViewUtil(this);
        f2.setFontDefy(titlelayoutGuanli,"PingFang Medium");

        FontViewUtil f3 = new FontViewUtil(this);
        f3.setFontDefy(tvShowOld,"PingFang Medium");

        FontViewUtil f4 = new FontViewUtil(this);
        f4.setFontDefy(etOldWord,"PingFang Medium");

        FontViewUtil f5 = new FontViewUtil(this);
        f5.setFontDefy(tvShowNew,"PingFang Medium");

        FontViewUtil f6 = new FontViewUtil(this);
        f6.setFontDefy(etNewWord,"PingFang Medium");

        FontViewUtil f7 = new FontViewUtil(this);
        f7.setFontDefy(tvShowPro,"PingFang Medium");


        //返回点击事件
        titlelayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题文字
        titltlayoutText.setText("修改密码");
        //保存按钮
        titlelayoutGuanli.setText("保存");
        titlelayoutGuanli.setVisibility(View.VISIBLE);
        // The shared title bar's right-hand view is reused here as the save button, so it is made
        // visible and given its own text and color.
        titlelayoutGuanli.setTextColor(Color.parseColor("#875C4E"));
        //保存修改密码
        titlelayoutGuanli.setOnClickListener(new View.OnClickListener() {
            // Checks run in order, and the first failure shows its toast and sends nothing: empty
            // fields first, then a new/confirm mismatch, then any length outside 6..12. For
            // example, old "abc12" with new and confirm "abcdef" passes the empty and match checks
            // but fails the old-length check, since 5 < 6.
            @Override
            public void onClick(View v) {
                //判断
                if(TextUtils.isEmpty(etOldWord.getText().toString())){
                    Toast.makeText(XiuGaiMimaActivity.this,"旧密码不能为空",Toast.LENGTH_SHORT).show();
                }else
                if(TextUtils.isEmpty(etNewWord.getText().toString())){
                    Toast.makeText(XiuGaiMimaActivity.this,"新密码不能为空",Toast.LENGTH_SHORT).show();
                }else
                if(TextUtils.isEmpty(etConfirmWord.getText().toString())){
                    Toast.makeText(XiuGaiMimaActivity.this,"确认密码不能为空",Toast.LENGTH_SHORT).show();
                }else
                if(!etConfirmWord.getText().toString().equals(etNewWord.getText().toString())){
                    Toast.makeText(XiuGaiMimaActivity.this,"新密码和确认密码不一样",Toast.LENGTH_SHORT).show();
                }else
                if((etOldWord.getText().toString().length()<6||etOldWord.getText().toString().length()>12)){
                    Toast.makeText(XiuGaiMimaActivity.this,"请输入6到12位旧密码",Toast.LENGTH_SHORT).show();
                }else
                if((etNewWord.getText().toString().length()<6||etNewWord.getText().toString().length()>12)){
                    Toast.makeText(XiuGaiMimaActivity.this,"请输入6到12位新密码",Toast.LENGTH_SHORT).show();
                }else
                if((etConfirmWord.getText().toString().length()<6||etConfirmWord.getText().toString().length()>12)){
                    Toast.makeText(XiuGaiMimaActivity.this,"请输入6到12位密码",Toast.LENGTH_SHORT).show();
                }else{
                //发送数据
                RequestParams params=new RequestParams();
                // Only the old and new passwords are posted; the confirm field is checked locally
                // and never sent.
                params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
                params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
                params.addBodyParameter("type", "pwd");
                params.addBodyParameter("password",etOldWord.getText().toString());
                params.addBodyParameter("password_new",etNewWord.getText().toString());
                // The reply arrives in getCallBack as a raw string and is parsed as a JSON object
                // below.
                new HttpMessageUtils(XiuGaiMimaActivity.this).getMsg(UrlAndApiUtil.CUSERINFO, params, new HttpMessageUtils.JsonCallBack() {
                    @Override
                    public void getCallBack(String json) {
                        Log.i("TAG","--------修改密码----------"+json);
                        Log.i("TAG","--------修改密码----------"+SharedPrefrenceUtils.getUid());
                        JSONObject jsonObject= null;
                        try {
                            jsonObject = new JSONObject(json);
                            // Status "1" opens a popup saying the account is logged in on another
                            // device, with a log-out option; status "2" asks GetTokenUtils for a
                            // new token. Neither one resends the password change.
                            if (jsonObject.optString("status").equals("1")) {
                                MyPopu popu = new MyPopu(XiuGaiMimaActivity.this, titlelayoutBack);
                                popu.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");
                            } else if (jsonObject.optString("status").equals("2")) {
                                Log.i("TAG", "--------------token失效------");
                                GetTokenUtils getTokenUtils=new GetTokenUtils(XiuGaiMimaActivity.this);
                                getTokenUtils.getTokne();
                            }
                            // This check is a separate if, not part of the chain above, so replies
                            // with status "1" or "2" also reach the else branch and toast the
                            // server's msg field.
                            if(jsonObject.optString("status").equals("ok")){
                                Toast.makeText(XiuGaiMimaActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                                //保存密码
                                SharedPrefrenceUtils.setPwd(etNewWord.getText().toString());
                                //发送广播
                                Intent i=new Intent("mima");
                                sendBroadcast(i);
                                /**
                                 * 退出登录的相关操作
                                 */
                                SharedPrefrenceUtils.clearAllData();
                                //跳转页面
                                startActivity(new Intent().setClass(XiuGaiMimaActivity.this,LoginActivity.class));
                                // Finishing removes this form from the back stack, so Back from
                                // the login screen does not return to it.
                                finish();
                            }else {
                                Toast.makeText(XiuGaiMimaActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the reply is not valid JSON; the user sees a generic
                            // failure toast and can press save again.
                            Toast.makeText(XiuGaiMimaActivity.this,"修改失败，请稍后重试",Toast.LENGTH_SHORT).show();
                        }
                    }
                });}
            }
        });
    }
}
