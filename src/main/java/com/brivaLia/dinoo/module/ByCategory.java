/*
 * Builds the request body for GetProductByCategory and GetCategoryChildren. Callers fill only the
 * filters they need, and Gson omits every field left null.
 */
package com.brivaLia.dinoo.module;

import java.util.List;

public class ByCategory {
    private String category;
    private String lang;
    private String seller_id;
    private String vendor_slug;
    private String type;
    private String order_by;
    private List<Attribute> attribute;
    private List<String> brand;
    /**
     * These four are boxed types, so they stay null and are left out of the JSON until set. Their
     * setters take primitives and autobox, so once set they cannot be cleared back to null.
     */
    private Integer page;
    /**
     * FilterResponse.Price supplies doubles, but setMin_price and setMax_price take float, so
     * callers must narrow the values before passing them.
     */
    private Float min_price;
    private Float max_price;
    private Integer id;
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }
    public void setVendor_slug(String vendor_slug) {
        this.vendor_slug = vendor_slug;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setOrder_by(String order_by) {
        this.order_by = order_by;
    }
    public void setAttribute(List<Attribute> attribute) {
        this.attribute = attribute;
    }
    public void setBrand(List<String> brand) {
        this.brand = brand;
    }
    public void setPage(int page) {
        this.page = page;
    }
    public void setMin_price(float min_price) {
        this.min_price = min_price;
    }
    public void setMax_price(float max_price) {
        this.max_price = max_price;
    }
    public void setId(int id) {
        this.id = id;
    }
    /**
     * This is a different class from FilterResponse.Attribute. Here options is a single String
     * rather than a list.
     */
    public static class Attribute {
        private String id;
        private String name;
        private String options;
        public void setId(String id) {
            this.id = id;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public void setOptions(String options) {
            this.options = options;
        }
    }
}
