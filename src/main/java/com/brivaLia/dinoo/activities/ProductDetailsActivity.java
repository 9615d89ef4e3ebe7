/*
 * Shows one product, either from a ProductModel passed in the intent or looked up by numeric id or
 * by slug. onCreate builds a ById request and getProductDetails fetches the product.
 * handleProductDetails fills the views from the intent copy right away, if there is one, and again
 * from the first item the server returns. The like toggle and the add-to-cart button read and
 * write the saved and cart lists kept by ApplicationController. The cart badge is refreshed from
 * the cart size at start, on resume and after a new cart entry.
 */
package com.brivaLia.dinoo.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.adapters.ViewPagerAdapterImage;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.ById;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.brivaLia.dinoo.utils.Utility;
import com.brivaLia.dinoo.utils.ZoomOutPageTransformer;
import com.pixelcan.inkpageindicator.InkPageIndicator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductDetailsActivity extends BaseActivity {

    private CheckBox isLiked;
    private Button addToCart;
    private LinearLayout itemNotFoundLayout;
    private RelativeLayout contentLayout;
    /**
     * Holds the intent copy first, then the server copy once the fetch succeeds.
     */
    private ProductModel mProduct;
    /**
     * Snapshots of the saved and cart lists; the listeners reload them from ApplicationController
     * before each change, so these never outlive one action.
     */
    private List<ProductModel> likedProducts , productCartModels;
    private TextView brandName, brandDetails, productCategory, productAge, deliveryDate, productGender, productDetails, productPrice;
    private ViewPager productImagesViewPager;
    private InkPageIndicator viewPagerIndicator;
    private ViewPagerAdapterImage viewPagerAdapterImage;
    /**
     * Read only when share is tapped, so it carries the URL of the most recent
     * handleProductDetails run.
     */
    private String ShareLink;
    private View loadingProgressBar;
    private TextView tvDiscountPercentage, tvOldPrice;
    /**
     * Pattern "#" prints no fraction digits, and US symbols give ASCII digits whatever the default
     * locale is.
     */
    private DecimalFormat discountFormat;
    private TextView Badge;
    private ImageView cart;
    private ImageView share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        discountFormat = new DecimalFormat("#", symbols);
        intiViews();
        ById byId = new ById();
        // Checks the sources in order: a serialized product, then a nonzero ProductId (0 counts as
        // absent), then a slug; with none of them the request still goes out carrying only the
        // language.
        if (getIntent() != null && getIntent().getSerializableExtra("Product") != null) {
            mProduct = (ProductModel) getIntent().getSerializableExtra("Product");
            // Fills the screen at once from the intent copy; the server fetch below then replaces
            // it.
            handleProductDetails(mProduct);
            byId.setProduct_id(String.valueOf(mProduct.getId()));
        } else if (getIntent() != null && getIntent().getIntExtra("ProductId", 0) != 0) {
            Log.e("TAG", "ProductId : " + getIntent().getIntExtra("ProductId", 0));
            byId.setProduct_id("" + getIntent().getIntExtra("ProductId", 0));
        } else if (getIntent() != null && getIntent().getStringExtra("product_slug") != null) {
            Log.e("TAG", "product_slug " + " : " + getIntent().getStringExtra("product_slug"));
            byId.setProduct_slug(getIntent().getStringExtra("product_slug"));
        }
        byId.setLang(LocaleManager.getLocaleCode(getApplicationContext()));
        // Runs in every case, even when the intent carried a full product, so the screen ends up
        // showing server data.
        getProductDetails(byId);
    }

    private void intiViews() {
        itemNotFoundLayout = findViewById(R.id.item_not_found);
        contentLayout = findViewById(R.id.content_layout);
        Badge = findViewById(R.id.badge_count);
        cart = findViewById(R.id.cart_image);
        share = findViewById(R.id.share_image);
        addToCart = findViewById(R.id.add_to_cart_button);
        likedProducts = new ArrayList<>();
        productCartModels = new ArrayList<>();
        isLiked = findViewById(R.id.is_liked);
        brandName = findViewById(R.id.brand_name);
        brandDetails = findViewById(R.id.brand_details);
        productCategory = findViewById(R.id.product_category);
        productAge = findViewById(R.id.product_age);
        deliveryDate = findViewById(R.id.delivery_date);
        productGender = findViewById(R.id.product_gender);
        productDetails = findViewById(R.id.product_description);
        productPrice = findViewById(R.id.product_price);
        productImagesViewPager = findViewById(R.id.product_images_view_pager);
        viewPagerIndicator = findViewById(R.id.view_pager_indicator);
        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> finish());
        loadingProgressBar = findViewById(R.id.loading_progress_bar);
        tvDiscountPercentage = findViewById(R.id.tv_discount_percentage);
        tvOldPrice = findViewById(R.id.tv_old_price);
        // Adds strike-through to the existing paint flags so the old price shows crossed out.
        tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Needs Badge, which is bound above, so it must stay after the findViewById calls.
        setBadgeCount();
    }

    private void setUpImagesPager(List<ProductModel.Images> images) {
        viewPagerAdapterImage = new ViewPagerAdapterImage(this, images);
        productImagesViewPager.setAdapter(viewPagerAdapterImage);
        // The true argument draws later pages in reverse order, as ViewPager defines it for the
        // transformer.
        productImagesViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Must come after setAdapter so the indicator sees the page count.
        viewPagerIndicator.setViewPager(productImagesViewPager);
    }

    public void getProductDetails(ById byId) {
        // Shows the spinner only when there is nothing to display yet; with an intent copy on
        // screen, the refresh runs silently.
        loadingProgressBar.setVisibility(mProduct != null ? View.GONE : View.VISIBLE);
        ServiceGenerator.getService()
                .GetSingleProduct(byId).enqueue(new Callback<List<ProductModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<ProductModel>> call, @NonNull Response<List<ProductModel>> response) {
                loadingProgressBar.setVisibility(View.GONE);
                // An empty list counts as not found; only the first element of a non-empty list is
                // used.
                if (response != null && response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    showContent();
                    // Replaces the intent copy, so later reads of mProduct see server data.
                    mProduct = response.body().get(0);
                    handleProductDetails(mProduct);
                } else {
                    showItemNotFound();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ProductModel>> call, @NonNull Throwable t) {
                loadingProgressBar.setVisibility(View.GONE);
                // A network failure also swaps the content for the not-found layout, hiding any
                // intent copy already shown.
                showItemNotFound();
                t.printStackTrace();
            }
        });
    }

    private void showItemNotFound() {
        contentLayout.setVisibility(View.GONE);
        itemNotFoundLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        itemNotFoundLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This can run twice, once for the intent copy and once for the server copy. Each run replaces
     * the listeners, and they capture the product parameter, not the mProduct field.
     */
    private void handleProductDetails(ProductModel product) {
        ShareLink = product.getProduct_url();
        likedProducts = ApplicationController.GetSaveList();
        productCartModels = ApplicationController.GetCartList();

        // contains compares with ProductModel's equals, so whether the box starts checked depends
        // on how that type defines equality.
        isLiked.setChecked(likedProducts.contains(product));
        setUpImagesPager(product.getImages());
        brandDetails.setText(product.getName());
        StringBuilder stringBuilder = new StringBuilder();
        // Joins brand names with " , " and adds no separator after the last one, e.g. two brands A
        // and B give "A , B".
        for (int i = 0; i < product.getBrand().size(); i++) {
            if (i != product.getBrand().size() -1) {
                stringBuilder.append(product.getBrand().get(i).getName()).append(" , ");
            } else {
                stringBuilder.append(product.getBrand().get(i).getName());
            }

        }
        brandName.setText(Html.fromHtml(stringBuilder.toString()));
        brandName.setOnClickListener(view -> {
            if (product.getBrand() != null && product.getBrand().size() > 0) {
                Intent intent = new Intent(getApplicationContext(), AllProductsActivity.class);
                // Opens the product list for the first brand only, even when several are shown.
                intent.putExtra("BrandId", product.getBrand().get(0).getId());
                startActivity(intent);
            }
        });
        // An empty description shows the not_found string instead of blank HTML.
        productDetails.setText(!product.getDescription().isEmpty() ? Html.fromHtml(product.getDescription()) : getString(R.string.not_found));
        productPrice.setText(product.getPrice() + " " + Constants.MAIN_CURRENCY);
        boolean currencyPriceFound = false;

        // The per-currency prices are tried only when a country is set; if several entries match
        // the key, the last one wins.
        if (ApplicationController.getMyCountry() != null) {
            for (ProductModel.MultiCurrencyPriceObject multiCurrencyPriceObject : product.getMulti_currency_price_object()) {
                if (Constants.MAIN_CURRENCY.equalsIgnoreCase(multiCurrencyPriceObject.getKey())) {
                    currencyPriceFound = true;
                    tvOldPrice.setText(multiCurrencyPriceObject.getRegular_price() + " " + Constants.MAIN_CURRENCY);
                    productPrice.setText(multiCurrencyPriceObject.getSale_price() + " " + Constants.MAIN_CURRENCY);
                    // Derived from regular and sale price, e.g. regular 200 and sale 150 give (50
                    // / 200) * 100 = 25, printed as "25".
                    double discount = ((multiCurrencyPriceObject.getRegular_price() - multiCurrencyPriceObject.getSale_price()) / multiCurrencyPriceObject.getRegular_price()) * 100;
                    tvDiscountPercentage.setText(getString(R.string.discount_value , discountFormat.format(discount)));
                }
            }
        }

        // Falls back to the product's own string prices when no matching currency entry was found
        // or no country is set.
        if (!currencyPriceFound) {
            tvOldPrice.setText(product.getRegular_price() + " " + Constants.MAIN_CURRENCY);
            productPrice.setText(product.getPrice() + " " + Constants.MAIN_CURRENCY);
            try {
                // Parse errors and null strings land in the catch, which leaves the discount label
                // with its previous text.
                double discount = ((Double.parseDouble(product.getRegular_price()) - Double.parseDouble(product.getPrice())) / Double.parseDouble(product.getRegular_price())) * 100;
                tvDiscountPercentage.setText(getString(R.string.discount_value ,discountFormat.format(discount)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // on_sale alone decides visibility; the old price and discount texts are filled above
        // either way.
        if (product.isOn_sale()) {
            tvOldPrice.setVisibility(View.VISIBLE);
            tvDiscountPercentage.setVisibility(View.VISIBLE);
        } else {
            tvOldPrice.setVisibility(View.GONE);
            tvDiscountPercentage.setVisibility(View.GONE);
        }
        StringBuilder categoriesString = new StringBuilder();
        for (ProductModel.Categories category : product.getCategories()) {
            categoriesString.append(category.getName()).append(" , ");
        }
        if (categoriesString.length() > 0)
            categoriesString.deleteCharAt(categoriesString.length() - 2);
        productCategory.setText(Html.fromHtml(categoriesString.toString()));


        for (ProductModel.Attributes attribute : product.getAttributes()) {
            StringBuilder builder = new StringBuilder();
            List<String> list = attribute.getOptions();
            if (list != null) {
                for (String s : list) {
                    builder.append(s).append(" , ");
                }
            }

            if (builder.length() > 0)
                builder.deleteCharAt(builder.length() - 2);
            // Attribute names are matched against localized strings; an attribute matching none of
            // the three is ignored, and views with no match keep their layout text.
            if (attribute.getName().equals(getString(R.string.AgeText)))
                productAge.setText(Html.fromHtml(builder.toString()));
            if (attribute.getName().equals(getString(R.string.DeliveryText)))
                deliveryDate.setText(Html.fromHtml(builder.toString()));
            if (attribute.getName().equals(getString(R.string.GenderText)))
                productGender.setText(Html.fromHtml(builder.toString()));
        }

        // Each toggle starts from the saved list as it is now, so likes made on other screens are
        // kept, and writes it back. The contains check keeps duplicates out.
        isLiked.setOnCheckedChangeListener((buttonView, isChecked) -> {
            likedProducts = ApplicationController.GetSaveList();
            if (isChecked) {
                if (!likedProducts.contains(product)) {
                    likedProducts.add(product);
                }
            } else {
                likedProducts.remove(product);
            }
            ApplicationController.SaveList(likedProducts);
        });


        // Each tap vibrates for 150 ms and logs an add-to-cart event before the cart is changed.
        addToCart.setOnClickListener(v -> {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(150);
            Utility.trackAddToCartEvent();
            boolean isItemInCart = false;
            // Reloads the cart so changes made on other screens are not overwritten.
            productCartModels = ApplicationController.GetCartList();
            for (int i = 0; i < productCartModels.size(); i++) {
                ProductModel itemModelCart = productCartModels.get(i);
                // Cart entries are matched by id, unlike the like list, which uses equals; a match
                // only raises its quantity by one.
                if (itemModelCart != null && itemModelCart.getId() == product.getId()) { //update quantity of item
                    itemModelCart.setQuantity(itemModelCart.getQuantity() + 1);
                    productCartModels.set(i, itemModelCart);
                    ApplicationController.SaveCartList(productCartModels);
                    isItemInCart = true;
                    break;
                }
            }
            System.out.println("isItemInCart" + isItemInCart);
            if (!isItemInCart) { //add item to cart
                try {
                    productCartModels.add(product);
                    ApplicationController.SaveCartList(productCartModels);
                    // The badge is refreshed only when a new entry is added, not when a quantity
                    // goes up.
                    setBadgeCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        cart.setOnClickListener(view -> startActivity(new Intent(this, ShoppingCartActivity.class)));

        share.setOnClickListener(view -> {
            try {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // Reads the ShareLink field at tap time rather than the product parameter.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nLet me recommend you this Product\n\n" + ShareLink + "\n\n");
                startActivity(Intent.createChooser(shareIntent, "choose one"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge when the user comes back, for example from the cart screen.
        setBadgeCount();
    }

    private void setBadgeCount() {
        int count = ApplicationController.getCartSize();
        // A count of zero hides the badge instead of showing "0".
        if (count == 0) {
            Badge.setVisibility(View.GONE);
        } else {
            Badge.setVisibility(View.VISIBLE);
            Badge.setText(String.valueOf(count));
        }
    }
}
