/*
 * Builds the request body for GetProductBySellerId. The getter lets the caller read back the
 * seller id it stored.
 */
package com.brivaLia.dinoo.module;

public class BySellerId {
    private String seller_id;
    private String lang;
    public String getSeller_id() {
        return seller_id;
    }
    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
