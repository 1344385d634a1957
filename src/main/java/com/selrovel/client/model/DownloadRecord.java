/*
 * Plain data holder for one stored download, filled by DownloadController.enqueue and updated by
 * the completion receiver and checkInstalled. Every field is a String, including the download id,
 * status and creation time.
 */
package com.selrovel.client.model;

/**
 * APK下载历史记录
 */

public final class DownloadRecord {

    /**
     * 记录ID
     */
    private String downloadId;

    /**
     * 下载地址
     */
    private String url;

    /**
     * 保存路径
     */
    private String savePath;

    /**
     * 任务标题
     */
    private String title;

    /**
     * Holds TaskStatus.toString() of DOWNLOADING, SUCCESS or INSTALLED, as written by the download
     * code.
     */
    private String status;

    /**
     * Milliseconds since the epoch as decimal text, set from System.currentTimeMillis in enqueue.
     */
    private String createTime;

    /**
     * The completion receiver stores here the package name read from the saved APK.
     */
    private String md5;

    /**
     * 版本号
     */
    private String version;


    /**
     * Set to the title at enqueue and passed to notifyInstalled.
     */
    private String label;


    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionAlias() {
        return version;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
