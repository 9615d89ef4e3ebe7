package com.brivaLia.dinoo.module;

/**
 * Write-only request for a social sign-in carrying names, email, the provider's social id and a
 * language. There are no getters, and each field stays null until its setter is called.
 */
public class SocialModel {
    private String first_name;
    private String last_name;
    private String email;
    private String social_id;
    private String lang;
    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }
    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setSocial_id(String social_id) {
        this.social_id = social_id;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
