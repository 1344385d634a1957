/*
 * Client-side entry point. bindAndStart binds and also starts AppDownloadService, the shared
 * DownloadConnection then stores the service handle in the static service field, and getService
 * returns it; unbind releases the same connection.
 */
package com.selrovel.client.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.selrovel.client.util.AppConfig;

/**
 * 服务绑定类
 */

public final class DownloadServiceLauncher {


    private static Context appContext;

    static IDownloadService service;

    private static ServiceConnection connection = new DownloadConnection();


    /**
     * 获取当前服务
     *
     * @return IDownloadService
     */
    public static IDownloadService getService() {
        // Null until onServiceConnected has run, since binding completes asynchronously, and null
        // again after a disconnect.
        return service;
    }



    /**
     * 绑定服务
     *
     * @param context 上下文实例
     */
    public static void bindAndStart(final Context context)  {
        appContext = context;
        context.bindService(new Intent(appContext, AppDownloadService.class),
                connection, Context.BIND_AUTO_CREATE);
        // Starting as well as binding keeps the service running after unbind.
        context.startService(new Intent(appContext, AppDownloadService.class));

        if (AppConfig.needsUpdate(appContext)) {
            AppConfig.markUpdated(appContext);
        }

    }

    /**
     * 解除服务绑定
     *
     * @param context 上下文实例
     */
    public static void unbind(final Context context) {
        context.unbindService(connection);
    }
}
