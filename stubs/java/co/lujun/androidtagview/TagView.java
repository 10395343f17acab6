// Stand-in for co.lujun:androidtagview (not served): TagView, one clickable tag of a TagContainerLayout.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int h = dp(10), v = dp(4);
        setPadding(h, v, h, v);
    }

    /** -1 (NONE) keeps the plain look; any other theme uses the coloured one. */
    void applyTheme(int theme) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(15));
        boolean plain = theme == -1;
        background.setColor(plain ? Color.parseColor("#F2F2F2") : Color.parseColor("#00BCD4"));
        background.setStroke(dp(1), plain ? Color.parseColor("#DDDDDD") : Color.parseColor("#0097A7"));
        setBackground(background);
        setTextColor(plain ? Color.parseColor("#666666") : Color.WHITE);
    }

    /** Calls the listener with this tag's current position in its container and its text. */
    void bind(final TagContainerLayout parent) {
        // Only click and long click are wired here, so this stub never calls onSelectedTagDrag or
        // onTagCrossClick; the library's TagView calls them when a selected tag is dragged or its
        // cross is tapped.
        setOnClickListener(v -> {
            if (parent.listener != null) parent.listener.onTagClick(parent.indexOfChild(this), getText().toString());
        });
        setOnLongClickListener(v -> {
            if (parent.listener == null) return false;
            parent.listener.onTagLongClick(parent.indexOfChild(this), getText().toString());
            return true;
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
