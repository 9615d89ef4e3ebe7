/*
 * Covers the start-up path: SplashActivity's version check and country download, the first-run
 * LanguageActivity, MainActivity's bottom navigation and cart recheck, the two password-reset
 * screens, and ExpandableIconStyles.getByIndex. The splash's route depends on two stored values,
 * the cached Countries string and the isFirstRun flag in the PREFERENCE prefs, which the tests set
 * to steer it. The error paths point Constants.BASE_URL either at a throwaway local HttpServer or
 * at a path the test server does not serve. idle() is static and ProfileTest also uses it to drain
 * the main looper after clicks.
 */
package com.brivaLia.dinoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.activities.LanguageActivity;
import com.brivaLia.dinoo.activities.MainActivity;
import com.brivaLia.dinoo.activities.ResetPasswordActivity;
import com.brivaLia.dinoo.activities.SplashActivity;
import com.brivaLia.dinoo.activities.SuccessfullyResetActivity;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.fenmevio.views.expandable.ExpandableIconStyles;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void reset() {
        // languageChoiceSavesCountryAndLocale sets SAR and
        // languageScreenSwitchesArabicBackToEnglish stores Arabic, so both the currency and the
        // default Locale are put back.
        Constants.MAIN_CURRENCY = "KWD";
        Locale.setDefault(locale);
    }

    static void idle() {
        // Runs every task queued on the main looper, such as the work a click posts for a dialog
        // or a navigation step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static boolean first(Activity a) {
        // An unset flag reads as true, so a fresh install counts as a first run.
        return a.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isFirstRun", true);
    }

    // A first run passes the version check, caches the countries and opens the language screen.
    @Test
    public void splashFirstRunCachesCountriesThenLanguage() throws Exception {
        SplashActivity s = splash();
        // On failure the splash stays open, so waiting for it to finish also waits for its
        // requests to succeed.
        waitUntil(s::isFinishing);
        assertTrue(ApplicationController.getInstance().getStringSave("Countries").contains("Saudi Arabia"));
        assertTrue(next(s) instanceof LanguageActivity);
    }

    // Routing: cached countries, or a later run, go to main.
    @Test
    public void splashRoutesLaterRunsToMain() throws Exception {
        // With the countries already cached, the splash goes straight to main.
        cacheCountries();
        SplashActivity s = splash();
        waitUntil(s::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        ApplicationController.getInstance().saveStringSave("", "Countries");
        // commit() writes synchronously, so the flag is in place before the next splash reads it.
        // The empty Countries string forces a new download, while the later-run flag still routes
        // to main.
        s.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        SplashActivity s2 = splash();
        waitUntil(s2::isFinishing);
        assertFalse(ApplicationController.getInstance().getStringSave("Countries").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(s2).getNextStartedActivity().getComponent().getClassName());
    }

    // Error paths: a too-old version gets the update dialog; a server error a toast, and the splash stays;
    // so does a failed countries download
    @Test
    public void splashTooOldVersionAndServerError() throws Exception {
        HttpServer old = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda see the value the test changes later.
        boolean[] current = {false};
        old.createContext("/", ex -> {
            // Dropping the Countries connection gives the failed-download case once the version is
            // accepted.
            if (ex.getRequestURI().getPath().endsWith("/Countries")) {
                ex.close(); // the connection drops
                return;
            }
            byte[] b = ("{\"status\":" + current[0] + "}").getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        old.start();
        // Port 0 chose a free port; BASE_URL sends the app's requests to this server until it is
        // reassigned.
        Constants.BASE_URL = "http://127.0.0.1:" + old.getAddress().getPort() + "/api/";
        try {
            SplashActivity s = splash();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            // Status false means the version is too old: the dialog cannot be dismissed, and
            // nothing starts until the user taps the positive button.
            assertFalse(shadowOf(d).isCancelable());
            assertNull(shadowOf(s).getNextStartedActivity());
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // The positive button opens the store page and ends the splash.
            assertTrue(shadowOf(s).getNextStartedActivity().getDataString().contains("play.google.com"));
            assertTrue(s.isFinishing());
            // With status true the version check passes, the Countries request meets the dropped
            // connection, and the result is the server-error toast with the splash still open.
            current[0] = true;
            SplashActivity c = splash();
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(c.getString(R.string.err_internal_server), ShadowToast.getTextOfLatestToast());
            assertFalse(c.isFinishing());
            // Clears the toast so that the next wait sees only the toast from the following
            // splash.
            ShadowToast.reset();
        } finally {
            old.stop(0);
        }
        // A base path the test server does not serve makes the version request itself fail.
        Constants.BASE_URL = "http://127.0.0.1:" + server.port() + "/none/";
        SplashActivity s = splash();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(s.getString(R.string.err_internal_server), ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    // Picking a country and Arabic saves country, currency, locale and isFirstRun false, then opens main.
    @Test
    public void languageChoiceSavesCountryAndLocale() throws Exception {
        cacheCountries();
        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Kuwait is the preselected country before any choice is made.
        assertEquals("KW", ApplicationController.getMyCountry().getCode());
        a.findViewById(R.id.country_name).performClick();
        idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.CountriesRecycler);
        // Position 1 in the cached list is Saudi Arabia.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Saudi Arabia", ((TextView) a.findViewById(R.id.country_name)).getText().toString());
        a.findViewById(R.id.btnArabic).performClick();
        assertEquals("SA", ApplicationController.getMyCountry().getCode());
        assertEquals("SAR", Constants.MAIN_CURRENCY);
        assertEquals("ar", LocaleManager.getLocaleCode(a));
        // isFirstRun is written as false, so later splashes route straight to main.
        assertFalse(first(a));
        assertTrue(a.isFinishing());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
    }

    // Locale rule: the screen follows the stored locale and English replaces a stored Arabic.
    @Test
    public void languageScreenSwitchesArabicBackToEnglish() throws Exception {
        cacheCountries();
        // Arabic is stored before the screen is built, so the screen comes up in Arabic and shows
        // the default country's Arabic name.
        LocaleManager.prepareContext(ApplicationController.getInstance(), "ar");
        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals("الكويت", ((TextView) a.findViewById(R.id.country_name)).getText().toString());
        a.findViewById(R.id.btnEnglish).performClick();
        assertEquals("en", LocaleManager.getLocaleCode(a));
    }

    // Bottom navigation switches tabs; back returns home, then closes main.
    @Test
    public void mainBottomNavigationAndBack() throws Exception {
        cacheCountries();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) m.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        m.findViewById(R.id.navigation_profile).performClick();
        idle();
        assertEquals(R.id.navigation_profile, host.getNavController().getCurrentDestination().getId());
        assertNotNull(m.findViewById(R.id.notification_switch));
        // From the profile tab, back returns to the home destination without finishing; from home,
        // back finishes main.
        m.onBackPressed();
        idle();
        assertEquals(R.id.navigation_home, host.getNavController().getCurrentDestination().getId());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    // On resume the cart is re-checked: quantities capped at stock, gone products dropped, an error status keeps it, an empty answer clears it.
    @Test
    public void mainRechecksCartOnResume() {
        // Three lines: product 11 with quantity 5, product 18 with 1, and product 999 with 1.
        ApplicationController.getInstance().saveStringSave("[{\"id\":11,\"quantity\":5},{\"id\":18,\"quantity\":1},{\"id\":999,\"quantity\":1}]", "CartList");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The check drops 999, leaving two lines.
        waitUntil(() -> ApplicationController.getCartSize() == 2);
        List<ProductModel> cart = ApplicationController.GetCartList();
        assertEquals("Coding Robot", cart.get(0).getName());
        // Coding Robot's quantity of 5 is capped to 2, and product 18's line is capped to 0.
        assertEquals(2, cart.get(0).getQuantity());
        assertEquals(0, cart.get(1).getQuantity());
        // A base path the test server does not serve makes the next recheck fail.
        Constants.BASE_URL = "http://127.0.0.1:" + server.port() + "/none/";
        c.pause().resume();
        // No state change can be awaited when the cart must stay the same, so the test waits a
        // full second and then checks that both lines are still there.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(2, ApplicationController.getCartSize());
        Constants.BASE_URL = "http://127.0.0.1:" + server.port() + "/api/";
        // Only the unknown product 999 remains, so the answer holds no lines and the cart becomes
        // empty.
        ApplicationController.getInstance().saveStringSave("[{\"id\":999,\"quantity\":1}]", "CartList");
        c.pause().resume();
        waitUntil(() -> ApplicationController.getCartSize() == 0);
    }

    // The reset-password and reset-done screens open with their texts.
    @Test
    public void resetScreensOpen() {
        Activity r = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        Activity d = Robolectric.buildActivity(SuccessfullyResetActivity.class).setup().get();
        assertEquals(r.getString(R.string.act_reset_title), firstText(r));
        assertEquals(d.getString(R.string.act_reset_done_title), firstText(d));
    }

    private static String firstText(Activity a) {
        // The title is taken as the first TextView inside the first child of the content frame, so
        // this relies on the title being the first view in the layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) root.getChildAt(0)).getText().toString();
    }

    // getByIndex maps ordinals 0..2 and gives SQUARE for any other index.
    @Test
    public void expandableIconStylesByIndex() {
        // Companion is the Kotlin companion object, which Java reaches as a static field.
        ExpandableIconStyles.Companion s = ExpandableIconStyles.Companion;
        assertEquals(ExpandableIconStyles.SQUARE, s.getByIndex(0));
        assertEquals(ExpandableIconStyles.CIRCLE, s.getByIndex(1));
        assertEquals(ExpandableIconStyles.ROUNDED_SQUARE, s.getByIndex(2));
        // Indexes 3 and -1 fall outside 0..2 and both give SQUARE, the same value as index 0.
        assertEquals(ExpandableIconStyles.SQUARE, s.getByIndex(3));
        assertEquals(ExpandableIconStyles.SQUARE, s.getByIndex(-1));
    }
}
