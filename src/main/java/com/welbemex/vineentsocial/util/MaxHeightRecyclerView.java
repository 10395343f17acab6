/*
 * Caps the measured height. The constructor reads a pixel limit once, and onMeasure rewrites any
 * height spec that is unbounded or larger than the limit into an AT_MOST spec at the limit, before
 * normal RecyclerView measuring runs.
 */
package com.welbemex.vineentsocial.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView no taller than maxHeight (android:maxHeight in the layout, else 200 dp); longer
 * content scrolls inside it.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    public int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        // When the attribute is absent, falls back to 200 dp in pixels, for example 550 px at
        // density 2.75.
        maxHeight = a.getDimensionPixelSize(0, (int) (200 * getResources().getDisplayMetrics().density));
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // An EXACTLY spec below the limit passes through unchanged, so a fixed smaller height
        // stays exact. An EXACTLY 800 with a 550 limit becomes AT_MOST 550, which lets shorter
        // content wrap.
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightSpec) > maxHeight) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
