/*
 * Builds the Filters request body. The category_id field is an int, so it is always sent, as 0 if
 * unset, while code and lang are omitted when null.
 */
package com.brivaLia.dinoo.module;

public class GitFilterByCodeModel {
    private String code;
    private int category_id;
    private String lang;
    public void setCode(String code) {
        this.code = code;
    }
    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
