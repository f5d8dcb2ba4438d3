// Stand-in for ShareSDK (cn.sharesdk), not served by any registry: finds a platform by its name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Knows only these five platforms, unlike ShareSDK, which offers many; any other name gives
     * null here.
     */
    public static Platform getPlatform(String name) {
        switch (name) {
            case Wechat.NAME: return new Wechat(context);
            case WechatMoments.NAME: return new WechatMoments(context);
            case QQ.NAME: return new QQ(context);
            case QZone.NAME: return new QZone(context);
            case SinaWeibo.NAME: return new SinaWeibo(context);
            default: return null;
        }
    }
}
