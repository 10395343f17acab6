/*
 * Works like a drawable divider, but one fixed pixel height sets both the drawn strip and the gap
 * reserved below each item, so the strip fills the gap exactly.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FixedHeightDividerDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;

    public int height = 10;

    public FixedHeightDividerDecoration(Context context, int res, int height) {
        divider = androidx.core.content.ContextCompat.getDrawable(context, res);
        this.height = height;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            // Example: height 10 and a child ending at y=200 with no bottom margin paints from 200
            // to 210, the same 10 pixels reserved by getItemOffsets.
            int bottom = top + height;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter item gets no gap, though onDraw still paints a strip below it.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = height;
        }
    }
}
