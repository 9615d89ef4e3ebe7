/*
 * Loads the signed-in user's coupons from the server and lists them in a vertical RecyclerView.
 * The adapter is built on the same list instance that getCoupons later fills, so adding to that
 * list and notifying the adapter is what makes rows appear. intiViews starts the request once the
 * views and the adapter exist. A spinner shows while the request runs, and every outcome hides it:
 * data, an empty result, a server error or a network failure.
 */
package com.brivaLia.dinoo.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.adapters.CouponsAdapter;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.DinooApi;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.Coupons;
import com.brivaLia.dinoo.module.UserIdModel;
import com.brivaLia.dinoo.utils.ApplicationController;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponsActivity extends BaseActivity {

    private ImageView Back;
    private View Loading;
    private TextView Badge;
    private ImageView Cart;
    private TextView toolbarTitle;
    private CouponsAdapter couponsAdapter;
    private RecyclerView CouponsRecycler;
    /**
     * Shared with couponsAdapter; giving this field a new list instead of adding to it would leave
     * the adapter showing the old one.
     */
    private List<Coupons> list;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        intiViews();
    }

    private void intiViews(){
        Cart = findViewById(R.id.cart_image);
        Badge = findViewById(R.id.badge_count);
        Cart.setVisibility(View.GONE);
        Badge.setVisibility(View.GONE);
        Back = findViewById(R.id.back_button);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.Coupons));
        Loading = findViewById(R.id.loading_progress_bar);

        CouponsRecycler = findViewById(R.id.CouponsRecycler);

        list = new ArrayList<>();

        couponsAdapter = new CouponsAdapter(CouponsActivity.this , list);
        CouponsRecycler.setLayoutManager(new LinearLayoutManager(CouponsActivity.this, LinearLayoutManager.VERTICAL, false));
        CouponsRecycler.setAdapter(couponsAdapter);

        getCoupons();

        Back.setOnClickListener(v -> onBackPressed());
    }

    public void getCoupons() {
        Loading.setVisibility(View.VISIBLE);
        DinooApi service = ServiceGenerator.getService();
        UserIdModel userIdModel = new UserIdModel();
        // The id is sent as a string, for example id 42 becomes "42".
        userIdModel.setUser_id("" + ApplicationController.getInstance().getUserSignIn().getId());
        service.Coupons(userIdModel).enqueue(new Callback<List<Coupons>>() {
            @Override
            public void onResponse(Call<List<Coupons>> call, Response<List<Coupons>> response) {
                Loading.setVisibility(View.GONE);
                if (response != null && response.isSuccessful()) {
                    List<Coupons> data = response.body();
                    // An empty or missing body shows a no-data dialog and leaves the list as it
                    // was.
                    if (data != null && data.size() > 0) {
                        // Adds to rows already present rather than replacing them.
                        list.addAll(data);
                        couponsAdapter.notifyDataSetChanged();
                    } else {
                        Constants.SHOW_DIALOG(CouponsActivity.this, getString(R.string.no_data_found));
                    }
                } else {
                    // Reached for HTTP error statuses; network errors go to onFailure instead.
                    Toast.makeText(getApplicationContext(), R.string.err_internal_server, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<Coupons>> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", t.getLocalizedMessage());
                Toast.makeText(CouponsActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }
        });
    }
}
