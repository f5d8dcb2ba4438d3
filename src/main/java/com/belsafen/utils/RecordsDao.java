/*
 * Keeps download records in the SQLite table mideadownload, opened through DatabaseHelper, one row
 * per work id with name, title, content, image, url, status, progress and local path. addRecords
 * inserts a row only when isHasRecord finds no row with that id. The UpData methods rewrite
 * progress, or status, progress and path, by id. Three list methods read every row and keep those
 * whose status text equals one fixed value. Each method fetches the database into the shared
 * recordsDb field on entry.
 */
package com.belsafen.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belsafen.bean.XiaZaiBean;

import java.util.ArrayList;
import java.util.List;

public class RecordsDao {

    /**
     * Reassigned by every method, so it only ever refers to the database fetched by the latest
     * call.
     */
    SQLiteDatabase recordsDb;
    DatabaseHelper recordHelper;

    public RecordsDao(Context context) {
        recordHelper = new DatabaseHelper(context);
    }

    //检索所在的记录联系人如果没有，添加它
    public void addRecords(String id, String name, String title, String content, String path, String url,
                           String statue, String weizhi, String sd) {
        // Because of this check, calling again with an existing id changes nothing; use
        // UpDataRecords to change a stored row.
        if (!isHasRecord(id)) {
            recordsDb = recordHelper.getReadableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("id", id);
            cv.put("name", name);
            cv.put("title", title);
            cv.put("content", content);
            // Parameter and column names differ: path goes to img, statue to statrue, weizhi to
            // now and sd to localpath. The reader methods below depend on these same column names.
            cv.put("img", path);
            cv.put("url", url);

            cv.put("statrue", statue);//状态
            cv.put("now", weizhi);//位置
            cv.put("localpath", sd);//本地地址
            recordsDb.insert("mideadownload", null, cv);
            recordsDb.close();
        }
    }

    //判断是否有那个记录
    public boolean isHasRecord(String record) {
        boolean isHas = false;
        recordsDb = recordHelper.getReadableDatabase();
        // Reads every row with no selection and compares ids in Java, so the cost grows with the
        // table; an empty table returns false.
        Cursor cursor = recordsDb.query("mideadownload", null, null, null, null, null, null);
        // Scanning continues after a match; isHas only ever changes from false to true.
        while (cursor.moveToNext()) {
            String recordT = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            if (record.equals(recordT)) {
                isHas = true;
            }
        }
        cursor.close();
        return isHas;
    }

    //查询下载记录
    public List<XiaZaiBean> getRecordsList() {
        List<XiaZaiBean> recordsList = new ArrayList<>();
        recordsDb = recordHelper.getReadableDatabase();
        Cursor cursor = recordsDb.query("mideadownload", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));//作品id
            String uid = cursor.getString(cursor.getColumnIndex("name"));//人
            String name = cursor.getString(cursor.getColumnIndex("title"));//标题
            String content = cursor.getString(cursor.getColumnIndex("content"));//作品的描述
            String pic = cursor.getString(cursor.getColumnIndex("img"));//图片的地址

