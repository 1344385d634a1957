/*
 * Reacts to any package-added broadcast by running the controller's checkInstalled. That call
 * rescans every SUCCESS record rather than only the package named in the intent.
 */
package com.selrovel.client.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 安装包添加广播事件接收器
 */

final class PackageAddedReceiver extends BroadcastReceiver {

    private DownloadController controller;

    /**
     * 构造方法
     *
     * @param controller 下载任务控制器
     */
    PackageAddedReceiver(DownloadController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.controller.checkInstalled();
    }
}
