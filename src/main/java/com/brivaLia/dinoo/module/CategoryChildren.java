/*
 * Holds one child category with the same id, name and image fields as its parent.
 */
package com.brivaLia.dinoo.module;

public class CategoryChildren {
    private int id;
    private String name;
    private String img;
    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getImg() {
        return img;
    }
}
