/*
 * Builds the request body for SearchBrand, with a search string and a language.
 */
package com.brivaLia.dinoo.module;

public class BrandModel {
    private String s;
    private String lang;
    public void setS(String s) {
        this.s = s;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
