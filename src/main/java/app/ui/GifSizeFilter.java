/*
 * Matisse picker filter that rejects GIFs narrower or shorter than a minimum or larger than a byte
 * limit, returning a cause with a localized error message. Other media types pass, because
 * constraintTypes names only GIF.
 */
package app.ui;

import android.content.Context;
import android.graphics.Point;

import com.welbemex.vineentsocial.R;

import java.util.HashSet;
import java.util.Set;

public class GifSizeFilter extends com.zhihu.matisse.filter.Filter {
    public int minWidth;
    public int minHeight;
    public int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public Set<com.zhihu.matisse.MimeType> constraintTypes() {
        return new HashSet<com.zhihu.matisse.MimeType>() {{
            add(com.zhihu.matisse.MimeType.GIF);
        }};
    }

    @Override
    public com.zhihu.matisse.internal.entity.IncapableCause filter(Context context, com.zhihu.matisse.internal.entity.Item item) {
        // needFiltering compares the item's type with constraintTypes; a null return means the
        // item is accepted.
        if (!needFiltering(context, item)) return null;

        Point size = com.zhihu.matisse.internal.utils.PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // Pixel bounds come from the item's content URI; maxSize is compared in bytes but shown to
        // the user in megabytes.
        if (size.x < minWidth || size.y < minHeight || item.size > maxSize) {
            return new com.zhihu.matisse.internal.entity.IncapableCause(1, context.getString(R.string.error_gif, minWidth, String.valueOf(com.zhihu.matisse.internal.utils.PhotoMetadataUtils.getSizeInMB(maxSize))));
        }

        return null;
    }
}
