/*
 * Drives the shopping cart screen under Robolectric against the backend the service generator
 * calls, checking totals, coupons, gifts and the stock check before checkout. Static helpers set
 * the shopper's country and currency, fill the saved cart from fetched products and read the
 * latest dialog; CheckoutTest imports shopIn, cart and dialogMessage. Each test writes the cart,
 * and sometimes a coupon, into ApplicationController storage before it builds
 * ShoppingCartActivity, and a reopened screen shows what was stored. The Constants currency fields
 * are static and shared by every test, so they are reset around each one.
 */
package com.brivaLia.dinoo;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.activities.AddShippingAddressActivity;
import com.brivaLia.dinoo.activities.ShoppingCartActivity;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.ById;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gives the screen a 1600dp height so the lists can lay out every row the tests look up;
 * findViewHolderForAdapterPosition only finds rows that are laid out.
 */
@Config(qualifiers = "h1600dp")
public class CartTest extends AppTest {

    /**
     * Runs before and after every test, because shopIn changes the static MAIN_CURRENCY and a SAR
     * left by one test would break the next test's KWD totals.
     */
    @Before
    @After
    public void resetCurrency() {
        Constants.MAIN_CURRENCY = "KWD";
        Constants.Cart_MAIN_CURRENCY = "KWD";
    }

    /**
     * Looks the code up in the cached country list. A match is saved as the shopper's country and
     * its currency becomes MAIN_CURRENCY, an unknown code changes nothing, and if codes repeat the
     * last match wins.
     */
    static void shopIn(String code) throws Exception {
        for (HomeResponse.Country c : cacheCountries()) {
            if (c.getCode().equals(code)) {
                ApplicationController.saveMyCountry(c);
                Constants.MAIN_CURRENCY = c.getCurrency_code();
            }
        }
    }

    /**
     * Takes id and quantity pairs: cart(13, 1, 2, 2) fetches products 13 and 2 with blocking
     * backend calls, sets quantities 1 and 2 and saves both as the cart in that order. The first
     * product of each response is used, and an odd trailing value is dropped by the halving.
     */
    static void cart(int... idQty) throws Exception {
        ProductModel[] list = new ProductModel[idQty.length / 2];
        for (int i = 0; i < list.length; i++) {
            ById byId = new ById();
            byId.setProduct_id("" + idQty[2 * i]);
            list[i] = ServiceGenerator.getService().GetSingleProduct(byId).execute().body().get(0);
            list[i].setQuantity(idQty[2 * i + 1]);
        }
        ApplicationController.SaveCartList(Arrays.asList(list));
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static View row(ShoppingCartActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.CartRecycler);
        // Idles the main looper for 50 ms so queued layout and binding run; without it a
        // just-changed row may have no holder yet.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ShoppingCartActivity open() {
        // The wait for the progress bar to turn GONE marks the cart as loaded before any assertion
        // runs.
        ShoppingCartActivity a = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitUntil(() -> a.findViewById(R.id.loading_progress_bar).getVisibility() == View.GONE);
        return a;
    }

    // Totals in the shopper's currency (SAR) at the sale price (Elsa 9 KWD, not 11), quantity +/- (not below 1), like, remove.
    @Test
    public void totalsQuantityLikeAndRemoveInShopperCurrency() throws Exception {
        shopIn("SA");
        cart(13, 1, 2, 2);
        ShoppingCartActivity a = open();
        // Product 13 is 109.8 SAR and product 2 is 61 SAR, so 109.8 + 2 × 61 = 231.8.
        assertEquals("231.8 SAR", text(a, R.id.TotalText));
        assertEquals("109.8 SAR", ((TextView) row(a, 0).findViewById(R.id.product_price)).getText().toString());
        row(a, 0).findViewById(R.id.increment_qty).performClick();
        assertEquals("341.6 SAR", text(a, R.id.TotalText));
        row(a, 1).findViewById(R.id.decrement_qty).performClick();
        // The second decrement finds quantity 1 and changes nothing, so the total drops only once:
        // 341.6 − 61 = 280.6.
        row(a, 1).findViewById(R.id.decrement_qty).performClick();
        assertEquals("280.6 SAR", text(a, R.id.TotalText));
        assertEquals(1, ApplicationController.GetCartList().get(1).getQuantity());
        row(a, 1).findViewById(R.id.is_liked).performClick();
        assertEquals(2, ApplicationController.GetSaveList().get(0).getId());
        row(a, 1).findViewById(R.id.Clear).performClick();
        // Removing product 2 leaves 2 × 109.8 = 219.6 and a single line.
        assertEquals("219.6 SAR", text(a, R.id.TotalText));
        assertEquals("(1 Items)", text(a, R.id.Items));
        assertEquals(1, ApplicationController.GetCartList().size());
    }

