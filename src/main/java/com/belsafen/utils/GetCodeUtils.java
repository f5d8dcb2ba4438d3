/*
 * Checks a phone number locally, then requests a verification code for it. An empty number or one
 * that PhoneUtil rejects shows a toast and sends nothing. Otherwise the number is posted to
 * UrlAndApiUtil.CODE through HttpMessageUtils. When the JSON reply has a status other than "fail",
 * the helper shows a success toast and starts a new DaoJiShiUtils timer on the button; when the
 * status is "fail", it shows the reply's msg. A reply that is not valid JSON is only printed.
 */
package com.belsafen.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeUtils {
    private Context context;
    /**
     * These params are replaced with a fresh set on every getCode call.
     */
    RequestParams params = new RequestParams();
    /**
     * The view handed to each DaoJiShiUtils timer started after a successful request.
     */
    private TextView button;

    public GetCodeUtils(Context context, TextView button) {
        this.context = context;
        this.button = button;
    }


    public void getCode(String phone) {
        Log.i("TAG", "---------------获取验证码2---");
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "电话号码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            PhoneUtil phoneUtil = new PhoneUtil();
            boolean b = phoneUtil.isPhone(phone);
            if (b) {
                params = new RequestParams();
                params.addBodyParameter("phone", phone);
                new HttpMessageUtils(context).getMsg(UrlAndApiUtil.CODE, params, new HttpMessageUtils.JsonCallBack() {
                    @Override
                    public void getCallBack(String objects) {
                        try {
                            Log.i("TAG", "--------------获取验证码-----" + objects);
                            JSONObject object = new JSONObject(objects);
                            // optString gives "" when status is missing, so a reply without status
                            // counts as success.
                            if (!object.optString("status").equals("fail")) {
                                Toast.makeText(context, "发送验证码成功", Toast.LENGTH_LONG).show();
                                // Each successful reply starts another timer with 60000L and
                                // 1000L, even if an earlier one is still running.
                                DaoJiShiUtils mCountDownTimerUtils = new DaoJiShiUtils(60000L, 1000L, button);
                                mCountDownTimerUtils.start();
                            } else {
                                Toast.makeText(context, object.optString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                Toast.makeText(context, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
