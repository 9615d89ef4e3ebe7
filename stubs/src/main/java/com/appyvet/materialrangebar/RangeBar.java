// Stand-in for MaterialRangeBar's RangeBar (com.appyvet:materialrangebar, not served): two pins over
// whole-number ticks 0..tickEnd, starting at both ends; a touch drags the nearest pin and reports the
// range to the OnRangeBarChangeListener. Ticks sit evenly from paddingLeft+12dp to width-paddingRight-12dp.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onTouchStarted(RangeBar rangeBar);

        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);

        void onTouchEnded(RangeBar rangeBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float tickEnd = 5;
    private int tickCount = 6;
    private int leftIndex = 0;
    private int rightIndex = 5;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every attribute in attrs is ignored here, so a tick end, pin size or colour set in XML
        // has no effect; the library reads these from its styleable attributes.
        float density = getResources().getDisplayMetrics().density;
        radius = 12 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        // Ticks here always start at 0 and sit one apart, so tickEnd 5.5 gives 6 ticks labelled 0
        // to 4 and 5.5 on the last. The library also takes a tick start and a tick interval.
        tickCount = (int) tickEnd + 1;
        leftIndex = 0;
        rightIndex = tickCount - 1;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private float start() {
        return getPaddingLeft() + radius;
    }

    private float span() {
        return getWidth() - getPaddingRight() - radius - start();
    }

    private float xOf(int index) {
        return tickCount < 2 ? start() : start() + span() * index / (tickCount - 1);
    }

    private String valueOf(int index) {
        float value = index == tickCount - 1 ? tickEnd : index;
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getPaddingTop() + getPaddingBottom() + (int) (radius * 5);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - radius * 1.5f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(start(), y, start() + span(), y, paint);
        paint.setColor(0xFF4286F4);
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint);
        canvas.drawCircle(xOf(leftIndex), y, radius, paint);
        canvas.drawCircle(xOf(rightIndex), y, radius, paint);
        canvas.drawText(valueOf(leftIndex), xOf(leftIndex), y - radius * 1.5f, paint);
        canvas.drawText(valueOf(rightIndex), xOf(rightIndex), y - radius * 1.5f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        int index = tickCount < 2 ? 0 : Math.round((x - start()) / span() * (tickCount - 1));
        index = Math.max(0, Math.min(tickCount - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                float toLeft = Math.abs(x - xOf(leftIndex));
                float toRight = Math.abs(x - xOf(rightIndex));
                draggingLeft = toLeft < toRight || (leftIndex == rightIndex && x < xOf(leftIndex));
                if (listener != null) listener.onTouchStarted(this);
                moveTo(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onTouchEnded(this);
                return true;
        }
        return false;
    }

    private void moveTo(int index) {
        int left = draggingLeft ? Math.min(index, rightIndex) : leftIndex;
        int right = draggingLeft ? rightIndex : Math.max(index, leftIndex);
        if (left == leftIndex && right == rightIndex) return;
        leftIndex = left;
        rightIndex = right;
        invalidate();
        if (listener != null)
            listener.onRangeChangeListener(this, leftIndex, rightIndex, valueOf(leftIndex), valueOf(rightIndex));
    }
}
