/*
 * Shows subcategory tiles that carry only an image, with no name bound. Tapping a tile opens
 * AllProductsActivity with that subcategory's id as the "CatId" extra, unless the id is 0.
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
import com.brivaLia.dinoo.module.CategoryChildren;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubCategoriesAdapter extends RecyclerView.Adapter<SubCategoriesAdapter.MyHolder> {

    private Context context;
    private List<CategoryChildren> list;


    public SubCategoriesAdapter(Context context, List<CategoryChildren> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.sub_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        // Row order follows the list order, one tile per CategoryChildren entry.
        CategoryChildren model = list.get(position);

        // The same drawable shows while loading and on error. A null or empty URL skips loading
        // entirely and shows that drawable, not a recycled tile's image.
        if (model.getImg() != null && !model.getImg().isEmpty()) {
            Picasso.with(context)
                    .load(model.getImg())
                    .placeholder(R.drawable.bg_category_placeholder)
                    .error(R.drawable.bg_category_placeholder)
                    .into(holder.subCategoryImage);
        } else {
            Picasso.with(context).cancelRequest(holder.subCategoryImage);
            holder.subCategoryImage.setImageResource(R.drawable.bg_category_placeholder);
        }

        holder.itemView.setOnClickListener(v ->
                {
                    // With an id of 0 a tap does nothing, so such tiles are shown but never open a
                    // product list.
                    if (model.getId() != 0) {
                        Intent intent = new Intent(context, AllProductsActivity.class);
                        intent.putExtra("CatId", model.getId());
                        context.startActivity(intent);
                    }
                }
        );

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A non-static inner holder that finds the image view once per inflated tile, so later binds
     * reuse it.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView subCategoryImage;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            subCategoryImage = itemView.findViewById(R.id.sub_category_image);
        }
    }
}
