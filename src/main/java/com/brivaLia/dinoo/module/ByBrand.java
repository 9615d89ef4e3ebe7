/*
 * Builds the request body for GetProductByBrand. Unset fields stay null and are omitted from the
 * JSON.
 */
package com.brivaLia.dinoo.module;

public class ByBrand {
    private String brand;
    private String lang;
    public String getBrand() {
        return brand;
    }
    public void setBrand(String brand) {
        this.brand = brand;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
