/*
 * Builds the profile screen from data cached by ApplicationController. The signed-in user, the
 * saved country list, the home data and the stored country choice fill the header and the country
 * row, and each row and icon gets a click listener. Rows that need an account check
 * getUserSignIn().getId() at click time and open SignActivity when it is 0. Logout and contact-us
 * requests go through ServiceGenerator's DinooApi as queued Retrofit calls whose callbacks hide
 * the shared loading view and report results with toasts. intiViews runs from onCreateView and
 * again on every onResume, so texts and listeners are rebuilt from the current cache whenever the
 * fragment comes back.
 */
package com.brivaLia.dinoo.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.CouponsActivity;
import com.brivaLia.dinoo.activities.InfoActivity;
import com.brivaLia.dinoo.activities.ManageAddressesActivity;
import com.brivaLia.dinoo.activities.MyOrdersActivity;
import com.brivaLia.dinoo.activities.ProfileDataActivity;
import com.brivaLia.dinoo.activities.SignActivity;
import com.brivaLia.dinoo.activities.SplashActivity;
import com.brivaLia.dinoo.adapters.CountriesAdapter;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.DinooApi;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.ContactUsModel;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.module.LoginUser;
import com.brivaLia.dinoo.module.MainObject;
import com.brivaLia.dinoo.module.UserIdModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile and settings tab. All state is rebuilt by intiViews, so its fields only hold the latest
 * pass's views, dialogs and parsed data.
 */
public class ProfileFragment extends Fragment {

    /**
     * The inflated layout is kept so that onResume can run intiViews again on the same view tree
     * without inflating it a second time.
     */
    private View view;
    /**
     * Shown only together with the LogOut row, when a user id other than 0 is stored.
     */
    private View LogView;
    /**
     * Set by showContactUsDialog and dismissed by ContactUs after a "success" status, so ContactUs
     * expects the dialog to have been created first.
     */
    private AlertDialog contactUsDialog;
    /**
     * Replaced each time the country picker opens and dismissed by the adapter's item click.
     */
    private AlertDialog countriesDialog;

