/*
 * Builds the request body shared by CallDelivery and CallShipping. It carries a list of product
 * ids, a code, and a language.
 */
package com.brivaLia.dinoo.module;

import java.util.List;

public class CallDeliveryModel {
    private List<Integer> products_id;
    private String code;
    private String lang;
    public void setProducts_id(List<Integer> products_id) {
        this.products_id = products_id;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
