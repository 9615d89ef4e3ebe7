/*
 * Drives the saved-address screens against the local backend: setup saves the language, signs in a
 * user and caches the backend's countries, then one test lists, opens and removes an address and
 * the other walks add-address validation before saving a new default address. The listed helper
 * blocks until the address recycler shows an exact row count with layout settled and the spinner
 * hidden, so later getChildAt calls see real rows. Screens started by a click are brought up with
 * next, so each click must come before its next call.
 */
package com.brivaLia.dinoo;

import android.view.View;
import android.widget.ListPopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.activities.AddAddressActivity;
import com.brivaLia.dinoo.activities.ManageAddressesActivity;
import com.brivaLia.dinoo.utils.ApplicationController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;

import static com.brivaLia.dinoo.AccountTest.dialogAfterClick;
import static com.brivaLia.dinoo.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AddressTest extends AppTest {

    @Before
    public void signedInWithCountries() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        // Saved before any activity is built, so every screen created in these tests reads this
        // language value.
        app.saveStringSave("en", "Language");
        app.SetUser(1, "sara@dinoo.test", "Sara Ahmad");
        // JUnit runs the superclass @Before first, so the backend from AppTest is already up when
        // the countries are fetched and cached here for the country picker.
        cacheCountries();
    }


    /**
     * Polls until the adapter holds exactly rows items, no layout pass is pending and the loading
     * bar is GONE; if the count never matches, waitUntil fails after its 15-second limit.
     */
    static RecyclerView listed(ManageAddressesActivity a, int rows) {
        RecyclerView rv = a.findViewById(R.id.AddressRecycler);
        waitUntil(() -> rv.getAdapter().getItemCount() == rows && !rv.isLayoutRequested() && a.findViewById(R.id.loading_progress_bar).getVisibility() == View.GONE);
        return rv;
    }

    // List the seed addresses, open one (prefilled, read-only), remove it.
    @Test
    public void listViewAndRemove() throws Exception {
        ManageAddressesActivity list = Robolectric.buildActivity(ManageAddressesActivity.class).setup().get();
        RecyclerView rv = listed(list, 2);
        View first = rv.getChildAt(0);
        assertEquals("Sara Ahmad", text(first, R.id.Name));
        assertEquals("Block 3, Street 12, House 7, Salmiya", text(first, R.id.AddressName));
        // The row shows the country code ("SA"), while the opened address below shows the full
        // name ("Saudi Arabia").
        assertEquals("SA", text(rv.getChildAt(1), R.id.SubAddress));
        rv.getChildAt(1).performClick();
        AddAddressActivity opened = next(list);
        assertEquals("King Fahd Road, Building 20, Riyadh", text(opened.getWindow().getDecorView(), R.id.address));
        assertEquals("Saudi Arabia", text(opened.getWindow().getDecorView(), R.id.country_name));
        // An existing address opens read-only: the name field is disabled and the save button
        // hidden.
        assertFalse(opened.findViewById(R.id.full_name).isEnabled());
        assertEquals(View.GONE, opened.findViewById(R.id.send).getVisibility());
        opened.findViewById(R.id.remove_address).performClick();
        waitUntil(opened::isFinishing);
        // A fresh list activity is built to check the server-side removal, expecting one row where
        // there were two.
        listed(Robolectric.buildActivity(ManageAddressesActivity.class).setup().get(), 1);
    }

    // Add-address checks in order (first, last, phone, country), then a new default address is listed first.
    @Test
    public void addAddressChecksThenSaves() throws Exception {
        // The controller is kept so the same list can be paused and resumed after the save.
        ActivityController<ManageAddressesActivity> list = Robolectric.buildActivity(ManageAddressesActivity.class).setup();
        listed(list.get(), 2);
        list.get().findViewById(R.id.AddNew).performClick();
        AddAddressActivity a = next(list.get());
        // Each empty required field yields its own error dialog, and the checks run first name,
        // then last name, then phone.
        assertEquals(a.getString(R.string.err_enter_first_name), dialogAfterClick(a, R.id.send));
        type(a, R.id.full_name, "Ali");
        assertEquals(a.getString(R.string.err_enter_last_name), dialogAfterClick(a, R.id.send));
        type(a, R.id.last_name, "Saleh");
        assertEquals(a.getString(R.string.err_enter_phone), dialogAfterClick(a, R.id.send));
        type(a, R.id.phone, "50002222");
        type(a, R.id.country_name, "Kuwait");
        // Typed text alone does not count as a country; only a pick from the popup does.
        assertEquals(a.getString(R.string.err_select_your_country), dialogAfterClick(a, R.id.send));
        a.findViewById(R.id.country_name).performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        // The popup row is made fresh from the adapter and clicked directly; position 3 of the
        // cached country list gives Bahrain.
        popup.getListView().getAdapter().getView(3, null, popup.getListView()).performClick();
        assertEquals("Bahrain", text(a.getWindow().getDecorView(), R.id.country_name));
        assertFalse(popup.isShowing());
        type(a, R.id.address, "Road 1, Manama");
        // Marks the new address as default, which the assertions below expect to put it first in
        // the list.
        a.findViewById(R.id.is_default).performClick();
        a.findViewById(R.id.send).performClick();
        waitUntil(a::isFinishing);
        // Pausing and resuming the same list makes it show the new address, three rows in all.
        list.pause().resume();
        View first = listed(list.get(), 3).getChildAt(0);
        assertEquals("Ali Saleh", text(first, R.id.Name));
        assertEquals("BH", text(first, R.id.SubAddress));
        assertEquals("50002222", text(first, R.id.PhoneNum));
    }
}
