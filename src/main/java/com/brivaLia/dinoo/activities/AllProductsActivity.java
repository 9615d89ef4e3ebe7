/*
 * Shows a paged product list whose scope comes from the launching intent (a category with one
 * attribute, a brand, a seller, a vendor slug, or none) and lets the user sort and filter it. One
 * shared request object, FilterByCategory, collects the scope plus the current page, sort order,
 * attributes, brands and price range. Sort, filter, child-category taps and load-more all send
 * that object to the category endpoint. getFilter fills the sort options, brands, price range and
 * attribute options that the dialogs read when they open. Category fetches replace the contents of
 * productModels, while brand, seller, vendor and load-more fetches append to it. PageNum links
 * scrolling to loading: the scroll listeners advance it, fresh requests reset it to 1, and an
 * empty later page sets it to 0.
 */
package com.brivaLia.dinoo.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appyvet.materialrangebar.RangeBar;
import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.adapters.BrandsAdapter;
import com.brivaLia.dinoo.adapters.BrandsFilterAdapter;
import com.brivaLia.dinoo.adapters.FilterHorizontalAdapter;
import com.brivaLia.dinoo.adapters.ListAgesWindowAdapter;
import com.brivaLia.dinoo.adapters.ListPopupWindowAdapter;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.DinooApi;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.ByBrand;
import com.brivaLia.dinoo.module.ByCategory;
import com.brivaLia.dinoo.module.BySellerId;
import com.brivaLia.dinoo.module.ByVendorSlug;
import com.brivaLia.dinoo.module.CategorisResponse;
import com.brivaLia.dinoo.module.FilterResponse;
import com.brivaLia.dinoo.module.GitFilterByCodeModel;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllProductsActivity extends BaseActivity {

    /**
     * Looked up again by each layout switch, which also gives it a new adapter and scroll
     * listener.
     */
    private RecyclerView mProductsRecyclerView;
    /**
     * Backing list shared by every BrandsAdapter built here. Fetch callbacks change it in place
     * and then notify the current adapter, so it is never reassigned after intiViews.
     */
    private List<ProductModel> productModels;
    /**
     * Horizontal row of child categories, shown only when getCategoryChildren gets back at least
     * one child.
     */
    private RecyclerView FilterRecycler;
    /**
     * Brands offered by the filter's brand popup; getFilter replaces the whole list with the
     * server's brands.
     */
    private List<FilterResponse.Brands> brands;
    /**
     * Full-screen spinner for first-page fetches; load-more shows progress_bar_bottom instead.
     */
    private View Loading;
    /**
     * The list's own attribute and attribute selections gathered in the filter dialog. They are
     * sent on Apply and again with every sort.
     */
    private List<ByCategory.Attribute> FinalAttribute;
    /**
     * The scope the list was opened with (its attribute; its brand, or a brand picked by its
     * label). Every filter session starts from it, so later requests stay within it.
     */
    private final List<ByCategory.Attribute> ScopeAttribute = new ArrayList<>();
    /**
     * Brand ids that every filter session starts from: the launching brand, or the last brand
     * picked by tapping a product's brand label.
     */
    private final List<String> ScopeBrands = new ArrayList<>();
    /**
     * Option lists for the age, characters, gender and delivery pickers, chosen by attribute name
     * in getFilter. Until it answers they are empty, so the pickers and the gender group show
     * nothing.
     */
    private List<FilterResponse.Attribute.Options> Ages;
    private List<FilterResponse.Attribute.Options> Characters;
    public List<FilterResponse.Attribute.Options> Gender;
    private List<FilterResponse.Attribute.Options> DeliveryList;
    /**
     * Shared request object. Page, order, attributes, brands, price and scope fields build up on
     * it, and later sorts, filters, child taps and load-more pages send it with whatever was set
     * before.
     */
    private ByCategory FilterByCategory;
    /**
     * Attribute ids from getFilter, copied onto each choice made in the filter dialog; they are
     * null until getFilter has matched an attribute by name.
     */
    public String charactersAttributeId;
    public String ageAttributeId;
    public String genderAttributeId;
    /**
     * Chip adapter of the most recent filter dialog, or null before the first one opens;
     * showFilterDialog notifies it when it clears the chips.
     */
    private BrandsFilterAdapter brandsFilterAdapter;
    /**
     * Brand chips picked in the current filter session, kept in step with the ids that
     * showListPopupWindow adds to brandList.
     */
    private List<FilterResponse.Brands> mSelectedBrands;
    private BrandsAdapter brandsAdapter;
    /**
     * Sort options from getFilter. Radio button ids in the sort dialog are indexes into this list.
     */
    public List<FilterResponse.OrderBy> orderByList;
    /**
     * Holds the dialog shown last, sort or filter; each Apply dismisses the dialog held here,
     * which is the one that was just opened.
     */
    private AlertDialog alertDialog;
    /**
     * Default price range, used by a filter dialog opened before getFilter has answered.
     */
    private float FilterMax = 500;
    private float FilterMin = 0;
    /**
     * 1-based page number used by the next load-more request, or 0 once a load-more page came
     * back empty: paging then waits for a fresh first page, which sets it back to 1.
     */
    private int PageNum = 1;
    /**
     * Bottom spinner for load-more. It also acts as the paging lock: while it is visible, neither
     * scroll listener starts another page.
     */
    private View progress_bar_bottom;
    /**
     * Seller id from the intent extra "SellersId"; 0 means none was given.
     */
    public int SellersId = 0;
    private String vendorSlug;
    /**
     * Category from the intent, or 0. getFilter also sends it, so it must be set before that call.
     */
    private int categoryId;
    /**
     * Static, so every instance of this activity shares it. intiViews gives it a new list, which
     * means the most recent instance to build its views owns it. It holds the brand ids sent with
     * each sort and filter.
     */
    public static List<String> brandList;
    /**
     * Passed to every BrandsAdapter and refreshed by setBadgeCount.
     */
    private TextView badgeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_products);

        // Everything, including the first fetch, starts from intiViews.
        intiViews();
    }

    /**
     * Creates all collections before any callback or fetch can touch them, wires the toolbar and
     * buttons, and builds the grid. It then reads the intent and starts the first fetch for the
     * first scope it finds, in this order: category, brand, seller, vendor slug, none.
     */
    private void intiViews() {
        // These lists must exist before intiBrandGrid and getFilter run, because their adapters
        // and callbacks write into them.
        orderByList = new ArrayList<>();
        brandList = new ArrayList<>();
        FinalAttribute = new ArrayList<>();
        FilterByCategory = new ByCategory();
        productModels = new ArrayList<>();

        ImageView backButton = findViewById(R.id.back_button);
        ImageView cartImage = findViewById(R.id.cart_image);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);

        badgeCount = findViewById(R.id.badge_count);

        TextView SortByTxt = findViewById(R.id.SortBy);
        TextView FilterTxt = findViewById(R.id.Filter);


        Loading = findViewById(R.id.loading_progress_bar);
        progress_bar_bottom = findViewById(R.id.progress_bar_bottom);

        FilterRecycler = findViewById(R.id.FilterRecycler);

        CheckBox ListImageCheckBox = findViewById(R.id.List_Image);

        brands = new ArrayList<>();
        Ages = new ArrayList<>();
        Characters = new ArrayList<>();
        Gender = new ArrayList<>();
        DeliveryList = new ArrayList<>();
        mSelectedBrands = new ArrayList<>();


        // Both dialogs read orderByList, the brands, the price range and the option lists at the
        // moment they open, so they show whatever getFilter has filled in by then.
        SortByTxt.setOnClickListener(v -> showSortDialog());

        FilterTxt.setOnClickListener(v -> showFilterDialog());

        toolbarTitle.setText(getString(R.string.AllProducts));
        backButton.setOnClickListener(v -> finish());

        cartImage.setOnClickListener(v -> startActivity(new Intent(AllProductsActivity.this, ShoppingCartActivity.class)));

        // Shown now and refreshed again in onResume.
        setBadgeCount();
        // Unchecked gives the two-column grid and checked gives the one-column list. Each switch
        // builds a new adapter over the same productModels, so the loaded products and PageNum
        // carry over.
        ListImageCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.e("isChecked", "" + !isChecked);
            if (!isChecked) {
                intiBrandGrid();
            } else {
                intiBrandHorizontal();
            }
        });


        // Built before any fetch so that brandsAdapter exists when the first response notifies it.
        intiBrandGrid();
        // The toolbar keeps the generic title unless the intent supplies a category name.
        String CategoryName = getIntent().getStringExtra("CategoryName");
        if (CategoryName != null) {
            toolbarTitle.setText(CategoryName);
        }

        categoryId = getIntent().getIntExtra("CatId", 0);
        getFilter();
        Log.e("CategoryChildeId", categoryId + "");


        // Each id extra defaults to 0, which means absent; the first nonzero one, in the if-chain
        // below, decides the scope.
        int BrandId = getIntent().getIntExtra("BrandId", 0);
        Log.e("Recived BrandId", BrandId + "");

         SellersId = getIntent().getIntExtra("SellersId", 0);
        Log.e("SellersId", SellersId + "");

        vendorSlug = getIntent().getStringExtra("vendor_slug");
        Log.e("vendorSlug", vendorSlug + "");


        // Category scope. getStringExtra returns null for a missing extra, so the one attribute
        // may carry null name and options when the launcher sent no attribute extras.
        if (categoryId != 0) {
            ByCategory byCategory = new ByCategory();
            byCategory.setCategory("" + categoryId);
            byCategory.setLang(LocaleManager.getLocaleCode(getBaseContext()));


            String attribute_type = getIntent().getStringExtra("attribute_type");
            String attribute_value = getIntent().getStringExtra("attribute_value");

            // This single list is the first request's attribute, the shared request's attribute,
            // and the fixed scope of every filter session.
            List<ByCategory.Attribute> attributeList = new ArrayList<>();
            ByCategory.Attribute attribute = new ByCategory.Attribute();
            attribute.setName(attribute_type);
            attribute.setOptions(attribute_value);
            attributeList.add(attribute);

            byCategory.setAttribute(attributeList);


            // The first page uses its own request object; FilterByCategory gets the same category
            // and attribute so that later pages and filters keep them.
            getAllProductsByCategory(byCategory);

            FilterByCategory.setCategory("" + categoryId);
            FilterByCategory.setAttribute(attributeList);
            ScopeAttribute.addAll(attributeList);
            FinalAttribute.addAll(attributeList);
            // Fills the child-category row using type "category".
            getCategoryChildren(categoryId, "category");
        } else if (BrandId != 0) {
            ByBrand byBrand = new ByBrand();
            byBrand.setBrand("" + BrandId);
            byBrand.setLang(LocaleManager.getLocaleCode(getBaseContext()));

            // The JSON is built only for the console print.
            Gson gson = new Gson();
            String json = gson.toJson(byBrand);

            System.out.println("Brand Object:" + json);
            // The first page is appended to the still-empty productModels.
            getAllProductsByBrand(byBrand);

            // brandList backs the brand part of every later request; opening the filter dialog
            // resets it to this brand.
            brandList.add(BrandId + "");
            ScopeBrands.add(BrandId + "");

            // Later sorts, filters and load-more pages on FilterByCategory therefore carry this
            // brand.
            FilterByCategory.setBrand(brandList);
        } else if (SellersId != 0) {
            BySellerId bySellerId = new BySellerId();
            bySellerId.setSeller_id("" + SellersId);
            bySellerId.setLang(LocaleManager.getLocaleCode(getBaseContext()));
            getAllProductsBySellers(bySellerId);
            FilterByCategory.setSeller_id(String.valueOf(SellersId));
            getCategoryChildren(SellersId, "seller");
        } else if (vendorSlug != null) {
            ByVendorSlug byVendorSlug = new ByVendorSlug();
            byVendorSlug.setVendor_slug(vendorSlug);
            byVendorSlug.setLang(LocaleManager.getLocaleCode(getBaseContext()));
            getAllProductByVendorSlug(byVendorSlug);
            FilterByCategory.setVendor_slug(vendorSlug);

        } else {
            // No scope: the bare shared request is sent as is, and load-more later reuses the same
            // object.
            getAllProductsByCategory(FilterByCategory);
        }
    }

    /**
     * Hides the badge when the cart is empty and otherwise shows its item count, for example "3".
     */
    private void setBadgeCount() {
        int cartSize = ApplicationController.getCartSize();
        if (cartSize == 0) {
            badgeCount.setVisibility(View.GONE);
        } else {
            badgeCount.setVisibility(View.VISIBLE);
            badgeCount.setText(String.valueOf(cartSize));
        }
    }

    /**
     * Two-column grid with adapter mode 0. Unlike the one-column layout, it also handles taps on a
     * product's brand label.
     */
    private void intiBrandGrid() {
        mProductsRecyclerView = findViewById(R.id.products_list);
        brandsAdapter = new BrandsAdapter(AllProductsActivity.this, productModels,0, false,badgeCount);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(AllProductsActivity.this, 2);

        mProductsRecyclerView.setLayoutManager(gridLayoutManager);

        // Clearing first keeps layout switches from stacking listeners, each of which would
        // otherwise request its own page.
        mProductsRecyclerView.clearOnScrollListeners();
        mProductsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                GridLayoutManager layoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
                // Fires once the last item is fully visible. For example, with 20 products it
                // fires when position 19 shows. It waits while a page is loading, and never fires
                // on an empty list or past the last page.
                if (layoutManager != null && progress_bar_bottom.getVisibility() != View.VISIBLE && PageNum > 0
                        && !productModels.isEmpty() && layoutManager.findLastCompletelyVisibleItemPosition() == productModels.size() - 1) {
                    progress_bar_bottom.setVisibility(View.VISIBLE);
                    // Raised before the request because getAllProductsLoadMore reads it. For
                    // example, with page 1 on screen, PageNum becomes 2 and page 2 is requested.
                    PageNum++;
                    // Load-more always goes through the category endpoint with the shared request,
                    // whatever endpoint loaded the first page.
                    getAllProductsLoadMore(FilterByCategory);
                }
            }
        });
        // Tapping a product's brand label restarts the list for that product's first brand.
        brandsAdapter.setOnBrandNameClickedListener(product -> {
            if (product != null && product.getBrand() != null && product.getBrand().size() > 0) {

                // The list is cleared first because getAllProductsByBrand appends. PageNum goes
                // back to 1 so the next load-more asks for page 2.
                PageNum = 1;
                productModels.clear();
                brandsAdapter.notifyDataSetChanged();

                ProductModel.Categories brand = product.getBrand().get(0);
                ByBrand byBrand = new ByBrand();
                byBrand.setBrand(String.valueOf(brand.getId()));
                byBrand.setLang(LocaleManager.getLocaleCode(getBaseContext()));
                getAllProductsByBrand(byBrand);

                // Stored on the shared request so later pages, sorts and filters stay limited to
                // this brand, in place of any brand before it.
                brandList.clear();
                brandList.add("" + brand.getId());
                // The scope changes too, so later filter sessions start from this brand instead of
                // the launching one.
                ScopeBrands.clear();
                ScopeBrands.add("" + brand.getId());

                FilterByCategory.setBrand(brandList);
            }
        });
        mProductsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mProductsRecyclerView.setAdapter(brandsAdapter);
        // Item changes never resize the RecyclerView itself, so it can skip relayout of its own
        // bounds.
        mProductsRecyclerView.setHasFixedSize(true);
    }

    /**
     * One-column list with adapter mode 1. Its load-more test is the same as the grid's, but no
     * brand-label listener is set on this adapter.
     */
    private void intiBrandHorizontal() {
        mProductsRecyclerView = findViewById(R.id.products_list);
        brandsAdapter = new BrandsAdapter(AllProductsActivity.this, productModels, 1, false, badgeCount);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(AllProductsActivity.this, 1);
        mProductsRecyclerView.setLayoutManager(gridLayoutManager);

        mProductsRecyclerView.clearOnScrollListeners();
        mProductsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                GridLayoutManager layoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
                // The same load-more test as the grid: last item fully visible, no page loading,
                // paging not stopped, and a non-empty list.
                if (layoutManager != null && progress_bar_bottom.getVisibility() != View.VISIBLE && PageNum > 0
                        && !productModels.isEmpty() && layoutManager.findLastCompletelyVisibleItemPosition() == productModels.size() - 1) {
                    progress_bar_bottom.setVisibility(View.VISIBLE);
                    PageNum++;
                    getAllProductsLoadMore(FilterByCategory);
                }
            }
        });
        mProductsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mProductsRecyclerView.setAdapter(brandsAdapter);
        mProductsRecyclerView.setHasFixedSize(true);
    }


    /**
     * Rebuilds the radio buttons from orderByList on every opening. If getFilter has not answered,
     * the group is empty and Apply refetches with the order already on the request.
     */
    private void showSortDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.sort_by_dialog, null);

        Button apply_button = dialogView.findViewById(R.id.apply_button);
        RadioGroup SortRadioGroup = dialogView.findViewById(R.id.SortRadioGroup);
        // Clears any buttons that come from the layout itself, so the group matches orderByList
        // exactly.
        SortRadioGroup.removeAllViews();
        for (int i = 0; i < orderByList.size(); i++) {
            // The button id is its index, so the check listener can look up the key directly.
            addSortRadioButton(orderByList.get(i).getText(), SortRadioGroup, i);
        }

        // checkedId equals the list index set in addSortRadioButton. A choice is kept for Apply, which
        // puts it on the shared request and fetches; closed without Apply, the order stays.
        String[] checkedOrder = new String[1];
        SortRadioGroup.setOnCheckedChangeListener((group, checkedId) -> checkedOrder[0] = orderByList.get(checkedId).getKey());

        alertDialogBuilder.setView(dialogView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();


        // For example, picking the third option puts orderByList.get(2).getKey() on the request.
        // The current attributes and brands are written back, and the fetch then replaces the list
        // from page 1.
        apply_button.setOnClickListener(v -> {
            PageNum = 1;
            if (checkedOrder[0] != null) {
                FilterByCategory.setOrder_by(checkedOrder[0]);
            }
            FilterByCategory.setPage(PageNum);
            FilterByCategory.setAttribute(FinalAttribute);
            FilterByCategory.setBrand(brandList);

            getAllProductsByCategory(FilterByCategory);
            alertDialog.dismiss();
        });

    }

    private void showFilterDialog() {

        // Each filter session starts from the list's own scope, before the dialog is built. Chosen
        // attributes, brand ids and brand chips are cleared, and the price range is reset to the
        // full range. The page and the choices of the list on screen are kept for a cancel.
        int shownPage = PageNum;
        List<ByCategory.Attribute> shownAttribute = new ArrayList<>(FinalAttribute);
        List<String> shownBrands = new ArrayList<>(brandList);
        FinalAttribute.clear();
        FinalAttribute.addAll(ScopeAttribute);
        brandList.clear();
        brandList.addAll(ScopeBrands);

        PageNum = 1;
        FilterByCategory.setPage(PageNum);
        // FilterMin and FilterMax stay 0 and 500 until getFilter answers; after that they hold the
        // server's price range. The session's range goes on the shared request on Apply.
        float[] pickedPrice = {FilterMin, FilterMax};

        // The chips are cleared to match the reset brandList; the previous dialog's adapter, if
        // any, is told so.
        mSelectedBrands.clear();
        if (brandsFilterAdapter != null) {
            brandsFilterAdapter.notifyDataSetChanged();
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.filter_dialog, null);

        Button apply_button = dialogView.findViewById(R.id.apply_button);
        ConstraintLayout FilterLay = dialogView.findViewById(R.id.FilterLay);

        TextView AgeText = dialogView.findViewById(R.id.AgeText);
        TextView CharactersEdit = dialogView.findViewById(R.id.CharactersEdit);
        TextView DeliveryEdit = dialogView.findViewById(R.id.DeliveryEdit);


        RadioGroup Gender_Group = dialogView.findViewById(R.id.GenderGroup);
        // Buttons are added fresh on each opening, one per gender option from getFilter.
        for (int ig = 0; ig < Gender.size(); ig++) {
            addGenderRadioButton(Gender.get(ig).getName(), Gender_Group);
        }


        // The attribute name is the fixed "gender", so a later choice replaces this one through
        // putFilterAttribute; the option is sent as the button's text.
        Gender_Group.setOnCheckedChangeListener((group, checkedId) -> {
            // checkedId is the RadioButton selected
            RadioButton rb = group.findViewById(checkedId);
            String selected_gender = rb.getText().toString();
            ByCategory.Attribute attribute = new ByCategory.Attribute();
            attribute.setId(genderAttributeId);
            attribute.setOptions(selected_gender);
            attribute.setName("gender");
            putFilterAttribute(attribute);
        });

        // Tapping the brand area opens the brand popup, which adds a chip and a brand id.
        FilterLay.setOnClickListener(v -> showListPopupWindow(FilterLay));

        // Each picker is anchored to the text it updates and writes its choice to FinalAttribute.
        AgeText.setOnClickListener(v -> showAgePopupWindow(AgeText, AgeText));

        CharactersEdit.setOnClickListener(v -> showCharactersPopupWindow(CharactersEdit, CharactersEdit));

        DeliveryEdit.setOnClickListener(v -> showDeliveryPopupWindow(DeliveryEdit, DeliveryEdit));


        RecyclerView BrandsFilterRecycler = dialogView.findViewById(R.id.BrandsFilterRecycler);
        // Each session gets a new chip adapter over mSelectedBrands, and the field points at it
        // for showListPopupWindow.
        brandsFilterAdapter = new BrandsFilterAdapter(AllProductsActivity.this, mSelectedBrands);
        LinearLayoutManager manager = new LinearLayoutManager(AllProductsActivity.this,
                LinearLayoutManager.HORIZONTAL, false);
        BrandsFilterRecycler.setLayoutManager(manager);
        BrandsFilterRecycler.setItemAnimator(new DefaultItemAnimator());
        BrandsFilterRecycler.setAdapter(brandsFilterAdapter);
        BrandsFilterRecycler.setHasFixedSize(true);

        // A finished tap opens the brand list once. Returning false lets the recycler still
        // handle the touch.
        BrandsFilterRecycler.setOnTouchListener((view, motionEvent) -> {

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                showListPopupWindow(FilterLay);
            }
            return false;
        });

        // Only the end tick is set from FilterMax. pickedPrice changes only when the pins move, so
        // an untouched Apply sends FilterMin and FilterMax.
        RangeBar PriceSeekBar = dialogView.findViewById(R.id.PriceSeekBar);

        Log.e("FilterMax", FilterMax + "");
        PriceSeekBar.setTickEnd(FilterMax);
        PriceSeekBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onTouchStarted(RangeBar rangeBar) {

            }

            @Override
            public void onTouchEnded(RangeBar rangeBar) {

            }

            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {


                // Pin values arrive as strings; for example, "120" becomes 120.0f. The range is
                // kept for Apply, which writes it to the shared request.
                pickedPrice[0] = Float.parseFloat(leftPinValue);
                pickedPrice[1] = Float.parseFloat(rightPinValue);

            }
        });

        alertDialogBuilder.setView(dialogView);
        // Closed without Apply, the list on screen stays as it was, so paging goes on from its
        // page with its choices.
        alertDialogBuilder.setOnCancelListener(dialog -> {
            PageNum = shownPage;
            FinalAttribute.clear();
            FinalAttribute.addAll(shownAttribute);
            brandList.clear();
            brandList.addAll(shownBrands);
        });
        // The cancel listener, set before create, runs on back press or outside touch; Apply's
        // dismiss does not count as a cancel.
        alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();


        // Apply restarts at page 1. It sends the list's scope and the attributes, brand ids and
        // price range chosen in this session, together with any sort order already on the request.
        apply_button.setOnClickListener(v -> {
            PageNum = 1;
            FilterByCategory.setPage(PageNum);
            FilterByCategory.setAttribute(FinalAttribute);
            FilterByCategory.setBrand(brandList);
            FilterByCategory.setMin_price(pickedPrice[0]);
            FilterByCategory.setMax_price(pickedPrice[1]);


            // The JSON is built only for the console print.
            Gson gson = new Gson();
            String json = gson.toJson(FilterByCategory);
            System.out.println("FilterByCategory : " + json);
            // Sent through the category endpoint even when the list came from a brand, seller or
            // vendor slug, since those fields are on the shared request.
            getAllProductsByCategory(FilterByCategory);
            alertDialog.dismiss();
        });

    }


    /**
     * The view id is the index into orderByList, running from 0 up to its size minus 1, and is
     * unique within this group.
     */
    public void addSortRadioButton(String txt, RadioGroup sortRadioGroup, int index) {
        RadioButton radioButton = new RadioButton(this);
        radioButton.setText(txt);
        radioButton.setId(index);
        sortRadioGroup.addView(radioButton);
    }

    /**
     * Generated ids keep the buttons unique in the group, and the gender listener finds the
     * checked button by that id.
     */
    public void addGenderRadioButton(String txt, RadioGroup genderGroup) {
        RadioButton radioButton = new RadioButton(this);
        radioButton.setId(View.generateViewId());
        radioButton.setText(txt);
        radioButton.setPaddingRelative(10, 0, 50, 0);
        genderGroup.addView(radioButton);
    }


    /**
     * Asks for the children of id under the given type, "category" or "seller". With at least one
     * child it shows them as a horizontal row; an empty answer or a failure hides the row.
     */
    public void getCategoryChildren(int id, String type) {
        ByCategory byCategory = new ByCategory();
        byCategory.setId(id);
        byCategory.setType(type);
        byCategory.setLang(LocaleManager.getLocaleCode(getBaseContext()));
        DinooApi service = ServiceGenerator.getService();


        Log.d("TAG", byCategory.toString());

        service.GetCategoryChildren(byCategory).enqueue(new Callback<CategorisResponse>() {
            @Override
            public void onResponse(Call<CategorisResponse> call, Response<CategorisResponse> response) {
                if (response != null && response.isSuccessful() && response.body() != null
                        && response.body().getChilde() != null && response.body().getChilde().size() > 0) {
                    FilterRecycler.setVisibility(View.VISIBLE);
                    FilterHorizontalAdapter categoriesAdapter = new FilterHorizontalAdapter(AllProductsActivity.this, response.body().getChilde());
                    FilterRecycler.setAdapter(categoriesAdapter);
                    FilterRecycler.setLayoutManager(new LinearLayoutManager(AllProductsActivity.this, LinearLayoutManager.HORIZONTAL, false));

                    // A child tap swaps only the category on the shared request, keeping
                    // attributes, brands, order and price, and refetches from page 1.
                    // ScopeAttribute stays as it was.
                    categoriesAdapter.setOnItemClickListener(child -> {
                        System.out.println("Category Id " + child.getId());

                        PageNum = 1;
                        FilterByCategory.setPage(PageNum);
                        FilterByCategory.setCategory(String.valueOf(child.getId()));
                        getAllProductsByCategory(FilterByCategory);

                    });


                } else {
                    FilterRecycler.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<CategorisResponse> call, Throwable t) {
                FilterRecycler.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Sets the language on the given object, shows the spinner, and replaces productModels with
     * the response. A failed call or an empty list clears the products and shows the not-found
     * dialog; a network failure only hides the spinner and leaves the list as it was.
     */
    public void getAllProductsByCategory(ByCategory byCategory) {

        System.out.println("request getAllProductsByCategory");

        Log.e("TAG", "getAllProductsByCategory" + byCategory.getCategory());
        byCategory.setLang(LocaleManager.getLocaleCode(getBaseContext()));
        DinooApi service = ServiceGenerator.getService();


        Log.d("TAG", byCategory.toString());
        Loading.setVisibility(View.VISIBLE);

        // Both this and load-more send the same object, so fields set here stay for the next page.
        service.GetProductByCategory(byCategory).enqueue(new Callback<List<ProductModel>>() {
            @Override
            public void onResponse(Call<List<ProductModel>> call, Response<List<ProductModel>> response) {
                System.out.println("Hide Loading Progess");

                Loading.setVisibility(View.GONE);
                if (response != null && response.isSuccessful() && response.body() != null && response.body().size() > 0) {

                    productModels.clear();
                    productModels.addAll(response.body());
                    brandsAdapter.notifyDataSetChanged();

                } else {
                    productModels.clear();
                    brandsAdapter.notifyDataSetChanged();
                    Constants.SHOW_DIALOG(AllProductsActivity.this, getString(R.string.products_not_found));

                }
            }

            @Override
            public void onFailure(Call<List<ProductModel>> call, Throwable t) {
                t.printStackTrace();
                Loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Writes PageNum onto the request object itself, so FilterByCategory keeps the last page it
     * asked for. A non-empty page is appended; an empty page clears the list when PageNum is 1 and
     * otherwise sets PageNum to 0, which stops the scroll listeners until a fresh request sets it
     * back to 1.
     */
    public void getAllProductsLoadMore(ByCategory byCategory) {

        Log.e("TAG", "getAllProductsLoadMore" + byCategory.getCategory());
        byCategory.setLang(LocaleManager.getLocaleCode(getBaseContext()));
        byCategory.setPage(PageNum);

        DinooApi service = ServiceGenerator.getService();

        service.GetProductByCategory(byCategory).enqueue(new Callback<List<ProductModel>>() {
            @Override
            public void onResponse(Call<List<ProductModel>> call, Response<List<ProductModel>> response) {
                // Hiding the bar reopens paging for the scroll listeners, whatever the response
                // was.
                progress_bar_bottom.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccessful() && response.body() != null) {

                        if (response.body().size() > 0) {
                            List<ProductModel> pageProducts = response.body();
                            Log.d("TAG", pageProducts.toString());

                            productModels.addAll(pageProducts);
                            brandsAdapter.notifyDataSetChanged();

                        } else {
                            if (PageNum == 1) {
                                productModels.clear();
                                brandsAdapter.notifyDataSetChanged();
                                Constants.SHOW_DIALOG(AllProductsActivity.this, getString(R.string.products_not_found));
                            } else {
                                PageNum = 0;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ProductModel>> call, Throwable t) {
                // After a failure PageNum stays advanced, so the next trigger asks for the page
                // after it.
                progress_bar_bottom.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Appends results rather than replacing them, so callers that restart the list clear
     * productModels first. An empty result clears the list and shows not-found only while PageNum
     * is 1.
     */
    public void getAllProductsByBrand(ByBrand byBrand) {

        System.out.println("request getAllProductsByBrand");
        Log.e("TAG", "getAllProductsByBrand" + byBrand.getBrand());
        Loading.setVisibility(View.VISIBLE);

        DinooApi service = ServiceGenerator.getService();
        byBrand.setLang(LocaleManager.getLocaleCode(getBaseContext()));
        service.GetProductByBrand(byBrand).enqueue(new Callback<List<ProductModel>>() {
            @Override
            public void onResponse(Call<List<ProductModel>> call, Response<List<ProductModel>> response) {
                Loading.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccessful() && response.body() != null) {

                        if (response.body().size() > 0) {
                            Gson gson = new Gson();
                            String json = gson.toJson(response.body());
                            Log.d("TAG", "Brand List :" + json);

                            productModels.addAll(response.body());
                            brandsAdapter.notifyDataSetChanged();

                        } else {

                            if (PageNum == 1) {
                                productModels.clear();
                                brandsAdapter.notifyDataSetChanged();
                                Constants.SHOW_DIALOG(AllProductsActivity.this, getString(R.string.products_not_found));

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ProductModel>> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Loads the first seller page and appends it like getAllProductsByBrand, with the same
     * empty-result and failure handling.
     */
    public void getAllProductsBySellers(BySellerId bySellerId) {

        Loading.setVisibility(View.VISIBLE);

        DinooApi service = ServiceGenerator.getService();
        bySellerId.setLang(LocaleManager.getLocaleCode(getBaseContext()));
        service.GetProductBySellerId(bySellerId).enqueue(new Callback<List<ProductModel>>() {
            @Override
            public void onResponse(Call<List<ProductModel>> call, Response<List<ProductModel>> response) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", bySellerId.getSeller_id());
                if (response != null) {
                    if (response.isSuccessful() && response.body() != null) {

                        if (response.body().size() > 0) {
                            Gson gson = new Gson();
                            String json = gson.toJson(response.body());
                            Log.d("TAG", "Brand List :" + json);

                            productModels.addAll(response.body());
                            brandsAdapter.notifyDataSetChanged();

                        } else {

                            if (PageNum == 1) {
                                productModels.clear();
                                brandsAdapter.notifyDataSetChanged();
                                Constants.SHOW_DIALOG(AllProductsActivity.this, getString(R.string.products_not_found));

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ProductModel>> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Loads the first vendor-slug page, appending to productModels, with the same empty-result and
     * failure handling as the brand and seller loaders.
     */
    public void getAllProductByVendorSlug(ByVendorSlug byVendorSlug) {
        Log.e("TAG", "getAllProducts by Vendor Slug" + byVendorSlug);
        Loading.setVisibility(View.VISIBLE);
        byVendorSlug.setLang(LocaleManager.getLocaleCode(getBaseContext()));
        DinooApi service = ServiceGenerator.getService();
        service.GetProductByVendorSlug(byVendorSlug).enqueue(new Callback<List<ProductModel>>() {
            @Override
            public void onResponse(Call<List<ProductModel>> call, Response<List<ProductModel>> response) {
                Loading.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccessful() && response.body() != null) {

                        if (response.body().size() > 0) {

                            productModels.addAll(response.body());
                            brandsAdapter.notifyDataSetChanged();

                        } else {
                            if (PageNum == 1) {
                                productModels.clear();
                                brandsAdapter.notifyDataSetChanged();
                                Constants.SHOW_DIALOG(AllProductsActivity.this, getString(R.string.products_not_found));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ProductModel>> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Sends a fixed code with categoryId and the language. A successful reply refills the sort
     * options, brands, price range and, matched by attribute name, the age, characters, gender and
     * delivery lists and their ids; attributes with other names are skipped.
     */
    public void getFilter() {
        DinooApi service = ServiceGenerator.getService();
        GitFilterByCodeModel gitFilterByCodeModel = new GitFilterByCodeModel();
        gitFilterByCodeModel.setCode("BH");
        gitFilterByCodeModel.setCategory_id(categoryId);
        gitFilterByCodeModel.setLang(LocaleManager.getLocaleCode(getBaseContext()));
        service.Filters(gitFilterByCodeModel).enqueue(new Callback<FilterResponse>() {
            @Override
            public void onResponse(Call<FilterResponse> call, Response<FilterResponse> response) {
                if (response != null) {
                    if (response.isSuccessful() && response.body() != null) {

                        FilterResponse filterResponse = response.body();

                        // Refilled in place so the sort dialog keeps reading the same list object.
                        orderByList.clear();
                        orderByList.addAll(filterResponse.getOrder_by());

                        brands = filterResponse.getBrands();
                        // The next filter dialog uses this range for its end tick and its default
                        // price.
                        FilterMin = (float) filterResponse.getPrice().getMin_price();
                        FilterMax = (float) filterResponse.getPrice().getMax_price();
                        // Attribute names are matched in English and Arabic
                        for (int i = 0; i < filterResponse.getAttribute().size(); i++) {

                            if (filterResponse.getAttribute().get(i).getName().equalsIgnoreCase("age") || filterResponse.getAttribute().get(i).getName().equalsIgnoreCase("العمر")) {
                                ageAttributeId = filterResponse.getAttribute().get(i).getId();
                                Ages = filterResponse.getAttribute().get(i).getOptions();

                            }
                            if (filterResponse.getAttribute().get(i).getName().equalsIgnoreCase("characters") || filterResponse.getAttribute().get(i).getName().equalsIgnoreCase("الشخصيات")) {
                                charactersAttributeId = filterResponse.getAttribute().get(i).getId();
                                Characters = filterResponse.getAttribute().get(i).getOptions();
                            }

                            if (filterResponse.getAttribute().get(i).getName().equalsIgnoreCase("gender") || filterResponse.getAttribute().get(i).getName().equalsIgnoreCase("النوع")) {
                                genderAttributeId = filterResponse.getAttribute().get(i).getId();
                                // Gender is appended, not replaced, so each successful reply adds
                                // its options to the ones already there.
                                Gender.addAll(filterResponse.getAttribute().get(i).getOptions());
                            }
                            if (filterResponse.getAttribute().get(i).getName().equalsIgnoreCase("delivery") || filterResponse.getAttribute().get(i).getName().equalsIgnoreCase("التوصيل")) {
                                deliveryAttributeId = filterResponse.getAttribute().get(i).getId();
                                DeliveryList = filterResponse.getAttribute().get(i).getOptions();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<FilterResponse> call, Throwable t) {
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }


    /**
     * Brand popup for the filter dialog. Each pick adds a chip and the brand's id to brandList.
     * Nothing checks for duplicates, so picking the same brand twice adds it twice.
     */
    private void showListPopupWindow(View anchorView) {

        System.out.println("brands list "+brands.size());

        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);


        // setDropDownGravity exists only from API 19 (KitKat).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listPopupWindow.setDropDownGravity(Gravity.CENTER);
        }

        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_window));
        listPopupWindow.setAnchorView(anchorView);
        ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(this, brands, position -> {
            FilterResponse.Brands brand = brands.get(position);

            mSelectedBrands.add(brand);
            brandList.add("" + brand.getId());

            brandsFilterAdapter.notifyDataSetChanged();

            listPopupWindow.dismiss();
        });
        listPopupWindow.setAdapter(adapter);
        if (!listPopupWindow.isShowing()) {
            listPopupWindow.show();
        }

    }

    /**
     * Age picker over Ages. A pick shows the option's name and stores it, by name rather than
     * option id, as the one "age" choice.
     */
    private void showAgePopupWindow(View anchorView, TextView AgeText) {

        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listPopupWindow.setDropDownGravity(Gravity.CENTER);
        }

        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_window));
        listPopupWindow.setAnchorView(anchorView);
        ListAgesWindowAdapter adapter = new ListAgesWindowAdapter(this, Ages, position -> {
            FilterResponse.Attribute.Options option = Ages.get(position);
            AgeText.setText(option.getName());

            ByCategory.Attribute attribute = new ByCategory.Attribute();
            attribute.setId(ageAttributeId);
            attribute.setOptions(option.getName());
            attribute.setName("age");

            putFilterAttribute(attribute);

            listPopupWindow.dismiss();
        });
        listPopupWindow.setAdapter(adapter);

        listPopupWindow.show();
    }

    /**
     * Characters picker over Characters, stored as the one "characters" choice.
     */
    private void showCharactersPopupWindow(View anchorView, TextView CharactersTXT) {

        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listPopupWindow.setDropDownGravity(Gravity.CENTER);
        }

        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_window));
        listPopupWindow.setAnchorView(anchorView);

        ListAgesWindowAdapter adapter = new ListAgesWindowAdapter(AllProductsActivity.this, Characters, position -> {
            FilterResponse.Attribute.Options option = Characters.get(position);
            CharactersTXT.setText(option.getName());
            ByCategory.Attribute attribute = new ByCategory.Attribute();
            attribute.setId(charactersAttributeId);
            attribute.setOptions(option.getName());
            attribute.setName("characters");

            putFilterAttribute(attribute);

            listPopupWindow.dismiss();
        });
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.show();
    }

    /**
     * Delivery picker over DeliveryList, stored as the one "delivery" choice.
     */
    private void showDeliveryPopupWindow(View anchorView, TextView DeliveryText) {

        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listPopupWindow.setDropDownGravity(Gravity.CENTER);
        }

        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_window));
        listPopupWindow.setAnchorView(anchorView);
        ListAgesWindowAdapter adapter = new ListAgesWindowAdapter(AllProductsActivity.this, DeliveryList, position -> {
            FilterResponse.Attribute.Options option = DeliveryList.get(position);

            DeliveryText.setText(option.getName());
            ByCategory.Attribute attribute = new ByCategory.Attribute();

            attribute.setOptions(option.getName());
            attribute.setId(deliveryAttributeId);
            attribute.setName("delivery");

            putFilterAttribute(attribute);

            listPopupWindow.dismiss();
        });
        listPopupWindow.setAdapter(adapter);

        listPopupWindow.show();
    }

    /**
     * Set by getFilter when it matches the delivery attribute, and null until then.
     */
    public String deliveryAttributeId;

    /**
     * Keeps one filter choice per attribute name: a new choice replaces the earlier one of that
     * name. The list's own attribute stays.
     */
    private void putFilterAttribute(ByCategory.Attribute attribute) {
        // Scope entries are the same objects that intiViews copied into FinalAttribute, so
        // contains keeps them. For example, with [scope, age "3-5"], picking age "6-8" gives
        // [scope, age "6-8"].
        FinalAttribute.removeIf(a -> !ScopeAttribute.contains(a) && attribute.getName().equals(a.getName()));
        FinalAttribute.add(attribute);
    }

    /**
     * Refreshes the badge when the user comes back, for example from the cart screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setBadgeCount();
    }
}
