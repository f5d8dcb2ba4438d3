/*
 * Shows the signed-in user's playback history as a list and keeps the highlighted row in step with
 * the music player. onCreate registers a connectivity receiver and four player receivers, opens
 * the history database, and reads the rows on a worker thread, keeping only those whose uid
 * matches SharedPrefrenceUtils.getUid() before handing them to the adapter on the UI thread. The
 * player receivers read the static fields of MusicDataUtil, not intent extras, to set the
 * adapter's selection id. The connectivity receiver swaps the lists for the no-network layout
 * while hasData is false. onDestroy undoes the registrations and closes the helpers.
 */
package com.belsafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belsafen.adapter.BoFangLieBiao_Adapter;
import com.belsafen.utils.DataBaseUtil;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.ListViewNullUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BofangliebiaoActivity extends AppCompatActivity {
    private TextView titltlayoutText, titlelayoutGuanli;
    private ImageView titlelayoutBack;
    private BoFangLieBiao_Adapter adapter;
    private RelativeLayout layNonet;
    private PullToRefreshScrollView mainScll;
    private PullToRefreshListView mainLv;
    private TextView tvRefresh;
    /**
     * Only the refresh button sets this to true. While it is false, a lost connection hides both
     * lists and shows layNonet.
     */
    boolean hasData;
    private SQLiteDatabase database;

    /**
     * Filled by the worker thread started in onCreate and then given to the adapter. Rows end up
     * newest-first because each one is inserted at index 0.
     */
    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    /**
     * Opened in onCreate and closed in onDestroy. The worker thread asks it for a writable
     * database a second time to run its query.
     */
    SQLiteOpenHelper hapler;
    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
    /**
     * Set to true by the play receiver for non-download playback and set back to false by the stop
     * receiver.
     */
    boolean isbeain;
    /**
     * On a play broadcast the row whose id equals MusicDataUtil.id is selected. Nothing changes
     * while MusicDataUtil.isDownloadPlaying is true.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (MusicDataUtil.isDownloadPlaying == false) {

                adapter.setSellectionId(MusicDataUtil.id);
                isbeain = true;
            }
        }

    };
    /**
     * A stop broadcast sets the selection id to "-1" whatever is playing, and marks playback as
     * not begun.
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            adapter.setSellectionId("-1");
            isbeain = false;

        }

    };
    /**
     * Does the same as the play receiver but leaves isbeain alone, so the highlight keeps
     * following MusicDataUtil.id after a pause.
     */
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MusicDataUtil.isDownloadPlaying == false) {

                adapter.setSellectionId(MusicDataUtil.id);
            }
        }

    };

    /**
     * Runs on every progress broadcast and re-applies MusicDataUtil.id. If the player moves to
     * another track, the highlight moves with it.
     */
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MusicDataUtil.isDownloadPlaying == false) {
                adapter.setSellectionId(MusicDataUtil.id);
            }
        }

    };

    /*************************友盟统计***********************************/
    public void onResume() {
        // MobclickAgent session tracking needs this call paired with the one in onPause.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**************************友盟统计**********************************/

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bofangliebiao);
        
        StatusBarUtil.StatusBarLightMode(this);//设置状态栏浅色模式

        // These receivers are delivered on the main thread, so none of them runs before onCreate
        // returns. By then adapter, which they all use, has been assigned further down.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver is called with the current
        // state soon after registering. With no network the no-network layout appears at once.
        registerReceiver(mConnectivityReceiver, mFilter);
        registerReceiver(broadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastPlay));
        registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));
        hapler = new DatabaseHelper(BofangliebiaoActivity.this);
        database = hapler.getWritableDatabase();
        titlelayoutBack = (ImageView) findViewById(R.id.titlelayout_back);
        titltlayoutText = (TextView) findViewById(R.id.titltlayout_text);
        titlelayoutGuanli = (TextView) findViewById(R.id.titlelayout_guanli);
        mainScll = (PullToRefreshScrollView) findViewById(R.id.main_scll);
        mainLv = (PullToRefreshListView) findViewById(R.id.main_lv);
        layNonet = (RelativeLayout) findViewById(R.id.lay_nonet);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        ListViewNullUtils listViewNullUtils = new ListViewNullUtils(BofangliebiaoActivity.this);
        listViewNullUtils.PullListViewDemo(mainLv);
        // Pulling is turned off on the list itself. The surrounding scroll view handles the pull
        // gesture.
        mainLv.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new BoFangLieBiao_Adapter(BofangliebiaoActivity.this);
        mainLv.setAdapter(adapter);
        titltlayoutText.setText("播放列表");
        LogUtils.e("播放列表");
        // Refresh only restores visibility and sets hasData to true; it does not reload the
        // history. From then on, losing the connection no longer hides the lists.
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layNonet.setVisibility(View.INVISIBLE);
                hasData = true;
                mainScll.setVisibility(View.VISIBLE);
                mainLv.setVisibility(View.VISIBLE);
            }
        });

        titlelayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The history query and the row copying run off the main thread. Only the final handoff to
        // the adapter goes back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = DataBaseUtil.quarAllHistory(hapler.getWritableDatabase());
                while (cursor.moveToNext()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    // Rows stored for another uid are skipped, and the map created for that row is
                    // simply dropped.
                    if (uid.equals(SharedPrefrenceUtils.getUid())) {
                        String id = cursor.getString(cursor.getColumnIndex("id"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String content = cursor.getString(cursor.getColumnIndex("content"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String img = cursor.getString(cursor.getColumnIndex("img"));
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        String localpath = cursor.getString(cursor.getColumnIndex("localpath"));

                        map.put("id", id);
                        map.put("name", name);
                        map.put("content", content);
                        map.put("title", title);
                        map.put("img", img);
                        map.put("url", url);
                        map.put("localpath", localpath);
                        // Inserting at 0 reverses the cursor order. For example, cursor rows A, B,
                        // C become C, B, A in the list.
                        list.add(0, map);
                    }
                }
                LogUtils.e(list.toString());
                // The list is handed to the adapter on the main thread, which alone lays the list out.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(list);
                    }
                });
                // The cursor is closed only after the loop has finished. The posted runnable reads
                // list, not the cursor.
                cursor.close();

            }
        }).start();
        // In both pull directions the refresh ends at once and no data is reloaded.
        mainScll.setMode(PullToRefreshBase.Mode.BOTH);
        mainScll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mainScll.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mainScll.onRefreshComplete();
            }
        });

    }

    //动态注册，在事件中，当网络发生改变，则该方法会被调用
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null active network means no network at all and is handled in the else branch
            // below.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // Only a network that is present but not connected leads to the no-network layout.
                // When the connection returns, the lists are not shown again.
                if (networkInfo.isConnected() == false) {
                    LogUtils.e("isConnected");

                    // Once refresh has set hasData, connectivity changes leave the visible layout
                    // as it is.
                    if (hasData == false) {
                        LogUtils.e("hasData");
                        layNonet.setVisibility(View.VISIBLE);
                        mainLv.setVisibility(View.GONE);
                        mainScll.setVisibility(View.GONE);
                    }
                }

            } else {
                LogUtils.e("networkInfo = null");
                if (hasData == false) {
                    LogUtils.e("hasData");
                    layNonet.setVisibility(View.VISIBLE);
                    mainLv.setVisibility(View.GONE);
                    mainScll.setVisibility(View.GONE);
                }

            }
        }

    }

    ;

    /**
     * Unregisters all five receivers registered in onCreate and closes the database helpers of
     * this screen and its adapter.
     */
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(stopbroadcastReceiver);
        unregisterReceiver(pausebroadcastReceiver);
        unregisterReceiver(progressbroadcastReceiver);
        unregisterReceiver(mConnectivityReceiver);
        hapler.close();
        adapter.close();
    }
}
