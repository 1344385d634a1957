/*
 * Handles the system download-complete broadcast. It looks up the task record by the finished
 * download id, marks it successful and stores in its md5 field the package name read from the
 * saved file. It then saves the record and starts installing the file if it exists.
 */
package com.selrovel.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrovel.client.util.FileUtil;
import com.selrovel.client.util.Logger;
import com.selrovel.client.enums.TaskStatus;
import com.selrovel.client.model.DownloadRecord;

import java.io.File;

/**
 * 下载完成广播事件接收
 */

final class DownloadCompleteReceiver extends BroadcastReceiver {


    private DownloadController controller;



    DownloadCompleteReceiver(DownloadController controller) {
        super();
        this.controller = controller;
    }



    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.log("intent", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)+"");

        // The id is kept on the controller as lastDownloadId, with 0 used when the extra is
        // absent. The lookup uses its decimal text, e.g. 42 becomes "42", which matches how
        // enqueue stores ids.
        controller.lastDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

        final DownloadRecord record = controller.taskDb.getRecord(Long.toString(controller.lastDownloadId));

        Logger.log("down", "下载完成");
        //更新状态为下载成功
        record.setStatus(TaskStatus.SUCCESS.toString());
        record.setMd5(FileUtil.getApkPackageName(this.controller.context, record.getSavePath()));
        this.controller.taskDb.updateRecord(record);

        File file = new File(record.getSavePath());
        if (file.exists()) {
            FileUtil.installApk(this.controller.context, record.getSavePath());
        }
    }
}
