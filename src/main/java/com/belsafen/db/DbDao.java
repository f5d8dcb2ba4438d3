/*
 * Keeps a keyword history in a private SQLite database through an anonymous SQLiteOpenHelper. The
 * UNIQUE name column with CONFLICT_IGNORE makes insertData do nothing for a stored keyword, so a
 * repeated keyword keeps its old _id and its old place in queryData's newest-first order. Each
 * method gets its database from the helper and closes only its own cursor.
 */
package com.belsafen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录: one row per keyword in table "records", listed newest first.
 */
public class DbDao {
    private static final String TABLE = "records";
    private SQLiteOpenHelper helper;

    public DbDao(Context context) {
        // Version 1 with an empty onUpgrade: raising the version runs no migration, so a schema
        // change needs code there.
        helper = new SQLiteOpenHelper(context, "search_records.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, name varchar(200) UNIQUE)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Adds the keyword; a keyword already stored is left as it is.
     */
    public void insertData(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Keywords containing the given text ("" gives all), newest first.
     */
    public List<String> queryData(String name) {
        List<String> list = new ArrayList<>();
        // The text is bound as a parameter, but % and _ inside it still act as LIKE wildcards. _id
        // desc gives newest first because autoincrement ids only grow.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"name"}, "name like ?",
                new String[]{"%" + name + "%"}, null, null, "_id desc");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    public boolean hasData(String name) {
        // An exact match, unlike queryData's substring match; finding one row is enough to answer.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"_id"}, "name = ?",
                new String[]{name}, null, null, null);
        boolean has = cursor.moveToNext();
        cursor.close();
        return has;
    }

    public void delete(String name) {
        helper.getWritableDatabase().delete(TABLE, "name = ?", new String[]{name});
    }

    /**
     * 清空搜索记录
     */
    public void deleteData() {
        // A null where clause deletes every row; with autoincrement, the cleared ids are not
        // reused.
        helper.getWritableDatabase().delete(TABLE, null, null);
    }
}
