/*
 * Shows a shop home screen built from two server replies, the home layout and the product
 * sections. Both are first drawn from JSON cached through ApplicationController under "HomeData"
 * and "HomeSections", then requested again, and each good reply is cached again.
 * handleHomeResponse sends each home section, by its type string, to the slider, two category
 * images, bottom banners, ad banner or stores row. handleHomeSectionsResponse fills the vertical
 * product list. The adapters wrap field lists that replies refill in place; typing in the search
 * box swaps the page for a result list, and a stores dialog filters the sellers.
 */
package com.brivaLia.dinoo.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.activities.ShoppingCartActivity;
import com.brivaLia.dinoo.adapters.DialogAllStoresAdapter;
import com.brivaLia.dinoo.adapters.HomeSliderImagesAdapter;
import com.brivaLia.dinoo.adapters.MainSectionsAdapter;
import com.brivaLia.dinoo.adapters.SearchProductsListAdapter;
import com.brivaLia.dinoo.adapters.SectionsProductsAdapter;
import com.brivaLia.dinoo.adapters.StoresAdapter;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.DinooApi;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.BySearch;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.module.HomeSectionModel;
import com.brivaLia.dinoo.module.LangModel;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.module.SealerModel;
import com.brivaLia.dinoo.module.SellersResponse;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.brivaLia.dinoo.utils.ZoomOutPageTransformer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself with the swipe layout in intiViews, so a pull-down calls onRefresh here.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set only when a main_category_new item matches the educational names. While null,
     * handleHomeResponse hides imgEducational. It is not cleared between responses, so it keeps
     * its last match.
     */
    private HomeResponse.HomeSections.Data EducationalData;
    private HomeResponse.HomeSections.Data EntertainmentData;
    /**
     * Only its null state is read: it holds the first slide once one has arrived, and while it is
     * null the slider and its dots are hidden.
     */
    private HomeResponse.HomeSections.Data mainSliderFirstItem;
    private RecyclerView RecyclerViewBottom;
    private SectionsProductsAdapter sectionsProductsAdapter;
    /**
     * Backs sectionsProductsAdapter, so it is refilled with clear and addAll, never reassigned, or
     * the adapter would keep showing the old list.
     */
    private List<HomeSectionModel> list;
    /**
     * Backs mainSectionsAdapter and is refilled in place from the category_banners_attribute
     * section.
     */
    private List<HomeResponse.HomeSections.Data> listBottom;
    private RecyclerView ProductsRecycler;
    private RecyclerView StoresRecycler;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View Loading;
    private RoundedImageView imgEducational;
    private RoundedImageView imgEntertainment;
    private RoundedImageView imgAdBanner;
    private MainSectionsAdapter mainSectionsAdapter;
    private DialogAllStoresAdapter dialogAllStoresAdapter;
    private ViewPager CenterLay;
    private InkPageIndicator dots_indicator;
    /**
     * Starts empty and is refilled in place by getSellers. filterStores reads it as the full,
     * unfiltered set of stores.
     */
    private List<SellersResponse> sellersList;
    private TextView badgeCount;
    /**
     * One Gson instance serves both the cache round trip (toJson when saving, fromJson in
     * onViewCreated) and the search request log.
     */
    private Gson gson = new Gson();
    /**
     * Null until the cache or the network gives a reply. HomeData reads it to decide whether the
     * full-screen spinner is needed.
     */
    private HomeResponse homeResponse;
    private RecyclerView searchListResult;
    /**
     * Backs searchProductsListAdapter and is replaced in place by each successful search reply.
     */
    private List<ProductModel> searchListItem;
    private SearchProductsListAdapter searchProductsListAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: intiViews finds the views and badgeCount that both adapter setups
        // use, and the adapters must exist before the cached data below notifies them.
        super.onViewCreated(view, savedInstanceState);
        intiViews(view);
        intiSectionsProductsAdapter();
        intiMainSectionsAdapter();

        // Cached data is drawn at once so the page is filled before the network answers. A null or
        // empty string means nothing was cached, and that step is skipped.
        String HomeSaveData = ApplicationController.getInstance().getStringSave("HomeData");
        if (HomeSaveData != null && !HomeSaveData.isEmpty()) {
            homeResponse = gson.fromJson(HomeSaveData, HomeResponse.class);
            handleHomeResponse(homeResponse);
        }

        String HomeSectionsSaveData = ApplicationController.getInstance().getStringSave("HomeSections");
        if (HomeSectionsSaveData != null && !HomeSectionsSaveData.isEmpty()) {
            // A TypeToken subclass is needed because a plain List class literal loses the element
            // type, and Gson would then build maps, not HomeSectionModel objects.
            java.lang.reflect.Type type = new TypeToken<List<HomeSectionModel>>() {
            }.getType();
            List<HomeSectionModel> homeProductsResponses = gson.fromJson(HomeSectionsSaveData, type);
            handleHomeSectionsResponse(homeProductsResponses);
        }

        // false means this is not a swipe refresh, so the spinner shows only when no cached home
        // data was loaded above.
        HomeData(false);
        getSectionsProducts();
    }

    /**
     * Finds the views, wires every listener and builds the search adapter. It also starts the
     * sellers request and sets the cart badge, so it needs requireActivity to succeed.
     */
    private void intiViews(View view) {
        searchListResult = view.findViewById(R.id.search_result_list);
        searchListItem = new ArrayList<>();
        badgeCount = view.findViewById(R.id.badge_count);
        // badgeCount is passed to the adapter so that it can update the same cart badge this
        // fragment shows.
        searchProductsListAdapter = new SearchProductsListAdapter(getActivity(), searchListItem, badgeCount);
        searchListResult.setAdapter(searchProductsListAdapter);
        dots_indicator = view.findViewById(R.id.view_pager_indicator);
        sellersList = new ArrayList<>();
        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        Loading = view.findViewById(R.id.loading_progress_bar);
        ProductsRecycler = view.findViewById(R.id.products_list);
        StoresRecycler = view.findViewById(R.id.StoresRecycler);
        imgEducational = view.findViewById(R.id.educational_rounded_image);
        imgEntertainment = view.findViewById(R.id.entertainment_rounded_img);
        imgAdBanner = view.findViewById(R.id.ad_banner_rounded_img);
        CenterLay = view.findViewById(R.id.CenterLay);
        RecyclerViewBottom = view.findViewById(R.id.bottomLay);
        listBottom = new ArrayList<>();
        list = new ArrayList<>();
        view.findViewById(R.id.stores_list).setOnClickListener(v -> {
            showStoresListDialog();
        });

        // The sellers request starts as soon as the view exists, so the stores dialog usually has
        // data before it is opened.
        getSellers();
        setBadgeCount();
        view.findViewById(R.id.CartLay).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
        });
        imgEducational = view.findViewById(R.id.educational_rounded_image);
        imgEntertainment = view.findViewById(R.id.entertainment_rounded_img);
        imgEducational.setOnClickListener(v -> {
            // The id must be a whole number in text form, since Integer.valueOf throws
            // NumberFormatException for anything else; an empty id just ignores the tap.
            if (EducationalData.getId() != null && !EducationalData.getId().isEmpty()) {
                Intent intent = new Intent(getActivity(), AllProductsActivity.class);
                intent.putExtra("CatId", Integer.valueOf(EducationalData.getId()));
                intent.putExtra("CategoryName", EducationalData.getCategory_name());
                startActivity(intent);
            }
        });
        imgEntertainment.setOnClickListener(v -> {
            if (EntertainmentData.getId() != null && !EntertainmentData.getId().isEmpty()) {
                Intent intent = new Intent(getActivity(), AllProductsActivity.class);
                intent.putExtra("CatId", Integer.valueOf(EntertainmentData.getId()));
                intent.putExtra("CategoryName", EntertainmentData.getCategory_name());
                startActivity(intent);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        EditText searchInput = view.findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each change to a non-empty text sends its own request, so typing "ab" sends one
                // search for "a" and then one for "ab". Clearing the field hides the results and
                // shows the home page again.
                if (!editable.toString().isEmpty()) {
                    showSearchResultList(true);
                    BySearch bySearch = new BySearch();
                    bySearch.setSearch(editable.toString());
                    bySearch.setLang(LocaleManager.getLocaleCode(requireActivity()));
                    getAllProductsBySearch(bySearch);
                } else {
                    showSearchResultList(false);
                }
            }
        });

    }

    /**
     * The result list and the swipe layout are never visible together: one is VISIBLE and the
     * other is GONE.
     */
    private void showSearchResultList(boolean isShow) {
        searchListResult.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mSwipeRefreshLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a new horizontal adapter each time a sellers section is handled, so a refresh
     * replaces the whole row.
     */
    private void intiStoresListTap(List<HomeResponse.HomeSections.Data> stores) {
        StoresAdapter storeAdapter = new StoresAdapter(getActivity(), stores);
        StoresRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        StoresRecycler.setAdapter(storeAdapter);
    }

    private void intiSectionsProductsAdapter() {
        sectionsProductsAdapter = new SectionsProductsAdapter(getActivity(), list, badgeCount);
        ProductsRecycler.setAdapter(sectionsProductsAdapter);
        ProductsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    }

    private void intiMainSectionsAdapter() {
        mainSectionsAdapter = new MainSectionsAdapter(getActivity(), listBottom);
        RecyclerViewBottom.setAdapter(mainSectionsAdapter);
        RecyclerViewBottom.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
    }

    /**
     * Each opening inflates a new layout and replaces dialogAllStoresAdapter. getSellers then
     * notifies whichever dialog was opened last.
     */
    private void showStoresListDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_stores_list, null);
        RecyclerView storesList = dialogLayout.findViewById(R.id.stores_list);

        EditText searchInput = dialogLayout.findViewById(R.id.search_input);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("SearchEdit", s + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                System.out.println("query : " + editable.toString());
                // The query is trimmed, so a query of only spaces becomes empty and matches every
                // store.
                filterStores(editable.toString().trim());
            }
        });
        // The dialog adapter is built over sellersList itself, so getSellers can notify it
        // when the sellers arrive after the dialog is open.
        dialogAllStoresAdapter = new DialogAllStoresAdapter(getActivity(), sellersList);
        storesList.setItemAnimator(new DefaultItemAnimator());
        storesList.setAdapter(dialogAllStoresAdapter);

        builder.setView(dialogLayout);
        AlertDialog dialog = builder.create();
        // getWindow is used only after create(), when the dialog has its window, to set the open
        // animation and a clear background.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The width is set after show(), so the dialog spans the full screen width while its
        // height follows its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Case-insensitive substring match on the main category name. An empty query matches every
     * store. sellersList itself is never changed, and only the adapter receives the
     * filtered copy.
     */
    private void filterStores(String query) {
        List<SellersResponse> filterList = new ArrayList<>();

        for (SellersResponse sellersResponse : sellersList) {
            // For example, the query "TOY" matches a main category name of "Baby Toys", because
            // both sides are lower-cased first.
            if (sellersResponse.getMain_cat_name().toLowerCase().contains(query.toLowerCase()))
                filterList.add(sellersResponse);
        }

        dialogAllStoresAdapter.filterList(filterList);

    }

    /**
     * A failed or empty reply is only logged, so sellersList keeps its earlier contents, which are
     * empty on the first load.
     */
    public void getSellers() {
        SealerModel sealerModel = new SealerModel();
        sealerModel.setName("");
        sealerModel.setLang(LocaleManager.getLocaleCode(requireActivity()));
        ServiceGenerator.getService().Sellers(sealerModel).enqueue(new Callback<List<SellersResponse>>() {
            @Override
            public void onResponse(Call<List<SellersResponse>> call, Response<List<SellersResponse>> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {

                    List<SellersResponse> sellersResponses = response.body();
                    Log.d("TAG", "Size List :" + sellersResponses.size());

                    // Replaced in place rather than reassigned, because dialogAllStoresAdapter may
                    // already hold a reference to this list.
                    sellersList.clear();
                    sellersList.addAll(sellersResponses);
                    if (dialogAllStoresAdapter != null) {
                        // Only needed when the dialog has already been opened. Before that, the
                        // next dialog's adapter reads the filled list.
                        dialogAllStoresAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<SellersResponse>> call, Throwable t) {
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Loads the home layout for the current locale. Both callbacks hide the spinner and stop the
     * swipe animation, so neither spinner is left running after a reply or a failure.
     */
    public void HomeData(boolean isFromSwipeToRefresh) {

        // Example: on first launch with no cache, homeResponse is null and the call is not from a
        // swipe, so the spinner shows. From a swipe the layout draws its own spinner, so this one
        // stays GONE.
        Loading.setVisibility(!isFromSwipeToRefresh && homeResponse == null ? View.VISIBLE : View.GONE);
        DinooApi service = ServiceGenerator.getService();
        LangModel bodyModel = new LangModel();
        bodyModel.setLang(LocaleManager.getLocaleCode(requireActivity()));


        service.Home(bodyModel).enqueue(new Callback<HomeResponse>() {
            @Override
            public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                Loading.setVisibility(View.GONE);
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // The reply replaces the field and is stored as JSON under "HomeData", which
                    // onViewCreated reads the next time to draw the page without waiting.
                    homeResponse = response.body();
                    String jsonHomeData = gson.toJson(homeResponse);
                    ApplicationController.getInstance().saveStringSave(jsonHomeData, "HomeData");
                    handleHomeResponse(homeResponse);
                } else {
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.err_internal_server, Toast.LENGTH_LONG).show();
                    Log.d("TAG9", response.toString());
                }
            }

            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                Log.d("TAG9", String.valueOf(t.getMessage()));
                if (getActivity() != null) Toast.makeText(getActivity(), R.string.err_internal_server, Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Loads the product sections for the current locale without showing a spinner. Caching is done
     * inside handleHomeSectionsResponse, not here.
     */
    public void getSectionsProducts() {
        DinooApi service = ServiceGenerator.getService();
        LangModel bodyModel = new LangModel();
        bodyModel.setLang(LocaleManager.getLocaleCode(requireActivity()));
        service.GetSectionsProducts(bodyModel)
                .enqueue(new Callback<List<HomeSectionModel>>() {
                    @Override
                    public void onResponse(Call<List<HomeSectionModel>> call, Response<List<HomeSectionModel>> response) {

                        if (response != null && response.isSuccessful() && response.body() != null) {

                            handleHomeSectionsResponse(response.body());
                        } else if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.err_internal_server, Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<List<HomeSectionModel>> call, Throwable t) {
                        Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
                        if (getActivity() != null) Toast.makeText(getActivity(), R.string.err_internal_server, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * A null list is ignored. Otherwise the list is written back to the cache, even when it was
     * just read from it, and then copied into list for the adapter.
     */
    private void handleHomeSectionsResponse(List<HomeSectionModel> mHomeSectionModels) {
        if (mHomeSectionModels != null) {
            String json = gson.toJson(mHomeSectionModels);
            ApplicationController.getInstance().saveStringSave(json, "HomeSections");
            list.clear();
            list.addAll(mHomeSectionModels);
            sectionsProductsAdapter.notifyDataSetChanged();
        }
    }

    private void handleHomeResponse(HomeResponse homeResponse) {

        // The display currency prefers the user's chosen country: with a country whose currency
        // code is "EGP", MAIN_CURRENCY is "EGP". With no country it falls back to the server's
        // main currency. The cart currency is always the server's main currency.
        Constants.MAIN_CURRENCY = ApplicationController.getMyCountry() != null ? ApplicationController.getMyCountry().getCurrency_code() : homeResponse.getMain_currency();
        Constants.Cart_MAIN_CURRENCY = homeResponse.getMain_currency();
        // Sections are handled in server order. Types that no case names are skipped, so a new
        // section type simply does not show.
        for (HomeResponse.HomeSections homeSections : homeResponse.getHome_sections()) {

            switch (homeSections.getType()) {

                case "main_slider":
                    // Only the first slide is kept in mainSliderFirstItem. Its presence decides, after
                    // the loop, whether the slider stays visible.
                    if (homeSections.getData() != null && homeSections.getData().size() > 0) {
                        // Only the first item is kept in the field, but the whole list is given to
                        // the slider adapter.
                        mainSliderFirstItem = homeSections.getData().get(0);
                        setUpAdapterAdvertisement(homeSections.getData());
                    }
                    break;
                case "main_category_new":
                    System.out.println("main_category_new");
                    // Each category is matched on two names, ignoring case. If several items match
                    // the same category, the last one sets the image and the data used by the tap
                    // handler.
                    for (HomeResponse.HomeSections.Data data : homeSections.getData()) {

                        if (data != null && (data.getCategory_name().equalsIgnoreCase("ألعاب تطورية") ||
                                data.getCategory_name().equalsIgnoreCase("Developmental"))) {
                            if (data.getCategory_image() != null && !data.getCategory_image().isEmpty())
                                Picasso.with(getActivity()).load(data.getCategory_image()).into(imgEducational);
                            EducationalData = data;
                        } else if (data != null && (data.getCategory_name().equalsIgnoreCase("العاب ترفيهية") ||
                                data.getCategory_name().equalsIgnoreCase("Entertainment"))) {
                            if (data.getCategory_image() != null && !data.getCategory_image().isEmpty())
                                Picasso.with(getActivity()).load(data.getCategory_image()).into(imgEntertainment);
                            EntertainmentData = data;
                        }
                    }
                    break;
                case "category_banners_attribute":
                    // A section with null data leaves the bottom banners as they were. Otherwise
                    // the list is replaced in full.
                    if (homeSections.getData() != null) {
                        listBottom.clear();
                        listBottom.addAll(homeSections.getData());
                        mainSectionsAdapter.notifyDataSetChanged();
                    }
                    break;
                case "banner_ad":

                    // Only the first item is used, both for the image and for the tap target. The
                    // listener keeps this data list, so a later response sets a new listener with
                    // its own list.
                    List<HomeResponse.HomeSections.Data> data = homeSections.getData();
                    if (data != null && data.size() > 0) {
                        imgAdBanner.setVisibility(View.VISIBLE);
                        try {
                            Picasso.with(getActivity())
                                    .load(data.get(0).getBanner_ad_image_url())
                                    .into(imgAdBanner);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        imgAdBanner.setOnClickListener(v -> {
                            if (data.get(0) != null && data.get(0)
                                    .getBanner_ad_cat_id() != null && !data.get(0)
                                    .getBanner_ad_cat_id().isEmpty()) {
                                Intent intent = new Intent(getActivity(), AllProductsActivity.class);
                                // As with the category images, the banner's category id must be
                                // numeric text for Integer.valueOf. This intent carries no
                                // CategoryName extra.
                                intent.putExtra("CatId", Integer.valueOf(data.get(0)
                                        .getBanner_ad_cat_id()));
                                startActivity(intent);
                            }
                        });
                    } else {
                        imgAdBanner.setVisibility(View.GONE);
                    }
                    break;
                case "sellers":
                    // Passes the section's data to a new adapter each time, which replaces the
                    // stores row.
                    intiStoresListTap(homeSections.getData());
                    break;
            }
        }

        // Visibility is set after the loop, from whatever the fields hold by now, including
        // matches made in earlier responses.
        imgEducational.setVisibility(EducationalData != null ? View.VISIBLE : View.GONE);
        imgEntertainment.setVisibility(EntertainmentData != null ? View.VISIBLE : View.GONE);
        // This only hides the slider and dots. Nothing in this method makes them visible again.
        if (mainSliderFirstItem == null) {
            CenterLay.setVisibility(View.GONE);
            dots_indicator.setVisibility(View.GONE);
        }
    }

    /**
     * The request body is logged as JSON before it is sent. A failure only logs, and a non-success
     * reply only prints a line, so earlier results stay on screen.
     */
    public void getAllProductsBySearch(BySearch bySearch) {
        System.out.println("search " + gson.toJson(bySearch));
        ServiceGenerator.getService().GetProductBySearch(bySearch).enqueue(new Callback<List<ProductModel>>() {
            @Override
            public void onResponse(Call<List<ProductModel>> call, Response<List<ProductModel>> response) {

                if (response != null && response.isSuccessful() && response.body() != null) {
                    searchListItem.clear();
                    searchListItem.addAll(response.body());
                    searchProductsListAdapter.notifyDataSetChanged();

                } else {
                    System.out.println("No Data Found");
                }

            }

            @Override
            public void onFailure(Call<List<ProductModel>> call, Throwable t) {
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume so the badge shows cart changes made in other screens, such as
        // ShoppingCartActivity.
        setBadgeCount();
    }

    /**
     * A count of 0 hides the badge. A count of 3 shows it with the text "3".
     */
    private void setBadgeCount() {
        int cartSize = ApplicationController.getCartSize();
        if (cartSize == 0)
            badgeCount.setVisibility(View.GONE);
        else {
            badgeCount.setVisibility(View.VISIBLE);
            badgeCount.setText(String.valueOf(cartSize));
        }

    }

    /**
     * A new adapter is made for each slider section. The page transformer is set, and then the
     * dots are bound to the pager, which now holds that adapter.
     */
    private void setUpAdapterAdvertisement(List<HomeResponse.HomeSections.Data> proAdvertisement) {
        HomeSliderImagesAdapter homeSliderImagesAdapter = new HomeSliderImagesAdapter(getActivity(), proAdvertisement);
        CenterLay.setAdapter(homeSliderImagesAdapter);
        CenterLay.setPageTransformer(true, new ZoomOutPageTransformer());
        dots_indicator.setViewPager(CenterLay);
    }

    @Override
    public void onRefresh() {

        // true keeps the full-screen spinner hidden while the swipe spinner runs. The sellers and
        // the cart badge are not reloaded by a swipe.
        HomeData(true);
        getSectionsProducts();
    }
}
