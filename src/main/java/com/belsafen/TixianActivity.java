/*
 * Collects a name and an amount, posts them with the stored uid and token to the TIXIAN endpoint,
 * and acts on the JSON reply. On status "ok" the screen closes and broadcasts the "mixi" action,
 * which TixianmingxiActivity listens for to reload its first page. Status "1" opens a re-login
 * popup and "2" starts a token refresh. Every status other than "ok" also shows the reply's msg as
 * a toast. Analytics session tracking is tied to onResume and onPause.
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

public class TixianActivity extends AppCompatActivity {

    private ImageView titlelayoutBack;
    private TextView titltlayoutText;
    private ImageView ivCode;
    private TextView tvGuanzhu;
    private TextView tvContent;
    private TextView tvShowName;
    private EditText etName;
    private EditText etMoney;
    private Button btnCommit;
    private TextView tvShowMoney;
    private TextView titlelayoutGuanli;
    //友盟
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
        setContentView(R.layout.activity_tixian);
        StatusBarUtil.StatusBarLightMode(this);
        titlelayoutBack = (ImageView) findViewById(R.id.titlelayout_back);
        titltlayoutText = (TextView) findViewById(R.id.titltlayout_text);
        titlelayoutGuanli = (TextView) findViewById(R.id.titlelayout_guanli);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        tvGuanzhu = (TextView) findViewById(R.id.tv_guanzhu);
        tvContent = (TextView) findViewById(R.id.tv_content);
        etName = (EditText) findViewById(R.id.et_name);
        etMoney = (EditText) findViewById(R.id.et_money);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        tvShowName = (TextView) findViewById(R.id.tv_showName);
        tvShowMoney = (TextView) findViewById(R.id.tv_showMoney);

        titlelayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titltlayoutText.setText("提现");
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, so only the first empty field is reported. Emptiness is
                // the only check here: text made only of spaces passes, and both values are sent
                // exactly as typed.
                if (TextUtils.isEmpty(etName.getText().toString())){
                    Toast.makeText(TixianActivity.this,"名字不能为空",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(etMoney.getText().toString())){
                    Toast.makeText(TixianActivity.this,"钱数不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    // uid and token are read from SharedPrefrenceUtils at click time, so each
                    // submit uses whatever session is stored at that moment.
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("name",etName.getText().toString());
                    params.addBodyParameter("money",etMoney.getText().toString());
                    params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
                    params.addBodyParameter("token",SharedPrefrenceUtils.getToken());
                    new HttpMessageUtils(TixianActivity.this).getMsg(UrlAndApiUtil.TIXIAN, params,new HttpMessageUtils.JsonCallBack() {
                        @Override
                        public void getCallBack(String result) {
                            try {
                                JSONObject reObj = new JSONObject(result);
                                // Status "1" means the account is signed in on another device; the
                                // popup is anchored to the submit button.
                                if (reObj.optString("status").equals("1")) {
                                    MyPopu m = new MyPopu(TixianActivity.this, btnCommit);
                                    m.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");

                                } else if (reObj.optString("status").equals("2")) {
                                    Log.i("TAG", "--------------token失效------");
                                    GetTokenUtils getTokenUtils = new GetTokenUtils(TixianActivity.this);
                                    getTokenUtils.getTokne();
                                }
                                // This test is separate from the one above, so replies with status
                                // "1" or "2" also reach the else branch and show their msg.
                                if (reObj.optString("status").equals("ok")){
                                    finish();
                                    // finish only asks for the activity to close, so the broadcast
                                    // below still goes out. The "mixi" receiver in
                                    // TixianmingxiActivity sets its page back to 1 and reloads.
                                    Intent mIntent = new Intent(
                                            "mixi");
                                    sendBroadcast(mIntent);
                                }else{
                                    Toast.makeText(TixianActivity.this,reObj.optString("msg"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not JSON leaves the outcome unknown, so the user
                                // is told to check the records later. An empty reply shows no
                                // toast at all.
                                if (!TextUtils.isEmpty(result)) {
                                    Toast.makeText(TixianActivity.this,"提现结果未知，请稍后查看提现明细",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }

            }
        });
    }
}
