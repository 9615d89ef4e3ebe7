/*
 * Represents one saved address returned by the Address call.
 */
package com.brivaLia.dinoo.module;

import java.io.Serializable;

/**
 * Serializable, so an instance can be put into a Bundle or Intent extra. The id is 0 when the JSON
 * lacks it.
 */
public class AddressResponse implements Serializable {
    private int id;
    private String first_name;
    private String last_name;
    private String address;
    private String phone;
    private String country;
    public int getId() {
        return id;
    }
    public String getFirst_name() {
        return first_name;
    }
    public String getLast_name() {
        return last_name;
    }
    public String getAddress() {
        return address;
    }
    public String getPhone() {
        return phone;
    }
    public String getCountry() {
        return country;
    }
}
