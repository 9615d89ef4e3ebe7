/*
 * Builds explicit intents for three screens: product details by slug or by numeric id, and the
 * all-products list for a vendor slug. Each extra key must match what the receiving activity
 * reads. Nothing is started here; UriToIntentMapper gets an instance and starts the result.
 */
package com.brivaLia.dinoo.utils;

import android.content.Context;
import android.content.Intent;

import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.activities.ProductDetailsActivity;

public class IntentHelper {

    public Intent productBySlug(Context context, String slug) {
        return new Intent(context, ProductDetailsActivity.class).putExtra("product_slug", slug);
    }

    public Intent productById(Context context, int id) {
        return new Intent(context, ProductDetailsActivity.class).putExtra("ProductId", id);
    }

    public Intent storeBySlug(Context context, String vendorSlug) {
        return new Intent(context, AllProductsActivity.class).putExtra("vendor_slug", vendorSlug);
    }
}
