/*
 * Slows page transitions by replacing the pager's private scroller with a ScaledScroller. The new
 * scroller is built from ViewPager's own static interpolator and the fixed DURATION_SCALE. Both
 * constructors run the swap right after super, before any page change can use the old scroller.
 */
package com.welbemex.vineentsocial.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import app.ui.ScaledScroller;

/**
 * A ViewPager whose page changes take DURATION_SCALE times the usual time. ViewPager keeps its
 * scroller and interpolator private, so a ScaledScroller is put in their place by reflection.
 */
public class ViewPagerCustomDuration extends ViewPager {

    public static final double DURATION_SCALE = 2.0;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        useScaledScroller();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        useScaledScroller();
    }

    /**
     * If ViewPager's fields are not found, it keeps its own scroller and usual duration.
     */
    public void useScaledScroller() {
        try {
            // The field is static, hence get(null) below. Reusing it keeps the easing curve of a
            // stock pager and changes only the timing.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            ScaledScroller scroller = new ScaledScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scroller.setScale(DURATION_SCALE);
            // Replaces the instance field on this pager only; other ViewPagers keep their own
            // scroller.
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
