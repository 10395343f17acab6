// Stand-in for com.romandanylyk:pageindicatorview (not served): PageIndicatorView, a row of dots marking the selected page.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private int spacing;
    private int count;
    private int selection;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.parseColor("#33FFFFFF");

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        // The attrs go only to View, so no piv_ attributes such as the count or radius are read,
        // unlike the library's view.
        super(context, attrs);
        radius = dp(3);
        spacing = dp(8);
    }

    public void setCount(int count) {
        this.count = Math.max(count, 0);
        if (selection >= this.count) selection = 0;
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        if (position < 0 || position >= count) return;
        selection = position;
        invalidate();
    }

    public void setSelected(int position) {
        setSelection(position);
    }

    /** Space between the dots, in dp. */
    public void setPadding(int paddingDp) {
        spacing = dp(paddingDp);
        requestLayout();
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dotsWidth = count == 0 ? 0 : count * 2 * radius + (count - 1) * spacing;
        setMeasuredDimension(resolveSize(dotsWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(2 * radius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int dotsWidth = count * 2 * radius + (count - 1) * spacing;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