    private TextView UserName, countryName;
    private View Loading;
    private AlertDialog.Builder contactUsDialogBuilder;
    private AlertDialog.Builder countriesDialogBuilder;
    private ImageView watts_icon, insta_icon, phone_icon, language_icon, country_icon, coupons_icon;
    /**
     * Locale code read on every intiViews pass. "ar" selects Arabic country names, and the code is
     * also sent with contact-us messages.
     */
    private String currentLanguage;
    /**
     * Recreated empty on each pass and then filled from the cached "Countries" JSON, so entries
     * from a previous pass do not pile up.
     */
    private List<HomeResponse.Country> countriesList;
    private Gson gson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_profile, container, false);

        intiViews(view);

        return view;
    }

    /**
     * Fills and wires the whole screen. currentLanguage, countriesList and gson are set first
     * because the header, country and contact sections below all use them.
     */
    private void intiViews(View view) {

        currentLanguage = LocaleManager.getLocaleCode(requireActivity());
        countriesList = new ArrayList<>();
        gson = new Gson();

        UserName = view.findViewById(R.id.username);
        countryName = view.findViewById(R.id.country_name);
        LogView = view.findViewById(R.id.LogView);
        Loading = view.findViewById(R.id.loading_progress_bar);
        watts_icon = view.findViewById(R.id.watts_icon);
        insta_icon = view.findViewById(R.id.insta_icon);
        phone_icon = view.findViewById(R.id.phone_icon);
        language_icon = view.findViewById(R.id.language_icon);
        country_icon = view.findViewById(R.id.country_icon);
        coupons_icon = view.findViewById(R.id.coupons_icon);

        TextView userEmail = view.findViewById(R.id.useremail);

        // An empty stored email is treated as signed out. The header then shows the sign-in text
        // and the email line is hidden.
        if (ApplicationController.getInstance().getUserSignIn().getEmail().isEmpty()) {
            UserName.setText(getString(R.string.SignInAndRegister2));
            userEmail.setVisibility(View.GONE);
        } else {
            LoginUser.User user = ApplicationController.getInstance().getUserSignIn();
            Log.d("TAG", "User Data" + gson.toJson(user));
            String displayName = user.getDisplayname();
            String email = user.getEmail();
            Log.d("TAG", "displayName " + displayName);
            userEmail.setText(email);
            // A non-empty display name wins. Otherwise the header falls back to a name taken from
            // the email.
            if (!displayName.isEmpty()) {
                UserName.setText(displayName);
            } else {
                // Keeps only the part of the email before its first '@' as the shown name.
                String actualname = email.substring(0, email.indexOf("@"));
                UserName.setText(actualname);
            }
        }

        UserName.setOnClickListener(v -> {
            // Tapping the name opens SignActivity only while the header still shows the sign-in
            // text, which is the empty-email case above.
            if (UserName.getText().equals(getString(R.string.SignInAndRegister2)))
                startActivity(new Intent(requireActivity(), SignActivity.class));
        });

        String countries = ApplicationController.getInstance().getStringSave("Countries");
        Type listType = new TypeToken<List<HomeResponse.Country>>() {
        }.getType();
        // Gson turns the cached "Countries" string into a list of HomeResponse.Country through the
        // TypeToken's generic type.
        countriesList.addAll(gson.fromJson(countries, listType));

        // The stored country, if any, sets the label and the flag. The label uses the Arabic name
        // when the locale code equals "ar" ignoring case and the English name otherwise. Picasso
        // loads the flag only when its URL is non-null and non-empty.
        HomeResponse.Country myCountry = ApplicationController.getMyCountry();
        if (myCountry != null) {
            System.out.println("country" + new Gson().toJson(myCountry));
            countryName.setText(currentLanguage.equalsIgnoreCase("ar") ? myCountry.getNameAr() : myCountry.getNameEn());
            if (myCountry.getFlag() != null && !myCountry.getFlag().isEmpty()) {
                Picasso.with(requireActivity())
                        .load(myCountry.getFlag())
                        .into(country_icon);
            }
        }

        // The switch is set from OneSignal's current subscription state, so it shows the real
        // setting each time the screen is built.
        boolean subscriptionStatus = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed();
        Log.d("TAG", "subscriptionStatus is : " + subscriptionStatus);
        ((SwitchCompat) view.findViewById(R.id.notification_switch)).setChecked(subscriptionStatus);

        // A user id of 0 means no signed-in user, so the logout row and LogView are hidden. Any
        // other id shows both.
        if (ApplicationController.getInstance().getUserSignIn().getId() == 0) {
            view.findViewById(R.id.LogOut).setVisibility(View.GONE);
            LogView.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.LogOut).setVisibility(View.VISIBLE);
            LogView.setVisibility(View.VISIBLE);
        }

        // Opens the picker with the list parsed on this pass.
        country_icon.setOnClickListener(v -> {
            showCountriesDialog(countriesList);
        });

        coupons_icon.setOnClickListener(v -> {
            // The id is checked when the icon is tapped, not when the listener is set, so signing
            // in elsewhere takes effect without rebuilding.
            if (ApplicationController.getInstance().getUserSignIn().getId() != 0)
                startActivity(new Intent(requireActivity(), CouponsActivity.class));
            else
                startActivity(new Intent(requireActivity(), SignActivity.class));
        });

        view.findViewById(R.id.MyOrders).setOnClickListener(v -> {
            if (ApplicationController.getInstance().getUserSignIn().getId() != 0)
                startActivity(new Intent(requireActivity(), MyOrdersActivity.class));
            else
                startActivity(new Intent(requireActivity(), SignActivity.class));
        });

        view.findViewById(R.id.MyAddresses).setOnClickListener(v -> {
            if (ApplicationController.getInstance().getUserSignIn().getId() != 0)
                startActivity(new Intent(requireActivity(), ManageAddressesActivity.class));
            else
                startActivity(new Intent(requireActivity(), SignActivity.class));
        });

        // ============================  set App Contact Info Data ============================
        String homeDataJson = ApplicationController.getInstance().getStringSave("HomeData");
        // The cached "HomeData" JSON is parsed once per pass. The WhatsApp, Instagram and phone
        // icons read their contact values from this object when tapped.
        Type type = new TypeToken<HomeResponse>() {
        }.getType();
        HomeResponse homeData = gson.fromJson(homeDataJson, type);

        language_icon.setOnClickListener(v -> {
            // Two-button language picker. The confirm button switches to "en" and the cancel
            // button to "ar". Each handler dismisses the dialog before changeLanguage, because
            // that call restarts the activity.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.NORMAL_TYPE);
            sweetAlertDialog.setTitleText(getString(R.string.ChangeLanguage))
                    .setConfirmText("English")
                    .setCancelText("\u0627\u0644\u0639\u0631\u0628\u064a\u0629")
                    .setCancelButtonBackgroundColor(Color.parseColor("#FADC33"))
                    .setConfirmButtonBackgroundColor(Color.parseColor("#FADC33"));
            sweetAlertDialog.setConfirmClickListener(dialog -> {
                sweetAlertDialog.dismiss();
                changeLanguage(requireActivity(), "en");
            });
            sweetAlertDialog.setCancelClickListener(dialog -> {
                sweetAlertDialog.dismiss();
                changeLanguage(requireActivity(), "ar");
            });
            sweetAlertDialog.show();
        });

        view.findViewById(R.id.ContactUs).setOnClickListener(v -> {
            showContactUsDialog();
        });

        ((SwitchCompat) view.findViewById(R.id.notification_switch)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning the switch on or off changes the OneSignal subscription straight away, and a
            // matching toast confirms the new state.
            OneSignal.setSubscription(isChecked);

            Toast.makeText(requireActivity(), getString(isChecked ? R.string.one_signal_enable : R.string.one_signal_disable), Toast.LENGTH_SHORT).show();
        });

        view.findViewById(R.id.rateApp).setOnClickListener(v -> {
            // A market: URI built from this app's package name. If no installed app can handle it,
            // startActivity throws ActivityNotFoundException and a toast is shown.
            Uri uri = Uri.parse("market://details?id=" + requireActivity().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        });

        view.findViewById(R.id.AboutUs).setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), InfoActivity.class);
            // About Us and Terms and Conditions open the same InfoActivity and differ only in the
            // "From" extra.
            intent.putExtra("From", "AboutUs");
            startActivity(intent);
        });
        view.findViewById(R.id.TermsConditions).setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), InfoActivity.class);
            intent.putExtra("From", "TermsConditions");
            startActivity(intent);
        });

        view.findViewById(R.id.AccountSetting).setOnClickListener(v -> {
            // Opens profile editing for a signed-in user and sign-in otherwise.
            if (ApplicationController.getInstance().getUserSignIn().getId() != 0) {
                startActivity(new Intent(requireActivity(), ProfileDataActivity.class));
            } else {
                startActivity(new Intent(requireActivity(), SignActivity.class));
            }
        });

        // ============================  setup for app contact info section ============================

        watts_icon.setOnClickListener(v -> {
            openWhatsappContact(homeData.getPgs_app_contact_info().getWhatsapp_no());
        });

        insta_icon.setOnClickListener(v -> {
            openInstagram(homeData.getPgs_app_contact_info().getInstagram());
        });

        phone_icon.setOnClickListener(v -> {
            // With CALL_PHONE granted, ACTION_CALL dials the cached phone number directly. Without
            // it, the permission is requested and no call is placed on this tap.
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent dialPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + homeData.getPgs_app_contact_info().getPhone()));
                startActivity(dialPhone);
            } else {
                String[] permissions = {Manifest.permission.CALL_PHONE};
                ActivityCompat.requestPermissions(requireActivity(), permissions, 9);
            }
        });

        view.findViewById(R.id.LogOut).setOnClickListener(v -> logOut());

        view.findViewById(R.id.ClearHistory).setOnClickListener(v -> {

            // Clearing history asks for confirmation first. Note that saveStringSave takes the
            // value first and the key second, so empty strings are stored under "CartList" and
            // "LikeList".
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(getString(R.string.AreYouSure));
            sweetAlertDialog.setConfirmText(getString(R.string.YesDeleteIt))
                    .setConfirmClickListener(dialog -> {

                        ApplicationController.getInstance().saveStringSave("", "CartList");
                        ApplicationController.getInstance().saveStringSave("", "LikeList");

                        // The same dialog is switched to the success type, and its confirm
                        // listener is cleared so a second tap does not clear the lists again.
                        sweetAlertDialog.setTitleText(getString(R.string.Deleted))
                                .setConfirmText(getString(R.string.OK))
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    });
            sweetAlertDialog.show();
        });
    }

    /**
     * Builds a fresh dialog on every call and replaces contactUsDialog, so ContactUs always
     * dismisses the dialog opened last.
     */
    private void showContactUsDialog() {
        contactUsDialogBuilder = new AlertDialog.Builder(requireActivity());
        final View dialogView = this.getLayoutInflater().inflate(R.layout.contact_us_dialog_layout, null);
        final Button applyButton = dialogView.findViewById(R.id.apply_button);

        EditText phone = dialogView.findViewById(R.id.phone);
        EditText email = dialogView.findViewById(R.id.Email);
        EditText name = dialogView.findViewById(R.id.Name);
        EditText subject = dialogView.findViewById(R.id.Subject);
        EditText message = dialogView.findViewById(R.id.Message);

        applyButton.setOnClickListener(v -> {
            String FPhone = phone.getText().toString().trim();
            String FEmail = email.getText().toString().trim();
            String FName = name.getText().toString().trim();
            String FSubject = subject.getText().toString().trim();
            String FMessage = message.getText().toString().trim();

            // All five fields must be non-empty after trimming. If any is blank, a toast is shown
            // and no request is sent.
            if (!FPhone.isEmpty() && !FEmail.isEmpty() && !FName.isEmpty()
                    && !FSubject.isEmpty() && !FMessage.isEmpty()) {

                ContactUsModel contactUsModel = new ContactUsModel();
                contactUsModel.setEmail(FEmail);
                contactUsModel.setMessage(FMessage);
                contactUsModel.setName(FName);
                contactUsModel.setPhone(FPhone);
                contactUsModel.setSubject(FSubject);
                // The current locale code goes with the message.
                contactUsModel.setLang(currentLanguage);

                ContactUs(contactUsModel);
            } else {
                Toast.makeText(requireActivity(), getString(R.string.FillInAllFields), Toast.LENGTH_LONG).show();
            }
        });

        contactUsDialogBuilder.setView(dialogView);
        contactUsDialog = contactUsDialogBuilder.create();
        // Applies the shared dialog animation and a transparent window background, so only the
        // inflated layout's own background shows.
        contactUsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        contactUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        contactUsDialog.show();
    }

    /**
     * Sends the stored user id, turned into a string, to the logout endpoint. Local sign-in data
     * is cleared only after the server reports success.
     */
    public void logOut() {
        Loading.setVisibility(View.VISIBLE);
        DinooApi service = ServiceGenerator.getService();
        UserIdModel userIdModel = new UserIdModel();
        userIdModel.setUser_id("" + ApplicationController.getInstance().getUserSignIn().getId());
        service.Logout(userIdModel).enqueue(new Callback<MainObject>() {
            @Override
            public void onResponse(Call<MainObject> call, Response<MainObject> response) {
                // The loading view is hidden first on every response path, including errors.
                Loading.setVisibility(View.GONE);
                // Success needs an HTTP success code, a non-null body and a status equal to
                // "success". A body with any other status shows the server's message, and every
                // other response shows the generic server-error toast.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    MainObject mainObject = response.body();
                    Log.d("TAG", mainObject.toString());
                    if (mainObject.getStatus().equals("success")) {
                        // Facebook and Google sign-out run inside try/catch, so an exception from
                        // either still lets DeleteUser run and sign-in open.
                        try {
                            LoginManager.getInstance().logOut();
                            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
                            GoogleSignIn.getClient(requireActivity(), gso).signOut();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApplicationController.getInstance().DeleteUser();
                        // The getActivity checks skip UI work when the callback arrives after the
                        // fragment has been detached.
                        if (getActivity() != null) startActivity(new Intent(requireActivity(), SignActivity.class));
                    } else if (getActivity() != null) Toast.makeText(requireActivity(), mainObject.getMessage(), Toast.LENGTH_LONG).show();
                } else if (getActivity() != null)
                    Toast.makeText(requireActivity(), R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<MainObject> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
                if (getActivity() != null) Toast.makeText(requireActivity(), R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the filled ContactUsModel and shows the loading view until the callback runs.
     */
    public void ContactUs(ContactUsModel contactUsModel) {
        Loading.setVisibility(View.VISIBLE);
        DinooApi service = ServiceGenerator.getService();
        service.ContactUs(contactUsModel).enqueue(new Callback<MainObject>() {
            @Override
            public void onResponse(Call<MainObject> call, Response<MainObject> response) {
                Loading.setVisibility(View.GONE);
                if (response != null && response.isSuccessful() && response.body() != null) {
                    MainObject mainObject = response.body();
                    Log.d("TAG", mainObject.toString());
                    // The dialog closes only on status "success", but the server message is shown
                    // as a toast either way, so a rejected request keeps the form open with its
                    // text.
                    if (mainObject.getStatus().equals("success")) {
                        contactUsDialog.dismiss();
                    }
                    if (getActivity() != null) Toast.makeText(requireActivity(), mainObject.getMessage(), Toast.LENGTH_LONG).show();
                } else if (getActivity() != null)
                    Toast.makeText(requireActivity(), R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<MainObject> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
                if (getActivity() != null) Toast.makeText(requireActivity(), R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }
        });
    }

    //=============================    Functions ===============================

    void openWhatsappContact(String number) {
        // Builds an smsto: URI with the number, limits the intent to the WhatsApp package and
        // wraps it in a chooser with an empty title.
        Uri uri = Uri.parse("smsto:" + number);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(i, ""));
    }

    void openInstagram(String account) {
        // Tries the Instagram app with the account's web URL first. If that app is not installed,
        // the ActivityNotFoundException falls back to opening the plain instagram.com URL in any
        // viewer, without the account path.
        Uri uri = Uri.parse("http://instagram.com/" + account);
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

        instagramIntent.setPackage("com.instagram.android");
        try {
            startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com")));
        }
    }

    /**
     * Stores the chosen locale through LocaleManager and clears the app cache, then restarts so
     * every screen reloads in the new language.
     */
    public void changeLanguage(Context context, String language) {
        LocaleManager.prepareContext(context, language);
        ApplicationController.getInstance().clearAppCache();

        restartActivity();
    }

    private void restartActivity() {
        Intent restartActivity = new Intent(requireActivity(), SplashActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP and finishing the host activity leave SplashActivity to rebuild
        // the app from the start.
        restartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(restartActivity);
        requireActivity().finish();
    }

    /**
     * Each call builds a new adapter and dialog over the given list and shows them in a vertical
     * RecyclerView.
     */
    private void showCountriesDialog(List<HomeResponse.Country> countries) {
        countriesDialogBuilder = new AlertDialog.Builder(requireActivity());
        final View dialogView = this.getLayoutInflater().inflate(R.layout.countries_dialog_layout, null);

        RecyclerView countriesRecycler = dialogView.findViewById(R.id.CountriesRecycler);

        CountriesAdapter countriesAdapter = new CountriesAdapter(requireActivity(), countries);

        countriesRecycler.setLayoutManager(new LinearLayoutManager(requireActivity(),
                LinearLayoutManager.VERTICAL, false));
        countriesRecycler.setAdapter(countriesAdapter);


        countriesDialogBuilder.setView(dialogView);
        countriesDialog = countriesDialogBuilder.create();
        countriesDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        countriesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        countriesDialog.show();

        // The click listener is set through a static method on CountriesAdapter after the dialog
        // is shown. The latest picker's handler updates this fragment's flag and label, saves the
        // country and then dismisses countriesDialog.
        CountriesAdapter.setOnItemClickListener(country -> {
            if (country.getFlag() != null && !country.getFlag().isEmpty()) {
                Picasso.with(requireActivity())
                        .load(country.getFlag())
                        .into(country_icon);
            }
            // Uses the same "ar" rule as the label set in intiViews, so a new choice looks the
            // same as a restored one.
            countryName.setText(currentLanguage.equalsIgnoreCase("ar") ? country.getNameAr() : country.getNameEn());
            ApplicationController.saveMyCountry(country);

            // Sets the process-wide currency code from the chosen country, so other screens that
            // read Constants.MAIN_CURRENCY see the change.
            Constants.MAIN_CURRENCY = country.getCurrency_code();

            countriesDialog.dismiss();
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on resume picks up sign-in, logout or profile changes made in other
        // activities, since every value comes from the current cache.
        intiViews(view);
    }
}
