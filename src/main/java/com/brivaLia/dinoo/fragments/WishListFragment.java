/*
 * Shows the saved products from ApplicationController's save list as a two-column grid. It reloads
 * them when the view is built, on every resume and on swipe-to-refresh. The toolbar shows a cart
 * shortcut and a badge holding the cart count, which is hidden at zero. The adapter shares this
 * fragment's list instance and the badge view, and it reports removals back through
 * WishlistItemRemoved so the empty placeholder can be toggled.
 */
package com.brivaLia.dinoo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.ShoppingCartActivity;
import com.brivaLia.dinoo.adapters.BrandsAdapter;
import com.brivaLia.dinoo.callBackListener.WishlistItemRemoved;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;

import java.util.ArrayList;
import java.util.List;

public class WishListFragment extends Fragment implements WishlistItemRemoved {
    private RecyclerView BrandsRecycler;
    private BrandsAdapter brandsAdapter;
    /**
     * This is the adapter's backing list. loadWishList changes it in place instead of replacing
     * it, so the adapter sees every change.
     */
    private List<ProductModel> list ;
    private View EmptyList;
    private TextView Badge;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View view =  inflater.inflate(R.layout.fragment_wish_list, container, false);
        intiViews(view);
        return view;
    }

    private void intiViews(View view) {
        EmptyList = view.findViewById(R.id.EmptyList);
        list = new ArrayList<>();
        ImageView back_button = view.findViewById(R.id.back_button);
        back_button.setOnClickListener(v -> requireActivity().onBackPressed());
        TextView toolbarTitle = view.findViewById(R.id.toolbar_title);
        BrandsRecycler = view.findViewById(R.id.products_list);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        toolbarTitle.setText(getText(R.string.Favorite));
        ImageView shoppingCart = view.findViewById(R.id.cart_image);
        Badge = view.findViewById(R.id.badge_count);
        // A cart size of 0 hides the badge; for example, 3 shows it with the text "3".
        int cartSize = ApplicationController.getCartSize();
        if (cartSize == 0)
            Badge.setVisibility(View.GONE);
        else {
            Badge.setVisibility(View.VISIBLE);
            Badge.setText(String.valueOf(cartSize));
        }
        shoppingCart.setOnClickListener(v -> startActivity(new Intent(requireActivity(), ShoppingCartActivity.class)));
        // The adapter must exist before loadWishList runs, because loadWishList calls
        // notifyDataSetChanged. Badge is assigned above so that the adapter receives the view.
        intiBrandGrid();
        loadWishList();
        mSwipeRefreshLayout.setOnRefreshListener(
                () -> {
                    loadWishList();
                    // The reload reads local data synchronously, so the spinner can be stopped
                    // right away.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
        );
    }

    private void loadWishList() {
        // Clearing first keeps repeated reloads from duplicating entries.
        list.clear();
        brandsAdapter.notifyDataSetChanged();
        List<ProductModel> modelList = ApplicationController.GetSaveList();
        // An empty save list leaves the grid empty and shows the placeholder.
        if (modelList.size() > 0) {
            list.addAll(modelList);
            brandsAdapter.notifyDataSetChanged();
            EmptyList.setVisibility(View.GONE);
        }
        else {
            EmptyList.setVisibility(View.VISIBLE);
        }
    }

    private void intiBrandGrid() {
        // Hands the adapter the shared list and the Badge view.
        brandsAdapter = new BrandsAdapter(requireActivity(), list, 0, true, Badge);
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), 2);
        BrandsRecycler.setLayoutManager(layoutManager);
        BrandsRecycler.setItemAnimator(new DefaultItemAnimator());
        BrandsRecycler.setAdapter(brandsAdapter);
        BrandsRecycler.setHasFixedSize(true);
        brandsAdapter.setOnWishlistItemRemovedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return so that changes made on other screens show, and recomputes the cart
        // badge the same way intiViews does.
        loadWishList ();
        int cartSize = ApplicationController.getCartSize();
        if (cartSize == 0)
            Badge.setVisibility(View.GONE);
        else {
            Badge.setVisibility(View.VISIBLE);
            Badge.setText(String.valueOf(cartSize));
        }
    }

    @Override
    public void onWishlistItemRemoved(int wishListSize) {
        System.out.println("WhishList Size is : " + wishListSize);
        EmptyList.setVisibility(wishListSize > 0 ? View.GONE : View.VISIBLE);
    }
}
