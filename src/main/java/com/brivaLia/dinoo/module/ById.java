/*
 * Builds the request body for GetSingleProduct, identifying the product by id, by slug, or by
 * both.
 */
package com.brivaLia.dinoo.module;

public class ById {
    private String product_id;
    private String product_slug;
    private String lang;
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
    public void setProduct_slug(String product_slug) {
        this.product_slug = product_slug;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
