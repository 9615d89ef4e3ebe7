/*
 * Builds the ContactUs request body. Fields never set stay null, and Gson omits them from the
 * JSON.
 */
package com.brivaLia.dinoo.module;

public class ContactUsModel {
    private String name;
    private String email;
    private String phone;
    private String subject;
    private String message;
    private String lang;
    public void setName(String name) {
        this.name = name;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
