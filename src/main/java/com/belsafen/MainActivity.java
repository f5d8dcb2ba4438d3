/*
 * Hosts the app's three bottom tabs and the shared top bar. onCreate registers three playback
 * broadcast receivers, inflates the layout and wires the views; initData creates the fragments,
 * adds only the book fragment and starts the version check. A tab tap adds the classification or
 * personal fragment on first use, then hides the tab fragments, shows the chosen one and recolours
 * the tab icons and labels. The receivers swap the playlist icon for an animated play bar as
 * playback progresses, pauses or stops, and onDestroy unregisters them. Back must be pressed twice
 * within a second to finish.
 */
package com.belsafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belsafen.activity.SearchActivity;
import com.belsafen.fragment.BookFragmentS;
import com.belsafen.fragment.ClassificationFragment;
import com.belsafen.fragment.GeFragmentS;
import com.belsafen.fragment.MyFragmentNew;
import com.belsafen.modular.playlist.activity.PlayListActivity;
import com.belsafen.up.UpDataBean;
import com.belsafen.up.UpdateDialog;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UnicodeUtil;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ll_my, ll_ge, ll_book, mian_top;
    /**
     * When true, the update dialog cannot be closed: the close button is hidden, and the update
     * button changes the dialog title instead of dismissing it.
     */
    private boolean isConstraint = false;
    /**
     * Kept so that onDestroy can dismiss a dialog that is still showing when the activity ends.
     */
    private UpdateDialog mUpdateDialog;

    private TextView tv_my, tv_ge, tv_book, tv_top, iv_play_bar_image;
    private ImageView iv_my, iv_ge, iv_book, ivLiebiao, ivTongzhi;
    private FragmentManager manager;
    private BookFragmentS bookFragment;
    private GeFragmentS geFragment;
    private MyFragmentNew myFragment;
    private ClassificationFragment classificationFragment;
    private View view;
    private LinearLayout Search_ll;
    /**
     * One flag for each lazily added fragment: isFirstbook guards the classification fragment and
     * isFirstmy guards the personal fragment. Each flag flips to false after the first add, so the
     * same fragment is never added twice, which the fragment manager rejects.
     */
    private boolean isFirstbook = true;
    private boolean isFirstmy = true;

    /**
     * Writes nothing and does not call super, so no view or fragment state goes into the bundle,
     * and a recreated activity builds its fragments from scratch in initData.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Static, so the one-second debounce on showing the update dialog spans every MainActivity
     * instance in the process. It starts at 0, so the first check passes.
     */
    private static long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receivers are registered before setContentView, and their handlers use views that
        // initView fills later in this onCreate. Broadcasts are delivered on the main thread, so
        // they reach the handlers only after onCreate returns.
        registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));
        setContentView(R.layout.activity_main);
        initView();

    }


    private void initView() {

        Search_ll = (LinearLayout) findViewById(R.id.Search_ll);
        tv_book = (TextView) findViewById(R.id.main_tv_book);
        tv_ge = (TextView) findViewById(R.id.main_tv_ge);
        tv_my = (TextView) findViewById(R.id.main_tv_my);
        iv_book = (ImageView) findViewById(R.id.main_iv_booke);
        iv_ge = (ImageView) findViewById(R.id.main_iv_ge);
        iv_my = (ImageView) findViewById(R.id.main_iv_my);
        ll_my = (LinearLayout) findViewById(R.id.main_ll_my);
        ll_book = (LinearLayout) findViewById(R.id.main_ll_book);
        ll_ge = (LinearLayout) findViewById(R.id.main_ll_ge);
        mian_top = (LinearLayout) findViewById(R.id.mian_top);
        tv_top = (TextView) findViewById(R.id.main_tv_top);
        view = findViewById(R.id.view);
        ivTongzhi = (ImageView) findViewById(R.id.iv_tongzhi);
        ivLiebiao = (ImageView) findViewById(R.id.iv_liebiao);
        iv_play_bar_image = (TextView) findViewById(R.id.iv_play_bar_image);
        // initData runs before the listeners are set, because it creates the fragment instances
        // that the click handler shows and hides.
        initData();
        ll_my.setOnClickListener(this);
        Search_ll.setOnClickListener(this);
        ll_ge.setOnClickListener(this);
        ll_book.setOnClickListener(this);
        ivTongzhi.setOnClickListener(this);
        ivLiebiao.setOnClickListener(this);
        iv_play_bar_image.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tongzhi:

                // A non-empty stored uid counts as logged in; without one, the tap opens the login
                // screen instead.
                if (!StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    Intent intent = new Intent(MainActivity.this, TongzhiliebiaoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);

                }

                break;
            case R.id.iv_liebiao:
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                        startActivity(new Intent(MainActivity.this, PlayListActivity.class));

                    } else {
                        startActivity(new Intent(MainActivity.this, PlayListActivity.class));
                    }
                }

                break;
            case R.id.main_ll_book:
                // The book fragment was already added in initData, so it is only shown. The top
                // bar and the divider view are visible on this tab alone.
                showHideFragment(bookFragment);
                mian_top.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                showHideView((LinearLayout) v);
                break;


            case R.id.main_ll_ge:
                // The first visit adds the classification fragment into the shared container, and
                // later visits only show it.
                if (isFirstbook) {
                    manager.beginTransaction().add(R.id.main_fragment, classificationFragment).commit();
                    isFirstbook = false;
                }
                showHideFragment(classificationFragment);
                // The classification and personal tabs hide the top search bar and the view below
                // it.
                mian_top.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                showHideView((LinearLayout) v);
                break;

            case R.id.main_ll_my:
                if (isFirstmy) {
                    // The personal fragment is added on the first tap only, the same way as the
                    // classification fragment.
                    manager.beginTransaction().add(R.id.main_fragment, myFragment).commit();
                    isFirstmy = false;
                }
                showHideFragment(myFragment);
                mian_top.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                showHideView((LinearLayout) v);
                break;
            case R.id.Search_ll:
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
            // The animated play bar opens the same screens as the list icon, so whichever of the
            // two the receivers show leads to the same place.
            case R.id.iv_play_bar_image:
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                        startActivity(new Intent(MainActivity.this, PlayListActivity.class));

                    } else {
                        startActivity(new Intent(MainActivity.this, PlayListActivity.class));
                    }
                }
                break;
        }

    }


    /**
     * Creates the fragment instances once. Only bookFragment is added here, so the book tab is the
     * first screen, and the other tabs wait for their first tap.
     */
    private void initData() {
        bookFragment = new BookFragmentS();
        classificationFragment = new ClassificationFragment();
        geFragment = new GeFragmentS();
        myFragment = new MyFragmentNew();
        manager = getSupportFragmentManager();
        manager.beginTransaction().add(R.id.main_fragment, bookFragment).commit();
        //检查版本
        getUpApp();
    }

    /**
     * Posts the installed versionName to the version endpoint and handles the JSON reply. Status
     * "1" opens a re-login popup anchored on the search bar, and status "2" refreshes the token.
     * The body is then also parsed as UpDataBean to decide whether to show the update dialog.
     */
    public void getUpApp() {
        RequestParams requestParams = new RequestParams();
        try {
            PackageManager packageManager = getPackageManager();
            // If the package lookup fails, the request is sent without clientVersion.
            PackageInfo packInfo = packageManager.getPackageInfo("com.belsafen", 0);
            String appVersion = packInfo.versionName;
            // The "" + appVersion concatenation turns a null versionName into the text "null"
            // instead of passing null.
            requestParams.addBodyParameter("clientVersion", "" + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new HttpMessageUtils(MainActivity.this).getMsgPostLoading("https://www.app.example/api/v2/androidVersion", requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // A null or empty body is ignored. Any exception inside the block is caught below
                // and only printed.
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        LogUtils.e("33333333333==00" + UnicodeUtil.unicodeDecode(result));
                        if (object.optString("status").equals("1")) {
                            MyPopu myPopu = new MyPopu(MainActivity.this, Search_ll);

                            myPopu.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                        } else if (object.optString("status").equals("2")) {
                            Log.i("TAG", "--------------token失效------");
                            GetTokenUtils getTokenUtils = new GetTokenUtils(MainActivity.this);
                            getTokenUtils.getTokne();
                        }
                        // Parsing continues after the status checks, so a status "1" or "2" reply
                        // is still checked for a new version.
                        Gson gson = new Gson();
                        UpDataBean upDataBean = gson.fromJson(result, UpDataBean.class);
                        final String versionText = upDataBean.getMsg().getVersionText();
                        final String downloadApk = upDataBean.getMsg().getDownloadApk();
                        LogUtils.e("33333333333==0022" + versionText + downloadApk);
                        // A hasNew value other than 0 means an update exists. Worked example: with
                        // lastClickTime at 5000 and a reply at 5400, the gap is 400, which is not
                        // above 1000, so no dialog is shown. A reply at 6200 gives 1200, which
                        // passes and stores 6200.
                        if (upDataBean.getMsg().getHasNew() != 0) {
                            long currentTime = System.currentTimeMillis();
                            if (currentTime - lastClickTime > 1000) {
                                lastClickTime = currentTime;
                                final UpdateDialog updateDialog = new UpdateDialog(MainActivity.this, isConstraint);
                                mUpdateDialog = updateDialog;
                                // The dialog is shown before its views are looked up, because its
                                // content view is set up when it is created on show. Looking the
                                // views up earlier would find nothing.
                                updateDialog.show();
                                // Back presses and outside taps cannot dismiss the dialog; only
                                // its buttons can.
                                updateDialog.setCancelable(false);
                                updateDialog.setCanceledOnTouchOutside(false);
                                final TextView textView = (TextView) updateDialog.findViewById(R.id.it_tv_title);
                                textView.setText("发现新版本");
                                TextView it_tv_description = (TextView) updateDialog.findViewById(R.id.it_tv_description);
                                it_tv_description.setText(versionText);
                                TextView button = (TextView) updateDialog.findViewById(R.id.btn_update);
                                button.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Gives the download manager singleton the reply's URL, a
                                        // fixed file name and the logo as the notification icon,
                                        // then starts the download.
                                        com.azhon.appupdate.manager.DownloadManager manager = com.azhon.appupdate.manager.DownloadManager.getInstance(MainActivity.this);
                                        manager.setApkName("hgzh_sj.apk")
                                                .setApkUrl(downloadApk + "")
                                                .setSmallIcon(R.mipmap.logo)
                                                .download();
                                        // With isConstraint set, the dialog stays up and only its
                                        // title changes; otherwise it closes as soon as the
                                        // download starts.
                                        if (isConstraint) {
                                            textView.setText("正在更新");
                                        } else {
                                            updateDialog.dismiss();
                                        }
                                    }
                                });
                                ImageButton imageButton = (ImageButton) updateDialog.findViewById(R.id.ib_close);
                                if (isConstraint) {
                                    imageButton.setVisibility(View.GONE);
                                }
                                imageButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (!isConstraint) {
                                            updateDialog.dismiss();
                                        }
                                    }
                                });

                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Each hide and the final show is a separate transaction. They are committed in this order, so
     * the requested fragment ends up as the only visible tab fragment.
     */
    private void showHideFragment(Fragment fragment) {
        hideFragment();
        manager.beginTransaction().show(fragment).commit();
    }

    private void hideFragment() {
        manager.beginTransaction().hide(classificationFragment).commit();
        manager.beginTransaction().hide(bookFragment).commit();
        manager.beginTransaction().hide(myFragment).commit();
    }

    /**
     * Resets all three tab icons to their normal images and all labels to grey #999999, then
     * highlights only the tapped tab in red #F1403D. An id outside the three cases leaves every
     * tab unselected.
     */
    private void showHideView(LinearLayout linearLayout) {
        iv_ge.setImageResource(R.mipmap.tab_btn_home_fenlei);
        iv_book.setImageResource(R.mipmap.tab_btn_home_normal);
        iv_my.setImageResource(R.mipmap.tab_btn_personal_normal);

        tv_my.setTextColor(Color.parseColor("#999999"));
        tv_book.setTextColor(Color.parseColor("#999999"));
        tv_ge.setTextColor(Color.parseColor("#999999"));
        switch (linearLayout.getId()) {
            case R.id.main_ll_book:
                iv_book.setImageResource(R.mipmap.tab_btn_home_selected);
                tv_book.setTextColor(Color.parseColor("#F1403D"));
                break;

            case R.id.main_ll_ge:
                iv_ge.setImageResource(R.mipmap.tab_btn_home_fenlei_selected);
                tv_ge.setTextColor(Color.parseColor("#F1403D"));
                break;
            case R.id.main_ll_my:
                iv_my.setImageResource(R.mipmap.tab_btn_personal_selected);
                tv_my.setTextColor(Color.parseColor("#F1403D"));
                break;
        }
    }

    /**
     * On each progress broadcast, unless MusicDataUtil flags music or a downloaded track as
     * playing, swaps the list icon for the play bar and starts its frame animation. The isRunning
     * check keeps repeated broadcasts from restarting it. The background must be an
     * AnimationDrawable, or the cast throws.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!MusicDataUtil.ismusic && !MusicDataUtil.isDownloadPlaying) {
                ivLiebiao.setVisibility(View.GONE);
                iv_play_bar_image.setVisibility(View.VISIBLE);
                if (!((AnimationDrawable) iv_play_bar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) iv_play_bar_image.getBackground()).start();
                }
            }
        }

    };
    /**
     * While a downloaded track is playing, a pause leaves the views untouched. Otherwise it
     * restores the list icon, hides the play bar and stops its animation.
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MusicDataUtil.isDownloadPlaying) {

            } else {
                ivLiebiao.setVisibility(View.VISIBLE);
                iv_play_bar_image.setVisibility(View.GONE);
                if (((AnimationDrawable) iv_play_bar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) iv_play_bar_image.getBackground()).stop();
                }
            }
        }

    };
    /**
     * A stop always restores the list icon and stops the animation, whatever the playback flags
     * say.
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void onReceive(Context context, Intent intent) {
            ivLiebiao.setVisibility(View.VISIBLE);
            iv_play_bar_image.setVisibility(View.GONE);
            if (((AnimationDrawable) iv_play_bar_image.getBackground()).isRunning()) {
                ((AnimationDrawable) iv_play_bar_image.getBackground()).stop();
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Dismisses the last update dialog before the activity's window goes away.
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
        }
        super.onDestroy();

        // Each receiver registered in onCreate is unregistered here. Unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        unregisterReceiver(pausebroadcastReceiver);
        unregisterReceiver(stopbroadcastReceiver);
        unregisterReceiver(progressbroadcastReceiver);
    }

    /**
     * Time of the last back press that did not exit; it starts at 0.
     */
    long proTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean mark = false;
        // Back is always consumed. Worked example: a press at 5000 stores proTime and shows a
        // toast. A press at 5600 gives 600, which is under 1000, so the activity finishes. If the
        // second press came at 6200 instead, proTime would reset and the toast would show again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mark = true;
            if (System.currentTimeMillis() - proTime < 1000) {
                finish();
            } else {
                proTime = System.currentTimeMillis();
                ToastUtil.shortToast("连按两次退出程序");
            }
        } else {
            mark = super.onKeyDown(keyCode, event);
        }
        return mark;
    }
}
