/*
 * Hosts the download binder: onBind returns a DownloadServiceImpl, and onCreate fills the static
 * controller that this binder's startDownload reads.
 */
package com.selrovel.client.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 下载队列控制服务
 */

public class AppDownloadService extends Service {


    public static DownloadController controller;

    private String tag = "lmgc";

    private DownloadServiceStub binder = new DownloadServiceImpl(this);


    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        Log.i(tag, "AppDownloadService onCreate()");
        // Only the first service creation builds the controller. Later ones reuse it, because
        // getInstance ignores the new context once an instance exists.
        controller = DownloadController.getInstance(getApplicationContext());
    }
}
