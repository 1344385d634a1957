/*
 * Copies successful downloads from the system DownloadManager into the task database as SUCCESS
 * records. It skips any download ID already stored, so a repeated run adds nothing for the same
 * downloads.
 */
package com.selrovel.client.migration;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selrovel.client.db.TaskDatabase;
import com.selrovel.client.enums.TaskStatus;
import com.selrovel.client.model.DownloadRecord;

/**
 * 应用更新后，把系统下载管理器中已完成的下载导入任务数据库
 */

public final class DatabaseMigrator {

    public void migrate(Context context, TaskDatabase taskDb) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty Query has no filter, so every download the manager returns is visited and then
        // filtered here by status.
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) {
                // The numeric ID becomes decimal text, e.g. 42 becomes "42", to match the TEXT key
                // that TaskDatabase looks up.
                String id = Long.toString(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
                if (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL
                        || taskDb.getRecord(id) != null) {
                    continue;
                }
                String title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
                DownloadRecord record = new DownloadRecord();
                record.setDownloadId(id);
                record.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)));
                record.setTitle(title);
                // The title also serves as the label, while create time and md5 are left NULL.
                record.setLabel(title);
                record.setSavePath(Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))).getPath());
                record.setStatus(TaskStatus.SUCCESS.toString());
                taskDb.addRecord(record);
            }
        }
    }
}