    // Coupon blank / unknown / below minimum (in the shopper's currency), valid code, then clear;
    // with the coupon row shown the total is the lines' sum minus the coupon after +, -, remove, apply, reopen and clear.
    @Test
    public void couponMessagesApplyAndClear() throws Exception {
        shopIn("SA");
        cart(4, 1, 2, 1);
        ShoppingCartActivity a = open();
        EditText code = a.findViewById(R.id.CouponCode);
        // An empty code is refused without a backend call, so its message is asserted at once with
        // no wait.
        a.findViewById(R.id.Apply).performClick();
        assertEquals(a.getString(R.string.FillCodePlease), dialogMessage());
        String[][] cases = {{"NOPE", "This coupon code is not valid"}, {"big20", "The minimum spend for this coupon is 1220 SAR"}};
        for (String[] c : cases) {
            code.setText(c[0]);
            a.findViewById(R.id.Apply).performClick();
            // These messages come back from the backend, so each case waits until the latest
            // dialog shows its text.
            waitUntil(() -> c[1].equals(dialogMessage()));
        }
        assertEquals(View.GONE, a.findViewById(R.id.couponCodeLay).getVisibility());
        row(a, 0).findViewById(R.id.increment_qty).performClick();
        // The padded code is still accepted, so the spaces around it are not part of the code.
        code.setText(" WELCOME5 ");
        a.findViewById(R.id.Apply).performClick();
        waitUntil(() -> a.getString(R.string.coupon_added_successfully).equals(dialogMessage()));
        // Two of product 4 at 146.4 plus product 2 at 61 is 353.8; the coupon takes 61 off, giving
        // 292.8.
        assertEquals("292.8 SAR", text(a, R.id.TotalText));
        row(a, 1).findViewById(R.id.Clear).performClick();
        // After removing product 2: 2 × 146.4 − 61 = 231.8, so the coupon still applies.
        assertEquals("231.8 SAR", text(a, R.id.TotalText));
        row(a, 0).findViewById(R.id.decrement_qty).performClick();
        assertEquals("85.4 SAR", text(a, R.id.TotalText));
        // A newly opened screen shows the same total, so the coupon is read back from storage.
        assertEquals("85.4 SAR", text(open(), R.id.TotalText));
        assertEquals("Coupon: WELCOME5", text(a, R.id.couponCodeValue));
        assertTrue(ApplicationController.getInstance().getStringSave("CouponData").contains("\"61\""));
        a.findViewById(R.id.clearCoupon).performClick();
        // Nothing is cleared until the confirmation dialog's confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.couponCodeLay).getVisibility());
        // With the coupon gone the total is the single line, 146.4.
        assertEquals("146.4 SAR", text(a, R.id.TotalText));
        assertEquals("", ApplicationController.getInstance().getStringSave("CouponData"));
    }

    // Delivery note from the backend; gift dialog lists category 2036, adds the picked gift (its check mark not carried to a recycled row) and saves the note; the saved coupon stays off the total.
    @Test
    public void deliveryNoteAndGift() throws Exception {
        cart(4, 1, 2, 1);
        // The coupon is stored before the screen opens; the total below shows it does not count.
        ApplicationController.getInstance().saveStringSave("{\"code\":\"TOYS2\",\"amount\":\"2\"}", "CouponData");
        ShoppingCartActivity a = open();
        waitUntil(() -> "Expected delivery: 1-2 days".equals(text(a, R.id.TextMessage)));
        // Clicks AddGift again on each poll until the latest dialog is an AlertDialog, so a click
        // that opens nothing is retried.
        waitUntil(() -> {
            a.findViewById(R.id.AddGift).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        Dialog d = ShadowDialog.getLatestDialog();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        RecyclerView gifts = d.findViewById(R.id.products_list);
        assertEquals(3, gifts.getAdapter().getItemCount());
        RecyclerView.ViewHolder picked = gifts.findViewHolderForAdapterPosition(2);
        picked.itemView.performClick();
        // the tapped row, recycled for another gift, shows no check mark
        gifts.getAdapter().bindViewHolder(picked, 0);
        assertEquals(View.GONE, picked.itemView.findViewById(R.id.is_checked).getVisibility());
        ((EditText) d.findViewById(R.id.From)).setText("Sara");
        ((EditText) d.findViewById(R.id.To)).setText("Omar");
        ((EditText) d.findViewById(R.id.Message)).setText("Happy birthday");
        d.findViewById(R.id.apply_button).performClick();
        assertFalse(d.isShowing());
        assertEquals("(3 Items)", text(a, R.id.Items));
        // 17 KWD is product 4 at 12 plus product 2 at 5, the prices CheckoutTest's totals give;
        // neither the added gift nor the stored coupon changes it.
        assertEquals("17 KWD", text(a, R.id.TotalText));
        assertEquals(28, ApplicationController.GetCartList().get(2).getId());
        // The assertion message prints the stored note when a check fails.
        String note = ApplicationController.getInstance().getStringSave("TempMetaData");
        assertTrue(note, note.contains("gift_from") && note.contains("Sara") && note.contains("Omar") && note.contains("Happy birthday"));
    }

    // Stock check lists out-of-stock and too-large quantities and stays; a fixed cart goes to the shipping address; an empty one says so.
    @Test
    public void stockCheckBeforeShippingAddress() throws Exception {
        // Product 11 at 3 when only 2 are in stock, product 18 out of stock, and product 4 with no
        // problem.
        cart(11, 3, 18, 1, 4, 1);
        ShoppingCartActivity a = open();
        a.findViewById(R.id.CheckOut).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, d.getListView().getAdapter().getCount());
        assertEquals("Coding Robot: only 2 left in stock", d.getListView().getAdapter().getItem(0));
        assertEquals("Cars Race Track Set is out of stock", d.getListView().getAdapter().getItem(1));
        // getNextStartedActivity returns null, so checkout stayed on the cart.
        assertNull(shadowOf(a).getNextStartedActivity());
        row(a, 0).findViewById(R.id.decrement_qty).performClick();
        row(a, 1).findViewById(R.id.Clear).performClick();
        a.findViewById(R.id.CheckOut).performClick();
        // peek leaves the intent in place for the getNextStartedActivity call that reads it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddShippingAddressActivity.class.getName(), next.getComponent().getClassName());
        // With the cart emptied, a fresh screen refuses checkout at once; its message is read
        // without waiting.
        ApplicationController.clearCart();
        ShoppingCartActivity empty = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        empty.findViewById(R.id.CheckOut).performClick();
        assertEquals(empty.getString(R.string.FillCart), dialogMessage());
    }
}
