/*
 * Plain data holder describing a download task: a primary url with optional backup urls, a target
 * path and file name, a status, a creation time, a version and an md5, all held as Strings. Every
 * accessor reads or writes its field directly with no checks.
 */
package com.selrovel.client.model;

/**
 * 下载任务实体类
 */

public final class DownloadTask {


    /**
     * 任务标题
     */
    private String title;
    /**
     * 主下载地址
     */
    private String url;

    /**
     * 备用下载地址集合
     */
    private String[] backupUrls;

    /**
     * 文件保存路径
     */
    private String savePath;

    /**
     * 状态
     */
    private String status;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 版本号
     */
    private String version;

    /**
     * 文件名称
     */
    private String fileName;

    private String md5;


    /**
     * Leaves every field null for setter-based filling.
     */
    public DownloadTask() {
    }

    /**
     * Fills every field except fileName, which stays null until setFileName is called. backupUrls
     * is stored as the given array without copying it.
     */
    public DownloadTask(String title, String url, String[] backupUrls, String savePath, String status, String createTime, String version, String md5) {
        this.title = title;
        this.url = url;
        this.backupUrls = backupUrls;
        this.savePath = savePath;
        this.status = status;
        this.createTime = createTime;
        this.version = version;
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * The array reference is kept, so later changes the caller makes to it show through
     * getBackupUrls.
     */
    public void setBackupUrls(String[] backupUrls) {
        this.backupUrls = backupUrls;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }




    /**
     * Returns the stored array itself, so callers can change the task's backup urls through it.
     */
    public String[] getBackupUrls() {
        return backupUrls;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
