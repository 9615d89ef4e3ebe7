/*
 * Builds the request body for ResitPassword, with an email and a language.
 */
package com.brivaLia.dinoo.module;

public class EmailModel {
    private String email;
    private String lang;
    public void setEmail(String email) {
        this.email = email;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
