/*
 * Detects an app update by comparing the installed version code with the one saved in
 * SharedPreferences. markUpdated saves the current code and raises the static needMigrate flag,
 * after which needsUpdate returns false until the version code changes again.
 */
package com.selrovel.client.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用配置：记录版本号，应用更新后标记需要迁移数据
 */

public final class AppConfig {

    /**
     * 是否需要迁移下载数据
     */
    public static boolean needMigrate = false;

    /**
     * 配置文件名称
     */
    public static String configName = "download_config";

    private static final String VERSION_CODE = "version_code";

    /**
     * 当前版本号与保存的版本号不同时需要更新
     */
    public static boolean needsUpdate(Context context) {
        // With nothing saved, the default of -1 differs from any valid version code, so a first
        // launch counts as an update.
        return context.getSharedPreferences(configName, Context.MODE_PRIVATE)
                .getInt(VERSION_CODE, -1) != versionCode(context);
    }

    /**
     * 保存当前版本号，并标记需要迁移
     */
    public static void markUpdated(Context context) {
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a following needsUpdate already sees the new value.
        context.getSharedPreferences(configName, Context.MODE_PRIVATE).edit()
                .putInt(VERSION_CODE, versionCode(context)).apply();
        needMigrate = true;
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
