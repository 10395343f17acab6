/*
 * Draws the source through a shader onto a pooled bitmap of the same size, limited to a rounded
 * rectangle built from margin and cornerRadii. The three public fields decide both the drawing and
 * the cache identity: hashCode and the disk cache key both come from toString, which prints all
 * three.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that draws the bitmap inset by margin on every side, with the corners named
 * by cornerType rounded to radius pixels and the others square.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * There is no TOP_LEFT or BOTTOM_LEFT value, so those corners can only be rounded together
     * with another corner.
     */
    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT, TOP_RIGHT, BOTTOM_RIGHT
    }

    public int radius;
    public int margin;
    public CornerType cornerType;

    public RoundedCornersTransform(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    public Bitmap transformBitmap(Context context, BitmapPool bitmapPool, Bitmap bitmap, int width, int height) {
        // The output keeps the source's own size; the requested width and height are not used
        // here.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Glide's get hands back a bitmap holding only transparent pixels, so the margin and the
        // cut corners stay see-through.
        Bitmap result = bitmapPool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        copyDensity(bitmap, result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The unscaled shader shows each source pixel in its own place: at 100 x 100 with margin 5
        // the rect is (5, 5, 95, 95), so the 5-pixel border is cut off, not shrunk.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(margin, margin, w - margin, h - margin), cornerRadii(), Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    /**
     * x and y radius of the top-left, top-right, bottom-right and bottom-left corners.
     */
    public float[] cornerRadii() {
        float r = radius;
        boolean topLeft = cornerType == CornerType.ALL || cornerType == CornerType.TOP || cornerType == CornerType.LEFT;
        boolean topRight = cornerType == CornerType.ALL || cornerType == CornerType.TOP || cornerType == CornerType.RIGHT || cornerType == CornerType.TOP_RIGHT;
        boolean bottomRight = cornerType == CornerType.ALL || cornerType == CornerType.BOTTOM || cornerType == CornerType.RIGHT || cornerType == CornerType.BOTTOM_RIGHT;
        boolean bottomLeft = cornerType == CornerType.ALL || cornerType == CornerType.BOTTOM || cornerType == CornerType.LEFT;
        float tl = topLeft ? r : 0;
        float tr = topRight ? r : 0;
        float br = bottomRight ? r : 0;
        float bl = bottomLeft ? r : 0;
        // TOP_RIGHT with radius 12 gives {0, 0, 12, 12, 0, 0, 0, 0}, while LEFT gives 12 to the
        // first and last pairs.
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    @Override
    public String toString() {
        return "RoundedCornersTransform(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType.name() + ")";
    }

    @Override
    public boolean equals(Object o) {
        // Compares the same three fields that toString prints, so equal transforms always hash
        // alike.
        return o instanceof RoundedCornersTransform
                && ((RoundedCornersTransform) o).radius == radius
                && ((RoundedCornersTransform) o).margin == margin
                && ((RoundedCornersTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(toString().getBytes(StandardCharsets.UTF_8));
    }
}
