/*
 * Backs a popup list of countries whose row text follows the app language. getItem reads the
 * locale from LocaleManager on every call and returns the Arabic or English name. Rows reuse views
 * through a ViewHolder kept in the view tag. A tap reports the position in the country list the
 * caller supplied.
 */
package com.brivaLia.dinoo.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.utils.LocaleManager;

import java.util.List;

/**
 * Popup list of countries. Tapping any row reports its position through
 * OnItemClickListener.
 */
public class ListCountriesWindowAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<HomeResponse.Country> mDataSource;
    private LayoutInflater layoutInflater;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public ListCountriesWindowAdapter(Activity activity, List<HomeResponse.Country> dataSource, OnItemClickListener itemClickListener) {
        this.mActivity = activity;
        this.mDataSource = dataSource;
        layoutInflater = activity.getLayoutInflater();
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public String getItem(int position) {
        String locale = LocaleManager.getLocaleCode(mActivity);
        HomeResponse.Country country = mDataSource.get(position);
        // Only an "ar" code, in any letter case, selects the Arabic name; a null or other locale
        // gives the English one.
        return (locale != null && locale.equalsIgnoreCase("ar")) ? country.getNameAr() : country.getNameEn() ;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0; callers rely on the position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_list_popup_window, null);
            mViewHolder.tvTitle = convertView.findViewById(R.id.text_title);
            convertView.setTag(mViewHolder);
        }
        else {
            mViewHolder = (ViewHolder)convertView.getTag();
        }

        // Reset on each call so a recycled row reports its current position.
        convertView.setOnClickListener(v ->
                itemClickListener.onItemClick(position));

        String title = getItem(position);
        // A null or empty name is shown as empty text rather than passed to Html.fromHtml.
        mViewHolder.tvTitle.setText(title != null && title.length() > 0 ? Html.fromHtml(title) : "");
        return convertView;
    }

    public class ViewHolder{
        private TextView tvTitle;
    }
}
