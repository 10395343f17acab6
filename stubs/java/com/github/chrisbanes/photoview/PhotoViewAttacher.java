// Stand-in for com.github.chrisbanes:PhotoView (not served): PhotoViewAttacher, pinch/double-tap zoom and pan on an ImageView.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {
    private static final float MAX_SCALE = 3f;
    /**
     * Double tap here toggles between 1 and this scale; the library's PhotoViewAttacher instead
     * steps through its minimum, medium (1.75 by default) and maximum scales.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;
    /** One attacher per view: a new one (a recycled row) replaces the old. */
    private static final Map<ImageView, WeakReference<PhotoViewAttacher>> ATTACHED = new WeakHashMap<>();

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean zoomable = true;
    private Drawable shownDrawable;
    private int shownWidth, shownHeight;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        WeakReference<PhotoViewAttacher> previous = ATTACHED.put(imageView, new WeakReference<>(this));
        if (previous != null && previous.get() != null) imageView.getViewTreeObserver().removeOnPreDrawListener(previous.get());
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnPreDrawListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                zoomBy((scale > 1.01f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                return true;
            }
        });
        update();
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        update();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // A null or MATRIX scale type is ignored silently in this stub; the library ignores null
        // but throws for MATRIX.
        if (scaleType == null || scaleType == ImageView.ScaleType.MATRIX) return;
        this.scaleType = scaleType;
        update();
    }

    /** Fits the drawable by the scale type and drops any zoom. */
    private void update() {
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        shownDrawable = drawable;
        shownWidth = imageView.getWidth();
        shownHeight = imageView.getHeight();
        float vw = shownWidth - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float vh = shownHeight - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
            float scale;
            switch (scaleType) {
                case CENTER:
                    scale = 1f;
                    break;
                case CENTER_CROP:
                    scale = Math.max(vw / dw, vh / dh);
                    break;
                case CENTER_INSIDE:
                    scale = Math.min(1f, Math.min(vw / dw, vh / dh));
                    break;
                case FIT_XY:
                    baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.FILL);
                    apply();
                    return;
                default:
                    scale = Math.min(vw / dw, vh / dh);
            }
            baseMatrix.postScale(scale, scale);
            float dx = (vw - dw * scale) / 2f, dy = (vh - dh * scale) / 2f;
            if (scaleType == ImageView.ScaleType.FIT_START) dx = dy = 0;
            else if (scaleType == ImageView.ScaleType.FIT_END) {
                dx *= 2;
                dy *= 2;
            }
            baseMatrix.postTranslate(dx, dy);
        }
        apply();
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        apply();
    }

    /** Keeps the zoomed image over the view (centred where it is smaller) and shows it. */
    private void apply() {
        Matrix shown = new Matrix(baseMatrix);
        shown.postConcat(zoomMatrix);
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            shown.mapRect(rect);
            RectF base = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            baseMatrix.mapRect(base);
            float vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            float vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dx = rect.width() <= vw ? base.centerX() - rect.centerX() : rect.left > 0 ? -rect.left : Math.max(0, vw - rect.right);
            float dy = rect.height() <= vh ? base.centerY() - rect.centerY() : rect.top > 0 ? -rect.top : Math.max(0, vh - rect.bottom);
            zoomMatrix.postTranslate(dx, dy);
            shown.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(shown);
    }

    /** Refits when the image (for example, a loaded one) or the view size changes. */
    @Override
    public boolean onPreDraw() {
        if (imageView.getDrawable() != shownDrawable || imageView.getWidth() != shownWidth || imageView.getHeight() != shownHeight) {
            update();
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!zoomable || imageView.getDrawable() == null) return false;
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed in, the pan belongs to the image, not to the scrolling parent.
        if (v.getParent() != null) v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || scaleDetector.isInProgress());
        return true;
    }
}
