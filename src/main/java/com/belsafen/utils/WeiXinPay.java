/*
 * Starts a WeChat Pay purchase of VIP membership. getPayDemo posts uid, token and vip_years from
 * SharedPrefrenceUtils to WECHATPAYC through HttpMessageUtils. The callback treats any status
 * other than "fail" as payment data. It then registers an IWXAPI for the pay app id, checks that
 * the WeChat client is installed and supports the API, copies the PayBean msg fields into a PayReq
 * and sends it. Problems along this path are shown to the user as toasts.
 */
package com.belsafen.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belsafen.bean.PayBean;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:微信支付
 */

public class WeiXinPay {
    /**
     * The instance made in the constructor is replaced inside the callback before registerApp, so
     * only the replacement ever sends the PayReq.
     */
    private IWXAPI api;

    /**
     * This is created once per WeiXinPay and filled on each getPayDemo call, so a second call on
     * the same object adds the three body parameters again.
     */
    private RequestParams params;

    private Context context ;


    public WeiXinPay(Context context) {
        this.context=context;
        api = WXAPIFactory.createWXAPI(context,"WX_APP_ID_PLACEHOLDER");

        params = new RequestParams();
    }

    public void getPayDemo() {
        String url = UrlAndApiUtil.WECHATPAYC;
        params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        // vip_years goes through String.valueOf, so the server gets its text form.
        params.addBodyParameter("vip_years", String.valueOf(SharedPrefrenceUtils.getVip_years()));

        new HttpMessageUtils(context).getMsg(url, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String s) {
                // Logs the raw response before any parsing.
                LogUtils.e("5555555555"+s);
                // 返回为空时不做处理
                if(s == null || "".equals(s)){
                }else{
                    try {
                        // optString returns "" when there is no "status" key. For example, a body
                        // like {"msg":{...}} gives message "" and goes on to payment.
                        String message = new JSONObject(s).optString("status");
                        // Only the exact text "fail" stops here, and it does so with no message to
                        // the user.
                        if(!message.equals("fail")){//返回的不是fail就是支付信息，直接调支付
                            // registerApp must run on this instance before sendReq, which is why
                            // it follows at once.
                            api = WXAPIFactory.createWXAPI(context,"WX_PAY_APP_ID_PLACEHOLDER");

                            api.registerApp("WX_PAY_APP_ID_PLACEHOLDER");

                            if(! api.isWXAppInstalled()) {//判断用户端是否安装
                                Toast.makeText(context,"请先安装微信用户端",Toast.LENGTH_LONG).show();
                            } else {
                                if(!api.isWXAppSupportAPI()) {//判断用户端是否支持微信支付
                                    Toast.makeText(context,"当前版本不支持微信支付",Toast.LENGTH_LONG).show();
                                }else{
                                    // Gson leaves absent fields null, so a response without "msg"
                                    // throws here. It is logged and the user is told with a toast.
                                    try {
                                        Gson gson = new Gson();
                                        PayBean mPayBean = gson.fromJson(s, PayBean.class);
                                        PayReq req = new PayReq();
                                        // Each PayReq field is read from the same msg object.
                                        // timeStamp is copied as returned by getTimestamp.
                                        req.appId=mPayBean.getMsg().getAppid();
                                        Log.i("TAG","-------- req.appId---"+req.appId );
                                        req.partnerId=mPayBean.getMsg().getPartnerid();
                                        req.prepayId=mPayBean.getMsg().getPrepayid();
                                        req.nonceStr=mPayBean.getMsg().getNoncestr();
                                        req.timeStamp=mPayBean.getMsg().getTimestamp();
                                        req.packageValue=mPayBean.getMsg().getPackageX();
                                        req.sign=mPayBean.getMsg().getSign();
                                        // sendReq hands the request to the WeChat client. Its
                                        // result does not come back to this method.
                                        api.sendReq(req);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        LogUtils.e("Gson数据异常"+e.getMessage());
                                        Toast.makeText(context,"支付信息异常，请稍后重试",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Reached when the response is not a JSON object, for example plain text
                        // or an HTML error page. Gson and mapping failures are caught by the inner
                        // catch instead.
                        Log.e("PAY_GET", "异常" + e.getMessage());
                        Toast.makeText(context,"异常"+e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });


    }
}
