/*
 * Walks the order flow from the shipping form through payment to the thank-you screen, checking
 * form validation, totals with and without coupons, cash and online payment, and the orders the
 * backend then holds. toPayment saves an address, sends the prefilled form and returns the
 * PaymentActivity it starts; pick chooses a row from a dropdown popup found among the window
 * roots; orders reads customer 1's orders. Tests that check orders call SetUser(1, ...) first, so
 * their orders belong to the customer orders() asks for. The MFSDK test settings for payment
 * methods and paid state are static and reset around each test together with the currencies.
 */
package com.brivaLia.dinoo;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.activities.AddShippingAddressActivity;
import com.brivaLia.dinoo.activities.MainActivity;
import com.brivaLia.dinoo.activities.OnlinePaymentActivity;
import com.brivaLia.dinoo.activities.PaymentActivity;
import com.brivaLia.dinoo.activities.ThankYouActivity;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.CreateOrderModel;
import com.brivaLia.dinoo.module.OrderModel;
import com.brivaLia.dinoo.module.OrderResponse;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.myfatoorah.sdk.model.initiatepayment.PaymentMethod;
import com.myfatoorah.sdk.views.MFSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.brivaLia.dinoo.CartTest.cart;
import static com.brivaLia.dinoo.CartTest.dialogMessage;
import static com.brivaLia.dinoo.CartTest.shopIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1600dp")
public class CheckoutTest extends AppTest {

    /**
     * A saved shipping address in Kuwait with governorate Hawalli and region Salmiya; swapping
     * "KW" for "SA" gives a Saudi one.
     */
    private static final String KW = "{\"first_name\":\"Sara\",\"last_name\":\"Ahmad\",\"phone\":\"50001111\",\"email\":\"sara@dinoo.test\","
            + "\"country\":\"KW\",\"governorate\":\"Hawalli\",\"region\":\"Salmiya\",\"address_1\":\"Block 3\"}";

    /**
     * Puts the gateway back to no methods and no paid invoice, so a test that sets none sees the
     * unpaid default.
     */
    @Before
    @After
    public void reset() {
        Constants.MAIN_CURRENCY = "KWD";
        Constants.Cart_MAIN_CURRENCY = "KWD";
        MFSDK.setTestPaid(null);
        MFSDK.setTestPaymentMethods(null);
    }

