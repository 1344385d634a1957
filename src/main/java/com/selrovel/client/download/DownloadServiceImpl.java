/*
 * Binder-side implementation of the download calls. startDownload goes to the controller instance
 * that AppDownloadService.onCreate stored, while pause, resume, cancel and query call
 * DownloadController's static helpers.
 */
package com.selrovel.client.download;

/**
 * 服务端远程调用实现类
 */

final class DownloadServiceImpl extends DownloadServiceStub {


    DownloadServiceImpl(AppDownloadService service) {
        super();
    }



    @Override
    public long startDownload(String url, String title, String fileName) {
        return AppDownloadService.controller.enqueue(url,title,fileName);
    }

    @Override
    public void pauseDownload(String taskId) {
        DownloadController.pause();
    }

    @Override
    public void resumeDownload(String taskId) {
        DownloadController.resume();
    }

    @Override
    public long cancelDownload(String taskId) {
        // taskId must be a decimal download id such as "42"; other text makes Long.parseLong throw
        // NumberFormatException.
        return DownloadController.cancel(Long.parseLong(taskId));
    }

    @Override
    public long queryDownload(String taskId) {
        return DownloadController.query(Long.parseLong(taskId));
    }
}
