/*
 * Shows stores as image and name tiles; tapping one opens AllProductsActivity with the store's
 * main category id under the "SellersId" extra. getItemViewType gives the last position type 0 and
 * all others type 1. onCreateViewHolder picks margins from that type, so spacing is fixed when a
 * view is inflated, not on each bind.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StoresAdapter extends RecyclerView.Adapter<StoresAdapter.MyHolder> {

    private Context context;
    private List<HomeResponse.HomeSections.Data> list;

    public StoresAdapter(Context context, List<HomeResponse.HomeSections.Data> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.store_item, parent, false);
        // 10 dp converted to pixels for this screen's density. For example, at density 2.0 this is
        // 20 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        // The last tile gets 10 dp on both sides. Every other tile gets 10 dp on one side only:
        // the right for locale code "ar" and the left for any other code, so tiles are spaced on
        // the side the locale selects.
        if (viewType == 0) {
            // New RelativeLayout params with wrap_content in both directions replace whatever
            // params the inflated layout had.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(px, 0, px, 0);
            view.setLayoutParams(params);
        } else {
            if (LocaleManager.getLocaleCode(context).equalsIgnoreCase("ar")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, px, 0);
                view.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(px, 0, 0, 0);
                view.setLayoutParams(params);
            }
        }
        return new MyHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 4 stores, position 3 is type 0 and positions 0 to 2 are type 1.
        // RecyclerView reuses holders only within one type, so a type-0 holder is only bound to
        // the last position.
        return (position == list.size() - 1) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        HomeResponse.HomeSections.Data model = list.get(position);
        // The main category name is parsed as HTML before it is shown.
        holder.Name.setText(Html.fromHtml(model.getMain_cat_name()));

        // A store without an image shows store_back, not a recycled row's image.
        if (model.getMain_cat_image() != null && !model.getMain_cat_image().isEmpty()) {
            // store_back shows while the image loads.
            Picasso.with(context)
                    .load(model.getMain_cat_image())
                    .placeholder(R.drawable.store_back)
                    .into(holder.StoreImage);
        } else {
            Picasso.with(context).cancelRequest(holder.StoreImage);
            holder.StoreImage.setImageResource(R.drawable.store_back);
        }
        holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(context, AllProductsActivity.class);
                    intent.putExtra("SellersId", model.getMain_cat_id());
                    context.startActivity(intent);
                }
        );
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView StoreImage;
        TextView Name;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            StoreImage = itemView.findViewById(R.id.StoreImage);
            Name = itemView.findViewById(R.id.Name);
        }
    }
}
