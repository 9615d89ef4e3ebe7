/*
 * Binds products to RecyclerView rows, with every row in the grid layout or every row in the
 * horizontal layout, chosen by the isHorizontal value given at construction. Each row shows the
 * first brand, the name, sale and regular prices with a rounded discount, the first image, a like
 * checkbox and an add-to-cart button. Likes and the cart are stored in ApplicationController.
 * Every toggle or tap re-reads the stored list, changes it and saves it back, and a product newly
 * added to the cart refreshes the shared badge view. In wishlist mode, unliking a product also
 * removes its row and reports the remaining count to a listener.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.ProductDetailsActivity;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.callBackListener.OnBrandNameClickedListener;
import com.brivaLia.dinoo.callBackListener.WishlistItemRemoved;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.Utility;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class BrandsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_LIST = 0;
    private final int VIEW_GRID = 1;
    private Context context;
    /**
     * This is the caller's list object itself. Unliking in wishlist mode removes items from it, so
     * the caller sees the removal too.
     */
    private List<ProductModel> list;
    /**
     * Re-read on every bind and every like toggle. contains and remove match items through
     * ProductModel.equals.
     */
    private List<ProductModel> likedProducts;
    private List<ProductModel> productCartModels;

    /**
     * 0 selects the grid layout for every row, and any other value selects the horizontal layout.
     */
    private int IsHorizontal = 0;
    private boolean FromLike = false;
    /**
     * This is the shared cart badge. setBadgeCount updates it only when a new product is added, so
     * raising the quantity of a product already in the cart leaves the badge as it was.
     */
    private TextView Badge;
    private OnBrandNameClickedListener onBrandNameClickedListener;
    private WishlistItemRemoved onWishlistItemRemovedListener;
    private DecimalFormat discountFormat;

    public BrandsAdapter(Context context, List<ProductModel> list, int isHorizontal, boolean fromLike, TextView Badge) {
        this.context = context;
        this.list = list;
        this.IsHorizontal = isHorizontal;
        this.FromLike = fromLike;
        this.Badge = Badge;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        // The pattern "#" prints a whole number with no grouping and US digits in any locale,
        // rounding half-even: 33.33 gives "33", 12.5 gives "12" and 37.5 gives "38".
        discountFormat = new DecimalFormat("#", symbols);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, so one adapter never mixes the two holders.
        return IsHorizontal == 0 ? VIEW_GRID : VIEW_LIST;
    }

    public void setOnWishlistItemRemovedListener(WishlistItemRemoved onWishlistItemRemovedListener) {
        this.onWishlistItemRemovedListener = onWishlistItemRemovedListener;
    }

    public void setOnBrandNameClickedListener(OnBrandNameClickedListener onBrandNameClickedListener) {
        this.onBrandNameClickedListener = onBrandNameClickedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_GRID) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_item, parent, false);
            viewHolder = new MyHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_item_horizontal, parent, false);
            viewHolder = new LinerMyHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProductModel model = list.get(position);
        // Both lists are read from storage on each bind, so a row reflects likes and cart changes
        // made on other screens.
        likedProducts = ApplicationController.GetSaveList();
        productCartModels = ApplicationController.GetCartList();

        if (holder instanceof MyHolder) {
            MyHolder myHolder = (MyHolder) holder;
            if (model.getBrand() != null && model.getBrand().size() > 0) {
                // Brand names may carry HTML entities. Without a brand, the text and the click
                // listener are cleared, so a recycled row shows no other product's brand.
                myHolder.BrandName.setText(Html.fromHtml(model.getBrand().get(0).getName()));
                // The whole product is passed to the listener, not only its brand.
                myHolder.BrandName.setOnClickListener(view -> {
                    if (onBrandNameClickedListener != null) {
                        onBrandNameClickedListener.onBrandNameClicked(model);
                    }
                });
            } else {
                myHolder.BrandName.setText("");
                myHolder.BrandName.setOnClickListener(null);
                // setOnClickListener makes a view clickable even when passed null, so clickable is
                // switched off afterwards; without this, the empty brand text would still take
                // taps.
                myHolder.BrandName.setClickable(false);
            }
            myHolder.BrandDetails.setText(model.getName());


            boolean isPriceFound = false;
            // The numeric prices are used only when a country is set. The loop does not stop at a
            // match, so if several entries carry the MAIN_CURRENCY key, the last one sets the
            // texts.
            if (ApplicationController.getMyCountry() != null) {
                for (int i = 0; i < model.getMulti_currency_price_object().size(); i++) {
                    ProductModel.MultiCurrencyPriceObject multiCurrencyPriceObject = model.getMulti_currency_price_object().get(i);
                    if (Constants.MAIN_CURRENCY.equalsIgnoreCase(multiCurrencyPriceObject.getKey())) {
                        myHolder.OldPrice.setText(multiCurrencyPriceObject.getRegular_price() + " " + Constants.MAIN_CURRENCY);
                        myHolder.NewPrice.setText(multiCurrencyPriceObject.getSale_price() + " " + Constants.MAIN_CURRENCY);
                        double discountFraction = (multiCurrencyPriceObject.getRegular_price() - multiCurrencyPriceObject.getSale_price()) / multiCurrencyPriceObject.getRegular_price();
                        double percentage = discountFraction * 100;
                        myHolder.tvDiscountPercentage.setText(context.getString(R.string.discount_value, discountFormat.format(percentage)));
                        isPriceFound = true;
                    }
                }
            }

            // Falls back to the string prices. If parsing throws, the price texts are already set
            // and only the percentage is emptied.
            if (!isPriceFound) {
                // Here the model's price strings are shown exactly as they are stored.
                myHolder.NewPrice.setText(model.getPrice() + " " + Constants.MAIN_CURRENCY);
                myHolder.OldPrice.setText(model.getRegular_price() + " " + Constants.MAIN_CURRENCY);
                try {
                    // Example: a regular price of "150" and a price of "100" give 50 / 150 =
                    // 0.333, which is 33.33 percent, shown as "33". A null or non-numeric string
                    // throws and is caught. A regular price of "0" does not throw, because double
                    // division by zero yields infinity or NaN.
                    double discountFraction = (Double.parseDouble(model.getRegular_price()) - Double.parseDouble(model.getPrice())) / Double.parseDouble(model.getRegular_price());
                    double percentage = discountFraction * 100;
                    myHolder.tvDiscountPercentage.setText(context.getString(R.string.discount_value, discountFormat.format(percentage)));
                } catch (Exception e) {
                    e.printStackTrace();
                    myHolder.tvDiscountPercentage.setText("");
                }
            }
            // The discount is computed for every row but shown only for products on sale, together
            // with the struck-through old price.
            if (model.isOn_sale()) {
                myHolder.OldPrice.setVisibility(View.VISIBLE);
                myHolder.tvDiscountPercentage.setVisibility(View.VISIBLE);
            } else {
                myHolder.OldPrice.setVisibility(View.GONE);
                myHolder.tvDiscountPercentage.setVisibility(View.GONE);
            }

            //Like
            // detach the recycled view's old listener so setChecked does not fire it
            myHolder.Like.setOnCheckedChangeListener(null);
            myHolder.Like.setChecked(likedProducts.contains(model));
            myHolder.Like.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Each toggle starts from the saved list as it is now, so likes made elsewhere are
                // kept. The contains check stops a re-check from adding the same product twice.
                likedProducts = ApplicationController.GetSaveList();
                if (isChecked) {
                    if (!likedProducts.contains(model))
                        likedProducts.add(model);
                    ApplicationController.SaveList(likedProducts);
                } else {
                    likedProducts.remove(model);
                    if (FromLike) {
                        // In wishlist mode the row disappears as soon as the product is unliked.
                        // The listener receives the new size, which is 0 once the last item is
                        // gone.
                        list.remove(model);
                        notifyItemRemoved(myHolder.getAdapterPosition());
                        if (onWishlistItemRemovedListener != null) {
                            onWishlistItemRemovedListener.onWishlistItemRemoved(list.size());
                        }
                    }
                    ApplicationController.SaveList(likedProducts);
                }
            });
            //Image
            try {
                // An empty image list makes get(0) throw. The exception is caught and the image
                // view is cleared.
                Picasso.with(context).load(model.getImages().get(0).getSrc()).into(myHolder.BrandImage);
            } catch (Exception e) {
                e.printStackTrace();
                // Cancels any load still pending for this recycled view, so an earlier product's
                // picture cannot arrive after the view was cleared.
                Picasso.with(context).cancelRequest(myHolder.BrandImage);
                myHolder.BrandImage.setImageDrawable(null);
            }
            // putExtra with a model compiles only because ProductModel is Serializable or
            // Parcelable. The details screen receives the product under "Product".
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("Product", model);
                context.startActivity(intent);
            });
            //Add to cart
            myHolder.AddToCart.setOnClickListener(v -> {
                Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // A 150 ms vibration on every tap, before the cart is touched.
                vibe.vibrate(150);
                Utility.trackAddToCartEvent();
                // The cart is read again here, so changes made since the bind are kept.
                productCartModels = ApplicationController.GetCartList();
                boolean isItemInCart = false;
                for (int i = 0; i < productCartModels.size(); i++) {
                    ProductModel productModel = productCartModels.get(i);
                    // Matched by id, not by equals. Null entries are skipped, and the break stops
                    // at the first match. For example, a quantity of 2 becomes 3 and the cart is
                    // saved at once.
                    if (productModel != null && productModel.getId() == model.getId()) {
                        int quantity = productModel.getQuantity() + 1;
                        productModel.setQuantity(quantity);
                        productCartModels.set(i, productModel);
                        ApplicationController.SaveCartList(productCartModels);
                        isItemInCart = true;
                        break;
                    }
                }
                System.out.println("isItemInCart" + isItemInCart);
                if (!isItemInCart) {
                    try {
                        // The row's own model object is stored with whatever quantity it already
                        // carries.
                        productCartModels.add(model);
                        ApplicationController.SaveCartList(productCartModels);
                        setBadgeCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (holder instanceof LinerMyHolder) {
            LinerMyHolder myHolder = (LinerMyHolder) holder;
            // Same brand handling as the grid branch, including switching clickable off when there
            // is no brand.
            if (model.getBrand() != null && model.getBrand().size() > 0) {
                myHolder.BrandName.setText(Html.fromHtml(model.getBrand().get(0).getName()));
                myHolder.BrandName.setOnClickListener(view -> {
                    if (onBrandNameClickedListener != null) {
                        onBrandNameClickedListener.onBrandNameClicked(model);
                    }
                });
            } else {
                myHolder.BrandName.setText("");
                myHolder.BrandName.setOnClickListener(null);
                myHolder.BrandName.setClickable(false);
            }
            myHolder.BrandDetails.setText(model.getName());
            //Like
            // detach the recycled view's old listener so setChecked does not fire it
            myHolder.Like.setOnCheckedChangeListener(null);
            // Uses the liked list read at the top of this bind.
            myHolder.Like.setChecked(likedProducts.contains(model));
            // Unlike the grid branch, this one saves once after either branch. Each toggle starts from
            // the saved list as it is now.
            myHolder.Like.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Log.e("productModels", "" + isChecked);
                likedProducts = ApplicationController.GetSaveList();
                if (isChecked) {
                    if (!likedProducts.contains(model))
                        likedProducts.add(model);
                } else {
                    likedProducts.remove(model);
                    if (FromLike) {
                        list.remove(model);
                        // Same wishlist removal as the grid branch: the product leaves the
                        // caller's list and the remaining count is reported.
                        notifyItemRemoved(myHolder.getAdapterPosition());
                        if (onWishlistItemRemovedListener != null) {
                            onWishlistItemRemovedListener.onWishlistItemRemoved(list.size());
                        }
                    }
                }
                ApplicationController.SaveList(likedProducts);
            });

            //Image
            try {
                Picasso.with(context).load(model.getImages().get(0).getSrc()).into(myHolder.BrandImage);
            } catch (Exception e) {
                e.printStackTrace();
                Picasso.with(context).cancelRequest(myHolder.BrandImage);
                myHolder.BrandImage.setImageDrawable(null);
            }
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("Product", model);
                context.startActivity(intent);
            });
            //Add to cart
            myHolder.AddToCart.setOnClickListener(v -> {
                Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(150);
                Utility.trackAddToCartEvent();
                productCartModels = ApplicationController.GetCartList();
                boolean isItemInCart = false;
                for (int i = 0; i < productCartModels.size(); i++) {
                    ProductModel productModel = productCartModels.get(i);
                    if (productModel != null && productModel.getId() == model.getId()) {
                        int quantity = productModel.getQuantity() + 1;
                        productModel.setQuantity(quantity);
                        productCartModels.set(i, productModel);
                        ApplicationController.SaveCartList(productCartModels);
                        isItemInCart = true;
                        break;
                    }
                }
                System.out.println("isItemInCart" + isItemInCart);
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

            // Same price and discount logic as the grid branch. Here it runs after the listeners
            // are set, which changes nothing on screen.
            boolean isPriceFound = false;
            if (ApplicationController.getMyCountry() != null) {
                for (int i = 0; i < model.getMulti_currency_price_object().size(); i++) {
                    ProductModel.MultiCurrencyPriceObject multiCurrencyPriceObject = model.getMulti_currency_price_object().get(i);
                    if (Constants.MAIN_CURRENCY.equalsIgnoreCase(multiCurrencyPriceObject.getKey())) {
                        myHolder.OldPrice.setText(multiCurrencyPriceObject.getRegular_price() + " " + Constants.MAIN_CURRENCY);
                        myHolder.NewPrice.setText(multiCurrencyPriceObject.getSale_price() + " " + Constants.MAIN_CURRENCY);
                        double discountFraction = (multiCurrencyPriceObject.getRegular_price() - multiCurrencyPriceObject.getSale_price()) / multiCurrencyPriceObject.getRegular_price();
                        double percentage = discountFraction * 100;
                        myHolder.tvDiscountPercentage.setText(context.getString(R.string.discount_value, discountFormat.format(percentage)));
                        isPriceFound = true;
                    }
                }
            }

            if (!isPriceFound) {
                myHolder.NewPrice.setText(model.getPrice() + " " + Constants.MAIN_CURRENCY);
                myHolder.OldPrice.setText(model.getRegular_price() + " " + Constants.MAIN_CURRENCY);
                try {
                    double discountFraction = (Double.parseDouble(model.getRegular_price()) - Double.parseDouble(model.getPrice())) / Double.parseDouble(model.getRegular_price());
                    double percentage = discountFraction * 100;
                    myHolder.tvDiscountPercentage.setText(context.getString(R.string.discount_value, discountFormat.format(percentage)));
                } catch (Exception e) {
                    e.printStackTrace();
                    myHolder.tvDiscountPercentage.setText("");
                }
            }
            if (model.isOn_sale()) {
                myHolder.OldPrice.setVisibility(View.VISIBLE);
                myHolder.tvDiscountPercentage.setVisibility(View.VISIBLE);
            } else {
                myHolder.OldPrice.setVisibility(View.GONE);
                myHolder.tvDiscountPercentage.setVisibility(View.GONE);
            }
        }

    }


    private void setBadgeCount() {
        int cartSize = ApplicationController.getCartSize();
        // A size of 0 hides the badge, and any other size is shown as a number, so 3 shows "3".
        if (cartSize == 0) {
            Badge.setVisibility(View.GONE);
        } else {
            Badge.setVisibility(View.VISIBLE);
            Badge.setText(String.valueOf(cartSize));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Looks up the same view ids as MyHolder; only the inflated layout differs.
     */
    static class LinerMyHolder extends RecyclerView.ViewHolder {
        ImageView BrandImage;
        CheckBox Like;
        TextView tvDiscountPercentage;
        TextView BrandName;
        TextView BrandDetails;
        TextView AddToCart;
        TextView OldPrice;
        TextView NewPrice;

        LinerMyHolder(View itemView) {
            super(itemView);
            BrandImage = itemView.findViewById(R.id.brand_image);
            Like = itemView.findViewById(R.id.is_liked);
            tvDiscountPercentage = itemView.findViewById(R.id.tv_discount_percentage);
            BrandName = itemView.findViewById(R.id.brand_name);
            BrandDetails = itemView.findViewById(R.id.brand_details);
            AddToCart = itemView.findViewById(R.id.add_to_cart_button);
            OldPrice = itemView.findViewById(R.id.tv_old_price);
            NewPrice = itemView.findViewById(R.id.NewPrice);
            // The strike-through is set once per view and ORed into the existing flags, so other
            // paint flags stay and rebinding never clears it.
            OldPrice.setPaintFlags(OldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }


    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView BrandImage;
        CheckBox Like;
        TextView tvDiscountPercentage;
        TextView BrandName;
        TextView BrandDetails;
        TextView AddToCart;
        TextView OldPrice;
        TextView NewPrice;

        MyHolder(View itemView) {
            super(itemView);
            BrandImage = itemView.findViewById(R.id.brand_image);
            Like = itemView.findViewById(R.id.is_liked);
            tvDiscountPercentage = itemView.findViewById(R.id.tv_discount_percentage);
            BrandName = itemView.findViewById(R.id.brand_name);
            BrandDetails = itemView.findViewById(R.id.brand_details);
            AddToCart = itemView.findViewById(R.id.add_to_cart_button);
            OldPrice = itemView.findViewById(R.id.tv_old_price);
            NewPrice = itemView.findViewById(R.id.NewPrice);
            // Same one-time strike-through as the horizontal holder.
            OldPrice.setPaintFlags(OldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }


}
