/*
 * Sets up process-wide state when the app starts. It keeps the application context in a static
 * field, starts the push SDK in debug mode, and loads the play history and the offline downloads
 * into MusicDataUtil's in-memory lists. Both loaders insert at index 0, so each list ends up in
 * the reverse of the order its source returns.
 */
package com.belsafen;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;

import cn.jpush.android.api.JPushInterface;

import com.belsafen.bean.XiaZaiBean;
import com.belsafen.utils.DataBaseUtil;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.RecordsDao;
import com.belsafen.utils.SharedPrefrenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainApplication extends Application {
    /**
     * Set in onCreate before the loaders run, because RecordsDao and DatabaseHelper are built from
     * it.
     */
    public static Context context;
    public static Map<String, Typeface> map = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化contents，调取本应用的任意一个地方都有用
        context = this.getApplicationContext();

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // History is loaded before downloads, and the two fill separate lists.
        initHistorymap();
        initDowlistmap();
    }

    public static Context getInstance() {
        return context;
    }

    private void initDowlistmap() {
        RecordsDao recordsDao = new RecordsDao(context);
        List<XiaZaiBean> list = recordsDao.XiaZaiRecordsList();
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> map1 = new HashMap<>();
            map1.put("url", list.get(i).getSd());
            // A record id containing "g" is flagged as music with "1"; any other id gets "0".
            if (list.get(i).getId().contains("g")) {

                map1.put("ismusic", "1");
                map1.put("id", list.get(i).getId());
            } else {

                map1.put("ismusic", "0");
                map1.put("id", list.get(i).getId());

            }
            map1.put("img", list.get(i).getImg());
            map1.put("name", list.get(i).getTitle());
            MusicDataUtil.oflineList.add(0, map1);
        }
        LogUtils.e(MusicDataUtil.oflineList.toString());
    }

    /**
     * Reads every history row and keeps only those whose uid equals the stored uid while the
     * stored VIP flag is "1". For a non-VIP user, no history is loaded at all.
     */
    private void initHistorymap() {
        DatabaseHelper mhapler = new DatabaseHelper(context);
        SQLiteDatabase mdb = mhapler.getWritableDatabase();
        Cursor allCollect = DataBaseUtil.quarAllHistory(mdb);
        Map<String, String> map2 = new HashMap<>();
        while (allCollect.moveToNext()) {
            String uid = allCollect.getString(allCollect.getColumnIndex("uid"));
            if (SharedPrefrenceUtils.getUid().equals(uid)&&"1".equals(SharedPrefrenceUtils.getIs_vip())){
                String id = allCollect.getString(allCollect.getColumnIndex("id"));
                String url = allCollect.getString(allCollect.getColumnIndex("url"));
                String ismusic = allCollect.getString(allCollect.getColumnIndex("ismusic"));
                String img = allCollect.getString(allCollect.getColumnIndex("img"));
                String name = allCollect.getString(allCollect.getColumnIndex("name"));
                HashMap<String, String> map3 = new HashMap<>();
                map3.put("id", id);
                map3.put("url", url);
                map3.put("ismusic", ismusic);
                map3.put("img", img);
                map3.put("name", name);
                MusicDataUtil.onlineList.add(0, map3);
            }

        }
        // The cursor and the database are closed once all rows have been read.
        allCollect.close();
        mdb.close();
        LogUtils.e(MusicDataUtil.onlineList.toString());
    }
}
