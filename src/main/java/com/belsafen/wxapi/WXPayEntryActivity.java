package com.belsafen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belsafen.bean.ISVIPBean;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives the WeChat pay result. It stores the outcome in SharedPrefrenceUtils Success ("支付成功"
 * only for errCode 0); after a payment it reads the member status back from the server into
 * Is_vip. Then it sends the "pay" broadcast that the membership, gift and player screens listen
 * for, and closes. The VIP state itself is only ever read back from the server.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WX_PAY_APP_ID_PLACEHOLDER");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                SharedPrefrenceUtils.setSuccess("支付成功");
                // The receivers of "pay" read the stored VIP flag, so it is read back from the
                // server first, as VipStatrueActivity reads it.
                RequestParams params = new RequestParams();
                params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
                params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
                new HttpMessageUtils(this).getMsg(UrlAndApiUtil.ISVIP, params, new HttpMessageUtils.JsonCallBack() {
                    @Override
                    public void getCallBack(String json) {
                        try {
                            SharedPrefrenceUtils.setIs_vip(new Gson().fromJson(json, ISVIPBean.class).getMsg().getIs_vip() + "");
                        } catch (Exception e) {
                            LogUtils.e("Gson数据异常" + e.getMessage());
                        }
                        sendBroadcast(new Intent("pay"));
                        finish();
                    }
                });
                return;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                SharedPrefrenceUtils.setSuccess("支付取消");
            } else {
                SharedPrefrenceUtils.setSuccess("支付失败");
            }
            sendBroadcast(new Intent("pay"));
        }
        finish();
    }
}