    /**
     * Clicks the anchor again on each poll until a popup list shows, then clicks the row whose
     * adapter item equals the text, and fails if none does. The click goes to a new row view from
     * adapter.getView, so the choice relies on the row's own click handling, not on the ListView's
     * item-click listener.
     */
    private static void pick(View anchor, String item) {
        waitUntil(() -> {
            anchor.performClick();
            return popup() != null;
        });
        ListView list = popup();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i))) {
                adapter.getView(i, null, list).performClick();
                return;
            }
        }
        fail(item + " not listed");
    }

    private static ListView popup() {
        // Scans every window root view for a shown popup and returns the first ListView inside it,
        // or null when no popup is open.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.getClass().getName().contains("Popup") && v.isShown()) {
                ListView l = find(v);
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * Depth-first search through the child views; returns the first ListView found, or null.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = find(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * The address form prefills from the "shipping" entry, so one send reaches PaymentActivity;
     * the wait covers the total and payment text that fill in after it opens.
     */
    private static PaymentActivity toPayment(String shipping) throws Exception {
        ApplicationController.getInstance().saveStringSave(shipping, "shipping");
        AddShippingAddressActivity form = Robolectric.buildActivity(AddShippingAddressActivity.class).setup().get();
        form.findViewById(R.id.send).performClick();
        PaymentActivity p = next(form);
        waitUntil(() -> !text(p, R.id.total).isEmpty() && !text(p, R.id.textPayment).isEmpty());
        return p;
    }

    /**
     * The tests take get(0) of this list as the order just made.
     */
    private static List<OrderResponse> orders() throws Exception {
        OrderModel q = new OrderModel();
        q.setCustomer("1");
        return ServiceGenerator.getService().MyOrders(q).execute().body();
    }

    // Field checks in their order, Kuwait governorate then region (another governorate clears the region),
    // address saved -> PaymentActivity; sending twice keeps one state and area.
    @Test
    public void shippingFormChecksAndKuwaitChoice() throws Exception {
        shopIn("KW");
        cart(4, 1);
        AddShippingAddressActivity a = Robolectric.buildActivity(AddShippingAddressActivity.class).setup().get();
        int[] fields = {R.id.full_name, R.id.last_name, R.id.phone, R.id.Email};
        String[] values = {"Sara", "Ahmad", "50001111", "sara@dinoo.test"};
        int[] errors = {R.string.err_enter_first_name, R.string.err_enter_last_name, R.string.err_enter_phone, R.string.err_enter_email};
        // Each send with fields from i on still empty shows field i's error, then that field is
        // filled, so errors come as first name, last name, phone, email.
        for (int i = 0; i < fields.length; i++) {
            a.findViewById(R.id.send).performClick();
            assertEquals(a.getString(errors[i]), dialogMessage());
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.send).performClick();
        assertEquals(a.getString(R.string.err_select_your_country), dialogMessage());
        assertEquals(View.GONE, a.findViewById(R.id.governorateLay).getVisibility());
        pick(a.findViewById(R.id.country_name), "Kuwait");
        assertEquals(View.VISIBLE, a.findViewById(R.id.governorateLay).getVisibility());
        a.findViewById(R.id.send).performClick();
        assertEquals(a.getString(R.string.err_select_your_governate), dialogMessage());
        pick(a.findViewById(R.id.governorate), "Capital");
        pick(a.findViewById(R.id.region), "Dasma");
        // Switching from Capital to Hawalli clears the Dasma region, so the next send asks for a
        // region again.
        pick(a.findViewById(R.id.governorate), "Hawalli");
        a.findViewById(R.id.send).performClick();
        assertEquals(a.getString(R.string.err_select_your_region), dialogMessage());
        pick(a.findViewById(R.id.region), "Salmiya");
        a.findViewById(R.id.send).performClick();
        assertEquals(a.getString(R.string.err_enter_address), dialogMessage());
        ((EditText) a.findViewById(R.id.address)).setText("Block 3");
        a.findViewById(R.id.send).performClick();
        // A second send must not add state and area twice; the stored metadata below holds exactly
        // one of each.
        a.findViewById(R.id.send).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("KW", next.getStringExtra("Code"));
        // The address is saved back under "shipping" as JSON of CreateOrderModel.Shipping.
        CreateOrderModel.Shipping saved = new Gson().fromJson(ApplicationController.getInstance().getStringSave("shipping"), CreateOrderModel.Shipping.class);
        assertEquals("Salmiya", saved.getRegion());
        assertEquals("[{\"key\":\"state\",\"value\":\"Hawalli\"},{\"key\":\"area\",\"value\":\"Salmiya\"}]",
                ApplicationController.getInstance().getStringSave("TempMetaData"));
    }

    // Prefill from the saved "shipping" goes straight on; another country hides governorate and region and sends neither.
    @Test
    public void shippingPrefillAndOtherCountry() throws Exception {
        shopIn("KW");
        cart(4, 1);
        ApplicationController.getInstance().saveStringSave(KW, "shipping");
        AddShippingAddressActivity a = Robolectric.buildActivity(AddShippingAddressActivity.class).setup().get();
        assertEquals("Kuwait", text(a, R.id.country_name));
        assertEquals("Hawalli", text(a, R.id.governorate));
        assertEquals(View.VISIBLE, a.findViewById(R.id.regionLay).getVisibility());
        a.findViewById(R.id.send).performClick();
        assertEquals("KW", shadowOf(a).getNextStartedActivity().getStringExtra("Code"));
        // After switching to Saudi Arabia the Shipping extra carries empty governorate and region,
        // not the earlier Kuwait values.
        pick(a.findViewById(R.id.country_name), "Saudi Arabia");
        assertEquals(View.GONE, a.findViewById(R.id.governorateLay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.regionLay).getVisibility());
        a.findViewById(R.id.send).performClick();
        Intent sa = shadowOf(a).getNextStartedActivity();
        assertEquals("SA", sa.getStringExtra("Code"));
        assertEquals("", ((CreateOrderModel.Shipping) sa.getSerializableExtra("Shipping")).getGovernorate());
        assertEquals("", ((CreateOrderModel.Shipping) sa.getSerializableExtra("Shipping")).getRegion());
    }

    // Subtotal, shipping, total; cash on delivery in Kuwait creates the order on the backend -> ThankYouActivity.
    @Test
    public void cashOnDeliveryCreatesOrder() throws Exception {
        ApplicationController.getInstance().SetUser(1, "sara@dinoo.test", "Sara Ahmad");
        shopIn("KW");
        cart(4, 2, 2, 1);
        PaymentActivity p = toPayment(KW);
        // Two of product 4 at 12 KWD plus product 2 at 5 gives 29.0; with 1.0 shipping the total
        // is 30.0, and with no coupon the discount row stays hidden.
        assertEquals("29.0 KWD", text(p, R.id.subTotal));
        assertEquals("1.0 KWD", text(p, R.id.shipping));
        assertEquals("30.0 KWD", text(p, R.id.total));
        assertEquals(View.GONE, p.findViewById(R.id.DiscountLay).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.cashDeliveryLayout).getVisibility());
        p.findViewById(R.id.cash_payment_button).performClick();
        assertFalse(((RadioButton) p.findViewById(R.id.online_payment_button)).isChecked());
        p.findViewById(R.id.send).performClick();
        waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
        ThankYouActivity t = next(p);
        // The thank-you screen shows the backend's order id, 1002, after a '#'.
        assertEquals("#1002", text(t, R.id.OrderId));
        OrderResponse o = orders().get(0);
        assertEquals(1002, o.getId());
        assertEquals("30", o.getTotal());
        assertEquals("Cash on delivery", o.getPayment_method_title());
        // Billing address_2 joins governorate and region with a comma.
        assertEquals("Hawalli, Salmiya", o.getBilling().getAddress_2());
        assertEquals(2, o.getLine_items().get(0).getQuantity());
    }

    // Stock gone before paying (backend 409) shows an error and keeps the cart; no thank-you.
    @Test
    public void cashOrderRefusedWhenStockGone() throws Exception {
        shopIn("KW");
        // Product 11 has two left, per CartTest's stock check, and this cart takes both.
        cart(11, 2);
        PaymentActivity p = toPayment(KW);
        CreateOrderModel other = new CreateOrderModel();
        CreateOrderModel.LineItems line = new CreateOrderModel.LineItems();
        line.setProduct_id(11);
        line.setQuantity(1);
        other.setLine_items(Collections.singletonList(line));
        // One unit ordered straight through the service before paying leaves too few for this
        // cart, so the cash order is refused.
        assertTrue(ServiceGenerator.getService().CreateOrder(other).execute().isSuccessful());
        p.findViewById(R.id.cash_payment_button).performClick();
        p.findViewById(R.id.send).performClick();
        // The refusal shows as the internal server error toast; nothing starts and the cart keeps
        // its one line.
        waitUntil(() -> p.getString(R.string.err_internal_server).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals(1, ApplicationController.getCartSize());
    }

    // Shopper's currency (SAR) differs from the order's (KWD) with a coupon: the discount is
    // the coupon in KWD, total = subtotal + shipping - discount, and the gateway and the order get that total; no cash outside Kuwait.
    @Test
    public void couponTotalWhenShopperCurrencyDiffers() throws Exception {
        ApplicationController.getInstance().SetUser(1, "sara@dinoo.test", "Sara Ahmad");
        // One KNET method and a paid invoice let the gateway succeed on the first tap.
        MFSDK.setTestPaymentMethods(new ArrayList<>(Collections.singletonList(new PaymentMethod(1, "KNET", "كي نت", null, true))));
        MFSDK.setTestPaid("INV-78");
        shopIn("SA");
        // The order's currency stays KWD while the shopper sees SAR.
        Constants.Cart_MAIN_CURRENCY = "KWD";
        cart(14, 1);
        // 24.4 is in SAR; 24.4 / 12.2 gives the 2.0 KWD discount, 12.2 being the SAR-per-KWD ratio
        // CartTest's prices show (146.4 SAR for a 12 KWD product).
        ApplicationController.getInstance().saveStringSave("{\"code\":\"TOYS2\",\"amount\":\"24.4\"}", "CouponData");
        PaymentActivity p = toPayment(KW.replace("\"KW\"", "\"SA\""));
        assertEquals("2.0 KWD", text(p, R.id.discount));
        assertEquals(View.VISIBLE, p.findViewById(R.id.DiscountLay).getVisibility());
        // parseDouble ignores the space left after removing "KWD", and the check holds to 0.001
        // whatever product 14 and shipping cost.
        double sub = Double.parseDouble(text(p, R.id.subTotal).replace("KWD", ""));
        double ship = Double.parseDouble(text(p, R.id.shipping).replace("KWD", ""));
        assertEquals(sub + ship - 2, Double.parseDouble(text(p, R.id.total).replace("KWD", "")), 0.001);
        // Cash is hidden for a Saudi address, so send goes straight to online payment.
        assertEquals(View.GONE, p.findViewById(R.id.cashDeliveryLayout).getVisibility());
        p.findViewById(R.id.send).performClick();
        // TotalSent, the amount handed to the gateway, equals the discounted total.
        assertEquals(sub + ship - 2, shadowOf(p).peekNextStartedActivity().getDoubleExtra("TotalSent", 0), 0.001);
        OnlinePaymentActivity o = next(p);
        RecyclerView methods = o.findViewById(R.id.rvPaymentMethod);
        waitUntil(() -> methods.getChildCount() == 1);
        methods.getChildAt(0).performClick();
        waitUntil(() -> shadowOf(o).peekNextStartedActivity() != null);
        assertEquals("2", orders().get(0).getDiscount_total());
        assertEquals(sub + ship - 2, Double.parseDouble(orders().get(0).getTotal()), 0.001);
    }

    // A Saudi shopper shipping to Kuwait pays cash; the order gets the coupon in KWD.
    @Test
    public void couponCashOrderWhenShopperCurrencyDiffers() throws Exception {
        ApplicationController.getInstance().SetUser(1, "sara@dinoo.test", "Sara Ahmad");
        shopIn("SA");
        cart(4, 2, 2, 1);
        ApplicationController.getInstance().saveStringSave("{\"code\":\"TOYS2\",\"amount\":\"24.4\"}", "CouponData");
        PaymentActivity p = toPayment(KW);
        // 30.0 KWD less the 2 KWD coupon is 28.0, and the order below carries discount "2" and
        // total "28".
        assertEquals("28.0 KWD", text(p, R.id.total));
        p.findViewById(R.id.cash_payment_button).performClick();
        p.findViewById(R.id.send).performClick();
        waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertEquals("2", orders().get(0).getDiscount_total());
        assertEquals("28", orders().get(0).getTotal());
    }

    // The gateway answers unpaid by default (error, no order); once paid the order is created -> ThankYouActivity.
    @Test
    public void onlinePaymentUnpaidThenPaid() throws Exception {
        ApplicationController.getInstance().SetUser(1, "sara@dinoo.test", "Sara Ahmad");
        MFSDK.setTestPaymentMethods(new ArrayList<>(Collections.singletonList(new PaymentMethod(1, "KNET", "كي نت", null, true))));
        shopIn("KW");
        cart(4, 1);
        PaymentActivity p = toPayment(KW);
        // No paid invoice is set, so the gateway answers unpaid.
        p.findViewById(R.id.send).performClick();
        OnlinePaymentActivity o = next(p);
        RecyclerView methods = o.findViewById(R.id.rvPaymentMethod);
        waitUntil(() -> methods.getChildCount() == 1);
        methods.getChildAt(0).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(o.getString(R.string.payment_failed), dialogMessage());
        assertNull(shadowOf(o).peekNextStartedActivity());
        // The order count stays at one, so the unpaid attempt created no order.
        assertEquals(1, orders().size());
        // Marks the next payment paid and taps the same method row again.
        MFSDK.setTestPaid("INV-77");
        methods.getChildAt(0).performClick();
        waitUntil(() -> shadowOf(o).peekNextStartedActivity() != null);
        assertEquals(ThankYouActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
        // 12 KWD for product 4 plus 1 shipping gives the order total "13".
        assertEquals("13", orders().get(0).getTotal());
        assertEquals("Online payment (KNET / card)", orders().get(0).getPayment_method_title());
    }

    // Order number shown, cart and gift note cleared, purchase logged, continue shopping -> main.
    @Test
    public void thankYouClearsCartAndContinues() throws Exception {
        cart(4, 1);
        ApplicationController.getInstance().saveStringSave("[{\"key\":\"gift_from\",\"value\":\"Sara\"}]", "TempMetaData");
        // Counts purchase events already logged, so the check needs exactly one more rather than
        // an absolute number.
        int before = Collections.frequency(AppEventsLogger.getLoggedEvents(), "fb_mobile_purchase");
        ThankYouActivity t = Robolectric.buildActivity(ThankYouActivity.class,
                new Intent().putExtra("OrderId", "1002")).setup().get();
        assertEquals("#1002", text(t, R.id.OrderId));
        // Opening the screen alone empties the cart and the TempMetaData gift note.
        assertEquals(0, ApplicationController.getCartSize());
        assertEquals("", ApplicationController.getInstance().getStringSave("TempMetaData"));
        assertEquals(before + 1, Collections.frequency(AppEventsLogger.getLoggedEvents(), "fb_mobile_purchase"));
        t.findViewById(R.id.ContinueShopping).performClick();
        Intent main = shadowOf(t).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(t.isFinishing());
    }
}
