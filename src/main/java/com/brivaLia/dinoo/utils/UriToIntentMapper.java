/*
 * Turns an incoming deep-link intent into the start of the matching screen. It checks the scheme
 * and host, matches the path segments against three shapes, builds the target intent through
 * IntentHelper and starts it from the stored context.
 */
package com.brivaLia.dinoo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * Deep links: https://shop.example.com/product/<slug>, /product/?id=<id> open the product;
 * /store/<vendor_slug> opens the store. Anything else throws IllegalArgumentException.
 */
public class UriToIntentMapper {

    public static final String HOST = "shop.example.com";

    private final Context mContext;
    private final IntentHelper mIntentHelper;

    public UriToIntentMapper(Context context, IntentHelper intentHelper) {
        mContext = context;
        mIntentHelper = intentHelper;
    }

    public void dispatchIntent(Intent intent) {
        Uri uri = intent.getData();
        // Scheme and host must match exactly, so an http link or another host fails here; a null
        // Uri gives a message ending in null.
        if (uri == null || !"https".equals(uri.getScheme()) || !HOST.equals(uri.getHost())) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // Empty segments are dropped, so a trailing slash leaves the product-by-id path as the
        // single segment product.
        List<String> path = uri.getPathSegments();
        Intent target;
        // The segment count picks the branch: product followed by a slug is two segments and opens
        // by slug, while product alone with a query opens by id.
        if (path.size() == 2 && path.get(0).equals("product")) {
            target = mIntentHelper.productBySlug(mContext, path.get(1));
        } else if (path.size() == 1 && path.get(0).equals("product")) {
            // a missing or non-numeric id throws NumberFormatException, an IllegalArgumentException
            target = mIntentHelper.productById(mContext, Integer.parseInt(uri.getQueryParameter("id")));
        } else if (path.size() == 2 && path.get(0).equals("store")) {
            target = mIntentHelper.storeBySlug(mContext, path.get(1));
        } else {
            // Any other path is rejected, such as three segments or an unknown first segment.
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        mContext.startActivity(target);
    }
}
