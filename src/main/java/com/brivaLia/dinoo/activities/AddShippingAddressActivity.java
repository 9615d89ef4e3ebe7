/*
 * Shows a shipping-address form that is prefilled from the address saved by the last send. The
 * country popup reads the cached "Countries" list; only for "KW" does it lead on to a governorate
 * popup and then a region popup. The governorate list, where each governorate carries its cities,
 * arrives from the server through getGovernorates, and picking a governorate turns its cities into
 * the region choices. countryCode, mGovernoratesList and mRegions are shared between the popups
 * and the send handler. The send handler reads the view texts, checks them in a fixed order and
 * stops at the first empty one.
 */
package com.brivaLia.dinoo.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.adapters.ListCountriesWindowAdapter;
import com.brivaLia.dinoo.adapters.ListGovernoratesWindowAdapter;
import com.brivaLia.dinoo.adapters.ListRegionsWindowAdapter;
import com.brivaLia.dinoo.app.DinooApi;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.CreateOrderModel;
import com.brivaLia.dinoo.module.Governorates;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.module.LangModel;
import com.brivaLia.dinoo.utils.AlertDialogUtil;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Collects a shipping address and validates it. It saves the address as JSON under "shipping",
 * puts its state/area entries in "TempMetaData", then opens PaymentActivity with the address and
 * country code.
 */
public class AddShippingAddressActivity extends BaseActivity {
    /**
     * Shows the country name in the current language; send needs both this text and countryCode to
     * be non-empty.
     */
    private TextView Country;
    private EditText firstName;
    private EditText address;
    private EditText lastName;
    private EditText phone;
    private EditText notes;
    private EditText email;
    private TextView governorate;
    private TextView region;
    /**
     * Code of the picked country, set by the country popup or the restored address; "KW" in any
     * case turns on the governorate and region steps. It starts empty, so send fails until a
     * country is known.
     */
    private String countryCode = "";

    /**
     * Rows holding the governorate and region pickers; they are hidden for every country but "KW".
     */
    RelativeLayout governoratesLay;
    RelativeLayout regionLay;

