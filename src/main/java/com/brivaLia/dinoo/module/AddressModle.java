/*
 * Builds the JSON body for the AddAddress call. It is write-only, and Gson leaves out any field
 * whose setter was never called, because those fields stay null.
 */
package com.brivaLia.dinoo.module;

public class AddressModle {
    private String address;
    private String phone;
    private String country;
    private String first_name;
    private String last_name;
    /**
     * Every field is a String, including this flag, so whatever text the caller passes is sent
     * verbatim.
     */
    private String is_def;
    private String user_id;
    public void setAddress(String address) {
        this.address = address;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }
    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }
    public void setIs_def(String is_def) {
        this.is_def = is_def;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
