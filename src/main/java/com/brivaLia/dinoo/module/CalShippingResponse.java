/*
 * Holds the CallShipping reply, whose cost arrives as a String.
 */
package com.brivaLia.dinoo.module;

public class CalShippingResponse {
    private String cost;
    public String getCost() {
        return cost;
    }
}
