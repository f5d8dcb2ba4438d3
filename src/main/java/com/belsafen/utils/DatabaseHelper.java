/*
 * Opens the SQLite file named DataBaseUtil.NAME at DataBaseUtil.VERSION and defines its schema.
 * The history, download and play tables each have text columns and a UNIQUE id, which is what lets
 * DataBaseUtil's replace calls overwrite rows. onUpgrade creates only the play table, so it
 * assumes the other two already exist and play does not.
 */
package com.belsafen.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {



   public DatabaseHelper(Context context) {
        super(context, DataBaseUtil.NAME, null, DataBaseUtil.VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. SQLite treats the varchar lengths as
     * TEXT affinity and does not enforce them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //创建历史记录的表
        db.execSQL("create table " + DataBaseUtil.TABLE_HISTORY + " (" +
                DataBaseUtil.HISTORY_ID + " varchar(20) UNIQUE, " +
                DataBaseUtil.HISTORY_UID + " varchar(20), " +
                DataBaseUtil.HISTORY_NAME + " varchar(20), " +
                DataBaseUtil.HISTORY_TITLE + " varchar(20), " +
                DataBaseUtil.HISTORY_CONTENT + " varchar(20), " +
                DataBaseUtil.HISTORY_IMG + " varchar(100), " +
                DataBaseUtil.HISTORY_URL + " varchar(100), " +
                DataBaseUtil.HISTORY_ISMUSIC + " varchar(100), " +
                DataBaseUtil.HISTORY_LOCALPATH + " varchar(100)" + ")");


        //创建下载记录的表
        db.execSQL("create table " + DataBaseUtil.TABLE_DOWNLOAD + " (" +
                DataBaseUtil.DOWNLOAD_ID + " varchar(20) UNIQUE, " +
                DataBaseUtil.DOWNLOAD_NAME + " varchar(20), " +
                DataBaseUtil.DOWNLOAD_TITLE + " varchar(20), " +
                DataBaseUtil.DOWNLOAD_CONTENT + " varchar(20), " +
                DataBaseUtil.DOWNLOAD_IMG + " varchar(100), " +
                DataBaseUtil.DOWNLOAD_URL + " varchar(100), " +
                DataBaseUtil.DOWNLOAD_NOW + " varchar(100), " +
                DataBaseUtil.DOWNLOAD_STATRUE + " varchar(100), " +
                DataBaseUtil.DOWNLOAD_LOCALPATH + " varchar(100)" + ")");


        //创建播放进度的表
        db.execSQL("create table " + DataBaseUtil.TABLE_PLAY + " (" +
                DataBaseUtil.PLAY_UID + " varchar(20), " +
                DataBaseUtil.PLAY_ID + " varchar(20) UNIQUE, " +
                DataBaseUtil.PLAY_URL + " varchar(20), " +
                DataBaseUtil.PLAY_POSITION + " varchar(20)" + ")");
    }

    /**
     * Runs for any older version, whatever oldVersion is, and creates the play table with the same
     * columns as onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("create table "+DataBaseUtil.TABLE_PLAY+" (" +
                DataBaseUtil.PLAY_UID+" varchar(20), " +
                DataBaseUtil.PLAY_ID+" varchar(20) UNIQUE, " +
                DataBaseUtil.PLAY_URL+" varchar(20), " +
                DataBaseUtil.PLAY_POSITION+" varchar(20)"+")");
    }

    /**
     * This deletes the database file named DataBaseUtil.NAME.
     */
    public boolean deleteDatabase(Context context) {
      // Returns true when the file was deleted.
      return   context.deleteDatabase(DataBaseUtil.NAME);
    }


}
