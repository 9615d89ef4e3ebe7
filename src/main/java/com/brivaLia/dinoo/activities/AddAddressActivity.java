/*
 * Shows a form that either collects a new address and posts it, or, when started with the
 * "ViewAddress" extra, shows an existing address read-only and offers to remove it. The country
 * picker sets both the visible name and countryCode, and countryCode is what gets sent. Countries
 * come from a JSON list saved under "Countries" in ApplicationController and are parsed again on
 * every lookup. Both network calls run through Retrofit's enqueue, show the Loading view while
 * pending, and close the screen only when the response status is "true".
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
import android.widget.ListPopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.adapters.ListCountriesWindowAdapter;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.AddressModle;
import com.brivaLia.dinoo.module.AddressResponse;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.module.MainObject;
import com.brivaLia.dinoo.module.RemoveAddressModel;
import com.brivaLia.dinoo.utils.AlertDialogUtil;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.KeyboardUtils;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAddressActivity extends BaseActivity {
    private EditText Address;
    private EditText FirstName;
    private Switch isDefault;
    private EditText LastName;
    private EditText Phone;
    private TextView Country;
    private View Loading;
    /**
     * When true the screen is read-only, has no send button and shows the remove action; the
     * default false means add mode.
     */
    private boolean ViewAddress=false;
    private AddressResponse addressResponse;
    /**
     * Null until a country is picked or copied from an existing address, and the send handler
     * refuses to submit while it is null or empty.
     */
    private String countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_address);
        // Both extras are read before intiViews because intiViews branches on ViewAddress and
        // fills the fields from addressResponse.
        ViewAddress=getIntent().getBooleanExtra("ViewAddress",false);
        // Only used in view mode and by the remove handler, so in add mode it can be null without
        // harm on the add path.
        addressResponse=(AddressResponse)getIntent().getSerializableExtra("Address");
        intiViews();
    }

    private void intiViews() {
        TextView toolbar_title=findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.AddAddress));
        Button send=findViewById(R.id.send);
        ImageView back_button=findViewById(R.id.back_button);
        ImageView cart_image=findViewById(R.id.cart_image);
        TextView badge_count=findViewById(R.id.badge_count);
        TextView remove_address=findViewById(R.id.remove_address);
        isDefault=findViewById(R.id.is_default);
        Loading=findViewById(R.id.loading_progress_bar);
        FirstName=findViewById(R.id.full_name);
        Address=findViewById(R.id.address);
        Country=findViewById(R.id.country_name);
        LastName=findViewById(R.id.last_name);
        Phone=findViewById(R.id.phone);

        // The listener is attached in both modes; in view mode the setEnabled(false) call below
        // stops it from getting clicks.
        Country.setOnClickListener(v -> showCountriesPopupWindow(v, Country));

        if(ViewAddress){
            FirstName.setEnabled(false);
            Address.setEnabled(false);
            Country.setEnabled(false);
            LastName.setEnabled(false);
            Phone.setEnabled(false);
            isDefault.setEnabled(false);
            toolbar_title.setText(getString(R.string.AddressDetails));
            send.setVisibility(View.GONE);
            remove_address.setVisibility(View.VISIBLE);

            FirstName.setText(addressResponse.getFirst_name());
            Address.setText(addressResponse.getAddress());
            // getCountryName returns an empty string when the stored code is not in the cached
            // list, so the label can stay blank.
            Country.setText(getCountryName(addressResponse.getCountry()));
            LastName.setText(addressResponse.getLast_name());
            Phone.setText(addressResponse.getPhone());
            // The stored code is kept separately because the label is a localized name and cannot
            // be sent back as the country value.
            countryCode=addressResponse.getCountry();
        }
        send.setOnClickListener(view -> {
            String firstName = FirstName.getText().toString().trim();
            String address = Address.getText().toString().trim();
            String country = Country.getText().toString().trim();
            String lastName = LastName.getText().toString().trim();
            String phone = Phone.getText().toString().trim();
            // Checks run in the order first name, last name, phone, then country, and the first
            // failure shows a dialog and stops. The address text itself is not checked, so it may
            // be sent empty.
            if (firstName.isEmpty()) {
                AlertDialogUtil.showAlertDialog(this, getString(R.string.err_enter_first_name));
                return;
            }

            if (lastName.isEmpty()) {
                AlertDialogUtil.showAlertDialog(this, getString(R.string.err_enter_last_name));
                return;
            }
            if (phone.isEmpty()) {

                AlertDialogUtil.showAlertDialog(this, getString(R.string.err_enter_phone));
                return;
            }

            // Both a code and a non-empty label are required. For example, a code whose name
            // lookup returned "" still fails this check.
            if (countryCode==null||countryCode.isEmpty()||country.isEmpty()) {

                AlertDialogUtil.showAlertDialog(this, getString(R.string.err_select_your_country));
                return;
            }

            AddressModle addressModle=new AddressModle();
            addressModle.setAddress(address);
            addressModle.setPhone(phone);
            addressModle.setCountry(countryCode);
            addressModle.setFirst_name(firstName);
            addressModle.setLast_name(lastName);
            // The server receives the default flag as the string "1" or "0", not as a boolean.
            addressModle.setIs_def(isDefault.isChecked() ? "1" : "0");
            // Reads the id of the signed-in user, so this handler relies on a user being signed
            // in.
            addressModle.setUser_id(String.valueOf(ApplicationController.getInstance().getUserSignIn().getId()));


            AddAddress(addressModle);

        });

        back_button.setOnClickListener(v->
                finish());
        cart_image.setOnClickListener(v->
                startActivity(new Intent(this, ShoppingCartActivity.class)));
        // The cart count is set once when the screen is built and is not refreshed while it stays
        // open.
        badge_count.setText(String.valueOf(ApplicationController.getCartSize()));
        remove_address.setOnClickListener(v->{
            RemoveAddressModel removeRequest=new RemoveAddressModel();
            // The request carries the address id, the user id turned into a string, and the
            // current locale code.
            removeRequest.setAddress_id(addressResponse.getId());
            removeRequest.setUser_id(""+ApplicationController.getInstance().getUserSignIn().getId());
            removeRequest.setLang(LocaleManager.getLocaleCode(getBaseContext()));
            RemoveAddress(removeRequest);
        });
    }

    public void AddAddress(AddressModle addressModle) {
        // Hides the keyboard first so the loading indicator and any toast are not covered by it.
        KeyboardUtils.hideSoftKeyboard(this);
        Loading.setVisibility(View.VISIBLE);
        Call<MainObject> call = ServiceGenerator.getService().AddAddress(addressModle);

        call.enqueue(new Callback<MainObject>() {
            @Override
            public void onResponse(Call<MainObject> call, Response<MainObject> response) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", response.toString());
                if (response.isSuccessful()) {
                    MainObject result = response.body();
                    Log.d("TAG", result.toString());

                    // If the HTTP call succeeds but the status is anything other than "true", the
                    // loader hides and the screen stays open with no message. A non-2xx response
                    // shows the generic server-error toast.
                    if (result.getStatus().equals("true")) {
                        finish();
                    }

                } else {
                    Toast.makeText(AddAddressActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<MainObject> call, Throwable t) {

                Loading.setVisibility(View.GONE);
                Toast.makeText(AddAddressActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Works like AddAddress but does not hide the keyboard, since this screen is read-only when
     * removal is offered.
     */
    public void RemoveAddress(RemoveAddressModel removeRequest) {

        Loading.setVisibility(View.VISIBLE);
        Call<MainObject> call = ServiceGenerator.getService().RemoveAddress(removeRequest);

        call.enqueue(new Callback<MainObject>() {
            @Override
            public void onResponse(Call<MainObject> call, Response<MainObject> response) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", response.toString());
                if (response.isSuccessful()) {
                    MainObject result = response.body();
                    Log.d("TAG", result.toString());

                    // Closing only on a "true" status leaves the user on the details screen when
                    // the server refuses the removal.
                    if (result.getStatus().equals("true")) {
                        finish();
                    }

                } else {
                    Toast.makeText(AddAddressActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<MainObject> call, Throwable t) {

                Loading.setVisibility(View.GONE);
                Toast.makeText(AddAddressActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();

            }
        });

    }


    /**
     * Builds a new dropdown anchored to the tapped view each time it opens. The selection callback
     * maps the clicked position into the same list handed to the adapter.
     */
    private void showCountriesPopupWindow(View v, TextView country) {

        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        // setDropDownGravity exists only from API 19, so older devices keep the default gravity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            listPopupWindow.setDropDownGravity(Gravity.CENTER);

        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_window));
        listPopupWindow.setAnchorView(v);

        List<HomeResponse.Country> list = getCountriesList();
        listPopupWindow.setAdapter(new ListCountriesWindowAdapter(this, list, position -> {
            HomeResponse.Country selectedCountry=list.get(position);
            // Arabic locales show getNameAr and every other locale shows getNameEn, the same rule
            // getCountryName uses.
            country.setText(LocaleManager.getLocaleCode(this).equalsIgnoreCase("ar")?selectedCountry.getNameAr():selectedCountry.getNameEn());
            countryCode=selectedCountry.getCode();
            listPopupWindow.dismiss();
        }));
        listPopupWindow.show();
    }

    /**
     * A case-insensitive linear search over a freshly parsed list. It returns the localized name
     * of the first match, or an empty string when nothing matches or the cache is empty.
     */
    private String getCountryName(String code) {

        for(HomeResponse.Country country:getCountriesList())
            if(country.getCode().equalsIgnoreCase(code))
                return LocaleManager.getLocaleCode(this).equalsIgnoreCase("ar")?country.getNameAr():country.getNameEn();
        return "";
    }


    /**
     * A null or empty saved string gives an empty list, so the popup then opens with no entries
     * and no country can be picked.
     */
    private List<HomeResponse.Country> getCountriesList() {
        Gson gson=new Gson();
        String countriesJson=ApplicationController.getInstance().getStringSave("Countries");

       if(countriesJson!=null&&!countriesJson.isEmpty())
           return gson.fromJson(countriesJson,new TypeToken<List<HomeResponse.Country>>() {}.getType());
       else
           return new ArrayList<>();
    }
}
