/*
 * Scroller that multiplies every five-argument startScroll duration by scale, slowing scroll
 * animations when scale is above 1 and speeding them up below 1.
 */
package app.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {

    public double scale = 1.0f;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Example: duration 250 with scale 2.5 gives 625 ms; the product is truncated to int.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * scale));
    }
}
