/*
 * Holds one entry from the Coupons reply, exposing only its post title.
 */
package com.brivaLia.dinoo.module;

public class Coupons {
    private String post_title;
    public String getPost_title() {
        return post_title;
    }
}
