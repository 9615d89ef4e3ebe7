/*
 * Lists brands as rows with an image and a name. Tapping a row opens AllProductsActivity with the
 * brand's id under the "BrandId" extra. filterList replaces the whole backing list by reference
 * and redraws every row, so the count and all binds then read the new list.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.module.BrandsResponse;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StoreItemAdapter extends RecyclerView.Adapter<StoreItemAdapter.MyHolder> {

    /**
     * Not final, because filterList swaps it; getItemCount and onBindViewHolder always read
     * whichever list is current.
     */
    private List<BrandsResponse> mList;
    private Context context;


    public StoreItemAdapter(Context context, List<BrandsResponse> list) {
        this.context = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_brand_list_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        BrandsResponse model = mList.get(position);
        Log.e("TAGw", model.toString());

        // A null or empty image URL skips loading and clears the view, so a recycled row shows no
        // other brand's image.
        if (model.getImg() != null && !model.getImg().isEmpty()) {
            // A failed load shows profile_image in place of the brand image.
            Picasso.with(context)
                    .load(model.getImg())
                    .error(R.drawable.profile_image)
                    .into(holder.BrandImage);

        } else {
            Picasso.with(context).cancelRequest(holder.BrandImage);
            holder.BrandImage.setImageDrawable(null);
        }
        // The name is parsed as HTML, so entities and tags in it are rendered rather than shown as
        // literal markup.
        holder.BrandName.setText(Html.fromHtml(model.getName()));

        holder.itemView.setOnClickListener(v ->
                {
                    // The id is read from the model captured in this bind.
                    Log.e("BrandId", model.getId() + "");
                    Intent intent = new Intent(context, AllProductsActivity.class);
                    intent.putExtra("BrandId", model.getId());
                    context.startActivity(intent);
                }
        );


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The given list is used directly, not copied, and every row is redrawn. An empty list shows
     * no rows at all.
     */
    public void filterList(List<BrandsResponse> filterdNames) {
        mList = filterdNames;
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class MyHolder extends RecyclerView.ViewHolder {


        ImageView BrandImage;
        TextView BrandName;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            BrandImage = itemView.findViewById(R.id.brand_image);
            BrandName = itemView.findViewById(R.id.brand_name);

        }
    }
}
