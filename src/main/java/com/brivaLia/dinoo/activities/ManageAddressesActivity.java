/*
 * Shows the signed-in user's saved addresses and links to adding an address and to the cart. The
 * user id and locale code go into a UserIdModel, which GetAddress posts to the Address endpoint. A
 * successful reply replaces the adapter's shared list in place. The fetch runs in onCreate and
 * again in every onResume, so returning from another screen reloads the list. The cart badge is
 * set only once, while the views are built.
 */
package com.brivaLia.dinoo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.adapters.ManageAddressAdapter;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.AddressResponse;
import com.brivaLia.dinoo.module.UserIdModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageAddressesActivity extends BaseActivity {
    private RecyclerView AddressRecycler;
    private List<AddressResponse> list;
    private ManageAddressAdapter manageAddressAdapter;
    private View Loading;
    private Button AddNew;
    private TextView Badge, toolbarTitle;
    private ImageView Back, Cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_manage_addresses);
        intiViews();

        UserIdModel userIdModel = new UserIdModel();
        // This requires a signed-in user, because the result of getUserSignIn() is dereferenced
        // directly. The numeric id becomes a string by concatenation with "".
        userIdModel.setUser_id(ApplicationController.getInstance().getUserSignIn().getId() + "");
        userIdModel.setLang(LocaleManager.getLocaleCode(getApplicationContext()));
        GetAddress(userIdModel);
    }

    private void intiViews() {

        AddressRecycler = findViewById(R.id.AddressRecycler);
        toolbarTitle = findViewById(R.id.toolbar_title);
        Loading = findViewById(R.id.loading_progress_bar);
        toolbarTitle.setText(getString(R.string.MyAddresses));
        list = new ArrayList<>();
        // The adapter shares this same list instance. Responses clear and refill it in place, then
        // notify.
        manageAddressAdapter = new ManageAddressAdapter(ManageAddressesActivity.this, list);
        AddressRecycler.setAdapter(manageAddressAdapter);
        AddressRecycler.setLayoutManager(new LinearLayoutManager(ManageAddressesActivity.this));
        Back = findViewById(R.id.back_button);
        Cart = findViewById(R.id.cart_image);
        Badge = findViewById(R.id.badge_count);
        Back.setOnClickListener(view -> finish());
        Cart.setOnClickListener(view -> startActivity(new Intent(ManageAddressesActivity.this, ShoppingCartActivity.class)));
        // The badge hides at zero and otherwise shows the count, so 3 items shows "3". It is set
        // here only, not on resume.
        int cartCounter = ApplicationController.getCartSize();
        if (cartCounter == 0)
            Badge.setVisibility(View.GONE);
        else {
            Badge.setVisibility(View.VISIBLE);
            Badge.setText(String.valueOf(cartCounter));
        }
        AddNew = findViewById(R.id.AddNew);
        AddNew.setOnClickListener(view -> startActivity(new Intent(ManageAddressesActivity.this, AddAddressActivity.class)));

    }

    public void GetAddress(UserIdModel userIdModel) {
        // The spinner shows before the request and is hidden in both callbacks.
        Loading.setVisibility(View.VISIBLE);
        Call<List<AddressResponse>> call = ServiceGenerator.getService().Address(userIdModel);
        call.enqueue(new Callback<List<AddressResponse>>() {
            @Override
            public void onResponse(Call<List<AddressResponse>> call, Response<List<AddressResponse>> response) {
                Loading.setVisibility(View.GONE);
                // Only a successful reply with a body replaces the list, and an empty body list
                // clears it. An error status or a failed call keeps the addresses already shown.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    List<AddressResponse> addresses = response.body();
                    Log.d("TAG", addresses.toString());
                    list.clear();
                    list.addAll(addresses);
                    manageAddressAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(Call<List<AddressResponse>> call, Throwable t) {
                Loading.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate on the first start, so opening the screen sends two
        // address requests.
        UserIdModel userIdModel = new UserIdModel();
        userIdModel.setUser_id(ApplicationController.getInstance().getUserSignIn().getId() + "");
        userIdModel.setLang(LocaleManager.getLocaleCode(getApplicationContext()));
        GetAddress(userIdModel);
    }
}
