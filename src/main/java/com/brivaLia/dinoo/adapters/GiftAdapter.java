/*
 * Shows gift products, each with a price, its first image and a hidden check mark. The price is
 * the regular price for Constants.MAIN_CURRENCY when a country is set and such an entry exists;
 * otherwise it is the product's plain price. A tap vibrates briefly, then re-reads the cart from
 * ApplicationController. If an item with the same id is already there its quantity goes up by one;
 * if not, the product is added. The cart is saved back after either change and the row's check
 * mark is shown. Because the cart is re-read on every bind and every tap, changes made elsewhere
 * in the app are seen here.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.MyHolder> {

    private FragmentActivity context;
    /**
     * list holds the rows shown. productCartModels is a cart snapshot, re-read from
     * ApplicationController before it is used.
     */
    private List<ProductModel> list, likedProducts, productCartModels;

    public GiftAdapter(FragmentActivity context, List<ProductModel> list) {
        this.context = context;
        this.list = list;
        // The saved list is loaded once, at construction.
        likedProducts = ApplicationController.GetSaveList();
        productCartModels = ApplicationController.GetCartList();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gift_product_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        final ProductModel model = list.get(position);
        productCartModels = ApplicationController.GetCartList();

        boolean isExistPrice = false;
        // Currency prices are checked only when a country is set. Entries match when their key
        // equals MAIN_CURRENCY ignoring case, and a later matching entry overwrites an earlier
        // one. If MAIN_CURRENCY is "X" and an entry keyed "x" has regular price 50, the row shows
        // "50 X".
        if (ApplicationController.getMyCountry() != null) {
            for (ProductModel.MultiCurrencyPriceObject currencyPrice : model.getMulti_currency_price_object()) {
                if (Constants.MAIN_CURRENCY.equalsIgnoreCase(currencyPrice.getKey())) {
                    holder.Price.setText(currencyPrice.getRegular_price() + " " + Constants.MAIN_CURRENCY);
                    isExistPrice = true;
                }
            }
        }

        // With no country or no matching entry, the plain price is shown with the same currency
        // label.
        if (!isExistPrice)
            holder.Price.setText(model.getPrice() + " " + Constants.MAIN_CURRENCY);

        // A product with no image list, or an empty one, throws here. The exception is caught, and
        // the row is cleared so it shows no image.
        try {
            Picasso.with(context).load(model.getImages().get(0).getSrc()).into(holder.BrandImage);
        } catch (Exception e) {
            e.printStackTrace();
            Picasso.with(context).cancelRequest(holder.BrandImage);
            holder.BrandImage.setImageDrawable(null);
        }

        // A recycled row shows no check mark until its own product is tapped.
        holder.CheckMark.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(v -> {

            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A single 150 millisecond vibration as tap feedback.
            vibrator.vibrate(150);
            boolean found = false;
            productCartModels = ApplicationController.GetCartList();
            // Bump the quantity if the product is already in the cart, otherwise add it
            for (int i = 0; i < productCartModels.size(); i++) {
                ProductModel cartItem = productCartModels.get(i);
                // Null cart entries are skipped, and items match on product id.
                if (cartItem != null && cartItem.getId() == model.getId()) {
                    found = true;
                    // A cart item with quantity 2 becomes 3. The loop breaks after this, so only
                    // the first matching item is bumped.
                    cartItem.setQuantity(cartItem.getQuantity() + 1);
                    productCartModels.set(i, cartItem);
                    ApplicationController.SaveCartList(productCartModels);
                    break;
                }
            }
            System.out.println("isItemInCart" + found);
            if (!found) {
                try {
                    // The product object itself is added, with whatever quantity it already
                    // carries. A failure while adding or saving is printed and otherwise ignored.
                    productCartModels.add(model);
                    ApplicationController.SaveCartList(productCartModels);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The check mark stays visible until this row is bound again, and the bind hides it.
            holder.CheckMark.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        TextView Price;
        ImageView BrandImage, CheckMark;

        MyHolder(View itemView) {
            super(itemView);

            Price = itemView.findViewById(R.id.product_price);
            BrandImage = itemView.findViewById(R.id.brand_image);
            CheckMark = itemView.findViewById(R.id.is_checked);
        }
    }
}
