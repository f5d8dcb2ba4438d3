/*
 * Shows the detail page of one book, identified by id, with a video player, a like button, a
 * collect button and a comments entry. onCreateView requests the book details, looks up the views
 * and registers three broadcast receivers, which onDestroy unregisters. Each successful response
 * sets the title and author and swaps one content view into a container. A stored VIP flag of "1"
 * gets a WebView article and the full mp4 url; any other value gets a summary card with a join
 * button and the trial mp4 url. The player starts only when the play overlay is tapped, using the
 * url from the most recent response.
 */
package com.belsafen.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belsafen.AppConstant;
import com.belsafen.LoginActivity;
import com.belsafen.NoticeTitleUtil;
import com.belsafen.PinLunLieBiaoActivity;
import com.belsafen.PlayerService;
import com.belsafen.R;
import com.belsafen.VipStatrueActivity;
import com.belsafen.bean.ShuDetailsBeanS;
import com.belsafen.service.PayRecivice;
import com.belsafen.utils.FontViewUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.TongJiUtils2;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;
import com.superplayer.library.SuperPlayer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ShuShiPingFragment extends Fragment implements View.OnClickListener, SuperPlayer.OnNetChangeListener {

    private TextView tv_name;
    private TextView tv_zuozhe;
    private TextView tv_conten;
    private Button btn;
    private TextView tv_vip;
    private NoticeTitleUtil noticeTitleUtil;
    private ShuDetailsBeanS shuDetailsBean;
    private Boolean b = false;
    private ImageView iv_kaiguang;
    private TextView title_tv, author_tv, dz_tv, sc_tv, pr_tv;
    private ImageView ship_iv;
    private LinearLayout linearLayout;
    private LinearLayout ll_view_sp;
    private SuperPlayer superPlayer;
    /**
     * Handles result codes for like and collect. -1 and 1 set the like icon off and on, -2 and 2
     * set the collect icon off and on, and other codes are ignored. The TongJiUtils2 instances
     * created in the like and collect click listeners receive this handler. A Handler built with
     * no arguments binds to the looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    //点赞数  没点赞
                    dz_tv.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.dianzan), null, null);
                    break;
                case 1:
                    //点赞数 点赞
                    dz_tv.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.dianzantr), null, null);
                    break;
                case -2:
                    //取消收藏
                    sc_tv.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.shoucang), null, null);
                    break;
                case 2:
                    //收藏
                    sc_tv.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.shoucangtr), null, null);
                    break;
            }
        }
    };
    /**
     * Empty until getJson succeeds. It then holds the full mp4 for VIP users or the trial mp4 for
     * others, and initPlayer reads it as both the title and the source.
     */
    private String url = "";
    /**
     * Registered for MusicDataUtil.BroadCastPlay. When that broadcast arrives, it pauses the video
     * if it is playing, so the video stops whenever music playback is signalled.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (superPlayer.isPlaying()) {
                superPlayer.pause();
            }
        }
    };
    /**
     * Registered for MusicDataUtil.BroadProgressCast and reacts the same way as the play receiver:
     * it pauses the video only if it is playing.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (superPlayer.isPlaying()) {
                superPlayer.pause();
            }
        }
    };
    /**
     * Registered for the "pay" action. After the base handling, it requests the details again, so
     * the content view is rebuilt from the VIP flag as it stands now.
     */
    private PayRecivice payRecivice = new PayRecivice() {
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Log.i("TAG", "-----------接受广播支付------" + SharedPrefrenceUtils.getIs_vip());
            getJson();
        }
    };

    /**
     * The framework needs this no-argument constructor to recreate the fragment; the id then comes
     * only from the arguments bundle.
     */
    public ShuShiPingFragment() {
    }

    /**
     * Besides setting the field, the id is also put into the arguments, so a fragment recreated
     * through the empty constructor still gets it in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public ShuShiPingFragment(String id) {
        this.id = id;
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    /**
     * Book id. It is appended to the detail request and the article URL, and it is sent with like
     * and collect requests.
     */
    private String id;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments take precedence over the field because they survive recreation, while the
        // field is lost.
        if (getArguments() != null) {
            id = getArguments().getString("id");
        }
        View view = inflater.inflate(R.layout.shushipinfragment, null);
        // The detail request starts before the views below are looked up, and its callback fills
        // those views in.
        getJson();
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastPlay));
        getActivity().registerReceiver(payRecivice, new IntentFilter("pay"));
        getActivity().registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));
        superPlayer = (SuperPlayer) view.findViewById(R.id.shu_shipin_superplay);
        // Orientation is only logged here; it does not change the setup.
        if (superPlayer.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            LogUtils.e("nnnnnnnnnnnn");
        } else {
            LogUtils.e("bbbbbbbbbbbbb");
        }
        iv_kaiguang = (ImageView) view.findViewById(R.id.shu_shipin_iv_kaigung);
        ship_iv = (ImageView) view.findViewById(R.id.ship_iv);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        author_tv = (TextView) view.findViewById(R.id.author_tv);
        ll_view_sp = (LinearLayout) view.findViewById(R.id.ll_view_sp);
        pr_tv = (TextView) view.findViewById(R.id.pr_tv);
        dz_tv = (TextView) view.findViewById(R.id.dz_tv);
        sc_tv = (TextView) view.findViewById(R.id.sc_tv);


        pr_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the details have loaded, because the title and id for the
                // comments list come from shuDetailsBean.
                if (shuDetailsBean == null) {
                    return;
                }
                startActivity(new Intent().setClass(getActivity(), PinLunLieBiaoActivity.class).putExtra("name", shuDetailsBean.getMsg().getTitle()).putExtra("id", shuDetailsBean.getMsg().getId()).putExtra("style", "book"));
            }
        });
        dz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new TongJiUtils2 and sends "dianzan" with the book id; the new
                // icon state comes back through the handler as -1 or 1.
                new TongJiUtils2(getActivity(), handler, ll_view_sp).getJson("dianzan", id, "");
            }
        });
        sc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works the same way as like, but sends "shoucang", and the handler receives -2 or
                // 2.
                new TongJiUtils2(getActivity(), handler, ll_view_sp).getJson("shoucang", id, "");
            }
        });
        linearLayout = (LinearLayout) view.findViewById(R.id.shu_shipin_ll);
        iv_kaiguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay hides it and the cover image, then starts on-demand (not
                // live) playback of the current url.
                Log.i("TAG", "-----------SHIPIN1----" + url);
                iv_kaiguang.setVisibility(View.GONE);
                initPlayer(false);
                ship_iv.setVisibility(View.GONE);


            }
        });
        return view;
    }

    /**
     * isLive true switches the player to live mode; false leaves its default mode. The listeners
     * are set up first, and then play(url) starts playback. The scale, nav icon and size settings
     * are applied after play.
     */
    private void initPlayer(Boolean isLive) {
        Log.i("TAG", "-----------SHIPIN----" + url);
        if (isLive) {
            superPlayer.setLive(true);
        }
        //开始的回调
        superPlayer.setOnStartListener(new SuperPlayer.OnStartListener() {
            @Override
            public void startPlay() {
                // Before the video starts, background music is paused if MusicDataUtil reports
                // that it is playing. PlayerService is started with PAUSE_MSG and the current
                // music url and id.
                if (MusicDataUtil.isplaying) {
                    Intent intent = new Intent();
                    intent.putExtra("url", MusicDataUtil.url);
                    intent.putExtra("id", MusicDataUtil.id);
                    intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                    intent.setClass(getActivity(), PlayerService.class);
                    getActivity().startService(intent);

                }
            }
        });
        //设置网络变化的监听
        superPlayer.setNetChangeListener(true).setOnNetChangeListener(this)
                //播放准备完毕监听
                .onPrepared(new SuperPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                    }
                })
                //播放完成监听
                .onComplete(new Runnable() {
                    @Override
                    public void run() {

                    }
                }).onInfo(new SuperPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
            }
        }).onError(new SuperPlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {

            }
        }).setTitle(url).play(url);
        superPlayer.setScaleType("fitXY");
        superPlayer.setShowNavIcon(false);
        // The width is fixed at 800. The height is whatever the player has measured so far, which
        // is 0 if layout has not run yet.
        superPlayer.setPlayerWH(800, superPlayer.getMeasuredHeight());
    }


    @Override
    public void onPause() {
        super.onPause();
        // superPlayer is assigned only in onCreateView, so lifecycle calls made before the view
        // exists are skipped.
        if (superPlayer != null) {
            superPlayer.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (superPlayer != null) {
            superPlayer.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered once, matching the single registration of each in
        // onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(progressbroadcastReceiver);
        getActivity().unregisterReceiver(payRecivice);
        if (superPlayer != null) {
            superPlayer.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (superPlayer != null) {
            // Passes the new configuration on so the player can react to rotation.
            superPlayer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onWifi() {
        // Called through SuperPlayer's network listener, as are the three methods below; each only
        // shows a toast.
        Toast.makeText(getActivity(), "当前网络环境是WIFI", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMobile() {
        Toast.makeText(getActivity(), "当前网络环境是手机网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDisConnect() {
        Toast.makeText(getActivity(), "网络链接断开", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNoAvailable() {
        Toast.makeText(getActivity(), "无网络链接", Toast.LENGTH_SHORT).show();
    }
    //获取数据
    public void getJson() {
        Log.i("TAG", "-------------id---" + id);
        RequestParams params = new RequestParams();
        // The book id and the stored token are put into the GET URL itself, so the RequestParams
        // object stays empty.
        new HttpMessageUtils(getActivity()).getGetMsg(UrlAndApiUtil.SHUDETAILSS + id + "&token=" + SharedPrefrenceUtils.getToken(), params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("789789789789" + result);
                // If the fragment has been detached by the time the response arrives, the response
                // is dropped and no views are touched.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    // optString returns "" for a missing status. So any response whose status is
                    // not exactly "fail" is parsed as book details.
                    if (!object.optString("status").equals("fail")) {
                        Log.i("TAG", "-------------书的列表1---" + result);
                        try {
                            shuDetailsBean = new Gson().fromJson(result, ShuDetailsBeanS.class);
                            title_tv.setText(shuDetailsBean.getMsg().getTitle());
                            author_tv.setText("作者：" + shuDetailsBean.getMsg().getAuthor());
                            // Removes the previous content view, so a repeated getJson (for
                            // example after the pay broadcast) replaces the view instead of adding
                            // a second one.
                            if (contentView != null) {
                                linearLayout.removeView(contentView);
                            }
                            // Only the value "1" counts as VIP: it gets the full mp4 and the web
                            // article. Any other value gets the trial mp4 and the summary card.
                            if (SharedPrefrenceUtils.getIs_vip().equals("1")) {
                                url = shuDetailsBean.getMsg().getMp4();
                                View vb = inflater.inflate(R.layout.webview, null);
                                WebView webView = (WebView) vb.findViewById(R.id.webview_webview);
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.loadUrl("https://www.app.example/web/article.html?type=book&cid=" + id);
                                // Links are loaded in this same WebView instead of being handed to
                                // another app.
                                webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        view.loadUrl(url);
                                        return true;
                                    }
                                });
                                try {
                                    KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0); // 模拟shift人工按下
                                    shiftPressEvent.dispatch(webView); // 发送事件
                                } catch (Exception e1) {
                                    // AssertionError is an Error, not an Exception, so the catch
                                    // (Exception) below does not catch it.
                                    throw new AssertionError(e1); // 不太可能出现的事
                                }
                                contentView = vb;
                                linearLayout.addView(vb);
                            } else {
                                View v1 = inflater.inflate(R.layout.shutingfeihuiyuan, null);
                                tv_conten = (TextView) v1.findViewById(R.id.shu_ting_tv_jianjie);
                                tv_name = (TextView) v1.findViewById(R.id.shu_ting_tv_name);
                                tv_zuozhe = (TextView) v1.findViewById(R.id.shu_ting_tv_zuozhe);
                                btn = (Button) v1.findViewById(R.id.shu_ting_btn);
                                tv_vip = (TextView) v1.findViewById(R.id.shu_ting_tv_vip);
                                new FontViewUtil(getActivity()).setFontDefy(tv_name, "華康標宋體");
                                new FontViewUtil(getActivity()).setFontDefy(tv_zuozhe, "PingFang Regular");
                                new FontViewUtil(getActivity()).setFontDefy(tv_conten, "PingFang Regular");
                                new FontViewUtil(getActivity()).setFontDefy(tv_vip, "PingFang Medium");
                                tv_name.setText(shuDetailsBean.getMsg().getTitle());
                                tv_zuozhe.setText("解读/" + shuDetailsBean.getMsg().getAuthor());
                                tv_conten.setText(shuDetailsBean.getMsg().getRecommend());
                                url = shuDetailsBean.getMsg().getMp4_try();
                                LogUtils.e("sss666666sss+++" + url);
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        boolean equals = SharedPrefrenceUtils.getUid().equals("");
                                        // An empty uid sends the user to login. Any other uid
                                        // opens the VIP page.
                                        if (SharedPrefrenceUtils.getUid() == null | equals) {
                                            startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), VipStatrueActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                                contentView = v1;
                                linearLayout.addView(v1);
                            }


                            // The initial icons come from the server flags and use the same
                            // drawables that the handler sets for codes 1 and -1 and codes 2 and
                            // -2.
                            if (shuDetailsBean.getMsg().isIsZan()) {
                                LogUtils.e("666666666666666666" + shuDetailsBean.getMsg().isIsZan());
                                dz_tv.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.dianzantr), null, null);
                            } else {
                                dz_tv.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.dianzan), null, null);
                            }
                            if (shuDetailsBean.getMsg().isIsCollected()) {
                                sc_tv.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.shoucangtr), null, null);
                            } else {
                                sc_tv.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.shoucang), null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("Gson数据异常" + e.getMessage());
                            Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment pauses the video. Showing it does not resume playback.
        if (hidden) {
            superPlayer.pause();
        } else {
            // isfirst is cleared the first time the fragment is shown while the stored VIP flag is
            // "0". Once cleared, this branch does nothing.
            if (isfirst) {
                if ("0".equals(SharedPrefrenceUtils.getIs_vip())) {
                    isfirst = false;
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Read and written only in onHiddenChanged.
     */
    private boolean isfirst = true;
    /**
     * The view that getJson last added to linearLayout; it stays null until the first successful
     * response.
     */
    private View contentView;
}
