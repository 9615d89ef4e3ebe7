/*
 * Opens ProductDetailsActivity with each kind of extra it accepts, then checks the prices shown,
 * the not-found state and the actions that write to the stored like list and cart. open() is the
 * single entry point: it picks the putExtra overload from the value's runtime type, builds the
 * activity, keeps it in a for checking started intents, and blocks until the expected name is
 * shown or, for a null name, the not-found view appears. Cart and like state are read back through
 * ApplicationController's static getters. The main currency is a static field that every test
 * starts and ends as KWD.
 */
package com.brivaLia.dinoo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.brivaLia.dinoo.activities.ProductDetailsActivity;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.brivaLia.dinoo.HomeTest.ids;
import static com.brivaLia.dinoo.HomeTest.products;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends AppTest {

    /**
     * The activity last built by open(); tests read the intents it starts through its shadow.
     */
    private Activity a;

    /**
     * Runs both before and after each test because MAIN_CURRENCY is a static field that outlives a
     * single test; detailsInShopperCurrencyShowSalePrice sets it to SAR.
     */
    @Before
    @After
    public void resetCurrency() {
        Constants.MAIN_CURRENCY = "KWD";
    }

    private View open(String key, Object value, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        // The extra's type must match what the activity reads: an Integer for ProductId, a String
        // for product_slug, and any other value is cast to ProductModel.
        if (value instanceof Integer) i.putExtra(key, (Integer) value);
        else if (value instanceof String) i.putExtra(key, (String) value);
        else i.putExtra(key, (ProductModel) value);
        a = Robolectric.buildActivity(ProductDetailsActivity.class, i).setup().get();
        View v = a.getWindow().getDecorView();
        // With a name, the wait requires both the name and a hidden progress bar, so loading has
        // finished and not merely started; with null, it waits only for the not-found view.
        waitUntil(() -> name == null ? v.findViewById(R.id.item_not_found).getVisibility() == View.VISIBLE
                : text(v, R.id.brand_details).equals(name) && v.findViewById(R.id.loading_progress_bar).getVisibility() == View.GONE);
        return v;
    }


    // Details by id: images, prices and discount, like, add to cart, share, brand link
    @Test
    public void detailsShowPricesAndActions() {
        View v = open("ProductId", 5, "Magnetic Building Tiles");
        assertEquals(2, ((ViewPager) v.findViewById(R.id.product_images_view_pager)).getAdapter().getCount());
        assertEquals("15 KWD", text(v, R.id.product_price));
        assertEquals("19.5 KWD", text(v, R.id.tv_old_price));
        // Discount: (19.5 - 15) / 19.5 is about 23.1%, shown as 23% off.
        assertEquals("23% off", text(v, R.id.tv_discount_percentage));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_old_price).getVisibility());
        assertEquals("Hasbro", text(v, R.id.brand_name));
        assertTrue(text(v, R.id.product_age).startsWith("3-5 years , 6-8 years"));
        v.findViewById(R.id.is_liked).performClick();
        // One click on the unchecked like box saves product 5, so the saved list's ids are exactly
        // "5".
        assertEquals("5", ids(ApplicationController.GetSaveList()));
        v.findViewById(R.id.add_to_cart_button).performClick();
        v.findViewById(R.id.add_to_cart_button).performClick();
        assertEquals("5", ids(ApplicationController.GetCartList()));
        // Two clicks give one cart line with quantity 2, and the badge shows 1, the number of
        // lines rather than units.
        assertEquals(2, ApplicationController.GetCartList().get(0).getQuantity());
        assertEquals("1", text(v, R.id.badge_count));
        v.findViewById(R.id.share_image).performClick();
        // The started intent carries the share intent in EXTRA_INTENT. getNextStartedActivity
        // removes each intent it returns, so the next call sees the brand click's intent.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/product/magnetic-tiles\n\n"));
        v.findViewById(R.id.brand_name).performClick();
        assertEquals(53, shadowOf(a).getNextStartedActivity().getIntExtra("BrandId", 0));
    }

    // Opened by slug, by a passed product (replaced by the server copy) and by an unknown id
    @Test
    public void detailsOpenBySlugProductOrUnknownId() {
        View v = open("product_slug", "frozen-elsa-doll", "Frozen Elsa Doll");
        assertEquals(View.GONE, v.findViewById(R.id.item_not_found).getVisibility());
        // Product 14 is shown without an old price, unlike product 5.
        assertEquals(View.GONE, open("ProductId", 14, "Dream Doll House").findViewById(R.id.tv_old_price).getVisibility());
        // The passed copy has id 17 and the name Old; waiting for Fire Rescue Truck shows that the
        // screen replaced it with the server's product 17.
        ProductModel passed = products("[{\"id\":17,\"name\":\"Old\",\"price\":\"7.5\",\"regular_price\":\"7.5\",\"description\":\"\",\"brand\":[],\"images\":[],"
                + "\"categories\":[],\"attributes\":[],\"multi_currency_price_object\":[]}]").get(0);
        open("Product", passed, "Fire Rescue Truck");
        // An id the server does not know shows item_not_found and hides content_layout.
        v = open("ProductId", 999, null);
        assertEquals(View.GONE, v.findViewById(R.id.content_layout).getVisibility());
    }

    // In a country whose currency has a multi_currency entry the current price is the sale price
    @Test
    public void detailsInShopperCurrencyShowSalePrice() {
        ApplicationController.saveMyCountry(new Gson().fromJson("{\"code\":\"SA\",\"currency_code\":\"SAR\"}", HomeResponse.Country.class));
        Constants.MAIN_CURRENCY = "SAR";
        View v = open("ProductId", 5, "Magnetic Building Tiles");
        // 183.0 and 237.9 are 12.2 times the KWD prices of 15 and 19.5, so the discount is still
        // 23%.
        assertEquals("183.0 SAR", text(v, R.id.product_price));
        assertEquals("237.9 SAR", text(v, R.id.tv_old_price));
        assertEquals("23% off", text(v, R.id.tv_discount_percentage));
    }

    // Add to cart after the cart changed elsewhere keeps that change; like state restored
    @Test
    public void addToCartReadsTheCurrentCart() {
        ApplicationController.SaveCartList(products("[{\"id\":1,\"quantity\":1},{\"id\":2,\"quantity\":1}]"));
        ApplicationController.SaveList(products("[{\"id\":5}]"));
        View v = open("ProductId", 5, "Magnetic Building Tiles");
        assertTrue(((CheckBox) v.findViewById(R.id.is_liked)).isChecked());
        v.findViewById(R.id.is_liked).performClick();
        assertEquals("", ids(ApplicationController.GetSaveList()));
        // The stored cart is changed behind the open screen, dropping product 2.
        ApplicationController.SaveCartList(products("[{\"id\":1,\"quantity\":1}]"));
        v.findViewById(R.id.add_to_cart_button).performClick();
        // 1,5 rather than 1,2,5 shows that the click reads the stored cart at that moment; the
        // badge counts its two lines.
        assertEquals("1,5", ids(ApplicationController.GetCartList()));
        assertEquals("2", text(v, R.id.badge_count));
    }
}
