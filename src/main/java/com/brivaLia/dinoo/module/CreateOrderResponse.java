/*
 * Holds the CreateOrder reply. The success flag is false when the JSON lacks it, and id is then
 * null.
 */
package com.brivaLia.dinoo.module;

public class CreateOrderResponse {
    private String id;
    private boolean success;
    public String getId() {
        return id;
    }
    public boolean isSuccess() {
        return success;
    }
}
