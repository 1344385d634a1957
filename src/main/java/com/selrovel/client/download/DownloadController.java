/*
 * Wraps the system DownloadManager and mirrors each download in TaskDatabase. enqueue starts a
 * download and stores a DOWNLOADING record, DownloadCompleteReceiver marks it SUCCESS and installs
 * the file, and PackageAddedReceiver calls checkInstalled to move installed ones to INSTALLED. The
 * static pause, resume, count, cancel and query helpers use the static systemManager and instance,
 * so getInstance must have run first.
 */
package com.selrovel.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.selrovel.client.util.AppConfig;
import com.selrovel.client.util.FileUtil;
import com.selrovel.client.util.Logger;
import com.selrovel.client.enums.TaskStatus;
import com.selrovel.client.migration.DatabaseMigrator;
import com.selrovel.client.db.TaskDatabase;
import com.selrovel.client.model.DownloadRecord;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

/**
 * 下载任务控制器
 */

public final class DownloadController {

    private static DownloadController instance = null;

    private static DownloadManager systemManager;

    Context context;

    TaskDatabase taskDb;

    long lastDownloadId;

    private BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(this);

    private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);



    private DownloadController(Context context) {
        systemManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context = context;
        taskDb = new TaskDatabase(this.context);
        this.context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        this.context.registerReceiver(packageReceiver, filter);
        // checkInstalled runs last because it reads taskDb. It also picks up packages installed
        // before these receivers were registered.
        checkInstalled();
    }

    /**
     * Only the first caller's context is kept; later calls get the same controller whatever
     * context they pass.
     */
    public static DownloadController getInstance(Context context) {
        if (DownloadController.instance == null) {
            DownloadController.instance = new DownloadController(context);
        }

        return DownloadController.instance;
    }


    /**
     * 对地址中每一段路径做GB2312编码，空格写成%20；主机、端口和查询串保持不变
     */
    private static String encodeUrl(String url) {
        int queryStart = url.indexOf('?');
        String query = queryStart < 0 ? "" : url.substring(queryStart);

        String[] segments = url.substring(0, url.length() - query.length()).split("/");
        for (int i = 1; i < segments.length; i++) {
            try {
                segments[i] = i < 3 ? segments[i] : URLEncoder.encode(segments[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                // If the charset is unavailable, the segment is appended unencoded.
                e.printStackTrace();
            }
            segments[0] += "/" + segments[i];
        }
        segments[0] = segments[0].replaceAll("\\+", "%20");
        return segments[0] + query;
    }


    public static void pause() {
        setControl(1);
    }

    public static void resume() {
        setControl(0);
    }

    /**
     * 设置本应用所有下载的控制状态：1暂停，0运行
     */
    private static void setControl(int control) {
        ContentValues values = new ContentValues();
        values.put("control", control);
        // The resolver comes from instance.context, so getInstance must have been called.
        instance.context.getContentResolver().update(Uri.parse("content://downloads/my_downloads"), values, null, null);
    }

    public static int getPendingCount() {
        return countByStatus(DownloadManager.STATUS_PENDING);
    }

    public static int getRunningCount() {
        return countByStatus(DownloadManager.STATUS_RUNNING);
    }

    private static int countByStatus(int status) {
        int count = 0;
        // Every row is read and its status compared here. For example, two pending rows and one
        // running row give getPendingCount 2 and getRunningCount 1.
        try (Cursor cursor = systemManager.query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == status) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int cancel(long downloadId) {
        // Returns how many downloads were removed, so 0 means the id was unknown.
        return systemManager.remove(downloadId);
    }

    /**
     * 查询下载状态，没有该下载时返回0
     */
    public static int query(long downloadId) {
        try (Cursor cursor = systemManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            // DownloadManager's STATUS_ constants are all non-zero, which leaves 0 free to mean no
            // such download.
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : 0;
        }
    }


    public final long enqueue(String url, String title, String fileName) {
        // The system request uses the encoded URL, while the stored record keeps the caller's
        // original url.
        Uri uri = Uri.parse(DownloadController.encodeUrl(url));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        MimeTypeMap typeMap = MimeTypeMap.getSingleton();
        String mime = typeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        request.setMimeType(mime);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setTitle(title);
        long id = systemManager.enqueue(request);

        DownloadRecord record = new DownloadRecord();
        // The DownloadManager id is stored as decimal text, and DownloadCompleteReceiver looks the
        // record up by this string.
        record.setDownloadId(Long.toString(id));
        record.setUrl(url);
        record.setTitle(title);
        record.setLabel(title);
        // Built from the same Downloads directory and fileName as the request destination, so the
        // completion receiver can open the finished file from this path.
        record.setSavePath(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).getPath());
        record.setStatus(TaskStatus.DOWNLOADING.toString());
        record.setCreateTime(Long.toString(System.currentTimeMillis()));
        taskDb.addRecord(record);
        return id;
    }



    public final void checkInstalled() {
        // The migrator runs only while AppConfig.needMigrate is set, and before the scan reads
        // taskDb. Clearing the flag makes later calls skip it.
        if (AppConfig.needMigrate) {

            DatabaseMigrator migrator = new DatabaseMigrator();
            migrator.migrate(context, taskDb);

            AppConfig.needMigrate = false;
        }

        // Only SUCCESS records are scanned. If the package read from a saved APK is installed, the
        // record becomes INSTALLED and notifyInstalled is called; otherwise it stays SUCCESS and
        // is checked again on the next call.
        List<DownloadRecord> list = taskDb.getRecordsByStatus(TaskStatus.SUCCESS);
        for (DownloadRecord record : list) {
            String packageName = FileUtil.getApkPackageName(context, record.getSavePath());
            if (FileUtil.isInstalled(context, packageName)) {

                record.setStatus(TaskStatus.INSTALLED.toString());
                FileUtil.saveLastCheck(new Date());
                taskDb.updateRecord(record);
                Logger.log(record.getMd5()+ "--------Detect Install-------");

                FileUtil.notifyInstalled(context, packageName, record.getDownloadId(), record.getLabel());
            } else {
                Logger.log(record.getMd5()+ "--------Detect Not Install-------");
            }
        }
    }
}
