/*
 * Sends VIEW intents built from web links to LinkDispatcherActivity and checks which screen each
 * link leads to. dispatch() is the shared first step: it builds the dispatcher, requires that it
 * finishes, and returns it so a test can see what it started. productName() follows that start
 * into ProductDetailsActivity and returns the product name once it has loaded.
 */
package com.brivaLia.dinoo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.activities.LinkDispatcherActivity;
import com.brivaLia.dinoo.activities.ProductDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LinksTest extends AppTest {

    private Activity dispatch(String link) {
        // A null link gives an intent with no data, which is the "no data" case in
        // malformedLinksOnlyCloseDispatcher.
        Intent i = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        Activity d = Robolectric.buildActivity(LinkDispatcherActivity.class, i).setup().get();
        // Every link must end the dispatcher, valid or not; for malformed links, nothing else may
        // happen.
        assertTrue(d.isFinishing());
        return d;
    }

    private String productName(String link) throws Exception {
        Activity p = next(dispatch(link));
        assertTrue(p instanceof ProductDetailsActivity);
        TextView name = p.findViewById(R.id.brand_details);
        // The name is empty until the product has loaded, so the test waits for text; on this
        // screen brand_details holds the product name.
        waitUntil(() -> name.getText().length() > 0);
        return name.getText().toString();
    }

    // Product links by slug and by id open that product's details.
    @Test
    public void productLinksBySlugAndId() throws Exception {
        assertEquals("Coding Robot", productName("https://shop.example.com/product/coding-robot"));
        // An id query on the bare product path resolves by number: id 1 is Jigsaw Puzzle 100
        // Pieces.
        assertEquals("Jigsaw Puzzle 100 Pieces", productName("https://shop.example.com/product/?id=1"));
    }

    // A store link opens the products of the store with that vendor slug.
    @Test
    public void storeLinkOpensVendorProducts() throws Exception {
        Activity a = next(dispatch("https://shop.example.com/store/kids-planet"));
        assertTrue(a instanceof AllProductsActivity);
        RecyclerView list = a.findViewById(R.id.products_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 9);
    }

    // Malformed links (scheme, host, path, missing or bad id, no data) only close the dispatcher.
    @Test
    public void malformedLinksOnlyCloseDispatcher() {
        // Each entry breaks one rule: http instead of https, another host, a cart path, a
        // non-numeric id, an empty product slug, an empty store slug, an extra path segment, or no
        // data at all.
        String[] links = {"http://shop.example.com/product/coding-robot", "https://other.example.com/product/coding-robot",
                "https://shop.example.com/cart/coding-robot", "https://shop.example.com/product/?id=abc",
                "https://shop.example.com/product/", "https://shop.example.com/store/", "https://shop.example.com/product/a/b", null};
        for (String link : links) {
            // The link is the assertion message, so a failure names the link that started an
            // activity.
            assertNull(link, shadowOf(dispatch(link)).getNextStartedActivity());
        }
    }
}
