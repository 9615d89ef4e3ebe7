/*
 * Shows the brands picked as filters as a list of rows, each with a remove icon. Tapping the icon
 * removes that brand in two places: from the list this adapter holds, which is the same list
 * object the caller passed in, and from the id strings in the static
 * AllProductsActivity.brandList. Then only that row is animated out.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.AllProductsActivity;
import com.brivaLia.dinoo.module.FilterResponse;

import java.util.List;

public class BrandsFilterAdapter extends RecyclerView.Adapter<BrandsFilterAdapter.MyHolder> {

    private Context context;
    private List<FilterResponse.Brands> list;

    public BrandsFilterAdapter(Context context, List<FilterResponse.Brands> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.brand_filter_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        FilterResponse.Brands model = list.get(position);

        // Html.fromHtml renders any entities or tags in the brand name, so the row shows formatted
        // text rather than raw markup.
        holder.BrandName.setText(Html.fromHtml(model.getName()));

        holder.RemoveIcon.setOnClickListener(v -> {
            // The bound position goes stale once earlier items are removed
            int current = holder.getAdapterPosition();
            // NO_POSITION is returned while a row is being removed or is not laid out, and
            // removing at that index would throw.
            if (current == RecyclerView.NO_POSITION) return;
            list.remove(current);
            // brandList keys are strings, so the id is turned into its text form: a brand with id
            // 12 removes the entry "12".
            AllProductsActivity.brandList.remove(model.getId() + "");
            // Only the removed row is animated. Rows after it move up by one, which is why the
            // position is read when the tap happens.
            notifyItemRemoved(current);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView BrandName;
        private ImageView RemoveIcon;

        MyHolder(View itemView) {
            super(itemView);

            BrandName = itemView.findViewById(R.id.brand_name);
            RemoveIcon = itemView.findViewById(R.id.RemoveIcon);
        }
    }
}
