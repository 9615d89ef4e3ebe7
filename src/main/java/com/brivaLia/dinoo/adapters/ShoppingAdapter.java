/*
 * Shows the cart lines with image, name, quantity, price and a favourite checkbox, and lets the
 * user remove a line or change its quantity. Every cart edit changes the adapter's list in place,
 * writes the whole list back through ApplicationController.SaveCartList, and then reports it
 * through one of two static listeners. Both listeners must be set before a row's delete or
 * quantity button is tapped. The favourite toggle works on the saved list alone and never changes
 * the cart.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.ProductDetailsActivity;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.OnProductItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShoppingAdapter extends RecyclerView.Adapter<ShoppingAdapter.MyHolder> {

    /**
     * Static, so both listeners are shared by every ShoppingAdapter instance, and the last setter
     * call wins; nothing in this class clears them.
     */
    private static OnProductItemClickListener onItemDeleteListener;
    private static OnProductItemClickListener onQuantityChangedListener;

    public static void setOnItemDeleteListener(OnProductItemClickListener listener) {
        onItemDeleteListener = listener;
    }

    public static void setOnQuantityChangedListener(OnProductItemClickListener listener) {
        onQuantityChangedListener = listener;
    }

    /**
     * Cart list passed in by the caller; deletes and quantity changes edit this same instance,
     * which ReturnList hands back.
     */
    private List<ProductModel> list;
    private Context context;
    private List<ProductModel> likedProducts;

    public ShoppingAdapter(Context context, List<ProductModel> list) {
        this.context = context;
        this.list = list;

        // The saved favourites list, for each line's checked state. The checkbox reads it again
        // before each change.
        this.likedProducts = ApplicationController.GetSaveList();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.shopping_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        ProductModel model = list.get(position);
        // Stays false when no country is set or no entry's key matches MAIN_CURRENCY, and then the
        // plain getPrice value is shown instead.
        boolean currencyPriceFound = false;
        try {
            // Any failure while loading the first image is caught and logged, for example an empty
            // images list throwing IndexOutOfBoundsException. The image view is then left as it
            // was.
            Picasso.with(context).load(model.getImages().get(0).getSrc()).into(holder.productImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.productName.setText(model.getName());
        holder.quantity.setText(String.valueOf(model.getQuantity()));
        if (ApplicationController.getMyCountry() != null) {
            // The loop never breaks, so if several entries match MAIN_CURRENCY ignoring case, the
            // last one's sale price is shown. Example: two matching entries with sale prices 5 and
            // 6 end up showing 6.
            for (int i = 0; i < model.getMulti_currency_price_object().size(); i++) {
                if (Constants.MAIN_CURRENCY.equalsIgnoreCase(model.getMulti_currency_price_object().get(i).getKey())) {
                    currencyPriceFound = true;
                    holder.price.setText(model.getMulti_currency_price_object().get(i).getSale_price() + " " + Constants.MAIN_CURRENCY);
                }
            }
        }
        if (!currencyPriceFound) {
            holder.price.setText(model.getPrice() + " " + Constants.MAIN_CURRENCY);
        }

        // Removes the index captured at bind time. notifyDataSetChanged then rebinds every row, so
        // each remaining row picks up its new index. After that the shortened list is saved and
        // passed to the delete listener.
        holder.clear.setOnClickListener(v ->
                {
                    list.remove(position);
                    notifyDataSetChanged();
                    ApplicationController.SaveCartList(list);
                    onItemDeleteListener.onCartChanged(list);
                }
        );

        // Detach the listener of a recycled holder so setChecked does not report the previous product
        holder.isLiked.setOnCheckedChangeListener(null);
        // contains uses ProductModel.equals, so a line shows as liked when any saved entry is
        // equal to it under that class's equality.
        holder.isLiked.setChecked(likedProducts.contains(model));
        holder.isLiked.setOnCheckedChangeListener((buttonView, isChecked) ->
                {
                    Log.e("productModels", isChecked + "");
                    // Each toggle starts from the saved list as it is now, so likes made elsewhere are kept.
                    likedProducts = ApplicationController.GetSaveList();
                    if (isChecked) {
                        if (!likedProducts.contains(model)) {
                            likedProducts.add(model);
                        }
                    } else {
                        likedProducts.remove(model);
                    }
                    ApplicationController.SaveList(likedProducts);
                }

        );


        // The current quantity is read back from the displayed text, not from the model. Decrement
        // stops at 1, so this button never takes a line below one. Example: a line showing 2 drops
        // to 1, and a line showing 1 stays at 1.
        holder.decrementQty.setOnClickListener(view -> {
            int quantity = Integer.parseInt(holder.quantity.getText().toString());
            if (quantity > 1) {
                updateProductQty(holder, quantity - 1, position);
            }
        });

        // Increment only acts when the shown value is 1 or more, and no upper limit is checked.
        // Example: a line showing 3 becomes 4.
        holder.incrementQty.setOnClickListener(view -> {
            int quantity = Integer.parseInt(holder.quantity.getText().toString());
            if (quantity >= 1) {
                updateProductQty(holder, quantity + 1, position);
            }
        });

        // Sends the whole product as the "Product" extra, so ProductModel must be a type that
        // Intent.putExtra accepts, such as Serializable or Parcelable.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ProductDetailsActivity.class);
            intent.putExtra("Product", model);
            context.startActivity(intent);
        });
    }

    /**
     * Sets the shown text and the model at the same index together, so the value the buttons read
     * back matches the stored quantity. It then saves the full list and notifies the quantity
     * listener.
     */
    private void updateProductQty(@NonNull MyHolder holder, int quantity, int position) {
        holder.quantity.setText(String.valueOf(quantity));
        list.get(position).setQuantity(quantity);

        ApplicationController.SaveCartList(list);
        onQuantityChangedListener.onCartChanged(list);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the live list, not a copy, so the caller shares every removal and quantity change
     * made here.
     */
    public List<ProductModel> ReturnList() {
        return list;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productName, price, quantity;
        CheckBox isLiked;
        ImageView clear;
        ImageView incrementQty, decrementQty;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.product_image);
            productName = itemView.findViewById(R.id.product_name);
            price = itemView.findViewById(R.id.product_price);
            clear = itemView.findViewById(R.id.Clear);
            isLiked = itemView.findViewById(R.id.is_liked);
            incrementQty = itemView.findViewById(R.id.increment_qty);
            decrementQty = itemView.findViewById(R.id.decrement_qty);
            quantity = itemView.findViewById(R.id.tv_quantity);

        }
    }
}
