/*
 * Robolectric tests that drive the account screens through taps and typed text and check the
 * results against the backend's seeded data and the user saved by ApplicationController. Each test
 * builds an activity with setup(), acts on views by id, then either drains the main looper for
 * synchronous UI or polls with waitUntil for network replies. The expected ids and texts follow
 * from that seed: one existing user with id 1, so a newly created account gets id 2, plus one
 * order and four coupons for that user.
 */
package com.brivaLia.dinoo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.activities.CouponsActivity;
import com.brivaLia.dinoo.activities.ForgotPasswordActivity;
import com.brivaLia.dinoo.activities.MainActivity;
import com.brivaLia.dinoo.activities.MyOrdersActivity;
import com.brivaLia.dinoo.activities.ProfileDataActivity;
import com.brivaLia.dinoo.activities.SignActivity;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.CreateOrderModel;
import com.brivaLia.dinoo.module.LoginUser;
import com.brivaLia.dinoo.module.SignUpModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Language is the key LocaleManager reads from the shared preferences file, so screens resolve
     * English strings and the literal English messages asserted below match.
     */
    @Before
    public void english() {
        ApplicationController.getInstance().saveStringSave("en", "Language");
    }

    /**
     * Clears any Facebook account a test set on LoginButton, so later tests start with none.
     */
    @After
    public void resetStandIns() {
        LoginButton.setTestAccount(null, null, null);
    }

    /**
     * Rebuilt from preferences on each call, so it reflects saves made by the activity; an id of 0
     * means nobody is signed in.
     */
    static LoginUser.User user() {
        return ApplicationController.getInstance().getUserSignIn();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The click may post the dialog, so the main looper is drained before reading the message view
     * of the latest dialog. Dismissing it leaves no open dialog for the next check. This throws if
     * the click showed no dialog.
     */
    static String dialogAfterClick(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        String msg = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.dismiss();
        return msg;
    }

    /**
     * Polls instead of asserting once, because the toast appears only after the backend reply
     * arrives.
     */
    static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call would see the next
     * started activity or null.
     */
    static String startedClass(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    // Email sign-in saves the user and opens main.
    @Test
    public void signInByEmailSavesUser() {
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        type(a, R.id.Email, "sara@dinoo.test");
        type(a, R.id.Password, "Dinoo@123");
        a.findViewById(R.id.SignIn).performClick();
        // Sign-in replies asynchronously; the activity finishing marks success, and only then is
        // the saved user checked.
        waitUntil(a::isFinishing);
        // Id 1 is the seeded account for this email.
        assertEquals(1, user().getId());
        assertEquals("sara@dinoo.test", user().getEmail());
        assertEquals("Sara Ahmad", user().getDisplayname());
        assertEquals(MainActivity.class.getName(), startedClass(a));
    }

    // Sign-in checks in order (email, password, format), then the wrong-password answer.
    @Test
    public void signInChecksAndWrongPassword() {
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        // Checks stop at the first failure. An empty form gives SetEmail, an email alone gives
        // SetPassword, and both present with a malformed email gives InvalidEmail, so the format
        // check runs last.
        assertEquals(a.getString(R.string.SetEmail), dialogAfterClick(a, R.id.SignIn));
        type(a, R.id.Email, "sara");
        assertEquals(a.getString(R.string.SetPassword), dialogAfterClick(a, R.id.SignIn));
        type(a, R.id.Password, "Dinoo@123");
        assertEquals(a.getString(R.string.InvalidEmail), dialogAfterClick(a, R.id.SignIn));
        type(a, R.id.Email, "sara@dinoo.test");
        type(a, R.id.Password, "wrong");
        a.findViewById(R.id.SignIn).performClick();
        // A wrong password reaches the backend, and its message comes back as a toast.
        waitToast("Wrong email or password");
        // The progress view is hidden again and nothing is saved, so the screen stays open for
        // another try.
        assertEquals(View.GONE, a.Loading.getVisibility());
        assertEquals(0, user().getId());
        assertFalse(a.isFinishing());
    }

    // Signed-out stand-ins: Facebook reports cancel, Google without an account fails; nothing saved.
    @Test
    public void socialSignInSignedOutSavesNothing() {
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        // With no account set, the Facebook path reports a cancel, shown as the toast checked
        // next.
        a.findViewById(R.id.facebook_button_layout).performClick();
        assertEquals("fb login", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.google_button_layout).performClick();
        ShadowActivity.IntentForResult google = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", google.intent.getAction());
        // A cancelled result with an empty intent models Google sign-in without an account; idling
        // the looper delivers it.
        shadowOf(a).receiveResult(google.intent, Activity.RESULT_CANCELED, new Intent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.Loading.getVisibility());
        assertEquals(0, user().getId());
        assertFalse(a.isFinishing());
    }

    // With stand-in accounts, Facebook creates a backend user and Google signs in an existing one.
    @Test
    public void socialSignInWithAccountsSavesUser() {
        // Must be set before the activity is built, so that its Facebook button uses this account.
        LoginButton.setTestAccount("fb-77", "Omar Khalid", "omar@fb.test");
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        a.findViewById(R.id.facebook_button_layout).performClick();
        waitUntil(a::isFinishing);
        // The Facebook email is new to the backend, so a user is created and gets the next id
        // after the seed, 2.
        assertEquals(2, user().getId());
        assertEquals("omar@fb.test", user().getEmail());
        assertEquals("Omar Khalid", user().getDisplayname());
        // The saved photo URL is built from the Facebook id.
        assertEquals("https://graph.facebook.com/fb-77/picture?type=large",
                ApplicationController.getInstance().getStringSave("UserPhoto"));
        assertEquals(MainActivity.class.getName(), startedClass(a));

        // Signs out, so the second activity starts with no saved user.
        ApplicationController.getInstance().DeleteUser();
        SignActivity b = Robolectric.buildActivity(SignActivity.class).setup().get();
        b.findViewById(R.id.google_button_layout).performClick();
        ShadowActivity.IntentForResult google = shadowOf(b).getNextStartedActivityForResult();
        // The account travels as an extra of the OK result, the way the sign-in activity would
        // return it.
        Intent data = new Intent().putExtra(GoogleSignInAccount.EXTRA_ACCOUNT,
                new GoogleSignInAccount("g-1", "Sara Ahmad", "sara@dinoo.test", "http://img/p.png"));
        shadowOf(b).receiveResult(google.intent, Activity.RESULT_OK, data);
        waitUntil(b::isFinishing);
        // The Google email matches the seeded user, so id 1 is signed in rather than a new account
        // being made, and the photo comes from the account.
        assertEquals(1, user().getId());
        assertEquals("http://img/p.png", ApplicationController.getInstance().getStringSave("UserPhoto"));
    }

    // Sign-up checks in order (name, email, passwords, format, passwords alike).
    @Test
    public void signUpChecksInOrder() {
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        // SignUpText switches the screen to the sign-up form, and idling lets that change finish.
        a.findViewById(R.id.SignUpText).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The order is traced: no name gives SetUserName, then a missing email gives SetEmail,
        // then a missing password gives SetPassword.
        assertEquals(a.getString(R.string.SetUserName), dialogAfterClick(a, R.id.SignUp));
        type(a, R.id.username, "Ali");
        assertEquals(a.getString(R.string.SetEmail), dialogAfterClick(a, R.id.SignUp));
        type(a, R.id.Email, "ali");
        assertEquals(a.getString(R.string.SetPassword), dialogAfterClick(a, R.id.SignUp));
        type(a, R.id.Password, "pw123456");
        // A password without its confirmation still fails with SetPassword, so both fields must be
        // filled before the email format is checked.
        assertEquals(a.getString(R.string.SetPassword), dialogAfterClick(a, R.id.SignUp));
        type(a, R.id.ConfirmPassword, "pw123456");
        assertEquals(a.getString(R.string.InvalidEmail), dialogAfterClick(a, R.id.SignUp));
        type(a, R.id.Email, "ali@dinoo.test");
        // With the email now valid, a confirmation with two digits swapped is caught by the match
        // check, which runs last.
        type(a, R.id.ConfirmPassword, "pw123465");
        assertEquals(a.getString(R.string.PasswordsNotMatch), dialogAfterClick(a, R.id.SignUp));
    }

    // A taken email shows the backend's message; a new one creates and saves the user.
    @Test
    public void signUpTakenEmailThenSuccess() {
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        // In this test, sign_in_button is what opens the sign-up form.
        a.findViewById(R.id.sign_in_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(a, R.id.username, "Ali");
        type(a, R.id.Email, "sara@dinoo.test");
        type(a, R.id.Password, "pw123456");
        type(a, R.id.ConfirmPassword, "pw123456");
        a.findViewById(R.id.SignUp).performClick();
        // The backend refuses the seeded email and its message is toasted; no user is saved.
        waitToast("This email is already registered");
        assertEquals(0, user().getId());
        type(a, R.id.Email, "ali@dinoo.test");
        a.findViewById(R.id.SignUp).performClick();
        // Changing only the email lets the second attempt create a user, which gets id 2.
        waitUntil(a::isFinishing);
        assertEquals(2, user().getId());
        assertEquals("ali@dinoo.test", user().getEmail());
        assertEquals(MainActivity.class.getName(), startedClass(a));
    }

    // Forgot-password checks, then unregistered (toast) vs registered (dialog) answers.
    @Test
    public void forgotPassword() {
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // Same order as sign-in: an empty field gives SetEmail, then a malformed one gives
        // InvalidEmail.
        assertEquals(a.getString(R.string.SetEmail), dialogAfterClick(a, R.id.send));
        type(a, R.id.editText, "nobody");
        assertEquals(a.getString(R.string.InvalidEmail), dialogAfterClick(a, R.id.send));
        type(a, R.id.editText, "nobody@dinoo.test");
        a.findViewById(R.id.send).performClick();
        // An unknown email is answered with a toast and a known one with a dialog, so the two
        // outcomes are told apart by where the text appears.
        waitToast("No account is registered with this email");
        type(a, R.id.editText, "sara@dinoo.test");
        a.findViewById(R.id.send).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("A password reset link has been sent to your email",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    // The seed user's order shows; opening it shows its lines.
    @Test
    public void myOrdersShowsSeedOrderWithLines() {
        // Saves the seeded user directly, so the screen loads that user's orders without going
        // through sign-in.
        ApplicationController.getInstance().SetUser(1, "sara@dinoo.test", "Sara Ahmad");
        MyOrdersActivity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.stores_list);
        // The seed holds one order for this user, so one card appears.
        waitUntil(() -> rv.getChildCount() == 1);
        View card = rv.getChildAt(0);
        assertEquals("#1001", ((TextView) card.findViewById(R.id.OrderId)).getText().toString());
        // The card total prints without decimals while the subtotal below prints a double with .0,
        // and each assertion follows its own format.
        assertEquals("17 KWD", ((TextView) card.findViewById(R.id.product_price)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.EmptyList).getVisibility());
        // Tapping the header expands the card's details and loads its line items into a nested
        // list.
        card.findViewById(R.id.layout).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.contentLayout).getVisibility());
        RecyclerView lines = card.findViewById(R.id.listOrderProducts);
        waitUntil(() -> lines.getChildCount() == 2);
        assertEquals("Classic Bricks Box", ((TextView) lines.getChildAt(0).findViewById(R.id.productName)).getText().toString());
        // Quantity is shown with an X prefix; the second line has quantity 2.
        assertEquals("X2", ((TextView) lines.getChildAt(1).findViewById(R.id.productQty)).getText().toString());
        assertEquals("18.0 KWD", ((TextView) card.findViewById(R.id.subtotal)).getText().toString());
    }

    // An opened card, recycled for another order, shows it closed.
    @Test
    public void myOrdersRecycledCardShowsClosed() throws Exception {
        ApplicationController.getInstance().SetUser(1, "sara@dinoo.test", "Sara Ahmad");
        CreateOrderModel order = new CreateOrderModel();
        CreateOrderModel.LineItems line = new CreateOrderModel.LineItems();
        line.setProduct_id(4);
        order.setLine_items(Collections.singletonList(line));
        order.setCustomer_id("1");
        // Creates a second order for user 1 synchronously on the test thread, so the list has two
        // cards when the screen loads.
        ServiceGenerator.getService().CreateOrder(order).execute();
        MyOrdersActivity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.stores_list);
        waitUntil(() -> rv.getChildCount() == 2);
        // Position 1 shows #1001, so the new order is listed above the seeded one. The first card
        // is expanded and then rebound to position 1, the way RecyclerView reuses a holder.
        RecyclerView.ViewHolder card = rv.findViewHolderForAdapterPosition(0);
        card.itemView.findViewById(R.id.layout).performClick();
        rv.getAdapter().bindViewHolder(card, 1);
        assertEquals("#1001", ((TextView) card.itemView.findViewById(R.id.OrderId)).getText().toString());
        // Rebinding must reset the expanded state: details hidden and the arrow back at rotation
        // 0.
        assertEquals(View.GONE, card.itemView.findViewById(R.id.contentLayout).getVisibility());
        assertEquals(0f, card.itemView.findViewById(R.id.Arrow).getRotation(), 0f);
    }

    // The user's coupons are listed; tapping one copies its code.
    @Test
    public void couponsListAndTapCopiesCode() {
        ApplicationController.getInstance().SetUser(1, "sara@dinoo.test", "Sara Ahmad");
        CouponsActivity a = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.CouponsRecycler);
        // Four coupons load, and the fourth row holds this user's code.
        waitUntil(() -> rv.getChildCount() == 4);
        View sara = rv.getChildAt(3);
        assertEquals("SARA3", ((TextView) sara.findViewById(R.id.CouponCode)).getText().toString());
        // A tap copies the code to the clipboard and confirms with a toast.
        sara.performClick();
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SARA3", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.TheCodeCopied), ShadowToast.getTextOfLatestToast());
    }

    // Profile loads, birthday picked, save updates the backend and the saved user name.
    @Test
    public void accountSettingsLoadEditSave() {
        ApplicationController.getInstance().SetUser(1, "sara@dinoo.test", "Sara Ahmad");
        ProfileDataActivity a = Robolectric.buildActivity(ProfileDataActivity.class).setup().get();
        TextView birthday = a.findViewById(R.id.Birthday);
        // The birthday shows as day-month-year without zero padding once the profile request
        // returns.
        waitUntil(() -> "15-3-1992".equals(birthday.getText().toString()));
        assertEquals("Sara", ((TextView) a.findViewById(R.id.full_name)).getText().toString());
        assertEquals("96550001111", ((TextView) a.findViewById(R.id.phone)).getText().toString());
        birthday.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the field shows 5-3-2001.
        picker.updateDate(2001, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("5-3-2001", birthday.getText().toString());
        // full_name holds only the first name; the saved display name is the first and last name
        // joined by a space, which the wait below checks.
        type(a, R.id.full_name, "Sarah");
        a.findViewById(R.id.Save).performClick();
        waitUntil(() -> "Sarah Ahmad".equals(user().getDisplayname()));
        // A fresh screen reloads the profile from the backend, which shows that the name and
        // birthday were stored there and not only on screen.
        ProfileDataActivity again = Robolectric.buildActivity(ProfileDataActivity.class).setup().get();
        TextView name = again.findViewById(R.id.full_name);
        waitUntil(() -> "Sarah".equals(name.getText().toString()));
        assertEquals("5-3-2001", ((TextView) again.findViewById(R.id.Birthday)).getText().toString());
    }

    // Save checks (no name, malformed email) send nothing; another user's email gets the backend's refusal.
    @Test
    public void accountSettingsChecksAndTakenEmail() throws Exception {
        SignUpModel signUp = new SignUpModel();
        signUp.setUsername("Ali");
        signUp.setEmail("ali@dinoo.test");
        signUp.setPassword("pw123456");
        // Registers a second account synchronously, so id 2 exists on the backend before it is
        // saved as the signed-in user.
        ServiceGenerator.getService().SignUp(signUp).execute();
        ApplicationController.getInstance().SetUser(2, "ali@dinoo.test", "Ali");
        ProfileDataActivity a = Robolectric.buildActivity(ProfileDataActivity.class).setup().get();
        waitUntil(() -> "ali@dinoo.test".equals(((TextView) a.findViewById(R.id.Email)).getText().toString()));
        // Both names empty gives SetUserName. Filling only the last name passes that check, and
        // the malformed email then gives InvalidEmail.
        type(a, R.id.full_name, "");
        type(a, R.id.last_name, "");
        assertEquals(a.getString(R.string.SetUserName), dialogAfterClick(a, R.id.Save));
        type(a, R.id.last_name, "Saleh");
        type(a, R.id.Email, "ali@");
        assertEquals(a.getString(R.string.InvalidEmail), dialogAfterClick(a, R.id.Save));
        // A failed check sends no request, so the progress bar never shows.
        assertEquals(View.GONE, a.findViewById(R.id.loading_progress_bar).getVisibility());
        // The backend refuses the seeded user's email and shows it in a dialog, and the saved
        // display name stays unchanged.
        type(a, R.id.Email, "sara@dinoo.test");
        a.findViewById(R.id.Save).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("This email is already registered",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("Ali", user().getDisplayname());
    }
}
