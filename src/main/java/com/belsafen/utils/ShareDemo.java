/*
 * Shares a title, text, link and image to WeChat, WeChat Moments, QQ, Qzone or Sina Weibo through
 * ShareSDK and reacts to the outcome. Each share method looks up a platform, fills a ShareParams
 * object, registers this instance as the listener and calls share. When a share completes,
 * onComplete reports it through TongJiUtils under "fenxiang" with the stored content id, picking
 * the book or music call by type. Cancel and error both show the same failure toast.
 */
package com.belsafen.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * 微信，微信朋友圈，新浪微博，QQ，QQ空间 分享
 *
 */
public class ShareDemo implements PlatformActionListener, Handler.Callback {
    /**
     * Sent with the completion report in onComplete.
     */
    private String content_id;
    /**
     * Chooses the report in onComplete: "book" or "music"; any other value reports nothing.
     */
    private String type;
    private Context context;

    /**
     * The view and handler are only passed on to TongJiUtils when a share completes.
     */
    private View view;
    private Handler handler;
    public ShareDemo(Context context, String content_id, Handler handler, String type, View view) {
        this.context = context;
        this.content_id = content_id;
        this.type = type;
        this.view = view;
        this.handler = handler;
        // Initializes ShareSDK with the given context so the platform lookups in the share methods
        // have it ready.
        ShareSDK.initSDK(context);
    }

    /**
     * 微信的分享  title, text,ｕｒｌ，url
     **/
    public void WeiFriendShare(String title, String text,String url,String imagesurl) {
        Log.i("TAG", "--------------微信分享-------" + url);
        // Uses the Wechat platform with a WechatMoments.ShareParams object set up as a webpage
        // share.
        Platform platform_circle = ShareSDK.getPlatform(Wechat.NAME);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setImageUrl(imagesurl);
        sp.setImagePath(null);
        sp.setUrl(url);
        platform_circle.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        platform_circle.share(sp);
    }

    /**
     * 微信的分享  url
     **/
    public void TWeiFriendShare(String title, String text,String url,String imagesurl) {
        // Same parameters as WeiFriendShare, except that it neither logs the link nor sets the
        // image path to null.
        Platform platform_circle = ShareSDK.getPlatform(Wechat.NAME);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // The title, text, link and image address are all sent with the webpage share.
        sp.setTitle(title);
        sp.setText(text);
        sp.setImageUrl(imagesurl);
        sp.setUrl(url);
        platform_circle.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        platform_circle.share(sp);
    }

    /**
     * QQ的分享  title, text,ｕｒｌ，url
     **/
    public void QQFriendShare(String title, String text,String url,String imagesurl) {
        // QQ gets the link only as the title url, not through setUrl.
        Platform platform_circle = ShareSDK.getPlatform(QQ.NAME);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(text);
        sp.setImageUrl(imagesurl);
        sp.setImagePath(null);
        platform_circle.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        platform_circle.share(sp);
    }

    /**
     * QQ空间の分享  title, text,ｕｒｌ，url
     **/
    public void QZShare(String title, String text,String url,String imagesurl) {
        Platform platform_qzone = ShareSDK.getPlatform(QZone.NAME);
        // Sets no share type and passes the link twice, as title url and as site url.
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setTitleUrl(url);// 标题的超链接
        sp.setImageUrl(imagesurl);
        sp.setSiteUrl(url);
        platform_qzone.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        platform_qzone.share(sp);
    }

    /**
     * 微信朋友圈的分享  title, text,ｕｒｌ，url
     **/
    public void WeixinFriendQuanShare(String title, String text,String url,String imagesurl) {
        Platform platform_circle = ShareSDK.getPlatform(WechatMoments.NAME);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setImageUrl(imagesurl);
        sp.setImagePath(null);
        sp.setUrl(url);
        platform_circle.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        platform_circle.share(sp);
    }

    /**
     * 微博的分享  url
     **/
    public void WeiBoShare(String title, String text,String url,String imagesurl) {
        Platform platform_sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        // 判断指定分享平台是否已经完成授权，如果未完成授权则清除授权后再次进行授权
        System.out.println("platform_sina.isValid()----" + platform_sina.isValid());
        if (!platform_sina.isValid()) {
            platform_sina.removeAccount();
        }
        // The rest follows the WeChat methods: a webpage share with title, text, link and image
        // url.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);// 分享图文
        sp.setTitle(title);
        sp.setText(text);// 分享文本
        sp.setUrl(url);
        sp.setImageUrl(imagesurl);
        sp.setImagePath(null);
        platform_sina.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        platform_sina.share(sp);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unhandled, so a Handler using this callback falls
        // through to its own handleMessage.
        return false;
    }

    @Override
    public void onCancel(Platform platform, int arg1) {
        Log.i("TAG", "----------------onCancel-----------------");
        // A cancel is shown to the user with the same failure toast as an error.
        ToastUtil.shortToast("分享失败");
    }

    @Override
    public void onComplete(Platform platform, int arg1,
                           HashMap<String, Object> arg2) {
        // A new TongJiUtils is built on each completion from the stored context, handler and view.
        if (type.equals("book")) {
            TongJiUtils tongJiUtils = new TongJiUtils(context, handler, view);
            tongJiUtils.getJson("fenxiang", content_id, "");
        } else if (type.equals("music")) {
            TongJiUtils tongJiUtils = new TongJiUtils(context, handler, view);
            tongJiUtils.getMusicJson("fenxiang", content_id, "");
        }
    }

    @Override
    public void onError(Platform platform, int arg1, Throwable arg2) {
        Log.i("TAG", "----------------onError-----------------");
        // The throwable is only logged; the user sees the generic failure toast.
        Log.i("TAG", "----------------throwable-----------------" + arg2);
        ToastUtil.shortToast("分享失败");

    }

}
