/*
 * Lists countries, each with a flag image and a name. The name is in Arabic when the current
 * locale code is "ar" and in English otherwise. Tapping a row hands its country object to one
 * listener held in a static field, so setOnItemClickListener has to be called before the first
 * tap. Because the field is static, the listener set last is used by every CountriesAdapter,
 * whichever screen created it.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.utils.CountryItemListener;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CountriesAdapter extends RecyclerView.Adapter<CountriesAdapter.MyHolder> {

    private Context context;
    private List<HomeResponse.Country> list;
    /**
     * Static, so it belongs to the class rather than to one adapter, and each call to
     * setOnItemClickListener replaces it for all instances.
     */
    private static CountryItemListener objectClickListener;

    public static void setOnItemClickListener(CountryItemListener objectClickListener) {
        CountriesAdapter.objectClickListener = objectClickListener;
    }

    public CountriesAdapter(Context context, List<HomeResponse.Country> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.countries_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        final HomeResponse.Country country = list.get(position);
        // The code is compared ignoring case, so "AR" also picks getNameAr. Any other code, such
        // as "en", picks getNameEn.
        holder.CountriesText.setText(LocaleManager.getLocaleCode(context).equalsIgnoreCase("ar") ? country.getNameAr() : country.getNameEn());
        // Logs the flag URL at error level under the tag TAG4 on every bind. A missing flag is
        // logged as the text "null".
        Log.e("TAG4", String.valueOf(country.getFlag()));
        // Picasso is only called with a non-empty flag URL. A null or empty flag clears the image
        // view, so a recycled row shows no other country's flag.
        if (country.getFlag() != null && !country.getFlag().isEmpty())
            Picasso.with(context).load(country.getFlag()).into(holder.CountriesImage);
        else {
            // The pending load is cancelled first, so a download begun for this row's earlier
            // country cannot land after the image is cleared.
            Picasso.with(context).cancelRequest(holder.CountriesImage);
            holder.CountriesImage.setImageDrawable(null);
        }

        holder.itemView.setOnClickListener(v -> {
            // The listener gets the country captured at bind time, so a tap reports the country
            // this row was last bound to.
            objectClickListener.onItemClickListener(country);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView CountriesImage;
        TextView CountriesText;

        MyHolder(View itemView) {
            super(itemView);

            CountriesImage = itemView.findViewById(R.id.CountriesImage);
            CountriesText = itemView.findViewById(R.id.CountriesText);

        }
    }
}
