package app.ui;

import android.content.Context;
import android.graphics.Point;

import com.welbemex.vineentsocial.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Applies only to GIF items; the set returned below names no other type.
 */
public class GifSizeFilter extends k.m.a.m.a {
    public int minWidth;
    public int minHeight;
    public int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public Set<k.m.a.b> a() {
        return new HashSet<k.m.a.b>() {{
            add(k.m.a.b.GIF);
        }};
    }

    @Override
    public k.m.a.n.a.c a(Context context, k.m.a.n.a.d item) {
        // Items for which b(context, item) is false pass with no size check.
        if (!b(context, item)) return null;

        Point size = k.m.a.n.e.d.a(context.getContentResolver(), item.a());
        // Rejects a GIF narrower than minWidth, shorter than minHeight, or whose item.e exceeds
        // maxSize. The message reports only minWidth and the converted maxSize.
        if (size.x < minWidth || size.y < minHeight || item.e > maxSize) {
            return new k.m.a.n.a.c(1, context.getString(R.string.error_gif, minWidth, String.valueOf(k.m.a.n.e.d.a(maxSize))));
        }

        return null;
    }
}
