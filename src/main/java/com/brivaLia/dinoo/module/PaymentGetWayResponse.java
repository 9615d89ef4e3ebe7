/*
 * Read-only id and name pair; there are no setters, so both stay null unless filled reflectively.
 */
package com.brivaLia.dinoo.module;

public class PaymentGetWayResponse {
    private String id;
    private String name;
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
}
