/*
 * Lets the user enter an activation code and submit it. Tapping the activation text checks that
 * the field is not empty, then getJson posts the stored uid and the typed code. The reply is
 * parsed into an ActivationKeyBean: a "fail" status shows the server's message as a toast, and any
 * other status opens a MyDialogS through dialog(). dialog() dims the window while the dialog is
 * up, and every close path it wires turns the dimming off again.
 */
package com.belsafen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belsafen.bean.ActivationKeyBean;
import com.belsafen.dialog.MyDialogS;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationKeyActivity extends AppCompatActivity {

    private ImageView imageView,imageViews;
    private EditText edit_text;
    private TextView activation_tv;
    /**
     * Holds the most recently parsed reply and is replaced on each response.
     */
    private ActivationKeyBean activationKeyBean;
    private MyDialogS myDialogS;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_activation_key);

        imageView = (ImageView) findViewById(R.id.return_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edit_text = (EditText) findViewById(R.id.edit_text);
        activation_tv = (TextView) findViewById(R.id.activation_tv);
        activation_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length field is rejected; input made only of spaces passes and is
                // sent as typed.
                if (edit_text.getText().toString().length() == 0) {
                    Toast.makeText(ActivationKeyActivity.this, "请输入激活码，激活码不可能为空", Toast.LENGTH_LONG).show();
                } else {
                    getJson();
                }

            }
        });

    }


    /**
     * 网络数据解析
     */
    private void getJson() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        // The code is sent exactly as entered, without trimming.
        requestParams.addBodyParameter("passwd", edit_text.getText().toString());

        new HttpMessageUtils(this).getMsgPostLoading(UrlAndApiUtil.JHMY, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("5555555555555" + result);

                try {
                    // Built only so that a reply that is not valid JSON throws JSONException here,
                    // which skips the bean parsing and the UI steps below.
                    JSONObject jsonObject = new JSONObject(result);

                    activationKeyBean = new Gson().fromJson(result, ActivationKeyBean.class);

                    // Only the literal string "fail" counts as failure; every other status string
                    // is treated as success and opens the dialog.
                    if (activationKeyBean.getStatus().equals("fail")) {
                        Toast.makeText(ActivationKeyActivity.this, activationKeyBean.getMsg().getMsg(), Toast.LENGTH_LONG).show();
                    } else {

                        dialog();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

    }


    public void dialog() {
        // A new dialog is built on every successful reply, and the field is overwritten, so the
        // listeners below act on the dialog currently shown.
        myDialogS = new MyDialogS(ActivationKeyActivity.this);
        myDialogS.show();

        // Turns dimming on; the dismiss listener and both click handlers turn it off, so the
        // window is not left dimmed however the dialog closes.
        myDialogS.setWindowAlpa(true);

        myDialogS.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                myDialogS.setWindowAlpa(false);
            }

        });

        myDialogS.setWyzs_tv_OnclickListener(new MyDialogS.onWyzs_OnclickListener() {
            @Override
            public void wyzs_onClick() {
                myDialogS.dismiss();
                myDialogS.setWindowAlpa(false);


            }
        });

        myDialogS.set_image_OnclickListener(new MyDialogS.onImage_OnclickListener() {
            @Override
            public void image_onClick() {
                myDialogS.dismiss();
                myDialogS.setWindowAlpa(false);
            }
        });
    }

}
