package com.selrovel.client.enums;

/**
 * 下载任务状态
 */

public enum TaskStatus {

    /**
     * 下载中
     */
    DOWNLOADING,

    /**
     * 下载成功
     */
    SUCCESS,

    /**
     * 已安装
     */
    INSTALLED
}
