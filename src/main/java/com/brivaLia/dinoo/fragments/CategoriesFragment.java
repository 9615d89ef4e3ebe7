/*
 * Shows categories in a vertical list, filled first from a JSON cache stored under "AllCategories"
 * and then from a request for the current locale. A successful response replaces the shared list,
 * updates the adapter and rewrites the cache. A failed or unsuccessful request only hides the
 * spinner, so cached categories stay visible and no dialog appears. The cart badge is recomputed
 * on every onResume.
 */
package com.brivaLia.dinoo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.ShoppingCartActivity;
import com.brivaLia.dinoo.adapters.MainCategoriesAdapter;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.CategorisResponse;
import com.brivaLia.dinoo.module.LangModel;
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

public class CategoriesFragment extends Fragment {

    private TextView toolbarTitle, Badge;
    private ImageView Back,Cart;

    private MainCategoriesAdapter mainCategoriesAdapter;
    private RecyclerView RecyclerCategory;
    private List<CategorisResponse> list;
    private View Loading;

    /**
     * Used here only to read the cache; the cache write in the response builds its own Gson.
     */
    Gson gson = new Gson();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        // Order matters: intiViews creates list and RecyclerCategory, intiRecycler wraps them in
        // the adapter, and only then can the cache load notify that adapter.
        intiViews(view);
        intiRecycler();

        // Show cached categories right away while the fresh list loads
        String savedCategories = ApplicationController.getInstance().getStringSave("AllCategories");
        // A null or empty cache string skips this step and leaves the list empty for the request
        // to fill.
        if (savedCategories != null && !savedCategories.isEmpty()) {
            Type categoriesListType = new TypeToken<List<CategorisResponse>>() {
            }.getType();
            list.clear();
            list.addAll(gson.fromJson(savedCategories, categoriesListType));
            mainCategoriesAdapter.notifyDataSetChanged();
        }

        // Called after the cache load, so the spinner stays hidden whenever cached categories were
        // shown.
        getAllCategories();

        return view;
    }


    private void intiViews(View view) {

        toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.title_categories));

        Back = view.findViewById(R.id.back_button);
        Cart = view.findViewById(R.id.cart_image);
        Badge = view.findViewById(R.id.badge_count);

        Cart.setOnClickListener(v ->
                startActivity(new Intent(requireActivity(), ShoppingCartActivity.class)));


        Back.setOnClickListener(v ->
                requireActivity().onBackPressed());

        RecyclerCategory = view.findViewById(R.id.RecyclerCategory);

         // Created here, because intiRecycler passes this same list to the adapter and later
         // refreshes fill it in place.
         list = new ArrayList<>();
         Loading = view.findViewById(R.id.loading_progress_bar);

    }

    @Override
    public void onResume() {
        // onResume follows onCreateView, so Badge is already bound. Refreshing here updates the
        // count after returning from the cart screen: 0 hides the badge, and 3 shows "3".
        super.onResume();

        int cartSize = ApplicationController.getCartSize();
        if (cartSize == 0) {
            Badge.setVisibility(View.GONE);
        } else {
            Badge.setVisibility(View.VISIBLE);
            Badge.setText(String.valueOf(cartSize));
        }
    }

    private void intiRecycler() {
        mainCategoriesAdapter = new MainCategoriesAdapter(requireActivity(), list);
        RecyclerCategory.setAdapter(mainCategoriesAdapter);
        RecyclerCategory.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
    }


    public void getAllCategories() {

        // The spinner shows only when no categories are displayed yet.
        Loading.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);

        LangModel langModel = new LangModel();
        langModel.setLang(LocaleManager.getLocaleCode(requireActivity()));

        ServiceGenerator.getService().AllCategory(langModel).enqueue(new Callback<List<CategorisResponse>>() {
            @Override
            public void onResponse(Call<List<CategorisResponse>> call, Response<List<CategorisResponse>> response) {
                Loading.setVisibility(View.GONE);
                // Non-2xx responses and null bodies fall through silently, which keeps whatever
                // the list already holds.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    List<CategorisResponse> categories = response.body();

                    list.clear();
                    list.addAll(categories);
                    mainCategoriesAdapter.notifyDataSetChanged();

                    // The cache is written after the UI update, so the next onCreateView shows
                    // these categories immediately.
                    String data = new Gson().toJson(categories);
                    ApplicationController.getInstance().saveStringSave(data, "AllCategories");
                }
            }


            @Override
            public void onFailure(Call<List<CategorisResponse>> call, Throwable t) {
                // Failure only hides the spinner. The list, the adapter and the cache are left
                // unchanged.
                Loading.setVisibility(View.GONE);

            }
        });

    }

}
