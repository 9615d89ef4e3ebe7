/*
 * Holds the ProductStock reply.
 */
package com.brivaLia.dinoo.module;

import java.util.ArrayList;
import java.util.List;

public class OutStockProductResponse {
    /**
     * The status flag is false and the code is 0 when their keys are absent. Both lists keep their
     * empty defaults in that case.
     */
    private boolean status;
    private List<String> message = new ArrayList<>();
    /**
     * Each entry is an Integer parsed from the JSON array, and the list stays empty when the key
     * is missing.
     */
    private List<Integer> out_of_stock = new ArrayList<>();
    private int stock_status_code;
    public boolean isStatus() {
        return status;
    }
    public List<String> getMessage() {
        return message;
    }
    public List<Integer> getOut_of_stock() {
        return out_of_stock;
    }
    public int getStock_status_code() {
        return stock_status_code;
    }
}
