/*
 * Owns the image matrix and the edit rectangle, both in view coordinates, and hands them out live
 * to RegionView, which draws the frame and crops with them. setImageBitmap and onSizeChanged
 * rebuild the matrix from the rectangle. Touch events change it only by scale and translation, and
 * every such change ends in keepFrameCovered. setEditSize recomputes the rectangle but not the
 * matrix, so call it before the bitmap is set or the view is laid out.
 */
package com.tencent.od.app.profilecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the photo being cropped. One finger moves it and two fingers zoom it, always keeping the
 * edit frame, centred in the view, covered by the photo.
 */
public class PortraitImageView extends ImageView {
    private static final float MAX_ZOOM = 4.0F;

    private Bitmap bitmap;
    private int editWidth;
    private int editHeight;
    private final RectF editRect = new RectF();
    private final Matrix matrix = new Matrix();
    private float minScale = 1.0F;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private final ScaleGestureDetector scaleDetector;

    public PortraitImageView(Context context) {
        super(context);
        // The image matrix set through setImageMatrix only takes effect with the MATRIX scale
        // type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // The zoom stays between minScale and four times minScale. For example, minScale
                // 0.5, scale 1.8 and factor 1.25 give 2.25, which is clamped to 2.0, so the
                // applied factor becomes 2.0/1.8, about 1.11.
                float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, current * factor));
                factor = target / current;
                // Scaling about the focus point keeps the spot under the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    /** The size of the edit frame in pixels; it shrinks to fit the view when larger. */
    public void setEditSize(int width, int height) {
        editWidth = width;
        editHeight = height;
        layoutEditRect();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        fitImage();
    }

    public Bitmap getSourceBitmap() {
        return bitmap;
    }

    /** The edit frame in view coordinates. */
    public RectF getEditRect() {
        return editRect;
    }

    public Matrix getDisplayMatrix() {
        return matrix;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutEditRect();
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Without a bitmap, touches are not consumed and keepFrameCovered, which reads the
            // bitmap size, is never reached.
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            dragging = true;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger ends the drag for the rest of the gesture. Only a new ACTION_DOWN
            // starts dragging again, so lifting back to one finger does not make the photo jump.
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                // getX reads the first pointer, and lastX is updated on every move, so each step
                // shifts by a single event's delta.
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                keepFrameCovered();
            }
            lastX = event.getX();
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        }
        return true;
    }

    private void layoutEditRect() {
        int w = getWidth();
        int h = getHeight();
        // Until the view is measured and an edit size is set, the rectangle stays empty, which
        // makes fitImage and RegionView skip their work.
        if (w == 0 || h == 0 || editWidth <= 0 || editHeight <= 0) {
            return;
        }
        float fw = editWidth;
        float fh = editHeight;
        // Example: a 400x300 view with a 600x600 edit size gives fit min(1, 0.67, 0.5) = 0.5, so
        // the frame is 300x300 at (50, 0, 350, 300). A frame smaller than the view is never
        // enlarged.
        float fit = Math.min(1.0F, Math.min(w / fw, h / fh));
        fw *= fit;
        fh *= fit;
        editRect.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
    }

    /** The smallest scale that covers the frame, centred on it. */
    private void fitImage() {
        if (bitmap == null || editRect.isEmpty()) {
            return;
        }
        // The larger ratio makes the photo cover the frame in both directions. A 1000x500 bitmap
        // in a 300x300 frame gets max(0.3, 0.6) = 0.6, shows as 600x300, and is moved by (200 -
        // 300, 150 - 150) = (-100, 0) to centre it on the frame.
        minScale = Math.max(editRect.width() / bitmap.getWidth(), editRect.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(editRect.centerX() - bitmap.getWidth() * minScale / 2, editRect.centerY() - bitmap.getHeight() * minScale / 2);
        setImageMatrix(matrix);
        invalidate();
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The matrix only ever receives uniform scales and translations, so MSCALE_X holds the
        // whole zoom.
        return values[Matrix.MSCALE_X];
    }

    private void keepFrameCovered() {
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        // While the scale stays at or above minScale, the photo is at least as large as the frame,
        // so at most one side per axis can leave a gap. The shift closes it: image.left 60 against
        // a frame left of 50 gives dx -10.
        if (image.left > editRect.left) {
            dx = editRect.left - image.left;
        } else if (image.right < editRect.right) {
            dx = editRect.right - image.right;
        }
        if (image.top > editRect.top) {
            dy = editRect.top - image.top;
        } else if (image.bottom < editRect.bottom) {
            dy = editRect.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        invalidate();
    }
}
