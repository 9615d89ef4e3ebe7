package com.brivaLia.dinoo.module;

/**
 * Write-only profile-update request keyed by user_id, a String unlike the int ids in the
 * responses. It also carries first and last name, email, mobile and birth date. Any setter that is
 * never called leaves its field null in the request.
 */
public class UpdateCustomerModel {
    private String user_id;
    private String first_name;
    private String last_name;
    private String email;
    private String mobile;
    private String birth_date;
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }
    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }
}
