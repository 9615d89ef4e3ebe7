/*
 * Lists stores in a dialog, each with its main category name and image. Tapping a store opens
 * AllProductsActivity and passes the store's main category id under the extra "SellersId".
 * filterList lets a caller swap in a different list, such as a filtered subset, and redraw every
 * row.
 */
package com.brivaLia.dinoo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.module.SellersResponse;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DialogAllStoresAdapter extends RecyclerView.Adapter<DialogAllStoresAdapter.MyHolder> {

    private Context context;
    private List<SellersResponse> list;

    public DialogAllStoresAdapter(Context context, List<SellersResponse> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_stores_list_dialog, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        final SellersResponse model = list.get(position);

        // The row's title is the store's main category name.
        holder.Name.setText(model.getMain_cat_name());

        // Only a non-empty image URL is loaded. store_back is shown while the image arrives, and
        // for a store without an image.
        if (model.getMain_cat_image() != null && !model.getMain_cat_image().isEmpty())
            Picasso.with(context).load(model.getMain_cat_image()).
                    placeholder(R.drawable.store_back).into(holder.StoreImage);
        else {
            Picasso.with(context).cancelRequest(holder.StoreImage);
            // store_back is both the loading placeholder above and the fallback here, so a store
            // without an image looks the same as one whose image is still loading.
            holder.StoreImage.setImageResource(R.drawable.store_back);
        }

        holder.itemView.setOnClickListener(v -> {
            // Writes the tapped store's category name to standard output on every tap.
            System.out.println("Cat Name : " + model.getMain_cat_name());
            Intent intent = new Intent(context, AllProductsActivity.class);
            // The value sent under the "SellersId" key is the main category id, not some other
            // seller field.
            intent.putExtra("SellersId", model.getMain_cat_id());
            context.startActivity(intent);

        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void filterList(List<SellersResponse> filteredStoresResponses) {
        // The given list replaces the old one as is, not as a copy, so later changes the caller
        // makes to it appear on the next bind. Every row is redrawn because the new list can
        // differ from the old one in both size and content.
        this.list = filteredStoresResponses;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView StoreImage;
        TextView Name;

        MyHolder(View itemView) {
            super(itemView);

            StoreImage = itemView.findViewById(R.id.StoreImage);
            Name = itemView.findViewById(R.id.Name);

        }
    }

}
