/*
 * Reads the edit rectangle, display matrix and source bitmap from its PortraitImageView, so it
 * must overlay that view with the same origin and size for the mask to line up. onDraw rebuilds
 * the dim mask and border on every draw. getBitmap renders the photo again into a new bitmap
 * rather than reading pixels from the screen.
 */
package com.tencent.od.app.profilecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws over the photo: the area outside the edit frame is dimmed and the frame gets a white
 * border, a circle for mask type 0 and a rectangle otherwise. getBitmap cuts the framed part of
 * the photo out at the target size.
 */
public class RegionView extends View {
    private final PortraitImageView imageView;
    private final int targetWidth;
    private final int targetHeight;
    private final int maskSharpType;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public RegionView(Context context, PortraitImageView imageView, int targetWidth, int targetHeight, int maskSharpType) {
        super(context);
        this.imageView = imageView;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.maskSharpType = maskSharpType;
        // The dimmed area is translucent black, and the border is white and 2dp wide after scaling
        // by screen density.
        maskPaint.setColor(0x99000000);
        maskPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF frame = imageView.getEditRect();
        if (frame.isEmpty()) {
            return;
        }
        maskPath.reset();
        // With even-odd fill the frame lies inside both the full-view rectangle and its own shape,
        // so it stays clear and only the outside is dimmed.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (maskSharpType == 0) {
            maskPath.addOval(frame, Path.Direction.CW);
        } else {
            maskPath.addRect(frame, Path.Direction.CW);
        }
        canvas.drawPath(maskPath, maskPaint);
        if (maskSharpType == 0) {
            canvas.drawOval(frame, borderPaint);
        } else {
            canvas.drawRect(frame, borderPaint);
        }
    }

    /** The part of the photo inside the frame, scaled to the target size; null with no photo. */
    public Bitmap getBitmap() {
        Bitmap source = imageView.getSourceBitmap();
        RectF frame = imageView.getEditRect();
        if (source == null || frame.isEmpty()) {
            return null;
        }
        // The output is always the full rectangle, even for mask type 0, and a new bitmap is made
        // on each call.
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The steps apply in reverse order: the matrix maps the bitmap into view space, the
        // translate moves the frame corner to 0,0, and the scale stretches the frame to the
        // target. A 300x300 frame at (50, 0) with a 150x150 target scales by 0.5, so view point
        // (350, 300) lands at (150, 150).
        canvas.scale(targetWidth / frame.width(), targetHeight / frame.height());
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(imageView.getDisplayMatrix());
        // Bitmap filtering smooths the resampling when the frame and target sizes differ.
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
