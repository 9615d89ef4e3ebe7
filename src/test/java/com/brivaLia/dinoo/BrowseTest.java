/*
 * Exercises browsing: the category, brand and wishlist tabs of MainActivity, and the
 * AllProductsActivity product list with paging, grid/list toggle, sort and filter dialogs, scopes
 * from intent extras, likes and cart. tab and list/open build the screen and wait for an exact row
 * count; dialog, pick and names then drive the sort and filter dialogs, popup choices and row
 * titles. The fields main and list hold the latest activities so a test can take the intents they
 * started or bring up their next screen. Row counts such as 10 per page and the scroll-driven
 * paging rely on the fixed screen size set on the class.
 */
package com.brivaLia.dinoo;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appyvet.materialrangebar.RangeBar;
import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.activities.MainActivity;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.utils.ApplicationController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import static com.brivaLia.dinoo.HomeTest.count;
import static com.brivaLia.dinoo.HomeTest.ids;
import static com.brivaLia.dinoo.HomeTest.products;
import static com.brivaLia.dinoo.HomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed 360x740 dp screen keeps how many rows are laid out, and so when scrolling reaches the
 * end of a page, the same on every run.
 */
@Config(qualifiers = "w360dp-h740dp")
public class BrowseTest extends AppTest {

    private MainActivity main;
    private AllProductsActivity list;

