/*
 * Represents a category together with its child list. AllCategory returns a list of these, while
 * GetCategoryChildren returns a single one.
 */
package com.brivaLia.dinoo.module;

import java.util.ArrayList;
import java.util.List;

public class CategorisResponse {
    private int id;
    private String name;
    private String img;
    /**
     * The empty list stays when the JSON has no childe key, so iterating it without a null check
     * works in that case.
     */
    private List<CategoryChildren> childe = new ArrayList<>();
    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getImg() {
        return img;
    }
    public List<CategoryChildren> getChilde() {
        return childe;
    }
}
