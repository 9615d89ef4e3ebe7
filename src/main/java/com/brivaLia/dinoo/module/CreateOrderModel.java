/*
 * Builds the CreateOrder request body. The caller fills the top-level fields through setters, then
 * attaches nested objects and lists built from the static inner classes. Gson serializes the whole
 * tree by field name and leaves out any field or list that was never set. The inner classes do not
 * depend on each other, so they can be filled in any order before the Call runs.
 */
package com.brivaLia.dinoo.module;

import java.io.Serializable;
import java.util.List;

public class CreateOrderModel {
    private String status;
    private String currency;
    private String payment_method;
    private String payment_method_title;
    private String customer_id;
    private String lang;
    /**
     * The same Shipping type serves for both billing and shipping, so one filled instance can be
     * passed to both setters.
     */
    private Shipping billing;
    private Shipping shipping;
    /**
     * This nested LineItems is the request form with a product id and quantity. It is separate
     * from the top-level LineItems that order replies use.
     */
    private List<LineItems> line_items;
    private List<MetaData> meta_data;
    private List<CouponLines> coupon_lines;
    private List<ShippingLines> shipping_lines;
    public void setStatus(String status) {
        this.status = status;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }
    public void setPayment_method_title(String payment_method_title) {
        this.payment_method_title = payment_method_title;
    }
    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
    public void setBilling(Shipping billing) {
        this.billing = billing;
    }
    public void setShipping(Shipping shipping) {
        this.shipping = shipping;
    }
    public void setLine_items(List<LineItems> line_items) {
        this.line_items = line_items;
    }
    public void setMeta_data(List<MetaData> meta_data) {
        this.meta_data = meta_data;
    }
    public void setCoupon_lines(List<CouponLines> coupon_lines) {
        this.coupon_lines = coupon_lines;
    }
    public void setShipping_lines(List<ShippingLines> shipping_lines) {
        this.shipping_lines = shipping_lines;
    }
    /**
     * Serializable, so a filled address can travel between screens in a Bundle before it is
     * attached to the order. Every field except notes has a getter.
     */
    public static class Shipping implements Serializable {
        private String first_name;
        private String last_name;
        private String address_1;
        private String phone;
        private String country;
        private String email;
        private String governorate;
        private String region;
        private String notes;
        public String getFirst_name() {
            return first_name;
        }
        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }
        public String getLast_name() {
            return last_name;
        }
        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }
        public String getAddress_1() {
            return address_1;
        }
        public void setAddress_1(String address_1) {
            this.address_1 = address_1;
        }
        public String getPhone() {
            return phone;
        }
        public void setPhone(String phone) {
            this.phone = phone;
        }
        public String getCountry() {
            return country;
        }
        public void setCountry(String country) {
            this.country = country;
        }
        public String getEmail() {
            return email;
        }
        public void setEmail(String email) {
            this.email = email;
        }
        public String getGovernorate() {
            return governorate;
        }
        public void setGovernorate(String governorate) {
            this.governorate = governorate;
        }
        public String getRegion() {
            return region;
        }
        public void setRegion(String region) {
            this.region = region;
        }
        public void setNotes(String notes) {
            this.notes = notes;
        }
    }
    /**
     * Both fields are primitive ints, so an item whose setters were never called is sent with a
     * product id and quantity of 0.
     */
    public static class LineItems {
        private int product_id;
        private int quantity;
        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }
        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
    /**
     * Offers a no-argument constructor for building with setters, and a two-argument constructor
     * that sets key and value at once. Only the key can be read back.
     */
    public static class MetaData {
        private String key;
        private String value;
        public MetaData() {
        }
        public MetaData(String key, String value) {
            this.key = key;
            this.value = value;
        }
        public void setKey(String key) {
            this.key = key;
        }
        public String getKey() {
            return key;
        }
        public void setValue(String value) {
            this.value = value;
        }
    }
    /**
     * The amount is a String, so the caller formats it before setting it.
     */
    public static class CouponLines {
        private String amount;
        private String code;
        public void setAmount(String amount) {
            this.amount = amount;
        }
        public void setCode(String code) {
            this.code = code;
        }
    }
    /**
     * The total is a String, as in the other money fields of this model.
     */
    public static class ShippingLines {
        private String method_id;
        private String method_title;
        private String total;
        public void setMethod_id(String method_id) {
            this.method_id = method_id;
        }
        public void setMethod_title(String method_title) {
            this.method_title = method_title;
        }
        public void setTotal(String total) {
            this.total = total;
        }
    }
}
