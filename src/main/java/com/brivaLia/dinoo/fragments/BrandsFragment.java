/*
 * Shows brands in a three-column grid that fills first from a JSON cache stored under "AllBrands"
 * and then from a network request. The request sends an empty s and the current locale code. A
 * successful response replaces the shared list, rewrites the cache and refreshes the adapter. A
 * failed or unsuccessful request shows a no-data dialog if the fragment still has an activity.
 * Typing in the search box builds a filtered copy of the list and passes it to the adapter's
 * filterList.
 */
package com.brivaLia.dinoo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.ShoppingCartActivity;
import com.brivaLia.dinoo.adapters.StoreItemAdapter;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.BrandModel;
import com.brivaLia.dinoo.module.BrandsResponse;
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

public class BrandsFragment extends Fragment {

    private StoreItemAdapter brandsAdapter;
    private View Loading;
    /**
     * Passed to the adapter's constructor. Every refresh mutates it in place and then calls
     * notifyDataSetChanged, so it is never reassigned after intiViews.
     */
    private List<BrandsResponse> list;
    private Gson gson = new Gson();
    private EditText SearchEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_brands, container, false);
        // Must run first, because it creates list and brandsAdapter; the cache load below would
        // throw a NullPointerException without them.
        intiViews(view);

        // Show cached brands right away while the fresh list loads
        String savedBrands = ApplicationController.getInstance().getStringSave("AllBrands");
        // A missing or empty cache string skips this step, which leaves the grid empty until the
        // request returns.
        if (savedBrands != null && !savedBrands.isEmpty()) {
            Type brandsListType = new TypeToken<List<BrandsResponse>>() {
            }.getType();
            list.clear();
            list.addAll(gson.fromJson(savedBrands, brandsListType));
            brandsAdapter.notifyDataSetChanged();
        }
        BrandModel brandModel = new BrandModel();
        brandModel.setS("");
        brandModel.setLang(LocaleManager.getLocaleCode(requireActivity()));
        // Runs after the cache load, so searchBrands sees a non-empty list and keeps the spinner
        // hidden when cached brands exist.
        searchBrands(brandModel);


        return view;
    }


    private void intiViews(View view) {

        Loading = view.findViewById(R.id.loading_progress_bar);
        view.findViewById(R.id.back_button).setOnClickListener(v -> requireActivity().onBackPressed());
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(getText(R.string.title_brands));
        RecyclerView storesList = view.findViewById(R.id.stores_list);
        SearchEdit = view.findViewById(R.id.search_input);

        list = new ArrayList<>();
        brandsAdapter = new StoreItemAdapter(requireActivity(), list);

        storesList.setLayoutManager(new GridLayoutManager(requireActivity(), 3));
        storesList.setItemAnimator(new DefaultItemAnimator());
        storesList.setAdapter(brandsAdapter);
        storesList.setHasFixedSize(true);

        ImageView Cart = view.findViewById(R.id.cart_image);

        TextView Badge = view.findViewById(R.id.badge_count);
        Cart.setOnClickListener(v -> startActivity(new Intent(requireActivity(), ShoppingCartActivity.class)));

        // The badge is set only here, when the view is created, so nothing refreshes it after
        // returning from the cart screen.
        int cartSize = ApplicationController.getCartSize();
        if (cartSize == 0) {
            Badge.setVisibility(View.GONE);
        } else {
            Badge.setVisibility(View.VISIBLE);
            Badge.setText(String.valueOf(cartSize));
        }

        SearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke using trimmed text. Whitespace-only or empty input
                // becomes "", which every name contains, so all brands match.
                filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    public void searchBrands(BrandModel brandModel) {

        System.out.println("brandModel : " + new Gson().toJson(brandModel));

        // The spinner shows only when nothing is displayed yet. For example, 20 cached brands keep
        // it hidden while the request runs.
        Loading.setVisibility(list != null && list.size() > 0 ? View.GONE : View.VISIBLE);

        ServiceGenerator.getService().SearchBrand(brandModel).enqueue(new Callback<List<BrandsResponse>>() {
            @Override
            public void onResponse(Call<List<BrandsResponse>> call, Response<List<BrandsResponse>> response) {
                Loading.setVisibility(View.GONE);
                // Success needs a 2xx status and a non-null body. An empty body list still counts
                // as success and clears the grid.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    List<BrandsResponse> brands = response.body();
                    String data = gson.toJson(brands);
                    // The cache is overwritten, so the next onCreateView shows this list
                    // immediately.
                    ApplicationController.getInstance().saveStringSave(data, "AllBrands");

                    list.clear();
                    list.addAll(brands);
                    brandsAdapter.notifyDataSetChanged();
                } else if (getActivity() != null) {
                    Constants.SHOW_DIALOG(getActivity(), getString(R.string.no_data_found));
                }

            }

            @Override
            public void onFailure(Call<List<BrandsResponse>> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                if (getActivity() != null) Constants.SHOW_DIALOG(getActivity(), getString(R.string.no_data_found));
                t.printStackTrace();

            }
        });

    }


    /**
     * Matches a case-insensitive substring of each name in list. For example, "OV" lowers to "ov",
     * which matches "Nova" but not "Lumen".
     */
    private void filter(String text) {
        ArrayList<BrandsResponse> filteredList = new ArrayList<>();
        for (BrandsResponse item : list) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        brandsAdapter.filterList(filteredList);
    }

}
