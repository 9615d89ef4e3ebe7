/*
 * Shows a list of coupon codes, taking each code from the post title of its Coupons item. Tapping
 * a row copies that title to the system clipboard as plain text and shows a short toast saying the
 * code was copied. The adapter keeps the caller's list object and reads it on each bind.
 */
package com.brivaLia.dinoo.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.module.Coupons;
import com.brivaLia.dinoo.utils.CountryItemListener;

import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.MyHolder> {

    private Context context;
    private List<Coupons> list;
    /**
     * Static, so one listener is shared by every CouponsAdapter instance, and each call to the
     * setter replaces it.
     */
    private static CountryItemListener objectClickListener;

    public static void setOnItemClickListener(CountryItemListener objectClickListener) {
        CouponsAdapter.objectClickListener = objectClickListener;
    }

    public CouponsAdapter(Context context, List<Coupons> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.coupons_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        final Coupons model = list.get(position);
        // The post title is the code the user sees and also the text that a tap copies.
        holder.CouponCode.setText(model.getPost_title());

        holder.itemView.setOnClickListener(v -> {

            // The toast is built from a string resource, so its wording follows the app's current
            // language.
            Toast.makeText(context, context.getString(R.string.TheCodeCopied), Toast.LENGTH_SHORT).show();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // "Copied Text" is only the clip's label. The clip's content is the coupon's post
            // title.
            ClipData clipData = ClipData.newPlainText("Copied Text", model.getPost_title() );
            // Setting the primary clip replaces whatever the clipboard held before.
            clipboard.setPrimaryClip(clipData);

        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView CouponCode;

        MyHolder(View itemView) {
            super(itemView);

            CouponCode = itemView.findViewById(R.id.CouponCode);

        }
    }
}
