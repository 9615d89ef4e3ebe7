/*
 * Holds one purchased line inside OrderResponse. The price is a double, and the quantity is 0 when
 * absent.
 */
package com.brivaLia.dinoo.module;

public class LineItems {
    private String name;
    private double price;
    private int quantity;
    public String getName() {
        return name;
    }
    public double getPrice() {
        return price;
    }
    public int getQuantity() {
        return quantity;
    }
}
