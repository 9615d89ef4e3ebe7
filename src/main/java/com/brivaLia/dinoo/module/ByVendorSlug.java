/*
 * Builds the request body for GetProductByVendorSlug.
 */
package com.brivaLia.dinoo.module;

public class ByVendorSlug {
    private String vendor_slug;
    private String lang;
    public void setVendor_slug(String vendor_slug) {
        this.vendor_slug = vendor_slug;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
}
