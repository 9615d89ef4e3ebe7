/*
 * Builds the request body for the calls that need only a language.
 */
package com.brivaLia.dinoo.module;

public class LangModel {
    private String lang;
    public void setLang(String lang) {
        this.lang = lang;
    }
}
