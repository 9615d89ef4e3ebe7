/*
 * Read-only profile with first and last name, mobile, email and birth date, all strings; with no
 * setters, each stays null unless filled reflectively.
 */
package com.brivaLia.dinoo.module;

public class ProfileModel {
    private String first_name;
    private String last_name;
    private String mobile;
    private String email;
    private String birth_date;
    public String getFirst_name() {
        return first_name;
    }
    public String getLast_name() {
        return last_name;
    }
    public String getMobile() {
        return mobile;
    }
    public String getEmail() {
        return email;
    }
    public String getBirth_date() {
        return birth_date;
    }
}
