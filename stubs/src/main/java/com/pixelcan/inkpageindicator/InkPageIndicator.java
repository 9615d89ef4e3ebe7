// Stand-in for pixelcan's InkPageIndicator (library not served): one dot per page of the bound
// ViewPager's adapter, the current page's dot in the app's primary colour (#1E88E5) and the others grey;
// follows page and adapter changes (no ink animation).
package com.pixelcan.inkpageindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot size, gap and colours are fixed here; the library reads its dot diameter, dot gap
        // and both dot colours from attrs.
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 12 * density;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager.removeOnAdapterChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        pager.addOnAdapterChangeListener(this);
        setAdapter(pager.getAdapter());
    }

    private void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = newAdapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }

    private int pageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap);
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) return;
        int current = viewPager.getCurrentItem();
        float total = count * 2 * radius + (count - 1) * gap;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFF1E88E5 : 0xFFBDBDBD);
            canvas.drawCircle(x + i * (2 * radius + gap), y, radius, paint);
        }
    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
        setAdapter(newAdapter);
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