    /**
     * Filled by getGovernorates once the server answers. Until then the governorate picker will not
     * open.
     */
    private List<Governorates>mGovernoratesList = null;
    /**
     * Cities of the last picked governorate. It is empty until a governorate is picked in this
     * screen, so after a saved Kuwait address is restored the region picker stays closed until a
     * governorate is picked again.
     */
    private List<Governorates.CitiesBean> mRegions = null;
    /**
     * Loaded from "TempMetaData". Send replaces its state/area entries and writes it back.
     */
    private List<CreateOrderModel.MetaData> metaDataList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shipping_address);
        intiViews();

        // intiViews has just set mGovernoratesList to an empty list; this request replaces it with
        // the server's list when the answer arrives.
        getGovernorates();


        // The earlier metadata is read back so send keeps its other entries and replaces only
        // state and area.
        String savedMetaData =  ApplicationController.getInstance().getStringSave("TempMetaData");
        Type listType = new TypeToken<List<CreateOrderModel.MetaData>>() {}.getType();
        metaDataList = new Gson().fromJson(savedMetaData, listType);
        // Gson gives null when nothing was saved under the key, so an empty list is used and the
        // send handler can call size and add without a null check.
        if (metaDataList == null) {
            metaDataList = new ArrayList<>();
        }


    }

    /**
     * Binds the views, wires the three pickers, the sign-in row and the send button, and restores
     * the last saved address into the form.
     */
    private void intiViews() {
        TextView Badge = findViewById(R.id.badge_count);
        LinearLayout showLayout = findViewById(R.id.ShowLay);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.AddAddress));
        Button send = findViewById(R.id.send);
        ImageView Back = findViewById(R.id.back_button);
        ImageView Cart = findViewById(R.id.cart_image);
        Cart.setVisibility(View.GONE);
        Badge.setVisibility(View.GONE);
        email = findViewById(R.id.Email);
        firstName = findViewById(R.id.full_name);
        address = findViewById(R.id.address);
        Country = findViewById(R.id.country_name);
        lastName = findViewById(R.id.last_name);
        phone = findViewById(R.id.phone);
        notes = findViewById(R.id.Notes);
        governorate = findViewById(R.id.governorate);
        region = findViewById(R.id.region);
        governoratesLay = findViewById(R.id.governorateLay);
        regionLay = findViewById(R.id.regionLay);
        // Empty lists keep the picker checks false until real data arrives.
        mGovernoratesList = new ArrayList<>();
        mRegions = new ArrayList<>();

        Log.d("UserSignIn" , new Gson().toJson(ApplicationController.getInstance().getUserSignIn()));

        // The sign-in row shows only when the signed-in user's id is 0; tapping it opens
        // SignActivity over this screen.
        showLayout.setVisibility(ApplicationController.getInstance().getUserSignIn().getId() == 0 ?
                View.VISIBLE : View.GONE);

        showLayout.setOnClickListener(v -> startActivity(new Intent(AddShippingAddressActivity.this,
                SignActivity.class)));

        Country.setOnClickListener(v -> {
            showCountriesPopupWindow(v);
        });

        // Taps do nothing until getGovernorates has delivered a non-empty list.
        governorate.setOnClickListener(v -> {
            if (mGovernoratesList != null && mGovernoratesList.size() > 0) {
                showGovernoratesPopupWindow(v);
            }
        });

        region.setOnClickListener(v -> {
            if (mRegions != null && mRegions.size() > 0) {
                showRegionsPopupWindow(v);
            }
        });

        // getData gives null when nothing was saved or the JSON fails to parse, and then the form
        // stays blank.
        CreateOrderModel.Shipping shippingData = getData();
        if (shippingData != null) {

            firstName.setText(shippingData.getFirst_name());
            address.setText(shippingData.getAddress_1());
            lastName.setText(shippingData.getLast_name());
            phone.setText(shippingData.getPhone());
            // The name is looked up from the saved code; if the code is missing from the cached
            // list, the text stays "" and send asks for a country again even though countryCode is
            // set.
            Country.setText(getCountryName(shippingData.getCountry()));
            email.setText(shippingData.getEmail());
            countryCode = shippingData.getCountry();

            // governorate
            if (countryCode.equalsIgnoreCase("KW") && shippingData.getGovernorate() != null && !shippingData.getGovernorate().isEmpty()) {
                governoratesLay.setVisibility(View.VISIBLE);
                governorate.setText(shippingData.getGovernorate());
            } else {
                governoratesLay.setVisibility(View.GONE);
            }

            // region
            if (countryCode.equalsIgnoreCase("KW") && shippingData.getRegion() != null && !shippingData.getRegion().isEmpty()) {
                regionLay.setVisibility(View.VISIBLE);
                region.setText(shippingData.getRegion());
            } else {
                regionLay.setVisibility(View.GONE);
            }

        }

        Back.setOnClickListener(v -> finish());


        Badge.setText(String.valueOf(ApplicationController.getCartSize()));

        send.setOnClickListener(view -> {
            // Every field is trimmed, so a field holding only spaces counts as empty.
            String mFirstName = firstName.getText().toString().trim();
            String mAddress = address.getText().toString().trim();
            String mCountry = Country.getText().toString().trim();
            String mGovernorate = governorate.getText().toString().trim();
            String mRegion = region.getText().toString().trim();
            String mLastName = lastName.getText().toString().trim();
            String mPhone = phone.getText().toString().trim();
            String mEmail = email.getText().toString().trim();


            // Checks run in a fixed order and the first failure shows its message and ends the
            // handler, so one tap shows at most one error.
            if (mFirstName.isEmpty()) {
                AlertDialogUtil.showAlertDialog(AddShippingAddressActivity.this,
                        getString(R.string.err_enter_first_name));
                return;
            }
            if (mLastName.isEmpty()) {
                AlertDialogUtil.showAlertDialog(AddShippingAddressActivity.this,
                        getString(R.string.err_enter_last_name));
                return;
            }
            if (mPhone.isEmpty()) {
                AlertDialogUtil.showAlertDialog(AddShippingAddressActivity.this,
                        getString(R.string.err_enter_phone));
                return;
            }
            if (mEmail.isEmpty()) {
                AlertDialogUtil.showAlertDialog(AddShippingAddressActivity.this,
                        getString(R.string.err_enter_email));
                return;
            }

            if (countryCode.isEmpty() || mCountry.isEmpty()) {
                AlertDialogUtil.showAlertDialog(AddShippingAddressActivity.this,
                        getString(R.string.err_select_your_country));
                return;
            }

            // Governorate and region are required only for "KW"; for any other country the country
            // popup has already cleared both texts.
            if (countryCode.equalsIgnoreCase("KW") && mGovernorate.isEmpty()) {
                AlertDialogUtil.showAlertDialog(AddShippingAddressActivity.this,
                        getString(R.string.err_select_your_governate));
                return;
            }

            if (countryCode.equalsIgnoreCase("KW") && mRegion.isEmpty()) {
                AlertDialogUtil.showAlertDialog(AddShippingAddressActivity.this,
                        getString(R.string.err_select_your_region));
                return;
            }

            if (mAddress.isEmpty()) {
                AlertDialogUtil.showAlertDialog(AddShippingAddressActivity.this,
                        getString(R.string.err_enter_address));
                return;
            }

            // The same Shipping object goes into the intent extra and, as JSON under "shipping",
            // into storage, where getData reads it to prefill the form next time.
            CreateOrderModel.Shipping shipping = new CreateOrderModel.Shipping();
            shipping.setAddress_1(mAddress);
            shipping.setPhone(mPhone);
            shipping.setCountry(countryCode);
            shipping.setGovernorate(mGovernorate.isEmpty() ? "" : mGovernorate);
            shipping.setRegion(mRegion.isEmpty() ? "" : mRegion);
            shipping.setFirst_name(mFirstName);
            shipping.setLast_name(mLastName);
            shipping.setEmail(mEmail);
            shipping.setNotes(notes.getText().toString());

            Intent intent = new Intent(this, PaymentActivity.class);
            intent.putExtra("Code", countryCode);
            intent.putExtra("Shipping", shipping);

            String shippingJson = new Gson().toJson(shipping);
            ApplicationController.getInstance().saveStringSave(shippingJson, "shipping");


            // Entries go onto the list loaded in onCreate, in place of the state and area of an
            // earlier send.
            for (int i = metaDataList.size() - 1; i >= 0; i--) {
                if ("state".equals(metaDataList.get(i).getKey()) || "area".equals(metaDataList.get(i).getKey())) {
                    metaDataList.remove(i);
                }
            }
            // state and area are added only when filled, so a send for another country leaves
            // neither entry.
            if (!mGovernorate.isEmpty()) {
                metaDataList.add(new CreateOrderModel.MetaData("state", shipping.getGovernorate()));
            }

            if (!mRegion.isEmpty()) {
                metaDataList.add(new CreateOrderModel.MetaData("area", shipping.getRegion()));
            }

            String metaDataJson = new Gson().toJson(metaDataList);
            // Both saves happen before startActivity, so storage already holds this address and
            // metadata when PaymentActivity starts.
            ApplicationController.getInstance().saveStringSave(metaDataJson, "TempMetaData");


            startActivity(intent);
        });
    }

    /**
     * Builds a centered popup anchored to the tapped view; the adapter's click position indexes
     * the same countries list parsed here.
     */
    private void showCountriesPopupWindow(View v) {
        ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        // setDropDownGravity exists only from API level 19 (KITKAT), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listPopupWindow.setDropDownGravity(Gravity.CENTER);
        }
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_window));
        listPopupWindow.setAnchorView(v);

        List<HomeResponse.Country> countries = getCountriesList();
        ListCountriesWindowAdapter listCountriesWindowAdapter = new ListCountriesWindowAdapter(AddShippingAddressActivity.this, countries, position -> {
            HomeResponse.Country country = countries.get(position);
            // Uses the Arabic name when the locale code is "ar" and the English name otherwise.
            Country.setText(LocaleManager.getLocaleCode(AddShippingAddressActivity.this).equalsIgnoreCase("ar") ?
                    country.getNameAr() : country.getNameEn());
            countryCode = country.getCode();
            System.out.println("countryCode ->" + countryCode);

            // Governorate and region are only used for Kuwait
            if (countryCode.equalsIgnoreCase("KW")) {
                // Choosing Kuwait shows only the governorate row; the region row appears once a
                // governorate is picked.
                governoratesLay.setVisibility(View.VISIBLE);
            } else {
                governoratesLay.setVisibility(View.GONE);
                regionLay.setVisibility(View.GONE);
                // Hidden choices of Kuwait are not sent with another country.
                governorate.setText("");
                region.setText("");
            }
            listPopupWindow.dismiss();
        });

        listPopupWindow.setAdapter(listCountriesWindowAdapter);
        listPopupWindow.show();
    }


    private void showGovernoratesPopupWindow(View v) {
        ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listPopupWindow.setDropDownGravity(Gravity.CENTER);
        }
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_window));
        listPopupWindow.setAnchorView(v);

        ListGovernoratesWindowAdapter listGovernoratesWindowAdapter = new ListGovernoratesWindowAdapter(AddShippingAddressActivity.this, mGovernoratesList, position -> {
            // Picking a governorate replaces the region choices with that governorate's cities,
            // and another governorate clears the region picked in the last one.
            mRegions = mGovernoratesList.get(position).getCities();
            if (!mGovernoratesList.get(position).getName().equals(governorate.getText().toString())) {
                region.setText("");
            }
            governorate.setText(mGovernoratesList.get(position).getName());
            // Showing the region row here is the only way the region step becomes reachable after
            // choosing Kuwait in this screen.
            regionLay.setVisibility(View.VISIBLE);
            listPopupWindow.dismiss();
        });

        listPopupWindow.setAdapter(listGovernoratesWindowAdapter);
        listPopupWindow.show();
    }



    private void showRegionsPopupWindow(View v) {
        ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listPopupWindow.setDropDownGravity(Gravity.CENTER);
        }
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_window));
        listPopupWindow.setAnchorView(v);

        // The choices are the cities of the last picked governorate; the region click handler
        // opens this popup only when that list is non-empty.
        ListRegionsWindowAdapter listRegionsWindowAdapter = new ListRegionsWindowAdapter(AddShippingAddressActivity.this, mRegions, position -> {
            region.setText(mRegions.get(position).getName());
            listPopupWindow.dismiss();
        });

        listPopupWindow.setAdapter(listRegionsWindowAdapter);
        listPopupWindow.show();

    }



    /**
     * Gson returns null for a missing value and parse errors are caught, so callers only have to
     * handle null.
     */
    private CreateOrderModel.Shipping getData() {
        try {
            return new Gson().fromJson(ApplicationController.getInstance().
                    getStringSave("shipping"), CreateOrderModel.Shipping.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Searches for the code ignoring case and takes the first match; returns "" when nothing
     * matches or the cached list is empty.
     */
    private String getCountryName(String code) {
        List<HomeResponse.Country> list = getCountriesList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCode().equalsIgnoreCase(code)) {
                return LocaleManager.getLocaleCode(AddShippingAddressActivity.this).equalsIgnoreCase("ar") ?
                        list.get(i).getNameAr() : list.get(i).getNameEn();
            }
        }
        return "";
    }


    /**
     * Parses the cached "Countries" JSON anew on each call; a missing or empty value gives an
     * empty list, and the country popup then has nothing to pick.
     */
    private List<HomeResponse.Country> getCountriesList() {
        String savedList = ApplicationController.getInstance().getStringSave("Countries");
        List<HomeResponse.Country> CountriesList;
        if (savedList != null && !savedList.isEmpty()) {
            Type listType = new TypeToken<List<HomeResponse.Country>>() {
            }.getType();
            CountriesList = new Gson().fromJson(savedList, listType);
        } else {
            CountriesList = new ArrayList<>();
        }
        return CountriesList;
    }


    /**
     * Requests the governorates in the current locale's language. Only a successful answer with a
     * body replaces mGovernoratesList. An unsuccessful answer or a network failure just logs or
     * returns, so the empty list stays and the governorate picker stays closed.
     */
    public void getGovernorates() {
        DinooApi Service = ServiceGenerator.getService();
        String lang = LocaleManager.getLocaleCode(getBaseContext());
        LangModel languageModel = new LangModel();
        languageModel.setLang(lang);

        Service.Regions(languageModel).enqueue(new Callback<List<Governorates>>() {
            @Override
            public void onResponse(Call<List<Governorates>> call, Response<List<Governorates>> response) {
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    return;
                }
                List<Governorates> governorates = response.body();
                Log.d("TAG" , governorates.toString());

                // Only the reference changes; a governorate popup opened before this point keeps
                // the list its adapter was given.
                mGovernoratesList = governorates;

            }

            @Override
            public void onFailure(Call<List<Governorates>> call, Throwable t) {
                Log.d("TAG" , String.valueOf(t.getLocalizedMessage()));
                t.printStackTrace();
            }
        });
    }


}
