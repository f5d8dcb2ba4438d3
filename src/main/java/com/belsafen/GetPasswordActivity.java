/*
 * Password-reset screen. The phone field is prefilled from the "phone" extra, and tapping the code
 * label asks GetCodeUtils to send a code for the current phone text. Submitting checks the fields
 * in a fixed order and stops at the first failure with a toast. Once they all pass, it posts
 * phone, new password, code and the saved token. The reply's status decides the outcome: "ok"
 * stores the new password and closes the screen, while other statuses show the server's message
 * and may also show a re-login popup or refresh the token. Resume and pause are also reported to
 * MobclickAgent.
 */
package com.belsafen;

import android.graphics.Color;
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
import com.belsafen.utils.GetCodeUtils;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 找回密码界面
 */
public class GetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_yanzhengma;
    private Button btn;
    private EditText et_yanzhengma;
    private EditText et_password;
    private EditText et_phone;
    private EditText et_cpassword;
    private TextView tv_title;
    private ImageView iv_back;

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
        setContentView(R.layout.activity_get_password);
        initViwe();
        StatusBarUtil.StatusBarLightMode(this);

    }

    private void initViwe() {
        et_cpassword = (EditText) findViewById(R.id.getpassword_et_cpassword);
        et_password = (EditText) findViewById(R.id.getpassword_et_password);
        et_phone = (EditText) findViewById(R.id.getpassword_et_phone);
        et_yanzhengma = (EditText) findViewById(R.id.getpassword_et_yanzhengma);
        tv_yanzhengma = (TextView) findViewById(R.id.getpassword_tv_yanzhengma);
        tv_title = (TextView) findViewById(R.id.getpassword_tv_title);
        btn = (Button) findViewById(R.id.getpassword_btn_password);
        iv_back = (ImageView) findViewById(R.id.getpassword_iv_back);

        // A missing extra gives null, which leaves the phone field empty.
        String phone = getIntent().getStringExtra("phone");
        et_phone.setText(phone);

        new FontViewUtil(this).setFontDefy(et_cpassword, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(et_password, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(et_phone, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(et_yanzhengma, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_yanzhengma, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(btn, "PingFang Medium");
        new FontViewUtil(this).setFontDefy(tv_title, "華康標宋體");

        et_yanzhengma.setTextColor(Color.parseColor("#000000"));
        et_phone.setTextColor(Color.parseColor("#000000"));
        et_cpassword.setTextColor(Color.parseColor("#000000"));
        et_phone.setTextColor(Color.parseColor("#000000"));
        iv_back.setOnClickListener(this);
        tv_yanzhengma.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getpassword_iv_back:// 返回键
                finish();
                break;
            case R.id.getpassword_tv_yanzhengma:// 验证码
                // Sends whatever is in the phone field; no emptiness check happens here.
                new GetCodeUtils(GetPasswordActivity.this, tv_yanzhengma).getCode(et_phone.getText()
                        .toString());

                break;
            case R.id.getpassword_btn_password:
                String phone = et_phone.getText().toString();
                String pwd = et_password.getText().toString();
                String cpwd = et_cpassword.getText().toString();
                String code = et_yanzhengma.getText().toString();
                // Checks run in order and each failure returns after one toast, so only the first
                // problem is reported: empty phone, empty password, empty confirmation, empty
                // code, then lengths, then a mismatch.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();

                    return;
                }

                if (TextUtils.isEmpty(cpwd)) {
                    Toast.makeText(this, "重复密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Lengths 6 to 12 inclusive are accepted; e.g. "abc12" (5) and a 13-character
                // entry both fail.
                if (pwd.length() < 6 || pwd.length() > 12) {
                    Toast.makeText(this, "请输入6到12位密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (cpwd.length() < 6 || cpwd.length() > 12) {
                    Toast.makeText(this, "请输入6到12位密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The request goes out only when both entries are identical; the code is sent
                // unchecked beyond being non-empty.
                if (pwd.equals(cpwd)) {
                    getJson(code, phone, pwd);
                } else {
                    Toast.makeText(this, "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
                    return;
                }

                break;

            default:
                break;
        }

    }

    public void getJson(String code, String phone, String pwd) {
        final RequestParams params1 = new RequestParams();
        params1.addBodyParameter("phone", phone);
        params1.addBodyParameter("pwd", pwd);
        params1.addBodyParameter("code", code);
        // The token comes from SharedPrefrenceUtils; status "2" in the reply triggers a token
        // refresh but does not resend this request.
        params1.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        Log.i("TAG", "--------找回密码phone------------" + phone);
        Log.i("TAG", "--------找回密码code------------" + code);
        new HttpMessageUtils(this).getMsg("https://s.service.example/user/forgetpwd", params1,
                new HttpMessageUtils.JsonCallBack() {
                    public void getCallBack(String result) {
                        Log.i("TAG", "--------找回密码------------" + result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Statuses "1" and "2" are handled here and then fall through to the
                            // next check, where they are not "ok", so the server's message is also
                            // shown and the screen stays open.
                            if (jsonObject.optString("status").equals("1")) {
                                new MyPopu(GetPasswordActivity.this,iv_back)
                                        .initPopuWindow1(
                                                "您的账号已在另一台设备上已经登录，请重新登录",
                                                "退出登录", "");
                            } else if (jsonObject.optString("status").equals("2")) {
                                Log.i("TAG", "--------------token失效------");
                                new GetTokenUtils(GetPasswordActivity.this).getTokne();
                            }
                            if (jsonObject.optString("status").equals("ok")) {
                                // Stores the password field's text as it is at reply time, not the
                                // pwd argument that was sent.
                                SharedPrefrenceUtils.setPwd(et_password.getText().toString());
                                Toast.makeText(GetPasswordActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();

                                finish();
                            } else {
                                Toast.makeText(GetPasswordActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the reply is not valid JSON; an empty reply shows no
                            // toast, while other text shows a generic failure message.
                            if (!TextUtils.isEmpty(result)) {
                                Toast.makeText(GetPasswordActivity.this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }

}
