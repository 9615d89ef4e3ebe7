package com.brivaLia.dinoo.module;

/**
 * Write-only sign-up request with username, email, password, confirmation and language. Nothing
 * here compares the two passwords. AccountTest builds one with only username, email and password,
 * which leaves the confirmation and the language null.
 */
public class SignUpModel {
    private String username;
    private String email;
    private String password;
    private String confirmPassword;
    private String lang;
    public void setUsername(String username) {
        this.username = username;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
