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
        AppDownloadService.controller.pause();
    }

    @Override
    public void resumeDownload(String taskId) {
        AppDownloadService.controller.resume();
    }

    @Override
    public long cancelDownload(String taskId) {
        return AppDownloadService.controller.cancel(Long.parseLong(taskId));
    }

    @Override
    public long queryDownload(String taskId) {
        return AppDownloadService.controller.query(Long.parseLong(taskId));
    }
}
