/*
 * Builds a horizontal, centred strip of ImageView dots and marks one as current. createDotPanel
 * rebuilds the dots array from a count and two drawable ids, then hands off to selectDot, which
 * swaps icons and animates scale on every dot. The dots array, the two icon ids, the margin and
 * the duration are the state the two calls share, so selectDot only acts on the dots made by the
 * last createDotPanel.
 */
package com.welbemex.vineentsocial.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page dots. The selected dot shows the selected icon and grows; the others shrink back
 * and show the default icon.
 */
public class CircleAnimIndicator extends LinearLayout {

    /**
     * Scale is applied at draw time and does not change layout, so a 1.5x dot spreads into its own
     * margins instead of pushing its neighbours apart.
     */
    public static final float SELECTED_SCALE = 1.5f;

    /**
     * Space on each side of a dot, in dp.
     */
    public int itemMargin = 10;
    /**
     * Milliseconds for each scale animation started in selectDot.
     */
    public int animDuration = 250;
    public int defaultIcon;
    public int selectedIcon;
    /**
     * Starts empty so that selectDot called before any createDotPanel loops zero times instead of
     * failing.
     */
    public ImageView[] dots = new ImageView[0];

    public CircleAnimIndicator(Context context) {
        this(context, null);
    }

    public CircleAnimIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * Replaces the dots with count new ones and selects the first. Set the margin before calling.
     */
    public void createDotPanel(int count, int defaultIcon, int selectedIcon) {
        this.defaultIcon = defaultIcon;
        this.selectedIcon = selectedIcon;
        removeAllViews();
        // Converts dp to px and truncates. For example, at density 2.75 the default 10 dp gives 27
        // px. The margin is set on all four sides, so neighbouring dots end up twice the margin
        // apart.
        int margin = (int) (itemMargin * getResources().getDisplayMetrics().density);
        dots = new ImageView[count];
        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            params.gravity = Gravity.CENTER;
            dots[i].setImageResource(defaultIcon);
            addView(dots[i], params);
        }
        selectDot(0);
    }

    /**
     * A position outside 0 to length-1 leaves every dot unselected at scale 1, with no error.
     */
    public void selectDot(int position) {
        for (int i = 0; i < dots.length; i++) {
            boolean selected = i == position;
            float scale = selected ? SELECTED_SCALE : 1f;
            dots[i].setImageResource(selected ? selectedIcon : defaultIcon);
            // Every dot is animated, unchanged ones included, so the previously selected dot
            // shrinks back to 1 while the new one grows.
            dots[i].animate().scaleX(scale).scaleY(scale).setDuration(animDuration).start();
        }
    }
}
