/*
 * Plain data holder for an APK package's display name, package name, version name, icon url, md5
 * and label, all Strings with direct getters and setters. It is not
 * android.content.pm.PackageInfo, so a file using both needs a qualified name for one of them.
 */
package com.selrovel.client.model;

/**
 * APK包管理信息实体类
 */

public final class PackageInfo {

    /**
     * 应用程序名称
     */
    private String name;

    /**
     * 应用程序名
     */
    private String packageName;

    /**
     * 版本别名
     */
    private String versionName;


    /**
     * APP图标地址
     */
    private String iconUrl;

    /**
     * APP包MD5值
     */
    private String md5;

    /**
     * A second display string kept alongside name; nothing in this class derives one from the
     * other.
     */
    private String label;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
