/*
 * Helpers for downloaded APK files: reading an archive's package name, checking whether that
 * package is installed, opening the system installer on a file, and posting an "installed"
 * notification that opens the app. getApkPackageName can return null, and isInstalled accepts that
 * null and answers false.
 */
package com.selrovel.client.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.Date;

/**
 * 安装包文件工具
 */

public final class FileUtil {

    private static Date lastCheck;

    /**
     * 读取APK文件的包名，文件无法解析时返回null
     */
    public static String getApkPackageName(Context context, String path) {
        // getPackageArchiveInfo returns null when the file is missing or cannot be parsed as a
        // package.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }

    /**
     * 应用是否已安装
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开系统安装程序
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // The context may not be an activity, and starting an activity from such a context needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 记录最近一次检测到安装的时间
     */
    public static void saveLastCheck(Date date) {
        lastCheck = date;
    }

    /**
     * 通知用户应用已安装，点击打开该应用
     */
    public static void notifyInstalled(Context context, String packageName, String downloadId, String label) {
        // The download ID, e.g. "42", becomes both notification ID 42 and the pending intent's
        // request code, so a second notification for the same download replaces the first. A
        // non-numeric ID throws NumberFormatException.
        int id = (int) Long.parseLong(downloadId);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(label)
                .setContentText("已安装")
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Packages without a launcher activity give null here; the notification is still posted
        // but has no tap action.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
