/*
 * Backs a popup list of age filter options with the BaseAdapter view-holder pattern. A row view is
 * inflated only when none is passed for reuse, and its ViewHolder is kept in the view's tag so
 * reused rows skip findViewById. The index given to onItemClick is the position in the options
 * list passed to the constructor.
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
import com.brivaLia.dinoo.module.FilterResponse;

import java.util.List;

/**
 * Popup list of age option names. Tapping any row reports that row's position through
 * OnItemClickListener.
 */
public class ListAgesWindowAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<FilterResponse.Attribute.Options> mDataSource;
    private LayoutInflater layoutInflater;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public ListAgesWindowAdapter(Activity activity, List<FilterResponse.Attribute.Options> dataSource, OnItemClickListener itemClickListener) {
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
        // Returns the option's display name, not the option object.
        return mDataSource.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position only.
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

        // Set on every call so a reused row view reports its current position, not the one it was
        // first bound to.
        convertView.setOnClickListener(v ->
                itemClickListener.onItemClick(position));

        // Names go through Html.fromHtml so markup and entities in them render instead of showing
        // raw.
        mViewHolder.tvTitle.setText(Html.fromHtml(getItem(position)));
        return convertView;
    }

    public class ViewHolder{
        private TextView tvTitle;
    }
}
