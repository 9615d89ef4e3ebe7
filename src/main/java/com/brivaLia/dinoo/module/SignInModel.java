package com.brivaLia.dinoo.module;

/**
 * Write-only sign-in request carrying email, password and language, set one field at a time; it
 * has no getters.
 */
public class SignInModel {
    private String email;
    private String password;
    private String lang;
    public void setEmail(String email) {
        this.email = email;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
