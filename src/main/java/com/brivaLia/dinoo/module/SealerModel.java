package com.brivaLia.dinoo.module;

/**
 * Write-only holder of a name and a language code; it has no getters.
 */
public class SealerModel {
    private String name;
    private String lang;
    public void setName(String name) {
        this.name = name;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
