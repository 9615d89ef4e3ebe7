/*
 * Holds one section of the GetSectionsProducts reply, with a title and products.
 */
package com.brivaLia.dinoo.module;

import java.util.ArrayList;
import java.util.List;

public class HomeSectionModel {
    private String title;
    /**
     * The product list stays empty when the JSON has no data key.
     */
    private List<ProductModel> data = new ArrayList<>();
    public String getTitle() {
        return title;
    }
    public List<ProductModel> getData() {
        return data;
    }
}
