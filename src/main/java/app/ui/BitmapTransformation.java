/*
 * Adapts Glide's Transformation interface to a simpler callback. transform checks the requested
 * size and resolves the original-size marker. It then passes the bitmap, Glide's shared BitmapPool
 * and the target size to the subclass's transformBitmap and wraps what comes back as a resource.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;

public abstract class BitmapTransformation implements com.bumptech.glide.load.Transformation<Bitmap> {

    /**
     * Implementations may take reusable bitmaps from the pool, and may return the input bitmap
     * itself to signal that nothing changed.
     */
    public abstract Bitmap transformBitmap(Context context, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, Bitmap bitmap, int width, int height);

    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        if (!com.bumptech.glide.util.Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }

        com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();
        // Integer.MIN_VALUE requests the bitmap's original size
        int targetWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
        int targetHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;
        Bitmap transformed = transformBitmap(context.getApplicationContext(), pool, toTransform, targetWidth, targetHeight);

        final Resource<Bitmap> result;
        // When the subclass returns the same bitmap, the original resource is passed on unwrapped;
        // a new bitmap is wrapped with the pool so it can go back there when released.
        if (toTransform.equals(transformed)) {
            result = resource;
        } else {
            result = com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(transformed, pool);
        }

        return result;
    }

    /**
     * Call on a newly made result so it keeps the source's density and draws at the same physical
     * size.
     */
    public void copyDensity(Bitmap source, Bitmap result) {
        result.setDensity(source.getDensity());
    }
}
