package com.selrovel.client.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 服务接口类
 */

public interface IDownloadService extends IInterface {


    /**
     * 启动下载任务
     *
     * @param url      文件地址
     * @param title    下载标题
     * @param fileName 文件名称
     * @return long
     * @throws RemoteException 远程调用异常
     */
    long startDownload(final String url, final String title, final String fileName) throws RemoteException;


    /**
     * 暂停下载
     *
     * @param downloadId 下载任务ID
     * @throws RemoteException 远程调用异常
     */
    void pauseDownload(final String downloadId) throws RemoteException;

    /**
     * 重新开始下载
     *
     * @param downloadId 下载任务ID
     * @throws RemoteException 远程调用异常
     */
    void resumeDownload(final String downloadId) throws RemoteException;


    /**
     * 取消下载
     *
     * @param downloadId 下载任务ID
     * @return long
     * @throws RemoteException 远程调用异常
     */
    long cancelDownload(final String downloadId) throws RemoteException;

    /**
     * 查询下载结果
     *
     * @param downloadId 下载任务ID
     * @return long
     * @throws RemoteException 远程调用异常
     */
    long queryDownload(final String downloadId) throws RemoteException;


}
