/*
 * Checks the MainActivity home screen: sections loaded from the backend and the screens each
 * opens, search, likes, the cart badge, refresh, offline behaviour and the stores dialog. home()
 * builds MainActivity, keeps it in main for clicked() and next(), and waits until the product,
 * store and brand lists and the slider all have adapters with the expected sizes. count, row,
 * products and ids are package-level helpers for list sizes, laid-out rows and the saved product
 * lists.
 */
package com.brivaLia.dinoo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.activities.MainActivity;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.fragments.HomeFragment;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    private MainActivity main;

    /**
     * Returns -1 while the list has no adapter, so a wait for a size stays false until the adapter
     * is attached instead of matching an empty list.
     */
    static int count(View v, int id) {
        RecyclerView.Adapter<?> a = ((RecyclerView) v.findViewById(id)).getAdapter();
        return a == null ? -1 : a.getItemCount();
    }

    /**
     * Scrolls the position into view and idles 100 ms so the row is laid out and bound before its
     * holder is looked up.
     */
    static View row(View parent, int list, int pos) {
        RecyclerView r = parent.findViewById(list);
        r.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return r.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * The anonymous TypeToken subclass keeps the List<ProductModel> type for Gson.
     */
    static List<ProductModel> products(String json) {
        return new Gson().fromJson(json, new TypeToken<List<ProductModel>>() {
        }.getType());
    }

    /**
     * Joins ids with commas in list order: ids 12 and 25 give "12,25".
     */
    static String ids(List<ProductModel> list) {
        StringBuilder b = new StringBuilder();
        for (ProductModel p : list) b.append(b.length() > 0 ? "," : "").append(p.getId());
        return b.toString();
    }

    /**
     * Pops the intent the click started from main, or null if none started.
     */
    private Intent clicked(View v) {
        v.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Each call replaces main, so clicked() and next() always use the newest activity.
     */
    private View home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = main.findViewById(R.id.swipeToRefresh);
        waitUntil(() -> count(v, R.id.products_list) == 4 && count(v, R.id.StoresRecycler) == 3
                && count(v, R.id.bottomLay) == 3 && ((ViewPager) v.findViewById(R.id.CenterLay)).getAdapter() != null);
        // Returns the window's decor view so ids anywhere in the activity can be found, not only
        // those inside the refresh layout.
        return main.getWindow().getDecorView();
    }

    // Home sections arrive and each one opens the products it names; badge; swipe refresh
    @Test
    public void homeShowsSectionsThatOpenProducts() throws Exception {
        // The badge counts cart lines, not units: quantities 1 and 2 show "2".
        ApplicationController.SaveCartList(products("[{\"id\":4,\"quantity\":1},{\"id\":23,\"quantity\":2}]"));
        View v = home();
        assertEquals("2", ((TextView) v.findViewById(R.id.badge_count)).getText().toString());
        ViewPager slider = v.findViewById(R.id.CenterLay);
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(50, clicked(slider.getChildAt(1)).getIntExtra("BrandId", 0));
        Intent i = clicked(v.findViewById(R.id.educational_rounded_image));
        assertEquals(10, i.getIntExtra("CatId", 0));
        assertEquals("Developmental", i.getStringExtra("CategoryName"));
        assertEquals(11, clicked(v.findViewById(R.id.entertainment_rounded_img)).getIntExtra("CatId", 0));
        assertEquals(24, clicked(v.findViewById(R.id.ad_banner_rounded_img)).getIntExtra("CatId", 0));
        assertEquals(71, clicked(row(v, R.id.StoresRecycler, 1)).getIntExtra("SellersId", 0));
        assertEquals(52, clicked(row(v, R.id.bottomLay, 2)).getIntExtra("BrandId", 0));
        row(v, R.id.bottomLay, 0).performClick();
        AllProductsActivity girls = next(main);
        waitUntil(() -> count(girls.getWindow().getDecorView(), R.id.products_list) == 3);

        SwipeRefreshLayout swipe = v.findViewById(R.id.swipeToRefresh);
        // Marks refresh as running and calls onRefresh on the nav host's first child fragment
        // directly; the spinner turning off shows the refresh finished, and the four sections
        // remain.
        swipe.setRefreshing(true);
        HomeFragment f = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().get(0);
        f.onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(4, count(v, R.id.products_list));
    }

    // With the backend unreachable the spinner stops with an error toast, and a saved home still shows;
    // a refresh failing after the screen is gone does not crash
    @Test
    public void homeOfflineStopsSpinnerAndShowsSavedHome() {
        // Points the backend at port 1 on the loopback address, where connections fail.
        String live = Constants.BASE_URL, dead = "http://127.0.0.1:1/api/";
        Constants.BASE_URL = dead;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "Something went wrong. Please try again later.".equals(ShadowToast.getTextOfLatestToast())
                && main.findViewById(R.id.loading_progress_bar).getVisibility() == View.GONE);
        Constants.BASE_URL = live;
        // One load from the live backend saves a home; with the backend dead again, a new home
        // still shows its sections from that copy.
        home();
        Constants.BASE_URL = dead;
        assertEquals(View.VISIBLE, home().findViewById(R.id.educational_rounded_image).getVisibility());

        // Starts a refresh and destroys the activity before the failure returns; the test passes
        // if the spinner stops without a crash.
        ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class).setup();
        SwipeRefreshLayout swipe = gone.get().findViewById(R.id.swipeToRefresh);
        swipe.setRefreshing(true);
        ((HomeFragment) gone.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().get(0)).onRefresh();
        gone.pause().stop().destroy();
        waitUntil(() -> !swipe.isRefreshing());
    }

    // Search results, like and add to cart; a recycled row keeps likes apart;
    // a home like starts from the saved list as it is now, and so does a later search like
    @Test
    public void searchResultsLikeAndAddToCart() {
        View v = home();
        EditText search = v.findViewById(R.id.search_input);
        search.setText("paw");
        RecyclerView results = v.findViewById(R.id.search_result_list);
        // "paw" gives two results, shown in place of the refresh layout.
        waitUntil(() -> count(v, R.id.search_result_list) == 2);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.swipeToRefresh).getVisibility());
        row(v, R.id.search_result_list, 0).findViewById(R.id.is_liked).performClick();
        assertEquals("12", ids(ApplicationController.GetSaveList()));
        row(v, R.id.search_result_list, 1).findViewById(R.id.add_to_cart_button).performClick();
        assertEquals("22", ids(ApplicationController.GetCartList()));
        assertEquals("1", ((TextView) v.findViewById(R.id.badge_count)).getText().toString());

        // One new holder bound to row 0 shows the like and rebound to row 1 shows none, and
        // binding leaves the saved list unchanged.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) results.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(results, 0);
        a.bindViewHolder(h, 0);
        assertTrue(((CheckBox) h.itemView.findViewById(R.id.is_liked)).isChecked());
        a.bindViewHolder(h, 1);
        assertFalse(((CheckBox) h.itemView.findViewById(R.id.is_liked)).isChecked());
        assertEquals("12", ids(ApplicationController.GetSaveList()));

        search.setText("");
        assertEquals(View.GONE, results.getVisibility());
        // Each home products_list row holds a nested products_list; this is the first product of
        // the first section.
        CheckBox homeLike = row(row(v, R.id.products_list, 0), R.id.products_list, 0).findViewById(R.id.is_liked);
        homeLike.performClick();
        // The home like appends 25 to a saved list already holding 12; unliking removes it, and
        // the third click likes it again.
        assertEquals("12,25", ids(ApplicationController.GetSaveList()));
        homeLike.performClick();
        assertEquals("12", ids(ApplicationController.GetSaveList()));
        homeLike.performClick();
        search.setText("puzzle");
        waitUntil(() -> count(v, R.id.search_result_list) == 3);
        row(v, R.id.search_result_list, 0).findViewById(R.id.is_liked).performClick();
        // The search like appends 1 after 12 and 25, so it works on the saved list as it now
        // stands.
        assertEquals("12,25,1", ids(ApplicationController.GetSaveList()));
    }

    // Stores dialog filtered by name opens that store's products
    @Test
    public void storesDialogFilterOpensStoreProducts() throws Exception {
        View v = home();
        v.findViewById(R.id.stores_list).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View dv = d.getWindow().getDecorView();
        // The dialog's store list fills from the backend, hence the wait.
        waitUntil(() -> count(dv, R.id.stores_list) == 3);
        ((EditText) dv.findViewById(R.id.search_input)).setText("PLANET");
        assertEquals(1, count(dv, R.id.stores_list));
        row(dv, R.id.stores_list, 0).performClick();
        AllProductsActivity store = next(main);
        // The store's screen loads its 9 products after opening.
        waitUntil(() -> count(store.getWindow().getDecorView(), R.id.products_list) == 9);
    }
}
