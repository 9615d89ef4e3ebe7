/*
 * Holds the CouponCheck reply. The status and message fields are plain strings, and data lists the
 * matching coupons.
 */
package com.brivaLia.dinoo.module;

import java.util.ArrayList;
import java.util.List;

public class CouponResult {
    private String status;
    private String message;
    /**
     * This list is empty rather than null when the JSON has no data key. The amount inside each
     * entry is kept as a String.
     */
    private List<Data> data = new ArrayList<>();
    public String getStatus() {
        return status;
    }
    public String getMessage() {
        return message;
    }
    public List<Data> getData() {
        return data;
    }
    public static class Data {
        private String amount;
        private String code;
        public String getAmount() {
            return amount;
        }
        public String getCode() {
            return code;
        }
    }
}
