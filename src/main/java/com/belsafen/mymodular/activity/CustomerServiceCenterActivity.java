/*
 * Collects a feedback message and a contact detail, keeps a live character count under the message
 * box, and submits both when the submit view is tapped. onClick checks that neither field is blank
 * before getupJson posts them. If the reply's msg equals the success text, the feedback list opens
 * in WebViewActivity; the header button opens that same page directly.
 */
package com.belsafen.mymodular.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsafen.R;
import com.belsafen.WebViewActivity;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UnicodeUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

public class CustomerServiceCenterActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView my_account_return_iv;
    private EditText feed_back_edit_content,haoma_et;
    private TextView feed_back_edit_content_number,my_account_iv_play,tv_tuichudenglu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_center);

        my_account_return_iv=(ImageView)findViewById(R.id.my_account_return_iv);
        my_account_return_iv.setOnClickListener(this);
        my_account_iv_play=(TextView)findViewById(R.id.my_account_iv_play);
        my_account_iv_play.setOnClickListener(this);

        feed_back_edit_content=(EditText)findViewById(R.id.feed_back_edit_content);
        feed_back_edit_content_number=(TextView)findViewById(R.id.feed_back_edit_content_number);
        haoma_et=(EditText)findViewById(R.id.haoma_et);
        tv_tuichudenglu=(TextView)findViewById(R.id.tv_tuichudenglu);
        tv_tuichudenglu.setOnClickListener(this);
        // Only afterTextChanged does work: it writes the box's current length into the counter,
        // spaces included, so typing "ab " shows 3.
        feed_back_edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                feed_back_edit_content_number.setText(""+feed_back_edit_content.length());

            }
        });


    }

    private void initAdapter() {



    }

    /**
     * Sends uid, token, the message, the contact text and an empty image_ids value to the feedback
     * endpoint. Concatenating with "" turns each Editable into plain text.
     */
    public void getupJson(){


        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", ""+SharedPrefrenceUtils.getUid());
        requestParams.addBodyParameter("token", ""+SharedPrefrenceUtils.getToken());
        requestParams.addBodyParameter("content", ""+feed_back_edit_content.getText());
        requestParams.addBodyParameter("image_ids", "");
        requestParams.addBodyParameter("information", ""+haoma_et.getText());

        new HttpMessageUtils(CustomerServiceCenterActivity.this).getMsgPostLoading("https://www.app-host.example/api/v2/feedback/add", requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // Null or empty replies are ignored, and the user sees no message.
                if (result != null && !"".equals(result)) {
                    try {

                        JSONObject jsonObject=new JSONObject(result);
                        LogUtils.e("33333333333==00"+ UnicodeUtil.unicodeDecode(result));
                        // Session errors show the popup or refresh the token, but execution still
                        // continues to the msg check below.
                        if( (jsonObject.optString("status")).equals("1")){
                            MyPopu mypopu=new MyPopu(CustomerServiceCenterActivity.this,my_account_return_iv);
                            mypopu.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");
                        }else if((jsonObject.optString("status")).equals("2")){
                            Log.i("TAG","--------------token失效------");
                            GetTokenUtils getTokenUtils=new GetTokenUtils(CustomerServiceCenterActivity.this);
                            getTokenUtils.getTokne();
                        }


                        // get throws when msg is absent, and the catch below only prints the
                        // trace. The feedback list opens only when msg equals the success text
                        // exactly.
                        if(jsonObject.get("msg").equals("反馈成功")){
                            LogUtils.e("33333333333==00" + jsonObject.get("msg"));
                            Intent intent = new Intent(CustomerServiceCenterActivity.this, WebViewActivity.class);
                            // The stored uid goes into the query string of the list URL, the same
                            // way as in the header button handler below.
                            intent.putExtra("link", "https://www.app-host.example/api/v2/feedback/list?uid=" + SharedPrefrenceUtils.getUid());
                            intent.putExtra("title", "反馈列表");
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_account_return_iv:

                finish();

                break;
            case R.id.my_account_iv_play:

                // Opens the same feedback list page as a successful submit, without sending
                // anything.
                Intent intent = new Intent(CustomerServiceCenterActivity.this, WebViewActivity.class);
                intent.putExtra("link", "https://www.app-host.example/api/v2/feedback/list?uid=" + SharedPrefrenceUtils.getUid());
                intent.putExtra("title", "反馈列表");
                startActivity(intent);
                break;
            case R.id.tv_tuichudenglu:
                // Both fields are trimmed before the check, so input made only of whitespace
                // counts as empty. The message is checked first, so when both fields are blank
                // only the content toast shows.
                if(TextUtils.isEmpty(feed_back_edit_content.getText().toString().trim()))
                {

                    Toast.makeText(getApplicationContext(),"内容不能为空",Toast.LENGTH_SHORT).show();

                }else if (TextUtils.isEmpty(haoma_et.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(),"联系方式不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    getupJson();

                }

            break;
            default:
                break;
        }
    }
}
