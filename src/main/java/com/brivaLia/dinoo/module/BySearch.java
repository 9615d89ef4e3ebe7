/*
 * Builds the request body for GetProductBySearch, with a search text and a language.
 */
package com.brivaLia.dinoo.module;

public class BySearch {
    private String search;
    private String lang;
    public void setSearch(String search) {
        this.search = search;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
