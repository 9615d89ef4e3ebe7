/*
 * Lets the user pick an app language and a country before entering the main screen. On creation it
 * reads the saved locale code, parses a stored JSON list of countries and preselects the first
 * entry. Each selection, whether that first one or a pick from the dialog, loads the flag, shows
 * the name in Arabic or English, saves the country and sets the global currency code. The language
 * buttons mark the first run as done and open MainActivity, changing the locale only when the
 * chosen code differs. The dialog's item listener is set through a static method on
 * CountriesAdapter, and is set again on each opening and cleared on destroy.
 */
package com.brivaLia.dinoo.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.adapters.CountriesAdapter;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity {

    private ImageView countryIcon;
    /**
     * Locale code read once in onCreate. It decides whether goToMainActivity switches locale and
     * which language the country name is shown in.
     */
    String currentLanguage;
    private Button countryName;
    private ImageView countrySpinner;
    private AlertDialog alertDialog;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Country currently shown. It starts as the first stored entry and is replaced by each dialog
     * pick.
     */
    private HomeResponse.Country mSelectedCountry;
    private List<HomeResponse.Country> countriesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // Read before intiViews because updateMySelectedCountry uses it to choose between the
        // Arabic and English name.
        currentLanguage = LocaleManager.getLocaleCode(getApplicationContext());
        intiViews();
    }

    private void intiViews() {

        countriesList = new ArrayList<>();
        countrySpinner = findViewById(R.id.country_spinner);
        countryIcon = findViewById(R.id.country_icon);
        countryName = findViewById(R.id.country_name);

        // The countries come from the app-wide store as one JSON string under "Countries". The
        // TypeToken gives Gson the generic list type so it yields Country objects rather than raw
        // maps.
        String CountriesJson = ApplicationController.getInstance().getStringSave("Countries");
        Type listType = new TypeToken<List<HomeResponse.Country>>() {
        }.getType();
        countriesList.addAll(new Gson().fromJson(CountriesJson, listType));

        // With no stored countries nothing is preselected, so the flag, name and currency are left
        // untouched.
        if (countriesList != null && countriesList.size() > 0) {
            mSelectedCountry = countriesList.get(0);
            updateMySelectedCountry();
        }

        findViewById(R.id.btnArabic).setOnClickListener(v -> goToMainActivity(LanguageActivity.this, "ar"));

        findViewById(R.id.btnEnglish).setOnClickListener(v -> goToMainActivity(LanguageActivity.this, "en"));
        // Three views open the same country dialog, each passing the activity's current list.
        findViewById(R.id.country_name).setOnClickListener(view -> showCountriesDialog(countriesList));
        findViewById(R.id.btnLang).setOnClickListener(view -> showCountriesDialog(countriesList));
        countrySpinner.setOnClickListener(view -> showCountriesDialog(countriesList));

    }

    /**
     * The locale is prepared only when the code changes, compared ignoring case: "EN" against a
     * current "en" skips it. In both cases the first-run flag in the "PREFERENCE" file is saved as
     * false, then MainActivity starts with FLAG_ACTIVITY_CLEAR_TOP and this screen finishes.
     */
    public void goToMainActivity(Context context, String lang) {
        if (!lang.equalsIgnoreCase(currentLanguage)) {
            LocaleManager.prepareContext(context, lang);
        }
        SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        pref.edit().putBoolean("isFirstRun", false).apply();
        Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void showCountriesDialog(List<HomeResponse.Country> list) {
        // A new builder, view and adapter are built on every call. The alertDialog field then
        // points at the newest dialog, so the listener below dismisses that one.
        dialogBuilder = new AlertDialog.Builder(this);
        View countriesView = getLayoutInflater().inflate(R.layout.countries_dialog_layout, null);
        RecyclerView CountriesRecycler = countriesView.findViewById(R.id.CountriesRecycler);
        CountriesAdapter countriesAdapter = new CountriesAdapter(LanguageActivity.this, list);
        CountriesRecycler.setLayoutManager(new LinearLayoutManager(LanguageActivity.this, LinearLayoutManager.VERTICAL, false));
        CountriesRecycler.setAdapter(countriesAdapter);
        dialogBuilder.setView(countriesView);
        alertDialog = dialogBuilder.create();
        // The animation style and transparent background are set on the created dialog's window
        // before show().
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // Registered after show(), this replaces any earlier listener. A tap updates the selection
        // and closes this dialog.
        CountriesAdapter.setOnItemClickListener(country -> {
            mSelectedCountry = country;
            updateMySelectedCountry();
            alertDialog.dismiss();
        });
    }

    private void updateMySelectedCountry() {
        // Picasso runs only for a non-empty flag URL. Otherwise the icon keeps whatever it showed
        // before.
        if (mSelectedCountry.getFlag() != null && !mSelectedCountry.getFlag().isEmpty()) {
            Picasso.with(LanguageActivity.this).load(mSelectedCountry.getFlag()).into(countryIcon);
        }
        // The Arabic name is used when the current code is "ar" in any case. Any other code, such
        // as "fr", gets the English name.
        countryName.setText(currentLanguage.equalsIgnoreCase("ar") ? mSelectedCountry.getNameAr() : mSelectedCountry.getNameEn());
        // Each selection is persisted, and the static Constants.MAIN_CURRENCY is overwritten with
        // its currency code.
        ApplicationController.saveMyCountry(mSelectedCountry);
        Constants.MAIN_CURRENCY = mSelectedCountry.getCurrency_code();
    }

    /**
     * Lets go of the shared country listener, which holds this screen and its dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CountriesAdapter.setOnItemClickListener(null);
    }
}
