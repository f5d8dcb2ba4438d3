/*
 * Starts a WeChat Pay payment for a server-created order. getPayDemo posts uid, token and
 * vip_years from SharedPrefrenceUtils to the WXZF endpoint through HttpMessageUtils. The callback
 * reads "status", and any value but "fail" is taken as payment data. It registers an IWXAPI for
 * the pay app id and checks that the WeChat client is installed and supports the API. It then maps
 * the PayTwoBean msg into a PayReq, stores the order id and sends the request. Unlike WeiXinPay,
 * it keeps the order id in SharedPrefrenceUtils.
 */
package com.belsafen.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belsafen.bean.PayTwoBean;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:微信支付纯粹都是根据订单号支付
 */

public class WeiXinPayTwo {

    /**
     * Replaced in the callback by an instance for the pay app id. Only that replacement registers
     * and sends the request.
     */
    private IWXAPI api;

    /**
     * Built once in the constructor, so each getPayDemo call adds uid, token and vip_years to the
     * same parameter set again.
     */
    private RequestParams params;

    private Context context ;

    public WeiXinPayTwo(Context context) {
        this.context=context;
        api = WXAPIFactory.createWXAPI(context,"WX_APP_ID_PLACEHOLDER");

        params = new RequestParams();
    }

    public void getPayDemo() {
        String url = UrlAndApiUtil.WECHATPAYC;
        params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        params.addBodyParameter("vip_years", String.valueOf(SharedPrefrenceUtils.getVip_years()));

        // The request goes to WXZF, and the callback runs with the raw response text. An empty or
        // null body ends the flow silently.
        new HttpMessageUtils(context).getMsg(UrlAndApiUtil.WXZF, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String s) {
                // 返回为空时不做处理
                if(s == null || "".equals(s)){
                }else{
                    try {
                        // optString gives "" for a missing "status" key, so such a response is
                        // handled as payment data, not as "fail".
                        String message = new JSONObject(s).optString("status");
                        if(!message.equals("fail")){//返回的不是fail就是支付信息，直接调支付
                            // registerApp on this new instance must come before sendReq below.
                            api = WXAPIFactory.createWXAPI(context,"WX_PAY_APP_ID_PLACEHOLDER");

                            api.registerApp("WX_PAY_APP_ID_PLACEHOLDER");

                            if(! api.isWXAppInstalled()) {//判断用户端是否安装
                                Toast.makeText(context,"请先安装微信用户端",Toast.LENGTH_LONG).show();
                            } else {
                                if(!api.isWXAppSupportAPI()) {//判断用户端是否支持微信支付
                                    Toast.makeText(context,"当前版本不支持微信支付",Toast.LENGTH_LONG).show();
                                }else{
                                    // A missing "msg" object leaves getMsg() null, and the
                                    // resulting exception is logged and told with a toast. No order
                                    // id is saved in that case.
                                    try {
                                        Gson gson = new Gson();
                                        PayTwoBean mPayBean = gson.fromJson(s, PayTwoBean.class);
                                        PayReq req = new PayReq();
                                        req.appId=mPayBean.getMsg().getAppid();
                                        req.partnerId=mPayBean.getMsg().getPartnerid();
                                        req.prepayId=mPayBean.getMsg().getPrepayid();
                                        req.nonceStr=mPayBean.getMsg().getNoncestr();
                                        // getTimestamp is passed through String.valueOf because
                                        // PayReq.timeStamp is a String.
                                        req.timeStamp= String.valueOf(mPayBean.getMsg().getTimestamp());
                                        req.packageValue=mPayBean.getMsg().getPackageX();
                                        req.sign=mPayBean.getMsg().getSign();
                                        // The order id is saved before sendReq, so it is already
                                        // stored when the WeChat client opens. If any msg getter
                                        // above throws, nothing is saved.
                                        SharedPrefrenceUtils.setOrder_no(mPayBean.getMsg().getOrder_id());
                                        // Hands the request to the WeChat client. The payment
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
                        // Reached only when the response body cannot be parsed as a JSON object.
                        // The exception message is shown to the user as it stands.
                        Log.e("PAY_GET", "异常" + e.getMessage());
                        Toast.makeText(context,"异常"+e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });


    }
}
