/*
 * Holds one order from the MyOrders reply.
 */
package com.brivaLia.dinoo.module;

import java.util.ArrayList;
import java.util.List;

public class OrderResponse {
    private int id;
    /**
     * All money values and the creation date arrive as Strings. Callers parse them before doing
     * any arithmetic, and the id is 0 when absent.
     */
    private String date_created;
    private String total;
    private String currency;
    private String status;
    private String payment_method_title;
    private String discount_total;
    private String total_tax;
    private String shipping_total;
    /**
     * This list uses the top-level LineItems reply class, not CreateOrderModel.LineItems, and
     * stays empty when the key is missing.
     */
    private List<LineItems> line_items = new ArrayList<>();
    /**
     * The billing object is null when the reply omits it, so callers must check it before reading
     * the nested address fields.
     */
    private Billing billing;
    public int getId() {
        return id;
    }
    public String getDate_created() {
        return date_created;
    }
    public String getTotal() {
        return total;
    }
    public String getCurrency() {
        return currency;
    }
    public String getStatus() {
        return status;
    }
    public String getPayment_method_title() {
        return payment_method_title;
    }
    public String getDiscount_total() {
        return discount_total;
    }
    public String getTotal_tax() {
        return total_tax;
    }
    public String getShipping_total() {
        return shipping_total;
    }
    public List<LineItems> getLine_items() {
        return line_items;
    }
    public Billing getBilling() {
        return billing;
    }
    /**
     * The address_2 field exists only in this billing form. The request-side
     * CreateOrderModel.Shipping carries address_1 alone.
     */
    public static class Billing {
        private String first_name;
        private String last_name;
        private String phone;
        private String email;
        private String address_1;
        private String address_2;
        public String getFirst_name() {
            return first_name;
        }
        public String getLast_name() {
            return last_name;
        }
        public String getPhone() {
            return phone;
        }
        public String getEmail() {
            return email;
        }
        public String getAddress_1() {
            return address_1;
        }
        public String getAddress_2() {
            return address_2;
        }
    }
}
