/*
 * Shows child categories as a horizontal row of text items. Each name is passed through
 * Html.fromHtml and shown as plain text. A tap passes that CategoryChildren to a listener, if one
 * has been set. Spacing comes from onCreateViewHolder, which gives each item a 10dp margin on its
 * start side and gives the last item a 10dp margin on its end side as well. The sides are swapped
 * for the Arabic locale, so right-to-left spacing mirrors left-to-right. This needs the position,
 * so getItemViewType returns the position itself.
 */
package com.brivaLia.dinoo.adapters;

import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.module.CategoryChildren;
import com.brivaLia.dinoo.utils.CategoryClickedListener;
import com.brivaLia.dinoo.utils.LocaleManager;

import java.util.List;

public class FilterHorizontalAdapter extends RecyclerView.Adapter<FilterHorizontalAdapter.MyHolder> {

    private FragmentActivity context;
    /**
     * The size of this list decides which view type counts as the last item when margins are set.
     */
    private List<CategoryChildren> list;
    private CategoryClickedListener onCategoryClickedListener;

    public void setOnItemClickListener(CategoryClickedListener onCategoryClickedListener) {
        this.onCategoryClickedListener = onCategoryClickedListener;
    }

    public FilterHorizontalAdapter(FragmentActivity context, List<CategoryChildren> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_horizontal_item, parent, false);
        // Converts 10dp to pixels for the current screen: at a density of 2.0 this is 20px, and at
        // 1.5 it is 15px.
        int pixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(LocaleManager.getLocaleCode(context).equalsIgnoreCase("ar")){
            // Arabic: every item gets a right margin, and only the last one also gets a left
            // margin. With 5 items, view type 4 gets 10dp on both sides and types 0 to 3 get it on
            // the right only.
            parms.setMargins(viewType == list.size() - 1 ? pixels : 0, 0, pixels, 0);
        }else{
            // Other locales: every item gets a left margin, and only the last one also gets a
            // right margin.
            parms.setMargins(pixels, 0, viewType == list.size() - 1 ? pixels : 0, 0);
        }
        // Replaces the layout params that inflate attached.
        view.setLayoutParams(parms);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        final CategoryChildren model = list.get(position);
        holder.ChildText.setText(model.getName());
        // toString keeps only the plain characters of the rendered HTML, so a name like "A &amp;
        // B" shows as "A & B" with no styling.
        holder.ChildText.setText(Html.fromHtml(model.getName()).toString());

        holder.itemView.setOnClickListener(v -> {
            // With no listener set, a tap does nothing.
            if (onCategoryClickedListener != null) {
                onCategoryClickedListener.onItemClickListener(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // Each position is its own view type so onCreateViewHolder can give the last item an end margin
    @Override
    public int getItemViewType(int position) {
        // No two positions share a view type, so a view made for one position is only reused for
        // that same position.
        return position;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView ChildText;

        MyHolder(View itemView) {
            super(itemView);

            ChildText = itemView.findViewById(R.id.ChildText);
        }
    }
}
