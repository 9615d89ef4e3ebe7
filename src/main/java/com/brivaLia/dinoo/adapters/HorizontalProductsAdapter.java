/*
 * Binds a horizontal strip of product cards, each about two and a half cards per screen width and
 * mirrored for Arabic. Binding shows brand, name, image and a price taken from the main-currency
 * entry of the product's multi-currency prices when a country is set, or from its plain price
 * strings otherwise. The like box and add-to-cart button each reload their list from
 * ApplicationController, change it and save it back. This makes the lists passed in working copies
 * rather than the stored data.
 */
package com.brivaLia.dinoo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.activities.ProductDetailsActivity;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.brivaLia.dinoo.utils.Utility;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class HorizontalProductsAdapter extends RecyclerView.Adapter<HorizontalProductsAdapter.MyHolder> {

    private FragmentActivity context;
    private List<ProductModel> list;
    private TextView badgeCount;
    /**
     * Replaced with ApplicationController.GetCartList() on every add-to-cart tap, so the list
     * given to the constructor is used only until the first tap.
     */
    private List<ProductModel> productCartModels;
    /**
     * Shared with the caller and cleared and refilled on each like toggle, so the caller sees the
     * change too.
     */
    private List<ProductModel> likedProducts;
    private boolean FromLike = false;
    private DecimalFormat discountFormat;

    public HorizontalProductsAdapter(FragmentActivity context, List<ProductModel> list, TextView badgeCount,
                                     List<ProductModel> likedProducts, List<ProductModel> productCartModels) {
        this.context = context;
        this.list = list;
        this.badgeCount = badgeCount;
        this.likedProducts = likedProducts;
        this.productCartModels = productCartModels;
        // Locale.US symbols keep the digits ASCII on any device locale, and the "#" pattern drops
        // the fraction, so 33.3 formats as "33".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        discountFormat = new DecimalFormat("#",symbols);
    }

    @NonNull
    @Override
    public HorizontalProductsAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the adapter position, because getItemViewType returns position, which is how
        // the last card is recognised below.
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_product_item, parent, false);

        // Item width: about 2.5 items per screen width, with 10dp margins
        Resources r = context.getResources();
        Display display = context.getWindowManager().getDefaultDisplay();
        int margin = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                r.getDisplayMetrics()));
        // Worked example: a 1080px wide screen at density 3 gives margin = 30px. Width is then
        // 1050, and cardWidth = (int)(1050 / 2.5) - 30 = 390px per card.
        int Width = display.getWidth() - margin;
        int cardWidth = (int) (Width / 2.5) - margin;

        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(cardWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // In Arabic the strip runs right to left, so the leading margin goes on the right and the
        // last card also gets one on its left. Example: with 5 items, viewType 4 gets margins on
        // both sides and 0 to 3 only on the leading side.
        if (LocaleManager.getLocaleCode(context).equalsIgnoreCase("ar"))
            params.setMargins(viewType == list.size() - 1 ? margin : 0, 0, margin, 0);
        else
            params.setMargins(margin, 0, viewType == list.size() - 1 ? margin : 0, 0);

        view.setLayoutParams(params);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ProductModel model = list.get(position);

        // Only the first brand is shown and linked, and only when the product has at least one
        // brand.
        if (model.getBrand() != null && model.getBrand().size() > 0) {
            holder.BrandName.setText(Html.fromHtml(model.getBrand().get(0).getName()));

            holder.BrandName.setOnClickListener(v -> {
                if (model.getBrand() != null && model.getBrand().size() > 0) {

                    Intent intent = new Intent(context, AllProductsActivity.class);
                    intent.putExtra("BrandId", model.getBrand().get(0).getId());
                    context.startActivity(intent);
                }
            });
        }
        holder.BrandDetails.setText(model.getName());

        // found stops the plain price fields below from overwriting the multi-currency prices.
        boolean found = false;
        if (ApplicationController.getMyCountry() != null) {
            // If several entries match the main currency, each overwrites the texts and the last
            // wins.
            for (ProductModel.MultiCurrencyPriceObject currencyPrice : model.getMulti_currency_price_object()) {
                if (Constants.MAIN_CURRENCY.equalsIgnoreCase(currencyPrice.getKey())) {

                    holder.OldPrice.setText(currencyPrice.getRegular_price() + " " + Constants.MAIN_CURRENCY);
                    holder.Price.setText(currencyPrice.getSale_price() + " " + Constants.MAIN_CURRENCY);

                    // Percentage off the regular price: regular 200 and sale 150 give 50 / 200 *
                    // 100 = 25, shown through R.string.discount_value.
                    double discount = currencyPrice.getRegular_price() - currencyPrice.getSale_price();
                    double percentage = (discount / currencyPrice.getRegular_price()) * 100;
                    holder.tvDiscountPercentage.setText(context.getString(R.string.discount_value,discountFormat.format(percentage)));
                    found = true;
                }
            }
        }
        if (!found) {
            holder.Price.setText(model.getPrice() + " " + Constants.MAIN_CURRENCY);
            holder.OldPrice.setText(model.getRegular_price() + " " + Constants.MAIN_CURRENCY);
            // The fallback prices are strings; if either fails to parse, the exception is logged
            // and the discount text is left unchanged.
            try {
                double price = Double.parseDouble(model.getRegular_price());
                double salePrice = Double.parseDouble(model.getPrice());
                double discount = price - salePrice;
                double percentage = (discount / price) * 100;
                holder.tvDiscountPercentage.setText(context.getString(R.string.discount_value,discountFormat.format(percentage)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (model.isOn_sale()) {
            holder.OldPrice.setVisibility(View.VISIBLE);
            holder.tvDiscountPercentage.setVisibility(View.VISIBLE);
        } else {
            holder.OldPrice.setVisibility(View.GONE);
            holder.tvDiscountPercentage.setVisibility(View.GONE);
        }
        // Membership in likedProducts decides the checked state, so it depends on ProductModel
        // equality.
        holder.Like.setChecked(likedProducts.contains(model));
        // The shared likes list is refilled from ApplicationController before each toggle, so likes
        // made elsewhere are kept. Liking adds the model once and never duplicates it. Unliking
        // removes it, and when FromLike is set it also removes the card from this strip. The whole
        // likes list is saved after every toggle.
        holder.Like.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.e("productModels", "" + isChecked);
            likedProducts.clear();
            likedProducts.addAll(ApplicationController.GetSaveList());
            if (isChecked) {
                if (!likedProducts.contains(model)){
                    likedProducts.add(model);
                }
            } else {
                likedProducts.remove(model);
                if (FromLike) {
                    list.remove(model);
                    notifyItemRemoved(position);
                }
            }

            ApplicationController.SaveList(likedProducts);
        });

        // An empty or missing image list throws here; the exception is logged and the image view
        // is left as it was.
        try {
            Picasso.with(context).load(model.getImages().get(0).getSrc()).into(holder.BrandImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ProductDetailsActivity.class);
            intent.putExtra("Product", model);
            context.startActivity(intent);
        });

        holder.AddToCart.setOnClickListener(v -> {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(150);
            Utility.trackAddToCartEvent();
            boolean isItemInCart = false;
            // Reloading the cart on each tap keeps changes made on other screens when it is saved
            // back.
            productCartModels = ApplicationController.GetCartList();
            for (int i = 0; i < productCartModels.size(); i++) {
                ProductModel cartModel = productCartModels.get(i);
                // A product already in the cart is matched by id and its quantity raised by one
                // instead of adding a second entry; the loop stops at the first match.
                if (cartModel != null && cartModel.getId() == model.getId()) {
                    cartModel.setQuantity(cartModel.getQuantity() + 1);
                    productCartModels.set(i, cartModel);
                    ApplicationController.SaveCartList(productCartModels);
                    isItemInCart = true;
                    break;
                }
            }
            System.out.println("isItemInCart" + isItemInCart);
            // A new product is appended and saved, and only this path refreshes the badge; any
            // failure is logged.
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
     * Reads the stored cart size, not productCartModels; zero hides the badge and any other value
     * is shown as text.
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

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * The old price gets its strike-through once here, keeping its other paint flags.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView BrandImage;
        TextView AddToCart, BrandName, Price, BrandDetails, OldPrice, tvDiscountPercentage;
        CheckBox Like;

        MyHolder(View itemView) {
            super(itemView);
            AddToCart = itemView.findViewById(R.id.add_to_cart_button);
            Like = itemView.findViewById(R.id.is_liked);
            BrandName = itemView.findViewById(R.id.brand_name);
            Price = itemView.findViewById(R.id.product_price);
            BrandDetails = itemView.findViewById(R.id.brand_details);
            BrandImage = itemView.findViewById(R.id.brand_image);
            OldPrice = itemView.findViewById(R.id.tv_old_price);
            OldPrice.setPaintFlags(OldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvDiscountPercentage = itemView.findViewById(R.id.tv_discount_percentage);
        }
    }


}
