package com.brivaLia.dinoo.module;

/**
 * Write-only request holding a user id string and a language code.
 */
public class UserIdModel {
    private String user_id;
    private String lang;
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
