/*
 * Hosts the bottom-navigation shell and keeps the stored cart in step with the server. The bottom
 * bar is wired to the NavHostFragment's controller. On each resume the saved cart is read, and if
 * it is non-empty its product ids and quantities are posted with the locale code to productStatus.
 * A non-empty reply, with quantities capped at stock, is saved as the cart, while an empty
 * successful reply clears it. Back goes to the home destination first and closes the activity only
 * from home.
 */
package com.brivaLia.dinoo.activities;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    BottomNavigationView navView;
    /**
     * Snapshot of the saved cart, taken in onResume and read by checkBasketProducts to build the
     * request.
     */
    private List<ProductModel> cartList;
    NavHostFragment navHostFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        intiViews();

    }

    private void intiViews() {

        navView = findViewById(R.id.nav_view);
        // A null tint list keeps the menu icons' own colours instead of tinting them.
        navView.setItemIconTintList(null);
        navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // If the host fragment is missing, the bar stays unwired and onBackPressed simply
        // finishes.
        if (navHostFragment != null) {
            NavController navController = navHostFragment.getNavController();
            NavigationUI.setupWithNavController(navView, navController);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cartList = ApplicationController.GetCartList();
        // An empty cart sends no request, so the stored cart is left as is.
        if (cartList.size() > 0) {
            checkBasketProducts();
        }
    }

    public void checkBasketProducts() {
        // Body shape: {"products":[{"product_id":…,"quantity":…}],"lang":code}, with one entry per
        // cart item in cart order.
        JsonObject requestBody = new JsonObject();
        try {
            JsonArray productsArray = new JsonArray();
            for (ProductModel prod : cartList) {
                JsonObject productJson = new JsonObject();
                productJson.addProperty("product_id", prod.getId());
                productJson.addProperty("quantity", prod.getQuantity());
                productsArray.add(productJson);
            }
            requestBody.add("products", productsArray);
            requestBody.addProperty("lang", LocaleManager.getLocaleCode(getBaseContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("mProducts : " + requestBody.toString());
        // enqueue returns at once, and the saved cart changes only later, inside the callback.
        Call<List<ProductModel>> myCall = ServiceGenerator.getService().productStatus(requestBody);
        myCall.enqueue(new Callback<List<ProductModel>>() {
            @Override
            public void onResponse(Call<List<ProductModel>> call, Response<List<ProductModel>> response) {
                if (response != null && response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    List<ProductModel> serverList = response.body();
                    for (int i = 0; i < serverList.size(); i++) {
                        ProductModel product = serverList.get(i);
                        // Quantities are capped at the server's stock. Quantity 5 with stock 3 is
                        // saved as 3, stock 0 gives 0, and smaller quantities stay as they are.
                        if (product.getQuantity() > product.getStock()) {
                            product.setQuantity(product.getStock());
                        }
                        serverList.set(i, product);
                    }
                    System.out.println("update Cart Items :)");
                    // The saved cart is written from the server's list, not from the local
                    // snapshot.
                    ApplicationController.SaveCartList(serverList);
                } else if (response != null && response.isSuccessful()) {
                    // A successful reply with a null or empty body clears the cart. An error
                    // status, or a network failure in onFailure, leaves it unchanged.
                    ApplicationController.clearCart();
                }
            }

            @Override
            public void onFailure(Call<List<ProductModel>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Any destination other than home navigates to home. From home, or when there is no
        // current destination, the activity finishes.
        if (navHostFragment != null && navHostFragment.getNavController().getCurrentDestination() != null) {
            if (navHostFragment.getNavController().getCurrentDestination().getId() != R.id.navigation_home) {
                navHostFragment.getNavController().navigate(R.id.navigation_home);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

}
