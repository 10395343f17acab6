/*
 * Matisse filter that the picker consults for each candidate; filter returns null to accept and an
 * IncapableCause, shown as a dialog, to reject. The three public bounds are set by the
 * constructor, and a bound of 0 on width or height turns that check off.
 */
package app.ui;

import android.content.Context;
import android.graphics.Point;

import com.welbemex.vineentsocial.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.Set;

/**
 * Applies to every image type: rejects an image narrower than minWidth, shorter than minHeight, or
 * larger than maxSize bytes.
 */
public class ImageSizeFilter extends Filter {
    public int minWidth;
    public int minHeight;
    public int maxSize;

    public ImageSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return MimeType.ofImage();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // needFiltering holds only for items whose type is in constraintTypes, here every image
        // type; any other item passes untouched.
        if (!needFiltering(context, item)) return null;

        // The bounds are only read when a minimum is set, so (0, 0, max) checks the size alone.
        Point size = minWidth > 0 || minHeight > 0
                ? PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri())
                : new Point(0, 0);
        // With (0, 0, 10 * 1024 * 1024), a 12 MB photo fails on item.size and a 3 MB one passes
        // whatever its pixel size.
        if (size.x < minWidth || size.y < minHeight || item.size > maxSize) {
            // The message is built from minWidth and the byte limit converted to megabytes.
            return new IncapableCause(IncapableCause.DIALOG, context.getString(R.string.error_gif, minWidth, String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }

        return null;
    }
}
