/*
 * Lists the signed-in user's orders. Building the views creates an OrdersAdapter over a shared
 * list, passing slide-up and slide-down animations, then sets the cart badge and requests page 1
 * with the user id and locale code. A successful reply refills the list in place. The empty view
 * shows after an error status, a failed call, a null body or an empty list, and is hidden only
 * when orders arrive.
 */
package com.brivaLia.dinoo.activities;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.adapters.OrdersAdapter;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.OrderModel;
import com.brivaLia.dinoo.module.OrderResponse;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrdersActivity extends BaseActivity {
    /**
     * Shared with OrdersAdapter, and cleared and refilled in place by each successful response.
     */
    private List<OrderResponse> list;
    private OrdersAdapter ordersAdapter;
    private View Loading, EmptyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        intiViews();
    }

    private void intiViews() {

        list = new ArrayList<>();
        Loading = findViewById(R.id.loading_progress_bar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getText(R.string.MyOrders));
        EmptyList = findViewById(R.id.EmptyList);
        RecyclerView RV = findViewById(R.id.stores_list);
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        // Both animations are loaded once here and handed to the adapter, which reuses them for
        // every row.
        ordersAdapter = new OrdersAdapter(this, list, slideUp, slideDown);
        RV.setLayoutManager(new LinearLayoutManager(this));
        RV.setItemAnimator(new DefaultItemAnimator());
        RV.setAdapter(ordersAdapter);
        // Declares that the RecyclerView's own size does not change when its items change.
        RV.setHasFixedSize(true);
        ImageView Back = findViewById(R.id.back_button);
        TextView Badge = findViewById(R.id.badge_count);
        int cartCounter = ApplicationController.getCartSize();
        if (cartCounter == 0)
            Badge.setVisibility(View.GONE);
        else {
            Badge.setVisibility(View.VISIBLE);
            Badge.setText(String.valueOf(cartCounter));
        }
        Back.setOnClickListener(v -> finish());
        // Only page "1" is requested. All values are strings, and the user id comes from
        // getUserSignIn(), which must return a signed-in user.
        OrderModel orderModel = new OrderModel();
        orderModel.setCustomer(ApplicationController.getInstance().getUserSignIn().getId() + "");
        orderModel.setPage("1");
        orderModel.setLang(LocaleManager.getLocaleCode(getApplicationContext()));
        GetAllOrders(orderModel);


    }

    public void GetAllOrders(OrderModel orderModel) {
        // The spinner shows before the call and is hidden again on every reply path and on
        // failure.
        Loading.setVisibility(View.VISIBLE);
        Call<List<OrderResponse>> call = ServiceGenerator.getService().MyOrders(orderModel);
        call.enqueue(new Callback<List<OrderResponse>>() {
            @Override
            public void onResponse(Call<List<OrderResponse>> call, Response<List<OrderResponse>> response) {
                Loading.setVisibility(View.GONE);
                if (response != null && response.isSuccessful()) {
                    // The list is cleared and the adapter notified before the body is checked, so
                    // a successful reply with a null body still empties the shown orders.
                    list.clear();
                    ordersAdapter.notifyDataSetChanged();
                    if (response.body() != null) {
                        list.addAll(response.body());
                        ordersAdapter.notifyDataSetChanged();
                        // The empty view shows only when the body holds no orders.
                        EmptyList.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        EmptyList.setVisibility(View.VISIBLE);
                    }

                } else {
                    // An error status leaves the list untouched and shows the empty view.
                    Loading.setVisibility(View.GONE);
                    EmptyList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<OrderResponse>> call, Throwable t) {
                // A network failure hides the spinner and shows the empty view, without changing
                // the list.
                Loading.setVisibility(View.GONE);
                EmptyList.setVisibility(View.VISIBLE);
            }
        });
    }
}
