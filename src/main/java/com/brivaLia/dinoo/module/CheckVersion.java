/*
 * Builds the checkVersion request body. The app_version field is a primitive int, so it is always
 * sent, as 0 if never set.
 */
package com.brivaLia.dinoo.module;

public class CheckVersion {
    private String user_id;
    private int app_version;
    private String platform;
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public void setApp_version(int app_version) {
        this.app_version = app_version;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
