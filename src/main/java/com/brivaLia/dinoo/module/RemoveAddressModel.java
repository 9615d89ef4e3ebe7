package com.brivaLia.dinoo.module;

/**
 * Write-only request naming an address to remove, its user and a language; an address_id that is
 * never set stays 0.
 */
public class RemoveAddressModel {
    private int address_id;
    private String user_id;
    private String lang;
    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
