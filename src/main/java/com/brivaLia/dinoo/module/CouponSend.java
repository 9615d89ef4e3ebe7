/*
 * Builds the CouponCheck request body.
 */
package com.brivaLia.dinoo.module;

import java.util.List;

public class CouponSend {
    private String currency_code;
    private String user_id;
    private String code;
    /**
     * This list holds whole ProductModel objects rather than ids, and Gson serializes each one as
     * a nested JSON object.
     */
    private List<ProductModel> product_id;
    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setProduct_id(List<ProductModel> product_id) {
        this.product_id = product_id;
    }
}
