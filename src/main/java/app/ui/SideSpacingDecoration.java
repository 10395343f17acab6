/*
 * Adds the same horizontal gap in pixels to the left and right of every RecyclerView item, so
 * neighbours in a horizontal list sit twice spacing apart.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SideSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public SideSpacingDecoration(int spacing) {
        this.spacing = spacing;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
