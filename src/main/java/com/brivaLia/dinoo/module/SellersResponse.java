package com.brivaLia.dinoo.module;

/**
 * Read-only main-category name, image string and numeric id; without setters an unfilled id reads
 * as 0.
 */
public class SellersResponse {
    private String main_cat_name;
    private String main_cat_image;
    private int main_cat_id;
    public String getMain_cat_name() {
        return main_cat_name;
    }
    public String getMain_cat_image() {
        return main_cat_image;
    }
    public int getMain_cat_id() {
        return main_cat_id;
    }
}
