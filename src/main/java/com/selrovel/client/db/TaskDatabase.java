/*
 * Keeps one SQLite table of download records, one row per download ID, with every column stored as
 * text. addRecord and updateRecord turn a record into column values through toValues, while
 * getRecord and getRecordsByStatus both go through query, which rebuilds records from cursor rows.
 * Status is held as the enum constant's name, so a row written with TaskStatus.SUCCESS.toString()
 * is found by getRecordsByStatus(TaskStatus.SUCCESS).
 */
package com.selrovel.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrovel.client.enums.TaskStatus;
import com.selrovel.client.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务数据库，以下载ID为键保存下载记录
 */

public final class TaskDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "download_record";

    public TaskDatabase(Context context) {
        // Opens download_task.db at schema version 1. The table is created by onCreate on first
        // open, and onUpgrade runs only when this number is raised.
        super(context, "download_task.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // download_id is the primary key, so a second row with the same ID is refused, while the
        // other columns accept NULL.
        db.execSQL("CREATE TABLE " + TABLE + " (download_id TEXT PRIMARY KEY, url TEXT, save_path TEXT,"
                + " title TEXT, status TEXT, create_time TEXT, md5 TEXT, label TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 新增下载记录
     */
    public void addRecord(DownloadRecord record) {
        // When the ID already exists, SQLiteDatabase.insert returns -1 instead of throwing, and
        // that result is dropped. Adding a known ID therefore keeps the old row, so existing rows
        // change only through updateRecord.
        getWritableDatabase().insert(TABLE, null, toValues(record));
    }

    /**
     * 更新下载记录
     */
    public void updateRecord(DownloadRecord record) {
        // Overwrites all eight columns of the row matching the record's download ID, writing NULL
        // for unset fields; if no row has that ID, nothing changes.
        getWritableDatabase().update(TABLE, toValues(record), "download_id = ?",
                new String[]{record.getDownloadId()});
    }

    /**
     * 按下载ID查询记录，没有时返回null
     */
    public DownloadRecord getRecord(String downloadId) {
        List<DownloadRecord> list = query("download_id = ?", downloadId);
        // The ID is the primary key, so the list holds zero or one record.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 按状态查询记录
     */
    public List<DownloadRecord> getRecordsByStatus(TaskStatus status) {
        return query("status = ?", status.toString());
    }

    private List<DownloadRecord> query(String selection, String arg) {
        List<DownloadRecord> list = new ArrayList<>();
        // Selects all columns with one bound argument. Try-with-resources closes the cursor even
        // if reading a column throws, and an empty list is returned when nothing matches.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, selection, new String[]{arg}, null, null, null)) {
            while (cursor.moveToNext()) {
                DownloadRecord record = new DownloadRecord();
                record.setDownloadId(cursor.getString(cursor.getColumnIndexOrThrow("download_id")));
                record.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                record.setSavePath(cursor.getString(cursor.getColumnIndexOrThrow("save_path")));
                record.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                record.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                record.setCreateTime(cursor.getString(cursor.getColumnIndexOrThrow("create_time")));
                record.setMd5(cursor.getString(cursor.getColumnIndexOrThrow("md5")));
                record.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("label")));
                list.add(record);
            }
        }
        return list;
    }

    private static ContentValues toValues(DownloadRecord record) {
        ContentValues values = new ContentValues();
        values.put("download_id", record.getDownloadId());
        values.put("url", record.getUrl());
        values.put("save_path", record.getSavePath());
        values.put("title", record.getTitle());
        values.put("status", record.getStatus());
        values.put("create_time", record.getCreateTime());
        values.put("md5", record.getMd5());
        values.put("label", record.getLabel());
        return values;
    }
}
