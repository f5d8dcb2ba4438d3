/*
 * Logs in again with the phone and password stored in SharedPrefrenceUtils, posting them to
 * UrlAndApiUtil.LOGIN through HttpMessageUtils.getMsg. On status "ok" it saves uid, token and
 * is_vip from the msg object, shows a toast, sends a "login" broadcast and finishes the activity.
 * Otherwise it toasts the server's msg.
 */
package com.belsafen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    private Context context;

    /**
     * The context must be an Activity, because the success path casts it to Activity in order to
     * finish it.
     */
    public Login(Context context) {
        this.context = context;
    }

    public void getJson() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", SharedPrefrenceUtils.getPhone());
        params.addBodyParameter("pwd", SharedPrefrenceUtils.getPwd());
        HttpMessageUtils utils = new HttpMessageUtils(context);
        utils.getMsg(UrlAndApiUtil.LOGIN, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String Json) {
                try {
                    // A failed or offline request delivers "", which makes this constructor throw
                    // JSONException and leads to the login-failed toast.
                    JSONObject object = new JSONObject(Json);
                    if (object.optString("status").equals("ok")) {
                        // getJSONObject throws if msg is not an object, which also ends in the
                        // catch block below.
                        object = object.getJSONObject("msg");
                        String uid = object.optString("uid");
                        String token = object.optString("token");
                        String is_vip=object.optString("is_vip");
                        SharedPrefrenceUtils.setIs_vip(is_vip);
                        SharedPrefrenceUtils.setToken(token);
                        SharedPrefrenceUtils.setUid(uid);
                        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("login");
                        // Setting the package limits delivery of the broadcast to receivers in
                        // this app.
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                        ((Activity) context).finish();
                    } else {
                        Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
