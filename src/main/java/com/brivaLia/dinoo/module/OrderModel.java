/*
 * Builds the MyOrders request body.
 */
package com.brivaLia.dinoo.module;

public class OrderModel {
    private String customer;
    /**
     * The page number is sent as a String, so callers convert it before setting it.
     */
    private String page;
    private String lang;
    public void setCustomer(String customer) {
        this.customer = customer;
    }
    public void setPage(String page) {
        this.page = page;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
