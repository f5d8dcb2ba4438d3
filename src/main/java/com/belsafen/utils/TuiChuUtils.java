/*
 * Logs the user out: tuiChu clears every stored preference, then removes the WeChat authorization
 * if it is still valid. The constructor initializes ShareSDK so that getPlatform can be called.
 */
package com.belsafen.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class TuiChuUtils {
    private Context context;

    public TuiChuUtils(Context context) {
        this.context = context;
        ShareSDK.initSDK(this.context);
    }

    public void tuiChu() {
        SharedPrefrenceUtils.clearAllData();
        Platform item = ShareSDK.getPlatform(Wechat.NAME);
        if (item.isAuthValid()) {
            item.removeAccount(true);// 移除授权状态和本地缓存，下次授权会重新授权
        }
    }
}