    /**
     * Builds a new MainActivity, switches to a bottom tab, and waits until the tab's list exists
     * and holds size rows.
     */
    private View tab(int id, int list, int size) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(id).performClick();
        View v = main.getWindow().getDecorView();
        // findViewById returns null until the tab's fragment is inflated, so existence is checked
        // before counting.
        waitUntil(() -> v.findViewById(list) != null && count(v, list) == size);
        return v;
    }

    /**
     * Joins the brand_details text of every adapter item with "|", for example "A|B|C"; each item
     * is scrolled to and given 100 ms so its holder is bound.
     */
    private static String names(View v, int list) {
        RecyclerView r = v.findViewById(list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < r.getAdapter().getItemCount(); i++) {
            r.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(i);
            if (h == null) return ""; // not laid out yet: the caller waits
            b.append(b.length() > 0 ? "|" : "").append(((TextView) h.itemView.findViewById(R.id.brand_details)).getText());
        }
        return b.toString();
    }

    /**
     * An Integer value goes in as an int extra and any other non-null value is cast to String,
     * throwing ClassCastException for other types; a null value adds no extra and lists all
     * products.
     */
    private View list(String key, Object value, int size) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AllProductsActivity.class);
        if (value instanceof Integer) i.putExtra(key, (Integer) value);
        else if (value != null) i.putExtra(key, (String) value);
        return open(i, size);
    }

    /**
     * With size 0 the wait expects a dialog instead of rows; in every case it also waits until the
     * four sort options are loaded.
     */
    private View open(Intent i, int size) {
        list = Robolectric.buildActivity(AllProductsActivity.class, i).setup().get();
        View v = list.getWindow().getDecorView();
        waitUntil(() -> (size > 0 ? count(v, R.id.products_list) == size : ShadowDialog.getLatestDialog() != null)
                && list.orderByList.size() == 4);
        return v;
    }

    /**
     * The bottom progress bar is GONE when no next-page request is running.
     */
    private static boolean idle(View v) {
        return v.findViewById(R.id.progress_bar_bottom).getVisibility() == View.GONE;
    }

    /**
     * Returns the latest dialog, so if the click opened none, an older dialog would come back.
     */
    private static View dialog(int open, View v) {
        v.findViewById(open).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Finds the option by equals on the popup's items; a missing option runs past the end and
     * throws. The row view is made fresh and clicked directly, so the choice reaches the app only
     * through a listener the adapter sets on the row.
     */
    private static void pick(View field, String option) {
        field.performClick();
        ListView lv = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        int i = 0;
        while (!lv.getAdapter().getItem(i).equals(option)) i++;
        lv.getAdapter().getView(i, null, lv).performClick();
    }

    // A category row and its sub-category tile open their products
    @Test
    public void categoriesOpenProductsByCategoryAndSubCategory() {
        // The categories tab shows four categories.
        View v = tab(R.id.navigation_categories, R.id.RecyclerCategory, 4);
        row(v, R.id.RecyclerCategory, 0).performClick();
        // Clicking a category row starts a product list; its intent is opened here as the system
        // would.
        Intent cat = shadowOf(main).getNextStartedActivity();
        assertEquals("Developmental", ((TextView) open(cat, 10).findViewById(R.id.toolbar_title)).getText().toString());
        // The first row's SubRecycler holds its sub-category tiles; tile 0 opens a four-product
        // list.
        row(row(v, R.id.RecyclerCategory, 0), R.id.SubRecycler, 0).performClick();
        View puzzles = open(shadowOf(main).getNextStartedActivity(), 4);
        assertEquals("Jigsaw Puzzle 100 Pieces|Animal Floor Puzzle|World Map Puzzle|Paw Patrol Memory Game", names(puzzles, R.id.products_list));
    }

    // Brands filter locally and open the brand's products
    @Test
    public void brandsFilterOpensBrandProducts() {
        View v = tab(R.id.navigation_brands, R.id.stores_list, 6);
        ((EditText) v.findViewById(R.id.search_input)).setText(" ego ");
        assertEquals(1, count(v, R.id.stores_list));
        row(v, R.id.stores_list, 0).performClick();
        // LEGO's list opens with two products.
        View lego = open(shadowOf(main).getNextStartedActivity(), 2);
        assertEquals("Classic Bricks Box|Coding Robot", names(lego, R.id.products_list));
    }

    // Brands left before their request fails show nothing and do not crash
    @Test
    public void brandsFailureAfterLeaving() {
        // Nothing listens on port 1, so the brands request fails.
        Constants.BASE_URL = "http://127.0.0.1:1/api/";
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.navigation_brands).performClick();
        // The brands fragment lives in the nav host's child manager; executing pending
        // transactions makes its view exist before the spinner is looked up.
        FragmentManager fm = c.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        fm.executePendingTransactions();
        View spinner = fm.getPrimaryNavigationFragment().requireView().findViewById(R.id.loading_progress_bar);
        // The activity is destroyed before the failure arrives; the test passes only if that late
        // failure still hides the spinner without throwing.
        c.pause().stop().destroy();
        waitUntil(() -> spinner.getVisibility() == View.GONE);
    }

    // Wishlist lists liked products; un-liking two rows in turn removes those rows; empty view
    @Test
    public void wishlistUnlikeRemovesRows() {
        // Seeds the wishlist with products 1, 2 and 3 before the tab is built.
        ApplicationController.SaveList(products("[{\"id\":1,\"name\":\"A\"},{\"id\":2,\"name\":\"B\"},{\"id\":3,\"name\":\"C\"}]"));
        View v = tab(R.id.navigation_wishlist, R.id.products_list, 3);
        assertEquals(View.GONE, v.findViewById(R.id.EmptyList).getVisibility());
        // Row B's view is kept before A is removed, so the second click hits B's own view after
        // positions shift.
        View b = row(v, R.id.products_list, 1);
        row(v, R.id.products_list, 0).findViewById(R.id.is_liked).performClick();
        b.findViewById(R.id.is_liked).performClick();
        assertEquals("C", names(v, R.id.products_list));
        // The saved list matches the screen: only product 3 remains.
        assertEquals("3", ids(ApplicationController.GetSaveList()));
        row(v, R.id.products_list, 0).findViewById(R.id.is_liked).performClick();
        assertEquals(0, count(v, R.id.products_list));
        // Removing the last row shows the empty view.
        assertEquals(View.VISIBLE, v.findViewById(R.id.EmptyList).getVisibility());
    }

    // Category list pages on scroll, switches grid/list, sorts within the scope, narrows by the child strip
    @Test
    public void productListPagesTogglesSortsAndNarrows() {
        // Category 10 opens with a first page of 10 products.
        View v = list("CatId", 10, 10);
        waitUntil(() -> count(v, R.id.FilterRecycler) == 3);
        // Row 9 is the last of the first page; reaching it makes the list grow to 12.
        row(v, R.id.products_list, 9);
        waitUntil(() -> count(v, R.id.products_list) == 12);
        assertEquals("Paw Patrol Memory Game", ((TextView) row(v, R.id.products_list, 11).findViewById(R.id.brand_details)).getText());
        // Waits until no page request is running before toggling the layout.
        waitUntil(() -> idle(v));
        v.findViewById(R.id.List_Image).performClick();
        RecyclerView r = v.findViewById(R.id.products_list);
        // The toggle switches the grid to one span and keeps all 12 loaded rows.
        assertEquals(1, ((GridLayoutManager) r.getLayoutManager()).getSpanCount());
        assertEquals(12, count(v, R.id.products_list));
        View sort = dialog(R.id.SortBy, v);
        ((RadioGroup) sort.findViewById(R.id.SortRadioGroup)).getChildAt(3).performClick();
        sort.findViewById(R.id.apply_button).performClick();
        waitUntil(() -> count(v, R.id.products_list) == 10);
        assertEquals("Coding Robot", ((TextView) row(v, R.id.products_list, 0).findViewById(R.id.brand_details)).getText());
        // The second child in the filter strip narrows the category to three products.
        row(v, R.id.FilterRecycler, 1).performClick();
        waitUntil(() -> count(v, R.id.products_list) == 3);
        assertEquals("Magnetic Building Tiles|Classic Bricks Box|Wooden Stacking Blocks", names(v, R.id.products_list));
        // the filter offers the category's own brands
        dialog(R.id.Filter, v).findViewById(R.id.FilterLay).performClick();
        // Four brands are offered in the filter list.
        assertEquals(4, ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter().getCount());
    }

    // After grid -> list -> grid, one scroll to the end fetches the next page once;
    // a sort or filter closed without Apply keeps the page and order, and past the last page the end fetches nothing
    @Test
    public void productListPagesOnceAfterToggles() throws Exception {
        // No extra: all products, first page of 10.
        View v = list(null, null, 10);
        // Two toggles return to the grid, which must still page only once.
        v.findViewById(R.id.List_Image).performClick();
        v.findViewById(R.id.List_Image).performClick();
        row(v, R.id.products_list, 9);
        waitUntil(() -> count(v, R.id.products_list) >= 20 && idle(v));
        // After 20 rows, sleeping and idling again checks that no second fetch fires: the count
        // stays exactly 20.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, count(v, R.id.products_list));
        ((RadioGroup) dialog(R.id.SortBy, v).findViewById(R.id.SortRadioGroup)).getChildAt(3).performClick();
        ShadowDialog.getLatestDialog().cancel();
        RangeBar bar = dialog(R.id.Filter, v).findViewById(R.id.PriceSeekBar);
        // Drags the price thumb from the right end to 0, then cancels, so no filter applies.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 10, 0));
        ShadowDialog.getLatestDialog().cancel();
        // Scrolling to the top and back to row 19 fetches the next page from the unchanged query:
        // 28 rows, still ending with "Balloon Bouquet".
        row(v, R.id.products_list, 0);
        row(v, R.id.products_list, 19);
        waitUntil(() -> count(v, R.id.products_list) >= 28 && idle(v));
        assertEquals(28, count(v, R.id.products_list));
        assertEquals("Balloon Bouquet", text(row(v, R.id.products_list, 27), R.id.brand_details));
        row(v, R.id.products_list, 27);
        waitUntil(() -> idle(v));
        RecyclerView r = v.findViewById(R.id.products_list);
        // Small scrolls at the end after the last page must not start a fetch, so the bottom bar
        // stays hidden.
        r.scrollBy(0, -1);
        r.scrollBy(0, 1);
        assertTrue(idle(v));
    }

    // A brand list keeps its brand through a filter, a banner's list its attribute through a sort
    @Test
    public void productListKeepsItsScopeThroughFilterAndSort() {
        // Brand 53 opens with eight products.
        View v = list("BrandId", 53, 8);
        View f = dialog(R.id.Filter, v);
        // The age filter keeps the brand scope, leaving one product.
        pick(f.findViewById(R.id.AgeText), "0-2 years");
        f.findViewById(R.id.apply_button).performClick();
        waitUntil(() -> names(v, R.id.products_list).equals("Peppa Pig Bath Toys") && idle(v));
        // LEGO added by the filter, then a tapped LEGO name: a sort keeps LEGO alone
        f = dialog(R.id.Filter, v);
        // Adding LEGO in the filter widens the list to 10 rows.
        pick(f.findViewById(R.id.FilterLay), "LEGO");
        f.findViewById(R.id.apply_button).performClick();
        waitUntil(() -> count(v, R.id.products_list) == 10);
        int n = 0;
        while (!text(row(v, R.id.products_list, n), R.id.brand_name).equals("LEGO")) n++;
        // Tapping a row's brand name narrows to that brand alone, two products.
        row(v, R.id.products_list, n).findViewById(R.id.brand_name).performClick();
        waitUntil(() -> count(v, R.id.products_list) == 2 && idle(v));
        View byPrice = dialog(R.id.SortBy, v);
        ((RadioGroup) byPrice.findViewById(R.id.SortRadioGroup)).getChildAt(3).performClick();
        byPrice.findViewById(R.id.apply_button).performClick();
        waitUntil(() -> names(v, R.id.products_list).equals("Coding Robot|Classic Bricks Box"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AllProductsActivity.class);
        // Category 11 with a Gender=Girls attribute gives three products, which the sort below
        // must keep.
        View dolls = open(i.putExtra("CatId", 11).putExtra("attribute_type", "Gender").putExtra("attribute_value", "Girls"), 3);
        View sort = dialog(R.id.SortBy, dolls);
        ((RadioGroup) sort.findViewById(R.id.SortRadioGroup)).getChildAt(3).performClick();
        sort.findViewById(R.id.apply_button).performClick();
        waitUntil(() -> names(dolls, R.id.products_list).equals("Dream Doll House|Baby Doll with Stroller|Frozen Elsa Doll"));
    }

    // Filter by brand, age, gender (a second choice replacing the first) and price, then a new session by characters and delivery only
    @Test
    public void productListFiltersByEachChoice() {
        // All products, filtered by brand, age, gender, and price together.
        View v = list(null, null, 10);
        View f = dialog(R.id.Filter, v);
        pick(f.findViewById(R.id.FilterLay), "Hasbro");
        pick(f.findViewById(R.id.AgeText), "6-8 years");
        ((RadioGroup) f.findViewById(R.id.GenderGroup)).getChildAt(0).performClick();
        ((RadioGroup) f.findViewById(R.id.GenderGroup)).getChildAt(2).performClick(); // replaces Boys
        RangeBar bar = f.findViewById(R.id.PriceSeekBar);
        // start and span bound the track, 12 px inside each padding; for a 300 px bar without
        // padding, start is 12 and span 276, so the drag goes from 288 to about 69.1, 6/29 of the
        // span.
        float start = bar.getPaddingLeft() + 12, span = bar.getWidth() - bar.getPaddingRight() - 12 - start;
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, start + span, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, start + span * 6 / 29, 10, 0));
        f.findViewById(R.id.apply_button).performClick();
        // All choices together leave one product.
        waitUntil(() -> names(v, R.id.products_list).equals("Paw Patrol Memory Game") && idle(v));

        f = dialog(R.id.Filter, v);
        // a tap on the brand chips opens one brand list, which the pick closes
        View chips = f.findViewById(R.id.BrandsFilterRecycler);
        // A raw touch on the chips and then pick's own click both reach the chips; no popup window
        // may be left open after the pick.
        chips.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        chips.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        pick(chips, "Hasbro");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl wm = Shadow.extract(list.getWindowManager());
        assertEquals(0, wm.getViews().stream().filter(w -> w.getClass().getSimpleName().equals("PopupDecorView")).count());
        // Characters and delivery are picked in this second session, and the result below reflects
        // only them.
        pick(f.findViewById(R.id.CharactersEdit), "Paw Patrol");
        pick(f.findViewById(R.id.DeliveryEdit), "3-5 days");
        f.findViewById(R.id.apply_button).performClick();
        waitUntil(() -> names(v, R.id.products_list).equals("Paw Patrol Rescue Tower"));
    }

    // Seller, vendor and brand scopes (an empty one says so); the seller scope holds through paging; like and add to cart;
    // a grid like keeps a like made on details
    @Test
    public void productListScopesLikeAndAddToCart() throws Exception {
        // An unknown vendor slug gives zero rows, so open waits for the "No products found"
        // dialog.
        list("vendor_slug", "no-such-store", 0);
        assertEquals("No products found", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        list("vendor_slug", "baby-world", 7);
        list("BrandId", 52, 6);
        // Seller 70 keeps its scope through paging: 12 rows ending in "Balloon Bouquet".
        View v = list("SellersId", 70, 10);
        row(v, R.id.products_list, 9);
        waitUntil(() -> count(v, R.id.products_list) == 12);
        assertEquals("Balloon Bouquet", ((TextView) row(v, R.id.products_list, 11).findViewById(R.id.brand_details)).getText());
        View first = row(v, R.id.products_list, 0);
        first.findViewById(R.id.is_liked).performClick();
        // Two add-to-cart taps on the same product make one cart entry with quantity 2; the badge
        // counts entries, showing 1.
        first.findViewById(R.id.add_to_cart_button).performClick();
        first.findViewById(R.id.add_to_cart_button).performClick();
        assertEquals("1", ids(ApplicationController.GetSaveList()));
        assertEquals("1", ids(ApplicationController.GetCartList()));
        assertEquals(2, ApplicationController.GetCartList().get(0).getQuantity());
        assertEquals("1", ((TextView) v.findViewById(R.id.badge_count)).getText().toString());

        // a like on a product's details, then a grid like back on the list, keeps every like
        row(v, R.id.products_list, 1).performClick();
        // Row 1 opens the product details; next brings that screen up.
        View d = next(list).getWindow().getDecorView();
        waitUntil(() -> d.findViewById(R.id.loading_progress_bar).getVisibility() == View.GONE);
        d.findViewById(R.id.is_liked).performClick();
        row(v, R.id.products_list, 2).findViewById(R.id.is_liked).performClick();
        // The details like and the later grid like both survive alongside the first like: ids 1, 2
        // and 4.
        assertEquals("1,2,4", ids(ApplicationController.GetSaveList()));
    }
}