            String url = cursor.getString(cursor.getColumnIndex("url"));//音频地址的地址
            String pro = cursor.getString(cursor.getColumnIndex("now"));//下载进度
            String statue = cursor.getString(cursor.getColumnIndex("statrue"));//下载状态
            String only = cursor.getString(cursor.getColumnIndex("localpath"));//本地的地址
            // Only rows whose status is exactly the text 未下载 are returned.
            if(statue.equals("未下载")){
                XiaZaiBean cardBean = new XiaZaiBean(id, uid, name, content, pic, url,pro,statue,only);
                // Inserting at index 0 reverses cursor order, so the last row read comes first in
                // the result.
                recordsList.add(0, cardBean);
            }

        }
        cursor.close();
        recordsDb.close();
        return recordsList;
    }

    /**
     * 更新下载的数据
     * @param pro     当前下载的进度
     * @param id      作品id
     */
    public void UpDataRecords2(String pro, String id) {
        recordsDb= recordHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        // Only progress changes here; status and local path keep their stored values.
        cv.put("now", pro);
         //执行修改数据库的操作
        String where = "id=?";
        // The id is bound to the ? placeholder rather than built into the SQL, and every row with
        // that id is updated.
        String[] whereValue = {String.valueOf(id)};
        recordsDb.update("mideadownload", cv, where, whereValue);
        recordsDb.close();
    }
    /**
     * 更新下载的数据
     *
     * @param statue  当前的状态
     * @param pro     当前下载的进度
     * @param only    本地地址
     * @param id      作品id
     */
    public void UpDataRecords(String statue, String pro, String only, String id) {
        recordsDb= recordHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        // Overwrites all three columns, so callers must pass the current local path even when only
        // the status changes.
        cv.put("statrue", statue);
        cv.put("now", pro);
        cv.put("localpath", only);
        //执行修改数据库的操作
        String where = "id=?";
        String[] whereValue = {String.valueOf(id)};
        recordsDb.update("mideadownload", cv, where, whereValue);
        recordsDb.close();
    }
    //查询下载记录
    public List<XiaZaiBean> XiaZaiRecordsList() {
        List<XiaZaiBean> recordsList = new ArrayList<>();
        recordsDb = recordHelper.getReadableDatabase();
        Cursor cursor = recordsDb.query("mideadownload", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            XiaZaiBean cardBean;
            String id = cursor.getString(cursor.getColumnIndex("id"));//作品id
            String uid = cursor.getString(cursor.getColumnIndex("name"));//人
            String name = cursor.getString(cursor.getColumnIndex("title"));//标题
            String content = cursor.getString(cursor.getColumnIndex("content"));//作品的描述
            String pic = cursor.getString(cursor.getColumnIndex("img"));//图片的地址

            String url = cursor.getString(cursor.getColumnIndex("url"));//音频地址的地址
            String pro = cursor.getString(cursor.getColumnIndex("now"));//下载进度
            String statue = cursor.getString(cursor.getColumnIndex("statrue"));//下载状态
            String only = cursor.getString(cursor.getColumnIndex("localpath"));//本地的地址
            // Keeps only rows whose status is exactly 已完成, in the same reversed order as
            // getRecordsList.
            if(statue.equals("已完成")){
                cardBean = new XiaZaiBean(id, uid, name, content, pic, url, pro, statue, only);
                recordsList.add(0, cardBean);
            }

        }
        cursor.close();
        recordsDb.close();
        return recordsList;
    }
    //查询下载记录  查询状态来获得不同的数据
    public List<XiaZaiBean> XiaZaiRecordsListw() {
        List<XiaZaiBean> recordsList = new ArrayList<>();
        recordsDb = recordHelper.getReadableDatabase();
        Cursor cursor = recordsDb.query("mideadownload", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));//作品id
            String uid = cursor.getString(cursor.getColumnIndex("name"));//人
            String name = cursor.getString(cursor.getColumnIndex("title"));//标题
            String content = cursor.getString(cursor.getColumnIndex("content"));//作品的描述
            String pic = cursor.getString(cursor.getColumnIndex("img"));//图片的地址

            String url = cursor.getString(cursor.getColumnIndex("url"));//音频地址的地址
            String pro = cursor.getString(cursor.getColumnIndex("now"));//下载进度
            String statue = cursor.getString(cursor.getColumnIndex("statrue"));//下载状态
            String only = cursor.getString(cursor.getColumnIndex("localpath"));//本地的地址
            // Matches the exact status text 未完成完; rows stored with any other text are left out.
            if(statue.equals("未完成完")){
                XiaZaiBean cardBean = new XiaZaiBean(id, uid, name, content, pic, url,pro,statue,only);
                recordsList.add(0, cardBean);
            }

        }
        cursor.close();
        recordsDb.close();
        return recordsList;
    }
    //删除所有记录
    public void deleteAllRecords() {
        recordsDb = recordHelper.getWritableDatabase();   //写入
        // Removes every row but keeps the table itself.
        recordsDb.execSQL("delete from mideadownload"); //删除所有数据
        recordsDb.close();          //关闭数据库连接
    }

    // 根据ID删除相应的记录
    public int deleteContact(String rowId) {
        recordsDb = recordHelper.getReadableDatabase();
        String where = "id=?";
        String[] whereValue = {rowId};
        // Returns the number of rows removed, 0 when no row has that id.
        return recordsDb.delete("mideadownload", where, whereValue);
    }
}
