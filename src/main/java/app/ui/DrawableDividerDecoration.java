/*
 * Draws a drawable strip below each visible RecyclerView child and adds bottom spacing after every
 * item except the last. The drawable is loaded once in the constructor and reused for every draw.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DrawableDividerDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;
    /**
     * Gap in pixels reserved below each item, independent of the drawable's own height.
     */
    public int bottomSpacing = 10;

    public DrawableDividerDecoration(Context context, int resDrawable) {
        divider = androidx.core.content.ContextCompat.getDrawable(context, resDrawable);
    }

    public DrawableDividerDecoration(Context context, int resDrawable, int bottomSpacing) {
        divider = androidx.core.content.ContextCompat.getDrawable(context, resDrawable);
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Only attached children are drawn, the last item included, so a strip also appears below
        // the final row. Each strip spans the parent width minus side padding and is as tall as
        // the drawable's intrinsic height.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Comparing the adapter position with itemCount - 1 leaves the last item without a gap; an
        // adapter must be set.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = bottomSpacing;
        }
    }
}
