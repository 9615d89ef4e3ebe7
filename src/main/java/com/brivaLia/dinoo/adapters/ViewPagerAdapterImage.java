/*
 * Supplies one page per product image to a ViewPager. instantiateItem inflates a page, starts its
 * image load, adds it to the container and returns that same view as the page key.
 * isViewFromObject compares views by identity, and destroyItem removes that view. Both rely on
 * instantiateItem returning the view it added.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.module.ProductModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewPagerAdapterImage extends PagerAdapter {

    private Context mContext;
    private List<ProductModel.Images> mImages;

    public ViewPagerAdapterImage(Context mContext, List<ProductModel.Images> images) {
        this.mContext = mContext;
        this.mImages = images;
    }

    @Override
    public int getCount() {
        // One page per image, so an empty list gives a pager with no pages.
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {


        // attachToRoot is false, so the page is attached only once, by the addView call below.
        View item_view = LayoutInflater.from(mContext).inflate(R.layout.pager_item, container, false);
        ImageView productImage = item_view.findViewById(R.id.ProductImage);

        ProductModel.Images model = mImages.get(position);

        // With a null or empty source Picasso is not called, and the page keeps the image view as
        // pager_item defines it.
        if (model.getSrc() != null && !model.getSrc().isEmpty()) {
            Picasso.with(mContext)
                    .load(model.getSrc())
                    .placeholder(R.drawable.image_pager)
                    .into(productImage);

        }
        container.addView(item_view);
        return item_view;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
