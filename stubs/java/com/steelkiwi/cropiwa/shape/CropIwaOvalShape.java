// Stand-in for com.steelkiwi:cropiwa (not served): CropIwaOvalShape, an oval crop area.
package com.steelkiwi.cropiwa.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public class CropIwaOvalShape {

    /**
     * The config is not kept in this stub, while the library's shapes keep it to draw their
     * outline.
     */
    public CropIwaOvalShape(CropIwaOverlayConfig config) {
    }

    public void addOutline(Path path, RectF bounds) {
        path.addOval(bounds, Path.Direction.CW);
    }

    /** Keeps the oval inscribed in the bitmap; the corners become transparent. */
    public Bitmap applyMask(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, source.getWidth(), source.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }
}
