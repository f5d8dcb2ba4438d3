/*
 * Shows a swipeable gallery of promotional images fetched from the server and lets the user share
 * the current one or save one with a long press. onCreate registers a connectivity receiver and
 * builds the views. initView wires the buttons and calls getJson, whose callback parses the reply
 * into tgdsBean, points listS at its picture list and calls initViewPager to attach a fresh
 * adapter. The page-change listener keeps position1 and the caption texts on the selected picture,
 * and every share path reads listS at position1. The hasData flag links loading and the receiver:
 * the no-network layout is shown only while it is false.
 */
package com.belsafen;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.belsafen.bean.TGDSBean;
import com.belsafen.bean.TuiGuangDaShiBean;
import com.belsafen.dialog.HeadmasterDialogS;
import com.belsafen.dialog.MyDialogS;
import com.belsafen.dialog.OrdinaryMemberDialogS;
import com.belsafen.sc.ZoomOutPageTransformer;
import com.belsafen.utils.DeviceUtils;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyErWeiMaPop;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import hei.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiGuangDaShiActivity extends PermissionActivity {
    private List<TuiGuangDaShiBean.MsgBean> list = new ArrayList<>();
    /**
     * Pictures on screen. Each successful load replaces this list with the server's list, and the
     * share actions index it by position1.
     */
    private List<TGDSBean.MsgBean.PicsBean> listS = new ArrayList<>();
    private TuiGuangDaShiBean tuiGuangDaShiBean;
    private ImageView iv_back;
    private TextView tv_ereima, tv_title, tv_liaojiexiangqing, tv_share;
    private RelativeLayout relativeLayout, mViewPagerContainer, layNonet, rl;
    private TextView tv_jue_sao, tv_ban, details_tv, tvRefresh;
    private ImageView iv_xia;
    private ViewPager viewPager;
    /**
     * Last parsed server reply. After a load its picture list is the same object as listS, and the
     * page-change listener reads captions from it.
     */
    private TGDSBean tgdsBean;
    /**
     * Index of the selected page. It is 0 after each load and updated by onPageSelected.
     */
    private int position1;
    private String url = "";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private HeadmasterDialogS headmasterDialogS;
    private OrdinaryMemberDialogS ordinaryMemberDialogS;
    private MyDialogS myDialogS;
    /**
     * Set true once a load succeeds or the user taps refresh. While it is false, the connectivity
     * receiver swaps the content for the no-network layout.
     */
    boolean hasData;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the system would still hold the
        // receiver, and with it this activity, after destruction.
        unregisterReceiver(mConnectivityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver touches views only when a broadcast is handled on the main thread, which
        // happens after onCreate has returned and initView has found the views.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mConnectivityReceiver, filter);
        setContentView(R.layout.activity_tui_guang_da_shi);
        // initView also starts the first load through getJson.
        initView();
        StatusBarUtil.StatusBarLightMode(this);
    }

    private void initView() {
        tv_jue_sao = findViewById(R.id.tv_jue_sao);
        tv_ban = findViewById(R.id.tv_ban);
        iv_back = findViewById(R.id.tuiguangdashi_iv_back);
        iv_xia = findViewById(R.id.tuiguangdashi_iv_xia);
        tv_title = findViewById(R.id.tuiguangdashi_tv_title);
        tv_share = findViewById(R.id.tuiguangdashi_tv_share);
        details_tv = findViewById(R.id.details_tv);
        tv_ereima = findViewById(R.id.tuiguangdashi_tv_erweima);
        relativeLayout = findViewById(R.id.tuiguangdashi_rl_rl);
        rl = findViewById(R.id.tuiguangdashi_rl);
        layNonet = findViewById(R.id.lay_nonet);
        tvRefresh = findViewById(R.id.tv_refresh);

            // The share button starts visible. The receiver hides it only while no data has been
            // loaded.
            tv_share.setVisibility(View.VISIBLE);


        tv_liaojiexiangqing = findViewById(R.id.tuiguangdashi_tv_liaojiexiangqing);
        mViewPagerContainer = findViewById(R.id.activity_tui_guang_da_shi);
        viewPager = findViewById(R.id.tuiguangdashi_vp);

        // Tapping the title opens the same dialog the server reply triggers for level id 1.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh sets hasData before the request finishes. From here on the receiver no
                // longer hides the content, even if this load fails.
                Log.i("TAG", "===============有网了========");
                hasData = true;
                layNonet.setVisibility(View.GONE);
                rl.setVisibility(View.VISIBLE);
                tv_share.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                getJson();
            }
        });
        // First request. Its result arrives in the getJson callback, which builds the pager.
        getJson();
        iv_back.setOnClickListener(new View.OnClickListener() {
            //返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        details_tv.setOnClickListener(new View.OnClickListener() {
            //点击问号出现二维码
            @Override
            public void onClick(View v) {
                // The popup is anchored on the outer layout, the same anchor the save popup uses.
                new MyErWeiMaPop(TuiGuangDaShiActivity.this, relativeLayout).initPopuWindow1();
            }

        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share is built in superPermission, the callback handed to checkPermission
                // together with the storage write permission and its explanation text.
                checkPermission(new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        if (listS == null || position1 >= listS.size()) {
                            return;
                        }
                        ShareSDK.initSDK(TuiGuangDaShiActivity.this);
                        OnekeyShare oks = new OnekeyShare();
                        //关闭sso授权
                        oks.disableSSOWhenAuthorize();
                        // Sharing needs listS already loaded, with position1 inside its range;
                        // otherwise nothing is shared. position1 is read again inside onShare,
                        // when the platform is picked.
                        oks.setImageUrl(listS.get(position1).getImg());
                        ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {

                            @Override
                            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                                // Only for WeChat is the share type forced to a plain image. Other
                                // platforms get the image URL already set on oks.
                                if (platform.getName().equalsIgnoreCase(Wechat.NAME)) {
                                    paramsToShare.setShareType(Platform.SHARE_IMAGE);
                                    paramsToShare.setImageUrl(listS.get(position1).getImg());
                                }
                            }

                        };
                        oks.setShareContentCustomizeCallback(callback);
                        // The send callback is empty, so nothing runs here after a share.
                        oks.show(TuiGuangDaShiActivity.this, new OnekeyShare.CallBack() {
                            @Override
                            public void send(String s) {

                            }
                        });
                    }
                }, R.string.promisson, Manifest.permission.WRITE_EXTERNAL_STORAGE);


            }

        });
    }

    /**
     * A new adapter is built on each call, so a reload replaces every page. position1 is reset so
     * it matches the new adapter's first page.
     */
    private void initViewPager(List<TGDSBean.MsgBean.PicsBean> list) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtils.getWindowHeight(this));

        viewPager.setAdapter(new MyPagerAdapter(listS));
        position1 = 0;
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Keeps up to three pages on each side of the current one instantiated. With five pictures
        // and page 0 selected, pages 0 to 3 exist.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 容器的触摸事件交给ViewPager处理
        mViewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滑动时重绘容器
                if (mViewPagerContainer != null) {
                    mViewPagerContainer.invalidate();
                }

            }

            @Override
            public void onPageSelected(int position) {
                // The share actions read position1, so it must follow the selected page. It is
                // reset to 0 when the data reloads with a new adapter.
                position1 = position;
                Log.i("TAG", "--------------图片--------" + position1);

                // Captions are read from tgdsBean at the same index. For page 2 the title and desc
                // of the third picture are shown.
                tv_ban.setText(tgdsBean.getMsg().getPics().get(position).getTitle());
                tv_jue_sao.setText(tgdsBean.getMsg().getPics().get(position).getDesc());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Pager adapter over the list it is given. Each page is a single ImageView that is also the
     * key object, which is why isViewFromObject compares identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<TGDSBean.MsgBean.PicsBean> list;

        public MyPagerAdapter(List<TGDSBean.MsgBean.PicsBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // The count follows the list given at construction. A changed list needs a new
            // adapter, which initViewPager supplies.
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets a new cropped ImageView. The image is loaded through GlideLoadUtil,
            // and the view is added to the container before it is returned.
            final ImageView imageView = new ImageView(TuiGuangDaShiActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
            glideLoadUtil.loadIImage(list.get(position).getImg(), imageView);
            ((ViewPager) container).addView(imageView);
            url = list.get(position).getImg();
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press asks for storage write permission, then opens the save popup
                    // with this page's image URL.
                    checkPermission(new CheckPermListener() {
                        @Override
                        public void superPermission() {
                            new MyPopu(TuiGuangDaShiActivity.this, relativeLayout).initPopuWindow1("图片保存到相册", "保存相册", list.get(position).getImg());

                        }
                    }, R.string.promisson, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }

    }

    //json
    public void getJson() {
        // The uid and token from SharedPrefrenceUtils are joined into the URL itself. The params
        // object adds nothing.
        RequestParams params = new RequestParams();
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(this);
        httpMessageUtils.getMsgLoading(UrlAndApiUtil.TUIGUANGDASHI + SharedPrefrenceUtils.getUid() + "&token=" + SharedPrefrenceUtils.getToken(), params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                try {
                    JSONObject js = new JSONObject(result);
                    // Statuses 1 and 2 are handled first, and the body is then still parsed,
                    // because only "fail" skips parsing. So a status 2 reply both starts a token
                    // refresh and fills the pager.
                    if (js.optString("status").equals("1")) {
                        // The popup is anchored on the back button, and its action button is
                        // labelled for logging out.
                        new MyPopu(TuiGuangDaShiActivity.this, iv_back).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                    } else if (js.optString("status").equals("2")) {
                        Log.i("TAG", "--------------token失效------");
                        new GetTokenUtils(TuiGuangDaShiActivity.this).getTokne();
                    }
                    if (!js.optString("status").equals("fail")) {
                        try {
                            Log.i("TAG", "===============有网了2========");
                            tgdsBean = new Gson().fromJson(result, TGDSBean.class);
                            // Is_show decides whether a dialog appears. With 0 none is shown. With
                            // 1, Leavel_id 4 opens the ordinary-member dialog (dialogS), Leavel_id
                            // 1 opens the headmaster dialog (dialog), and other ids open none.
                            if (tgdsBean.getMsg().getIs_show() == 0) {
                                LogUtils.e("7777777777777777");
                            } else if (tgdsBean.getMsg().getIs_show() == 1) {
                                LogUtils.e("8888888888888888");
                                if (tgdsBean.getMsg().getLeavel_id() == 4) {
                                    LogUtils.e("9999999999999999");

                                    dialogS();
                                } else if (tgdsBean.getMsg().getLeavel_id() == 1) {
                                    LogUtils.e("10101010101010101010");
                                    dialog();

                                }
                            }
                            // listS now points at the parsed list itself. An empty list makes
                            // get(0) throw, and the inner catch then logs it: the old pager stays
                            // and hasData is not set here.
                            listS = tgdsBean.getMsg().getPics();
                            tv_ban.setText(tgdsBean.getMsg().getPics().get(0).getTitle());
                            tv_jue_sao.setText(tgdsBean.getMsg().getPics().get(0).getDesc());
                            initViewPager(listS);
                            // hasData is set only after the pager has been rebuilt, so a failed
                            // parse leaves the receiver free to show the no-network layout.
                            hasData = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("Gson数据异常" + e.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON ends here. Nothing on screen changes and hasData keeps its
                    // value.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Connectivity receiver. It only ever hides the content and never restores it, so the way back
     * is the refresh button, which reloads.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // A missing active network and a network that exists but is not connected are both
            // treated as offline. When hasData is true, for example after a load, both branches
            // leave the screen unchanged.
            if (networkInfo != null) {
                if (!networkInfo.isConnected()) {
                    LogUtils.e( "isConnected");
                    if (!hasData) {
                        tv_share.setVisibility(View.GONE);
                        layNonet.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                    }
                }
            } else {
                LogUtils.e( "networkInfo = null");
                if (!hasData) {
                    LogUtils.e( "hasData");
                    tv_share.setVisibility(View.GONE);
                    layNonet.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();

    //普通会员
    public void dialogS() {
        // Each call creates a new dialog and replaces the field. setWindowAlpa(true) follows show,
        // and each close path calls setWindowAlpa(false) right after dismiss.
        ordinaryMemberDialogS = new OrdinaryMemberDialogS(this);
        ordinaryMemberDialogS.show();
        ordinaryMemberDialogS.setWindowAlpa(true);
        ordinaryMemberDialogS.set_image_OnclickListener(new OrdinaryMemberDialogS.onImage_OnclickListener() {
            @Override
            public void image_onClick() {

                ordinaryMemberDialogS.dismiss();
                ordinaryMemberDialogS.setWindowAlpa(false);

            }
        });
        ordinaryMemberDialogS.set_paizhao_OnclickListener(new OrdinaryMemberDialogS.onPaizhao_OnclickListener() {
            @Override
            public void paizhao_onClick() {

                // Same share as the toolbar button: the image of the page at position1, forced to
                // the image type for WeChat.
                checkPermission(new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        ShareSDK.initSDK(TuiGuangDaShiActivity.this);
                        OnekeyShare oks = new OnekeyShare();
                        //关闭sso授权
                        oks.disableSSOWhenAuthorize();
                        oks.setImageUrl(listS.get(position1).getImg());
                        ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {

                            @Override
                            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                                if (platform.getName().equalsIgnoreCase(Wechat.NAME)) {
                                    paramsToShare.setShareType(Platform.SHARE_IMAGE);
                                    paramsToShare.setImageUrl(listS.get(position1).getImg());
                                }
                            }

                        };
                        oks.setShareContentCustomizeCallback(callback);
                        oks.show(TuiGuangDaShiActivity.this, new OnekeyShare.CallBack() {
                            @Override
                            public void send(String s) {

                            }
                        });
                    }
                }, R.string.promisson, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The dialog closes in the same click that makes the permission request, without
                // waiting for the share.
                ordinaryMemberDialogS.dismiss();
                ordinaryMemberDialogS.setWindowAlpa(false);
            }
        });
    }

    //店长
    public void dialog() {
        // Same flow as dialogS with the headmaster dialog. It is also opened by tapping the title,
        // so every tap creates a new dialog and overwrites this field.
        headmasterDialogS = new HeadmasterDialogS(this);
        headmasterDialogS.show();
        headmasterDialogS.setWindowAlpa(true);
        headmasterDialogS.set_image_OnclickListener(new HeadmasterDialogS.onImage_OnclickListener() {
            @Override
            public void image_onClick() {

                headmasterDialogS.dismiss();
                headmasterDialogS.setWindowAlpa(false);

            }
        });
        headmasterDialogS.set_paizhao_OnclickListener(new HeadmasterDialogS.onPaizhao_OnclickListener() {
            @Override
            public void paizhao_onClick() {

                // The share is built inside the permission callback, using the picture at
                // position1 as in the other share paths.
                checkPermission(new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        ShareSDK.initSDK(TuiGuangDaShiActivity.this);
                        OnekeyShare oks = new OnekeyShare();
                        //关闭sso授权
                        oks.disableSSOWhenAuthorize();
                        oks.setImageUrl(listS.get(position1).getImg());
                        ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {

                            @Override
                            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                                if (platform.getName().equalsIgnoreCase(Wechat.NAME)) {
                                    paramsToShare.setShareType(Platform.SHARE_IMAGE);
                                    paramsToShare.setImageUrl(listS.get(position1).getImg());
                                }
                            }

                        };
                        oks.setShareContentCustomizeCallback(callback);
                        oks.show(TuiGuangDaShiActivity.this, new OnekeyShare.CallBack() {
                            @Override
                            public void send(String s) {

                            }
                        });
                    }
                }, R.string.promisson, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // As in dialogS, the dialog is dismissed and setWindowAlpa(false) is called right
                // after the permission request, before any share completes.
                headmasterDialogS.dismiss();
                headmasterDialogS.setWindowAlpa(false);
            }
        });
    }

}
