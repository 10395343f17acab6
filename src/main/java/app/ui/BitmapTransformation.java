package app.ui;

import android.content.Context;
import android.graphics.Bitmap;

import k.c.a.n.p.v;

/**
 * Base for bitmap transformations: subclasses implement transformBitmap, and the final entry point
 * checks the requested size and wraps the result.
 */
public abstract class BitmapTransformation implements k.c.a.n.n_2<Bitmap> {

    public abstract Bitmap transformBitmap(Context context, k.c.a.n.p.a0.e bitmapPool, Bitmap bitmap, int width, int height);

    @Override
    public final v<Bitmap> a(Context context, v<Bitmap> resource, int outWidth, int outHeight) {
        // A size that fails this check throws before any bitmap is fetched from the resource.
        if (!k.c.a.t.k_2.b(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }

        k.c.a.n.p.a0.e pool = k.c.a.b.a(context).c();
        Bitmap toTransform = resource.get();
        // Integer.MIN_VALUE requests the bitmap's original size
        int targetWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
        int targetHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;
        // Subclasses always receive the application context, not the caller's context.
        Bitmap transformed = transformBitmap(context.getApplicationContext(), pool, toTransform, targetWidth, targetHeight);

        final v<Bitmap> result;
        // If the subclass hands back the same bitmap, the original resource is returned rather
        // than wrapped a second time.
        if (toTransform.equals(transformed)) {
            result = resource;
        } else {
            result = k.c.a.n.r.d.e.a(transformed, pool);
        }

        return result;
    }

    public void copyDensity(Bitmap source, Bitmap result) {
        result.setDensity(source.getDensity());
    }
}
