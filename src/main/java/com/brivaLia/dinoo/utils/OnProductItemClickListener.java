/*
 * Callback handed a list of ProductModel through onCartChanged.
 */
package com.brivaLia.dinoo.utils;

import com.brivaLia.dinoo.module.ProductModel;

import java.util.List;

public interface OnProductItemClickListener {
    void onCartChanged(List<ProductModel> cart);
}
