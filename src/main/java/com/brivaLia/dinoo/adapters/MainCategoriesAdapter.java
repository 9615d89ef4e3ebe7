/*
 * Shows top-level categories as image cards, each with a nested list of child categories when it
 * has any. Tapping a card opens AllProductsActivity for that category. Binding a card that has
 * children builds a fresh SubCategoriesAdapter over them and sets it on the card's inner
 * RecyclerView, so a recycled card never keeps another category's children.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.module.CategorisResponse;
import com.brivaLia.dinoo.module.CategoryChildren;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainCategoriesAdapter extends RecyclerView.Adapter<MainCategoriesAdapter.MyHolder> {
    private Context context;
    private List<CategorisResponse> list;

    public MainCategoriesAdapter(Context context, List<CategorisResponse> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.main_category_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final CategorisResponse category = list.get(position);

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, AllProductsActivity.class);
            // An id of 0 makes the tap do nothing; otherwise the id goes as "CatId" and the name
            // as "CategoryName".
            if (category.getId() != 0) {
                intent.putExtra("CatId", category.getId());
                intent.putExtra("CategoryName", category.getName());
                context.startActivity(intent);
            }
        });
        // Cards without children hide the inner list so a recycled card's sub-list is not left
        // visible.
        if (category.getChilde().size() > 0) {
            holder.SubRecycler.setVisibility(View.VISIBLE);
            intiSubRecycler(category.getChilde(), holder.SubRecycler);
        } else {
            holder.SubRecycler.setVisibility(View.GONE);
        }
        // No load starts for a null or empty URL, and the card shows the placeholder instead of a
        // recycled card's image. When a load does start, the placeholder shows while loading and
        // on error.
        if (category.getImg() != null && !category.getImg().isEmpty()) {
            Picasso.with(context).load(category.getImg())
                    .error(R.drawable.bg_category_placeholder)
                    .placeholder(R.drawable.bg_category_placeholder).into(holder.CategoryImage);
        } else {
            Picasso.with(context).cancelRequest(holder.CategoryImage);
            holder.CategoryImage.setImageResource(R.drawable.bg_category_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView CategoryImage;
        RecyclerView SubRecycler;

        MyHolder(View itemView) {
            super(itemView);
            // The category image lives in the view with id brand_image in main_category_item.
            CategoryImage = itemView.findViewById(R.id.brand_image);
            SubRecycler = itemView.findViewById(R.id.SubRecycler);
        }
    }

    /**
     * Creates a new adapter on every call, replacing whatever adapter the inner list held before.
     */
    private void intiSubRecycler(List<CategoryChildren> list, RecyclerView SubRecycler) {
        SubCategoriesAdapter adapter = new SubCategoriesAdapter(context, list);
        SubRecycler.setAdapter(adapter);
    }

}
