package com.belsafen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belsafen.bean.SearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史 with the time of the last search, in the table the caller names (search_history_s).
 */
public class SearchDbManager {
    private static final String TABLE = "search_history_s";
    private SQLiteOpenHelper helper;

    public SearchDbManager(Context context) {
        helper = new SQLiteOpenHelper(context, "search_history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table " + TABLE + " (content varchar(200) PRIMARY KEY, time integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * All entries, most recent search first.
     */
    public List<SearchHistoryBean> quearySearchHistory(String table) {
        List<SearchHistoryBean> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"content", "time"},
                null, null, null, null, "time desc");
        while (cursor.moveToNext()) {
            list.add(new SearchHistoryBean(cursor.getString(0), cursor.getLong(1)));
        }
        cursor.close();
        return list;
    }

    /**
     * Stores a new entry; an entry with the same content is replaced, so none is duplicated.
     */
    public void insertSearchInfo(String table, SearchHistoryBean bean) {
        ContentValues values = new ContentValues();
        values.put("content", bean.getContent());
        values.put("time", bean.getTime());
        helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Moves an existing entry to the top by setting its time.
     */
    public void updateHistory(String table, SearchHistoryBean bean) {
        ContentValues values = new ContentValues();
        values.put("time", bean.getTime());
        helper.getWritableDatabase().update(table, values, "content = ?", new String[]{bean.getContent()});
    }

    public void clear(String table) {
        helper.getWritableDatabase().delete(table, null, null);
    }
}
