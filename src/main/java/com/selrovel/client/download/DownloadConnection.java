/*
 * Publishes the bound service to DownloadServiceLauncher.service. On connect the binder goes
 * through asInterface, giving the service object itself in-process or a proxy otherwise; on
 * disconnect the field is cleared.
 */
package com.selrovel.client.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 服务状态连接监听器
 */

final class DownloadConnection implements ServiceConnection {


    DownloadConnection() {
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        Log.i("LMGC", "ServiceConnection -> onServiceConnected");
        DownloadServiceLauncher.service = DownloadServiceStub.asInterface(service);

    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // getService returns null from here until the next connection.
        DownloadServiceLauncher.service = null;
    }


}
