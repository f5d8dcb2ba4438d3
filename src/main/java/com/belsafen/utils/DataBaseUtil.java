/*
 * Static helpers over the three tables that DatabaseHelper creates: history, download and play.
 * DatabaseHelper builds its schema from the column-name constants here. The insert helpers call
 * replace, and because each table's id is UNIQUE, saving an existing id deletes the old row and
 * writes the new one. Play positions are stored as text and parsed back to int in quarPosition.
 * Callers supply the open database and own its lifecycle.
 */
package com.belsafen.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class DataBaseUtil {
    private static HashMap<String,String> map;
    private static Cursor cursor;
    /**
     * Passed to SQLiteOpenHelper. A database file at a lower version is sent through
     * DatabaseHelper.onUpgrade on open.
     */
    public static final int VERSION =2;//数据库版本
    public static final String NAME="mideadb.db";//数据库名称

    public static final String TABLE_HISTORY="mideahistory";//历史记录表名
    public static final String TABLE_DOWNLOAD="mideadownload";//下载记录表名
    public static final String TABLE_PLAY="play";

    public static final String HISTORY_ID="id";//ID
    public static final String HISTORY_NAME="name";//NAme
    public static final String HISTORY_TITLE="title";//名称
    public static final String HISTORY_CONTENT="content";//育儿名言或专家介绍
    public static final String HISTORY_IMG="img";//图片
    public static final String HISTORY_URL="url";//地址
    public static final String HISTORY_LOCALPATH="localpath";//文件路径
    public static final String HISTORY_ISMUSIC="ismusic";
    public static final String HISTORY_UID="uid";//用户ID

    public static final String PLAY_UID="uid";//用户ID
    public static final String PLAY_ID="id";//播放ID
    public static final String PLAY_URL="url";//播放地址
    public static final String PLAY_POSITION="position";//播放进度

    public static final String DOWNLOAD_ID="id";//ID
    public static final String DOWNLOAD_NAME="name";//NAme
    public static final String DOWNLOAD_TITLE="title";//名称
    public static final String DOWNLOAD_CONTENT="content";//育儿名言或专家介绍
    public static final String DOWNLOAD_IMG="img";//图片
    public static final String DOWNLOAD_URL="url";//地址
    public static final String DOWNLOAD_NOW="now";
    public static final String DOWNLOAD_STATRUE="statrue";//下载状态，已下载、下载中、未下载
    public static final String DOWNLOAD_LOCALPATH="localpath";//本地下载地址


    /**
     * Saves one history entry keyed by id. For example, saving id "7" when a row "7" exists
     * replaces that whole row, uid included.
     */
    public static void instertHistoryData(SQLiteDatabase db, String uid,String id,String name, String content, String title, String img, String url,String localurl,String ismusic){
        try {
            ContentValues cv=new ContentValues();
            cv.put(DataBaseUtil.HISTORY_UID,uid);
            cv.put(DataBaseUtil.HISTORY_ID,id);//id
            cv.put(DataBaseUtil.HISTORY_NAME,name);
            cv.put(DataBaseUtil.HISTORY_CONTENT,content);
            cv.put(DataBaseUtil.HISTORY_TITLE,title);
            cv.put(DataBaseUtil.HISTORY_IMG,img);
            cv.put(DataBaseUtil.HISTORY_URL,url);
            cv.put(DataBaseUtil.HISTORY_LOCALPATH,localurl);
            cv.put(DataBaseUtil.HISTORY_ISMUSIC,ismusic);
            // replace returns the new row id, or -1 if the write failed, and the value is only
            // logged.
            long i=db.replace(TABLE_HISTORY,null,cv);
            LogUtils.e("更新数据"+i+cv.toString());
        }catch (SQLiteConstraintException s){

        }

    }

    /**
     * Keeps one play-progress row per id. A later save for the same id also overwrites the uid and
     * url stored with it.
     */
    public static void instertPlayData(SQLiteDatabase db, String uid, String id, String url, String position){
        try {
            ContentValues cv=new ContentValues();
            cv.put(DataBaseUtil.PLAY_UID,uid);
            cv.put(DataBaseUtil.PLAY_ID,id);//id
            cv.put(DataBaseUtil.PLAY_URL,url);
            cv.put(DataBaseUtil.PLAY_POSITION,position);
            long i=db.replace(TABLE_PLAY,null,cv);
            LogUtils.e("更新数据"+i);
        }catch (SQLiteConstraintException s){

        }

    }

    /**
     * Removes the history row whose id matches, passing the value as a bound argument so it is
     * never spliced into the SQL.
     */
    public static void deleteHistoryData(SQLiteDatabase db, String id){
        String[] data={id};
        db.delete(TABLE_HISTORY,"id=?",data);//第三个参数包括占位符，因此需要一个String类型的数组
        LogUtils.e(MusicDataUtil.playList.toString());

    }
    /**
     * Removes the saved position for one id, for whichever uid saved it.
     */
    public static void deletepositionData(SQLiteDatabase db ,String id){
        String[] data={id};
        db.delete(TABLE_PLAY,"id=?",data);//第三个参数包括占位符，因此需要一个String类型的数组
    }

    /**
     * The caller must close the returned cursor.
     */
    public static Cursor quarAllHistory(SQLiteDatabase db){
        Cursor cur= db.rawQuery("SELECT* FROM mideahistory",null);
        return cur;
    }

    /**
     * Clears positions for all ids and all users.
     */
    public static void clealAllposition(SQLiteDatabase db){
        String sql = "DELETE FROM play";
        db.execSQL(sql);
    }

    /**
     * Returns the saved play position for id, or 0 when none applies. A row counts only if its url
     * equals url and, when a uid is stored in preferences, its uid equals that uid too. For
     * example, with the row uid "5", id "12", url "a.mp3", position "3000": a user with uid 5 gets
     * 3000, a user with uid 6 gets 0, and with no uid set the result is 3000. Because id is
     * UNIQUE, the loop sees at most one row.
     */
    public static int quarPosition(SQLiteDatabase db,String id,String url){
        String uid = "";
        String pid = "";
        String position="";
        String purl = "";
        int pos=0;
        Cursor cursor = db.rawQuery("SELECT* FROM play where id = ?",new String[]{String.valueOf(id)});
        LogUtils.e("cont"+cursor.getCount());
            while (cursor.moveToNext()){
                uid = cursor.getString(cursor.getColumnIndex("uid"));
                pid = cursor.getString(cursor.getColumnIndex("id"));
                position = cursor.getString(cursor.getColumnIndex("position"));
                purl = cursor.getString(cursor.getColumnIndex("url"));
                LogUtils.e("uid"+uid+"pid"+pid+"position"+position+"purl"+purl);
                // An empty preference uid skips the uid check, so any user's row for this id and
                // url matches.
                if (StringUtils.isEmpty(SharedPrefrenceUtils.getUid())){
                    if (id.equals(pid) && purl.equals(url)){
                        // A position text that is not an integer makes parseInt throw
                        // NumberFormatException out of this method.
                        pos = Integer.parseInt(position);
                        LogUtils.e("未登录");
                    }
                    LogUtils.e("未登录"+"pid"+pid+"id"+id+"url"+url+"purl"+purl+(id.equals(pid))+(purl.equals(url)));

                }else{

                    if (uid.equals(SharedPrefrenceUtils.getUid()) && id.equals(pid) && purl.equals(url)){
                        LogUtils.e("登录");
                        pos = Integer.parseInt(position);
                        LogUtils.e("登录"+"pid"+pid+"id"+id+"url"+url+"purl"+purl);
                    }
                }

        }
        LogUtils.e("posi-----"+pos);
        cursor.close();
        return pos;
    }
}
