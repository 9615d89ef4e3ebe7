/*
 * Binds each home section to a row holding its title and a list of that section's products
 * scrolled sideways. The saved and cart lists are read from ApplicationController once, when the
 * adapter is built. Every bind then hands those same lists and the badge view to a new
 * HorizontalProductsAdapter built over the section's own products. The title text and the arrow
 * icon both open AllProductsActivity.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.module.HomeSectionModel;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;

import java.util.List;

public class SectionsProductsAdapter extends RecyclerView.Adapter<SectionsProductsAdapter.MyHolder> {

    private FragmentActivity context;
    private List<HomeSectionModel> list;
    private List<ProductModel> likedProducts;
    private List<ProductModel> productCartModels;
    /**
     * Badge text view owned by the host screen, handed unchanged to every inner adapter this class
     * creates.
     */
    private TextView bageCount;

    public SectionsProductsAdapter(FragmentActivity context, List<HomeSectionModel> list, TextView bageCount) {
        this.context = context;
        this.list = list;
        this.bageCount = bageCount;
        ApplicationController.GetSaveList();
        // The saved and cart lists are fetched here and passed to every inner adapter, so all
        // sections share the same two list instances. A like refills the saved list before changing it.
        this.likedProducts = ApplicationController.GetSaveList();
        this.productCartModels = ApplicationController.GetCartList();

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.section_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        // Row order follows the section list order directly, one row per HomeSectionModel.
        HomeSectionModel model = list.get(position);
        holder.SeeMoreText.setText(model.getTitle());

        // Both click targets start the same activity with no extras, so which section was tapped
        // is not passed on.
        holder.SeeMoreText.setOnClickListener(v ->
                {
                    Intent intent = new Intent(context, AllProductsActivity.class);
                    context.startActivity(intent);
                }
        );
        holder.ToList.setOnClickListener(v ->
                {
                    Intent intent = new Intent(context, AllProductsActivity.class);
                    context.startActivity(intent);
                }
        );

        // A new inner adapter and a new layout manager are made on every bind. A recycled row
        // therefore drops the previous section's adapter and shows only model.getData(), starting
        // from a fresh layout manager.
        HorizontalProductsAdapter horizontalProductsAdapter = new HorizontalProductsAdapter(context, model.getData(), bageCount, likedProducts, productCartModels);
        holder.ProductsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.ProductsRecycler.setAdapter(horizontalProductsAdapter);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three child views once per inflated row, so each bind reuses them without
     * searching the layout again.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        RecyclerView ProductsRecycler;
        TextView SeeMoreText;
        AppCompatImageView ToList;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            ProductsRecycler = itemView.findViewById(R.id.products_list);
            SeeMoreText = itemView.findViewById(R.id.SeeMoreText);
            ToList = itemView.findViewById(R.id.ToList);
        }
    }
}
