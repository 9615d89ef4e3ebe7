/*
 * Pager adapter for the home slider. Each page inflates a rounded image loaded from the slide's
 * upload URL. Tapping a slide with a non-empty category id opens AllProductsActivity with that id
 * parsed as an integer. The extra is "CatId" for type "category" and "BrandId" for type "brand";
 * any other type, or an empty id, does nothing. instantiateItem adds each page to the container
 * and returns the view as the page's key. destroyItem removes that same view, and isViewFromObject
 * matches pages by identity.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.module.HomeResponse;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeSliderImagesAdapter extends PagerAdapter {

    private List<HomeResponse.HomeSections.Data> data;
    private Context mContext;

    public HomeSliderImagesAdapter(Context mContext, List<HomeResponse.HomeSections.Data> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_slider_image, container, false);

        RoundedImageView ProductImage = view.findViewById(R.id.ProductImage);
        final HomeResponse.HomeSections.Data model = data.get(position);

        // With no URL the image is left as the layout defines it; the image_pager placeholder is
        // only used while a real URL loads.
        if (model.getUpload_image_url() != null && !model.getUpload_image_url().isEmpty())
            Picasso.with(mContext).load(model.getUpload_image_url()).
                    placeholder(R.drawable.image_pager).into(ProductImage);

        view.setOnClickListener(v -> {
            // The type is compared ignoring case: type "Category" with id "15" opens the activity
            // with CatId 15.
            if (model.getSlider_cat_id()!=null&&!model.getSlider_cat_id().isEmpty()&&model.getType().equalsIgnoreCase("category")){
                Intent intent = new Intent(mContext, AllProductsActivity.class);
                intent.putExtra("CatId", Integer.valueOf(model.getSlider_cat_id()));
                mContext.startActivity(intent);

            }else if (model.getSlider_cat_id()!=null&&!model.getSlider_cat_id().isEmpty()&&model.getType().equalsIgnoreCase("brand")){
                Intent intent = new Intent(mContext, AllProductsActivity.class);
                // The slider's category id field is reused as the brand id for brand slides.
                intent.putExtra("BrandId", Integer.valueOf(model.getSlider_cat_id()));
                mContext.startActivity(intent);
            }

        });


        // The pager shows only views added to the container, so the page must be added before it
        // is returned.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Because instantiateItem returns the view itself, the key matches its page only when both
        // are the same object.
        return view == object;
    }


}
