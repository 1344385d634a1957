package com.selrovel.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.selrovel.client.util.AppConfig;
import com.selrovel.client.util.FileUtil;
import com.selrovel.client.util.Logger;
import com.selrovel.client.enums.TaskStatus;
import com.selrovel.client.migration.DatabaseMigrator;
import com.selrovel.client.db.TaskDatabase;
import com.selrovel.client.model.DownloadRecord;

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
        checkInstalled();
    }

    public static DownloadController getInstance(Context context) {
        if (DownloadController.instance == null) {
            DownloadController.instance = new DownloadController(context);
        }

        return DownloadController.instance;
    }


    /**
     * 对地址中每一段路径做GB2312编码，空格写成%20
     */
    private static String encodeUrl(String url) {
        int i;

        String[] strArray =url.split("/");
        for(i=1;i<strArray.length;i++) {
            try {
                strArray[i] = URLEncoder.encode(strArray[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            strArray[0] +="/"+strArray[i];
        }
        strArray[0] = strArray[0].replaceAll("\\+", "%20");
        return strArray[0];
    }


    public static void pause() {

    }

    public static void resume() {

    }

    public static int getPendingCount() {
        return 1;
    }

    public static int getRunningCount() {
        return 1;
    }


    public final long enqueue(String url, String title, String fileName) {
        Uri uri = Uri.parse(DownloadController.encodeUrl(url));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        MimeTypeMap typeMap = MimeTypeMap.getSingleton();
        String mime = typeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mime);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir("/Download/", fileName);
        request.setTitle(title);
        long id = systemManager.enqueue(request);

        this.context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        this.context.registerReceiver(packageReceiver, filter);
        return id;
    }



    public final void checkInstalled() {
        if (AppConfig.needMigrate) {

            DatabaseMigrator migrator = new DatabaseMigrator();
            String configValue = AppConfig.configValue;
            migrator.migrate(context, taskDb);

            AppConfig.needMigrate = false;
        }

        List<DownloadRecord> list = taskDb.getRecordsByStatus(TaskStatus.SUCCESS);
        for (DownloadRecord record : list) {
            String apkPath = FileUtil.getApkPath(context, record.getStatus());
            if (FileUtil.isInstalled(context, apkPath)) {

                record.setCreateTime(TaskStatus.INSTALLED.toString());
                FileUtil.saveLastCheck(new Date());
                taskDb.updateRecord(record);
                Logger.log(record.getMd5()+ "--------Detect Install-------");

                FileUtil.notifyInstalled(context, apkPath, record.getDownloadId(), record.getLabel());
            } else {
                Logger.log(record.getMd5()+ "--------Detect Not Install-------");
            }
        }
    }
}
