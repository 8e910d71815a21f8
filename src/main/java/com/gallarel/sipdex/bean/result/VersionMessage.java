/*
 * Holds a version name and its update notes; both have getters and no setters.
 */
package com.gallarel.sipdex.bean.result;

/**
 * 服务器上的 App 版本信息，versionMessage 以 ";" 分隔各条更新说明
 */
public class VersionMessage {

    private String versionName;
    private String versionMessage;

    public String getVersionName() {
        return versionName;
    }

    public String getVersionMessage() {
        return versionMessage;
    }
}
