/*
 * Shows a video for one book entry, identified by the id argument. Creating the view requests the
 * entry's details, and only when the stored VIP flag is "1" does the response set url from its MP4
 * field and build a WebView for the article page. Playback begins only when the user taps the
 * shu_shipin_iv_kaigung image, which hides both images and calls initPlayer with whatever url
 * holds at that moment. Two receivers pause the video on music play and progress broadcasts. The
 * pay receiver runs the request again. All three are registered in onCreateView and unregistered
 * in onDestroy. The player gets this fragment's pause, resume, destroy and configuration calls,
 * and hiding the fragment pauses it.
 */
package com.belsafen.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belsafen.AppConstant;
import com.belsafen.PlayerService;
import com.belsafen.R;
import com.belsafen.bean.ShuDetailsBeanS;
import com.belsafen.service.PayRecivice;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.MyScrollview;
import com.lidroid.xutils.http.RequestParams;
import com.superplayer.library.SuperPlayer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class VideoPlaybackShuFragment extends Fragment implements View.OnClickListener, SuperPlayer.OnNetChangeListener {
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

            }
        }
    };
    private MyScrollview my_scrollView;
    private SuperPlayer superPlayer;
    /**
     * Holds an empty string until a details response arrives while the VIP flag is "1". initPlayer
     * both plays it and uses it as the title.
     */
    private String url="";
    /**
     * Whenever MusicDataUtil.BroadCastPlay is broadcast, this pauses the video if it is playing.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(superPlayer.isPlaying())
                superPlayer.pause();
        }
    };

    /**
     * Does the same pause on each MusicDataUtil.BroadProgressCast broadcast, so music progress
     * updates also stop the video.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(superPlayer.isPlaying())
                superPlayer.pause();
        }
    };

    /**
     * A "pay" broadcast runs the details request again, so a user whose VIP flag has changed gets
     * url filled in without reopening the fragment.
     */
    private PayRecivice payRecivice = new PayRecivice(){
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Log.i("TAG","-----------接受广播支付------"+SharedPrefrenceUtils.getIs_vip());
            getJson();
        }
    };
    private String id;
    private ShuDetailsBeanS shuDetailsBean;
    private ImageView iv_kaiguang;
    private ImageView ship_iv;
    /**
     * Only onHiddenChanged reads and clears this flag.
     */
    private boolean isfirst=true;
    /**
     * Leaves id null until onCreateView reads it from the arguments.
     */
    public VideoPlaybackShuFragment() {}
    /**
     * The id is appended to the details request as is. It is also kept as an argument, so a
     * fragment the system recreates with the no-argument constructor reads it back.
     */
    public VideoPlaybackShuFragment(String id) {
        this.id = id;
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reading the arguments here gives both constructors the same id before getJson builds its
        // request.
        if (getArguments() != null) {
            id = getArguments().getString("id");
        }
        View view = inflater.inflate(R.layout.videoplaybackshufragment, null);

        // The callback only sets url and shuDetailsBean and never touches the views looked up
        // below, so sending the request first is harmless.
        getJson();
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastPlay));
        getActivity().registerReceiver(payRecivice, new IntentFilter("pay"));
        getActivity().registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));

        my_scrollView = (MyScrollview) view.findViewById(R.id.my_scrollView);
        superPlayer = (SuperPlayer) view.findViewById(R.id.video_shipin_superplay);
        if(superPlayer.getScreenOrientation()==0 ){
            LogUtils.e("nnnnnnnnnnnn");
        }else{
            LogUtils.e("bbbbbbbbbbbbb");
        }

        iv_kaiguang = (ImageView) view.findViewById(R.id.shu_shipin_iv_kaigung);
        ship_iv = (ImageView) view.findViewById(R.id.ship_iv);
        // This listener is the only caller of initPlayer. Tapping hides both images and starts
        // playback with the current url, which is still empty if no VIP response has arrived.
        iv_kaiguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("TAG","-----------SHIPIN1----"+url);
                iv_kaiguang.setVisibility(View.GONE);
                initPlayer(false);
                ship_iv.setVisibility(View.GONE);
            }
        });
        return view;
    }

    /**
     * Passing true switches on live mode. Passing false skips the call and leaves the player's own
     * setting. The listeners are attached before play(url), so the start callback is in place when
     * playback begins.
     */
    private void initPlayer(Boolean isLive) {
        Log.i("TAG","-----------SHIPIN----"+url);
        if (isLive)
            superPlayer.setLive(true);
        superPlayer.setOnStartListener(new SuperPlayer.OnStartListener() {
            @Override
            public void startPlay() {
                // If MusicDataUtil reports music playing, PlayerService is started with PAUSE_MSG
                // and the current music url and id, so the music pauses before the video runs.
                if (MusicDataUtil.isplaying==true){
                    Intent intent = new Intent();
                    intent.putExtra("url", MusicDataUtil.url);
                    intent.putExtra("id", MusicDataUtil.id);
                    intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                    intent.setClass(getActivity(), PlayerService.class);
                    getActivity().startService(intent);
                }
            }
        });
        // Network change callbacks arrive at onWifi, onMobile, onDisConnect and onNoAvailable on
        // this fragment.
        superPlayer.setNetChangeListener(true)//设置网络变化监听
                .setOnNetChangeListener(this)//实现网络变化回调
                .onPrepared(new SuperPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                    }
                })
                .onComplete(new Runnable() {
                    @Override
                    public void run() {
                    }
                })
                .onInfo(new SuperPlayer.OnInfoListener() {
                    @Override
                    public void onInfo(int what, int extra) {
                    }
                })
                .onError(new SuperPlayer.OnErrorListener() {
                    @Override
                    public void onError(int what, int extra) {
                        //播放出错
                    }
                })
                .setTitle(url)
                .play(url);


        // These run after play() has been called. Width is fixed at 800 and height comes from the
        // player's current measured height.
        superPlayer.setScaleType("fitXY");
        superPlayer.setShowNavIcon(false);
        superPlayer.setPlayerWH(800,superPlayer.getMeasuredHeight());


    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers calls made before onCreateView has found the player.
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
        // This undoes the three registrations made in onCreateView and then releases the player.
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
        // Passes the new configuration to the player.
        if (superPlayer != null) {
            superPlayer.onConfigurationChanged(newConfig);
        }
        String type = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "hengping" : "shuping";
        if ("hengping".equals(type)) {
        }
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onWifi() {
        // Each of the four network callbacks only shows a short toast: WIFI, mobile network, link
        // disconnected, and no network.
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


    /**
     * Builds the GET address by appending id, then "&token=" and the stored token, to SHUDETAILSS.
     * A response whose status is "fail" shows its msg as a toast. Any other status is parsed with
     * Gson into shuDetailsBean.
     */
    public void getJson() {
        Log.i("TAG", "-------------id---" + id);
        RequestParams params = new RequestParams();
        new HttpMessageUtils(getActivity()).getGetMsg(UrlAndApiUtil.SHUDETAILSS + id + "&token=" + SharedPrefrenceUtils.getToken(), params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // The callback can arrive after the fragment has lost its activity. Returning here
                // keeps a null activity away from the inflater and the toasts.
                if (getActivity() == null) {
                    return;
                }
                LogUtils.e("789789789789" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    final LayoutInflater inflater = LayoutInflater.from(getActivity());
                    // A missing status reads as an empty string, which is not "fail", so that
                    // response is treated as success.
                    if (!object.optString("status").equals("fail")) {
                        Log.i("TAG", "-------------书的列表1---" + result);
                        try {
                            Gson gson = new Gson();
                            shuDetailsBean = gson.fromJson(result, ShuDetailsBeanS.class);
                            // Only a VIP flag of exactly "1" sets url and builds the WebView. Any
                            // other value takes the logging branch.
                            if (SharedPrefrenceUtils.getIs_vip().equals("1")) {
                                url = shuDetailsBean.getMsg().getMp4();
                                View view = inflater.inflate(R.layout.webview, null);
                                WebView webView = (WebView) view.findViewById(R.id.webview_webview);
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.loadUrl("https://www.app.example/site/article.html?type=book&cid=" + id);
                                // Every link the page opens is loaded in this same WebView rather
                                // than being handed to another app.
                                webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        view.loadUrl(url);
                                        return true;
                                    }
                                });

                                try {
                                    // A synthetic left-shift key-down is dispatched to the
                                    // WebView. A failure is rethrown as AssertionError, which is
                                    // an Error, so the catch of Exception below does not catch it.
                                    KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
                                    shiftPressEvent.dispatch(webView);
                                } catch (Exception e) {
                                    throw new AssertionError(e);
                                }

                            } else {
                                // Without VIP, url keeps its previous value, which is empty unless
                                // an earlier VIP response set it.
                                LogUtils.e("sss666666sss+++" + url);
                            }
                        } catch (Exception e) {
                            // Gson errors and a null msg from getMsg() both land here. url keeps
                            // whatever value it had when the failure happened.
                            e.printStackTrace();
                            LogUtils.e("Gson数据异常" + e.getMessage());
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

        // Hiding always pauses the player. When the fragment is shown, the first showing with a
        // VIP flag of "0" clears isfirst and does nothing else.
        if (hidden){
            superPlayer.pause();
        }else{
            if (isfirst&&"0".equals(SharedPrefrenceUtils.getIs_vip()) ){
                isfirst=false;
            }
        }

        super.onHiddenChanged(hidden);
    }
}
