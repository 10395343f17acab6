// Stand-in for com.steelkiwi:cropiwa (not served): CropIwaView, shows an image under a fixed square crop area, pans/zooms it, saves the cropped region.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.steelkiwi.cropiwa.shape.CropIwaOvalShape;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropIwaView extends View {

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    public interface ErrorListener {
        void onError(Throwable e);
    }

    private final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig(this::invalidate);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float lastX, lastY;
    private CropSaveCompleteListener saveCompleteListener;
    private ErrorListener errorListener;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCropAreaCovered();
                return true;
            }
        });
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        saveCompleteListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setImageUri(Uri uri) {
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("Cannot decode " + uri);
        } catch (IOException | RuntimeException e) {
            bitmap = null;
            if (errorListener != null) errorListener.onError(e);
        }
        fitImage();
        invalidate();
    }

    /** Writes the part of the image inside the crop area to the config's Uri, then calls the save listener. */
    public void crop(CropIwaSaveConfig saveConfig) {
        // Cropping, masking and writing all run on the calling thread before the listener is
        // called, whereas the library does this work in the background.
        if (bitmap == null) {
            if (errorListener != null) errorListener.onError(new IllegalStateException("No image to crop"));
            return;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF region = new RectF(cropRect);
        inverse.mapRect(region);
        Rect bounds = new Rect();
        region.round(bounds);
        if (!bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
        CropIwaOvalShape shape = overlayConfig.getCropShape();
        if (shape != null) cropped = shape.applyMask(cropped);
        Uri dst = saveConfig.getDstUri();
        try (OutputStream out = "file".equals(dst.getScheme())
                ? new FileOutputStream(dst.getPath()) : getContext().getContentResolver().openOutputStream(dst)) {
            cropped.compress(saveConfig.getCompressFormat(), saveConfig.getQuality(), out);
        } catch (IOException | RuntimeException e) {
            if (errorListener != null) errorListener.onError(e);
            return;
        }
        if (saveCompleteListener != null) saveCompleteListener.onCroppedRegionSaved(dst);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h) * 0.8f;
        cropRect.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        fitImage();
    }

    /** Scales the image to cover the crop area and centres it there. */
    private void fitImage() {
        matrix.reset();
        if (bitmap == null || cropRect.isEmpty()) return;
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2f, cropRect.centerY() - bitmap.getHeight() * scale / 2f);
    }

    /** Keeps the crop area inside the image after a pan or zoom. */
    private void keepCropAreaCovered() {
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        float grow = Math.max(cropRect.width() / image.width(), cropRect.height() / image.height());
        if (grow > 1f) {
            matrix.postScale(grow, grow, cropRect.centerX(), cropRect.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
        }
        float dx = image.left > cropRect.left ? cropRect.left - image.left : Math.max(0, cropRect.right - image.right);
        float dy = image.top > cropRect.top ? cropRect.top - image.top : Math.max(0, cropRect.bottom - image.bottom);
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == lifted) continue;
            x += event.getX(i);
            y += event.getY(i);
        }
        int pointers = event.getPointerCount() - (lifted >= 0 ? 1 : 0);
        x /= pointers;
        y /= pointers;
        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            keepCropAreaCovered();
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) canvas.drawBitmap(bitmap, matrix, paint);
        if (cropRect.isEmpty()) return;
        Path outline = new Path();
        CropIwaOvalShape shape = overlayConfig.getCropShape();
        if (shape != null) shape.addOutline(outline, cropRect);
        else outline.addRect(cropRect, Path.Direction.CW);
        Path dim = new Path(outline);
        dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dim.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(dim, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        if (overlayConfig.shouldDrawGrid()) {
            paint.setColor(0x66FFFFFF);
            for (int i = 1; i < 3; i++) {
                float gx = cropRect.left + cropRect.width() * i / 3f, gy = cropRect.top + cropRect.height() * i / 3f;
                canvas.drawLine(gx, cropRect.top, gx, cropRect.bottom, paint);
                canvas.drawLine(cropRect.left, gy, cropRect.right, gy, paint);
            }
        }
        paint.setColor(overlayConfig.getBorderColor());
        canvas.drawPath(outline, paint);
    }
}
