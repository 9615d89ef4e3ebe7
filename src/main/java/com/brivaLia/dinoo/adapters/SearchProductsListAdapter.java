/*
 * Shows product search results with price, discount, brand, a like toggle and an add-to-cart
 * button. The adapter keeps its own references to the saved-products and cart lists from
 * ApplicationController. It reloads them at the start of each like toggle or cart tap and writes
 * them back with SaveList or SaveCartList, so ApplicationController acts as the shared store.
 * onBindViewHolder picks a price source and formats a whole-number discount. It also restores the
 * like state and attaches handlers that open the brand listing or product details, or change the
 * cart and refresh the badge view passed in by the caller.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Vibrator;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.activities.ProductDetailsActivity;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.Utility;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SearchProductsListAdapter extends RecyclerView.Adapter<SearchProductsListAdapter.MyHolder> {
    private Context context;
    private List<ProductModel> likedProducts;
    private List<ProductModel> productCartModels;
    private TextView badgeCount;
    private List<ProductModel> list;
    /**
     * When true, unliking a product also removes it from the displayed list. The constructor
     * leaves it false.
     */
    private boolean FromLike = false;
    private DecimalFormat discountFormat;

    public SearchProductsListAdapter(Context context, List<ProductModel> list, TextView badgeCount) {
        this.context = context;
        this.list = list;
        this.badgeCount = badgeCount;
        likedProducts = ApplicationController.GetSaveList();
        productCartModels = ApplicationController.GetCartList();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        // Pattern # formats with no fraction digits and no grouping, using DecimalFormat's default
        // half-even rounding: 25.0 gives 25, 33.33 gives 33 and 12.5 gives 12. US symbols keep the
        // digits Latin whatever the device locale.
        discountFormat = new DecimalFormat("#", symbols);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.product_item_content, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        ProductModel model = list.get(i);

        // The brand name and the brand link both use only the first brand. A product without a
        // brand shows none and has no link, not a recycled row's.
        myHolder.BrandName.setText("");
        myHolder.BrandName.setOnClickListener(null);
        myHolder.BrandName.setClickable(false);
        if (model.getBrand() != null) {
            if (model.getBrand().size() > 0) {
                myHolder.BrandName.setText(Html.fromHtml(model.getBrand().get(0).getName()));
                myHolder.BrandName.setOnClickListener(v -> {
                    if (model.getBrand() != null) {
                        if (model.getBrand().size() > 0) {
                            Intent intent = new Intent(context, AllProductsActivity.class);
                            intent.putExtra("BrandId", model.getBrand().get(0).getId());
                            context.startActivity(intent);
                        }
                    }
                });
            }

        }

        myHolder.BrandDetails.setText(model.getName());

        boolean currencyPriceFound = false;

        // The multi-currency prices are used only when a country is set. Each entry whose key
        // equals MAIN_CURRENCY, ignoring case, overwrites the price and discount texts, so if
        // several match, the last one wins.
        if (ApplicationController.getMyCountry() != null) {
            for (ProductModel.MultiCurrencyPriceObject multiCurrencyPriceObject : model.getMulti_currency_price_object()) {
                if (Constants.MAIN_CURRENCY.equalsIgnoreCase(multiCurrencyPriceObject.getKey())) {
                    currencyPriceFound = true;
                    myHolder.OldPrice.setText(multiCurrencyPriceObject.getRegular_price() + " " + Constants.MAIN_CURRENCY);
                    myHolder.Price.setText(multiCurrencyPriceObject.getSale_price() + " " + Constants.MAIN_CURRENCY);

                    // The discount is a percentage of the regular price. Regular 200 and sale 150
                    // give (200 − 150) / 200 × 100 = 25, shown through discount_value as 25.
                    double discountPercentage = (multiCurrencyPriceObject.getRegular_price() - multiCurrencyPriceObject.getSale_price()) / multiCurrencyPriceObject.getRegular_price() * 100.0;
                    myHolder.tvDiscountPercentage.setText(context.getString(R.string.discount_value, discountFormat.format(discountPercentage)));
                }
            }
        }

        // Falls back to the product's own price strings. If parsing throws, the exception is
        // caught and the discount text is emptied.
        if (!currencyPriceFound) {
            myHolder.Price.setText(model.getPrice() + " " + Constants.MAIN_CURRENCY);
            myHolder.OldPrice.setText(model.getRegular_price() + " " + Constants.MAIN_CURRENCY);
            try {
                // A regular price of 100 and a price of 80 give a discount of 20.
                double discountPercentage = (Double.parseDouble(model.getRegular_price()) - Double.parseDouble(model.getPrice())) / Double.parseDouble(model.getRegular_price()) * 100;
                myHolder.tvDiscountPercentage.setText(context.getString(R.string.discount_value, discountFormat.format(discountPercentage)));
            } catch (Exception e) {
                e.printStackTrace();
                myHolder.tvDiscountPercentage.setText("");
            }
        }

        // Whether the old price and the discount are visible depends only on isOn_sale, whatever
        // values were computed above.
        if (model.isOn_sale()) {
            myHolder.OldPrice.setVisibility(View.VISIBLE);
            myHolder.tvDiscountPercentage.setVisibility(View.VISIBLE);
        } else {
            myHolder.OldPrice.setVisibility(View.GONE);
            myHolder.tvDiscountPercentage.setVisibility(View.GONE);
        }

        // The liked state is decided by contains() on the saved list, so it depends on
        // ProductModel's equals. The recycled view's old listener is detached first.
        myHolder.Like.setOnCheckedChangeListener(null);
        // This check uses the likedProducts field, which holds the list loaded at construction or
        // at this adapter's last toggle.
        myHolder.Like.setChecked(likedProducts.contains(model));

        myHolder.Like.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each toggle starts from the saved list as it is now, so likes made elsewhere are kept.
            likedProducts = ApplicationController.GetSaveList();
            if (isChecked) {
                if (!likedProducts.contains(model))
                    likedProducts.add(model);
            } else {
                likedProducts.remove(model);
                // The item is removed by object and notified at the holder's current adapter
                // position, which keeps the list and the RecyclerView in step without a full
                // refresh.
                if (FromLike) {
                    list.remove(model);
                    notifyItemRemoved(myHolder.getAdapterPosition());
                }
            }
            // The whole updated list is written back after every toggle, whether it was checked or
            // unchecked.
            ApplicationController.SaveList(likedProducts);
        });

        try {
            // Only the first image is loaded. A missing or empty image list throws here, and the
            // exception is caught, clearing the ImageView.
            Picasso.with(context).load(model.getImages().get(0).getSrc()).into(myHolder.BrandImage);
        } catch (Exception e) {
            e.printStackTrace();
            Picasso.with(context).cancelRequest(myHolder.BrandImage);
            myHolder.BrandImage.setImageDrawable(null);
        }

        myHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ProductDetailsActivity.class);
            // Passing the model as an extra requires ProductModel to be Serializable or
            // Parcelable.
            intent.putExtra("Product", model);
            context.startActivity(intent);
        });

        myHolder.AddToCart.setOnClickListener(v -> {
            // Each tap vibrates for 150 ms and records an add-to-cart tracking event before the
            // cart is touched.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(150);

            Utility.trackAddToCartEvent();

            // The cart is reloaded on every tap, so entries added elsewhere are found when looking
            // for a match.
            productCartModels = ApplicationController.GetCartList();
            boolean isItemInCart = false;
            // Increase the quantity if the product is already in the cart
            for (int j = 0; j < productCartModels.size(); j++) {
                ProductModel cartItem = productCartModels.get(j);
                if (cartItem != null) {
                    // Products are matched by id, and null cart entries are skipped. Only the
                    // first match is updated, and the cart is saved inside the loop before it
                    // breaks.
                    if (cartItem.getId() == model.getId()) {
                        cartItem.setQuantity(cartItem.getQuantity() + 1);
                        productCartModels.set(j, cartItem);
                        isItemInCart = true;
                        ApplicationController.SaveCartList(productCartModels);
                        break;
                    }
                }
            }

            // A product not yet in the cart is appended as the model object itself. Only this path
            // refreshes the badge; a quantity increase above leaves the badge as it was.
            if (!isItemInCart) {
                try {
                    productCartModels.add(model);
                    ApplicationController.SaveCartList(productCartModels);
                    setBadgeCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Shows the cart size from ApplicationController on the badge, so a size of 3 shows 3. An
     * empty cart hides the badge.
     */
    private void setBadgeCount() {
        int CartSize = ApplicationController.getCartSize();
        if (CartSize == 0)
            badgeCount.setVisibility(View.GONE);
        else {
            badgeCount.setVisibility(View.VISIBLE);
            badgeCount.setText(String.valueOf(CartSize));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView BrandName, Price, AddToCart, BrandDetails, OldPrice, tvDiscountPercentage;
        ImageView BrandImage;
        CheckBox Like;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            AddToCart = itemView.findViewById(R.id.add_to_cart_button);
            Like = itemView.findViewById(R.id.is_liked);
            BrandName = itemView.findViewById(R.id.brand_name);
            Price = itemView.findViewById(R.id.product_price);
            BrandDetails = itemView.findViewById(R.id.brand_details);
            BrandImage = itemView.findViewById(R.id.brand_image);
            OldPrice = itemView.findViewById(R.id.tv_old_price);
            // Strike-through is OR-ed into the existing paint flags once per holder, so other
            // flags are kept and every bind shows the old price struck through.
            OldPrice.setPaintFlags(OldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvDiscountPercentage = itemView.findViewById(R.id.tv_discount_percentage);
        }
    }
}
