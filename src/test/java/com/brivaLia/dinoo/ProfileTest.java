/*
 * Opens MainActivity on its profile tab, signed out or signed in, and checks each entry: which
 * screen it starts, which dialog it shows and which stored state it changes. profile() is the
 * shared setup and must run first. It caches the countries, waits until the home data is stored,
 * switches to the profile tab and drains the main looper, leaving the activity in m for text() and
 * clickOpens(). Several tests change process-wide state (the main currency, the OneSignal
 * subscription and the default Locale), which reset() restores after every test.
 */
package com.brivaLia.dinoo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.activities.CouponsActivity;
import com.brivaLia.dinoo.activities.InfoActivity;
import com.brivaLia.dinoo.activities.MainActivity;
import com.brivaLia.dinoo.activities.ManageAddressesActivity;
import com.brivaLia.dinoo.activities.MyOrdersActivity;
import com.brivaLia.dinoo.activities.ProfileDataActivity;
import com.brivaLia.dinoo.activities.SignActivity;
import com.brivaLia.dinoo.activities.SplashActivity;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.brivaLia.dinoo.StartTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /**
     * Captured when the test instance is created, before any test switches language, so reset()
     * can restore it.
     */
    private final Locale locale = Locale.getDefault();
    private MainActivity m;

    @After
    public void reset() {
        Constants.MAIN_CURRENCY = "KWD";
        // Leaves OneSignal unsubscribed, the state notificationsSwitch expects when the switch
        // first shows.
        OneSignal.setSubscription(false);
        Locale.setDefault(locale);
    }

    private MainActivity profile() throws Exception {
        cacheCountries();
        m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is opened only once HomeData has been stored, so the tests act on a screen whose
        // home data is already saved.
        waitUntil(() -> !ApplicationController.getInstance().getStringSave("HomeData").isEmpty());
        m.findViewById(R.id.navigation_profile).performClick();
        // idle() runs what the tab click queued on the main looper; after that, the profile views
        // can be found.
        idle();
        return m;
    }

    private String text(int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    private String clickOpens(int id) {
        m.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call reports only what
        // this click started; null means the click started nothing.
        Intent i = shadowOf(m).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    // Signed out, the tab shows the sign-in prompt and every account entry opens sign-in.
    @Test
    public void signedOutProfileGatesAccountScreens() throws Exception {
        profile();
        // Signed out, the name line holds the sign-in prompt instead of a user name.
        assertEquals(m.getString(R.string.SignInAndRegister2), text(R.id.username));
        assertEquals(View.GONE, m.findViewById(R.id.useremail).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.LogOut).getVisibility());
        // While no user is stored, each of these five entries must open SignActivity.
        for (int id : new int[]{R.id.username, R.id.MyOrders, R.id.MyAddresses, R.id.coupons_icon, R.id.AccountSetting}) {
            assertEquals(SignActivity.class.getName(), clickOpens(id));
        }
    }

    // Signed in, the user is shown (email prefix without a name), entries open, log out deletes the user;
    // also when answered after the screen is gone.
    @Test
    public void signedInProfileOpensAccountScreensAndLogsOut() throws Exception {
        // The display name is empty, so the username falls back to the part of the email before
        // the @, which is sara.
        ApplicationController.getInstance().SetUser(1, "sara@dinoo.test", "");
        profile();
        assertEquals("sara", text(R.id.username));
        assertEquals("sara@dinoo.test", text(R.id.useremail));
        // Signed in, tapping the name starts nothing.
        assertNull(clickOpens(R.id.username));
        assertEquals(MyOrdersActivity.class.getName(), clickOpens(R.id.MyOrders));
        assertEquals(ManageAddressesActivity.class.getName(), clickOpens(R.id.MyAddresses));
        assertEquals(CouponsActivity.class.getName(), clickOpens(R.id.coupons_icon));
        assertEquals(ProfileDataActivity.class.getName(), clickOpens(R.id.AccountSetting));
        m.findViewById(R.id.LogOut).performClick();
        // Logout clears the stored user asynchronously, and id 0 marks it as done; only then is
        // sign-in started.
        waitUntil(() -> ApplicationController.getInstance().getUserSignIn().getId() == 0);
        assertEquals(SignActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        ApplicationController.getInstance().SetUser(1, "sara@dinoo.test", "");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.navigation_profile).performClick();
        idle();
        c.get().findViewById(R.id.LogOut).performClick();
        // The screen is destroyed right after the logout click, and the stored user must still be
        // cleared without it.
        c.pause().stop().destroy();
        waitUntil(() -> ApplicationController.getInstance().getUserSignIn().getId() == 0);
    }

    // A country picked on the tab is shown, saved and becomes the currency.
    @Test
    public void profileCountryChange() throws Exception {
        profile();
        m.findViewById(R.id.country_icon).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((RecyclerView) d.findViewById(R.id.CountriesRecycler)).findViewHolderForAdapterPosition(3).itemView.performClick();
        // Position 3 in the dialog's country list is Bahrain.
        assertEquals("Bahrain", text(R.id.country_name));
        assertEquals("BH", ApplicationController.getMyCountry().getCode());
        // Choosing a country also sets the static main currency to that country's currency code,
        // here BHD.
        assertEquals("BHD", Constants.MAIN_CURRENCY);
        assertFalse(d.isShowing());
    }

    // Locale rule: switching language saves it, clears the cache and restarts from the splash in that locale.
    @Test
    public void languageSwitchRestartsWithNewLocale() throws Exception {
        profile();
        m.findViewById(R.id.language_icon).performClick();
        // Clicking the dialog's cancel_button leads to the switch to Arabic that is asserted next.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertEquals("ar", LocaleManager.getLocaleCode(m));
        assertEquals("", ApplicationController.getInstance().getStringSave("Countries"));
        assertEquals("", ApplicationController.getInstance().getStringSave("HomeData"));
        assertTrue(m.isFinishing());
        Activity s = next(m);
        assertTrue(s instanceof SplashActivity);
        // The new splash reads its resources in Arabic, so update_app_title comes from the Arabic
        // strings.
        assertEquals("يتوفر تحديث", s.getString(R.string.update_app_title));
    }

    // The notifications switch starts unsubscribed, as OneSignal reports, and turns it on and off.
    @Test
    public void notificationsSwitch() throws Exception {
        profile();
        View sw = m.findViewById(R.id.notification_switch);
        assertFalse(((android.widget.Checkable) sw).isChecked());
        // Each click flips the OneSignal subscription and shows the toast that matches the new
        // state.
        sw.performClick();
        assertTrue(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed());
        assertEquals(m.getString(R.string.one_signal_enable), ShadowToast.getTextOfLatestToast());
        sw.performClick();
        assertFalse(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed());
        assertEquals(m.getString(R.string.one_signal_disable), ShadowToast.getTextOfLatestToast());
    }

    // Contact form: a field left blank (spaces only) is refused; all five filled are sent and the dialog closes.
    @Test
    public void contactUsForm() throws Exception {
        profile();
        m.findViewById(R.id.ContactUs).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.phone, R.id.Email, R.id.Name, R.id.Subject, R.id.Message};
        // All five fields get text first, so the only blank one is the message, which is then set
        // to spaces; spaces alone count as blank.
        for (int id : ids) ((EditText) d.findViewById(id)).setText("x");
        ((EditText) d.findViewById(R.id.Message)).setText("   ");
        d.findViewById(R.id.apply_button).performClick();
        assertEquals(m.getString(R.string.FillInAllFields), ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.Message)).setText("Hello");
        d.findViewById(R.id.apply_button).performClick();
        // The dialog closes only after the message is sent, so waiting for it to close also waits
        // for the send.
        waitUntil(() -> !d.isShowing());
        assertEquals("Thank you, your message has been sent", ShadowToast.getTextOfLatestToast());
    }

    // Clear history empties the saved cart and wishlist.
    @Test
    public void clearHistoryEmptiesCartAndWishlist() throws Exception {
        // Stored before the tab opens, so MainActivity starts with one cart line and one liked
        // product.
        ApplicationController.getInstance().saveStringSave("[{\"id\":4,\"quantity\":1}]", "CartList");
        ApplicationController.getInstance().saveStringSave("[{\"id\":5}]", "LikeList");
        profile();
        // A name on the cart line shows that the start-up cart check has written its result, so
        // the clear happens after that write.
        waitUntil(() -> ApplicationController.GetCartList().get(0).getName() != null);
        m.findViewById(R.id.ClearHistory).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(0, ApplicationController.getCartSize());
        assertEquals(0, ApplicationController.GetSaveList().size());
    }

    // About and terms open InfoActivity, which shows the page's HTML under its title.
    @Test
    public void aboutAndTermsShowTheirHtml() throws Exception {
        profile();
        m.findViewById(R.id.AboutUs).performClick();
        Activity about = next(m);
        assertEquals(about.getString(R.string.AboutUs), ((TextView) about.findViewById(R.id.toolbar_title)).getText());
        // Robolectric records the data passed to loadDataWithBaseURL, so the page's HTML can be
        // checked without rendering it.
        assertTrue(shadowOf((android.webkit.WebView) about.findViewById(R.id.web_view_content)).getLastLoadDataWithBaseURL().data.contains("About Dinoo"));
        m.findViewById(R.id.TermsConditions).performClick();
        Activity terms = next(m);
        assertEquals(terms.getString(R.string.TermsConditions), ((TextView) terms.findViewById(R.id.toolbar_title)).getText());
        assertTrue(shadowOf((android.webkit.WebView) terms.findViewById(R.id.web_view_content)).getLastLoadDataWithBaseURL().data.contains("Terms of use"));
    }
}
