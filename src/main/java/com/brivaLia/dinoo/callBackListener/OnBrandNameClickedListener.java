/*
 * Declares one callback that receives the ProductModel whose brand name was clicked.
 */
package com.brivaLia.dinoo.callBackListener;

import com.brivaLia.dinoo.module.ProductModel;

public interface OnBrandNameClickedListener {

    void onBrandNameClicked(ProductModel productModel);

}
