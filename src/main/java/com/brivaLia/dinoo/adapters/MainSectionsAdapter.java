/*
 * Shows home-page section banners in a RecyclerView, one image per section, and opens a product
 * listing for the tapped section. getItemViewType marks the last position, and onCreateViewHolder
 * uses that type and the current locale to pick the card's side margins, so spacing is fixed once
 * per holder. onBindViewHolder then loads the banner and sets a click handler that builds an
 * AllProductsActivity intent from the section's type: category sections pass category and
 * attribute extras, and brand sections pass a brand id.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainSectionsAdapter extends RecyclerView.Adapter<MainSectionsAdapter.MyHolder> {
    private List<HomeResponse.HomeSections.Data> list;
    private Context context;


    public MainSectionsAdapter(Context context, List<HomeResponse.HomeSections.Data> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(this.context).inflate(R.layout.main_section_item, viewGroup, false);
        // 10 dp converted to pixels for the screen's density; at a density of 2.0 this is 20 px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        // The last item (view type 0) gets margins on both sides
        if (i == 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, 0, margin, 0);
            view.setLayoutParams(layoutParams);
        } else {
            // Every other item gets a 10 dp margin on one side only: the right when the locale
            // code is ar, the left otherwise. The locale is read only when a holder is created, so
            // holders made earlier keep the side chosen then.
            if (LocaleManager.getLocaleCode(context).equalsIgnoreCase("ar")) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, margin, 0);
                view.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(margin, 0, 0, 0);
                view.setLayoutParams(layoutParams);
            }
        }
        return new MyHolder(view);
    }

    /**
     * Only the last position is type 0, and all others are type 1. With a single item, position 0
     * is the last one and gets type 0. RecyclerView reuses a holder only for the same view type,
     * so the two-sided margins stay with the last item.
     */
    @Override
    public int getItemViewType(int position) {
        if(position ==  list.size()-1){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        HomeResponse.HomeSections.Data data = list.get(i);
        // Picasso runs only for a non-null, non-empty URL. Otherwise the ImageView is left
        // empty, not showing a recycled item's banner. Images are resized to 200x200 pixels.
        Picasso.with(context).cancelRequest(myHolder.Image);
        myHolder.Image.setImageDrawable(null);
        if (data.getCat_banners_image_url() != null)
            if(!data.getCat_banners_image_url().isEmpty())
        Picasso.with(context).load(data.getCat_banners_image_url()).resize(200,200).into(myHolder.Image);

        // Types are compared ignoring case. For a type other than category or brand, the tap does
        // nothing.
        myHolder.itemView.setOnClickListener(v -> {
            if(data.getType().equalsIgnoreCase("category")) {
                Intent intent = new Intent(context, AllProductsActivity.class);
                intent.putExtra("CatId", data.getCat_banners_cat_id());
                intent.putExtra("attribute_type", data.getCat_attribute_type());
                intent.putExtra("attribute_value", data.getCat_attribute_value());
                context.startActivity(intent);
            }else if(data.getType().equalsIgnoreCase("brand")){
                Intent intent = new Intent(context, AllProductsActivity.class);
                // Brand sections pass their slider category id, converted with Integer.valueOf, as
                // BrandId instead of the category fields.
                intent.putExtra("BrandId", Integer.valueOf(data.getSlider_cat_id()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    static class MyHolder extends RecyclerView.ViewHolder {

        private ImageView Image;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            Image = itemView.findViewById(R.id.Image);
        }
    }

}
