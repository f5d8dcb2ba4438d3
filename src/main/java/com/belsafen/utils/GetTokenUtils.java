/*
 * Asks the server for a fresh token for the stored uid and saves the result. The uid is posted to
 * BASEAPI + "user/refush_token". When the reply's status is "ok", the token and is_vip fields from
 * its msg object are written to SharedPrefrenceUtils and a "TOKEN" broadcast is sent. Any other
 * status is dropped without notice, and a JSON parse error is only printed.
 */
package com.belsafen.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenUtils {
    private Context context;
    private RequestParams requestParams;


    public GetTokenUtils(Context context) {
        this.context = context;
        requestParams = new RequestParams();
    }


    public void getTokne() {
        // The uid is read from preferences on each call, and the params object is rebuilt per
        // call.
        requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        new HttpMessageUtils(context).getMsg(UrlAndApiUtil.BASEAPI+"user/refush_token", requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    if (object.optString("status").equals("ok")){
                        // If msg is absent or not an object, object1 is null and the next line
                        // throws NullPointerException.
                        JSONObject object1=object.optJSONObject("msg");
                        Log.i("TAG", "--------------token失效------"+object1.optString("token"));
                        SharedPrefrenceUtils.setToken(object1.optString("token"));
                        SharedPrefrenceUtils.setIs_vip(object1.optString("is_vip"));
                        // The broadcast is sent after both preference writes, so receivers read
                        // the new token and is_vip.
                        context.sendBroadcast(new Intent("TOKEN"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
