/* Small working replacement for edmodo's android-image-cropper CropImageView (not served here): shows the bitmap it
 * is given with a crop window over it that is dragged by its corners. The window is kept in image coordinates, so it
 * holds before layout; untouched it covers the whole image. */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    private Bitmap bitmap;
    private final RectF window = new RectF();
    private final Matrix toView = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int corner = -1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        window.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /** Turns the image (and the crop window with it) by the given degrees. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(bounds);
        m.postTranslate(-bounds.left, -bounds.top);
        m.mapRect(window);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        window.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /** The part of the image inside the crop window. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int l = Math.round(window.left), t = Math.round(window.top);
        return Bitmap.createBitmap(bitmap, l, t, Math.max(1, Math.round(window.right) - l), Math.max(1, Math.round(window.bottom) - t));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, toView, null);
        RectF r = new RectF(window);
        toView.mapRect(r);
        canvas.drawRect(r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix toImage = new Matrix();
        toView.invert(toImage);
        float[] p = {event.getX(), event.getY()};
        toImage.mapPoints(p);
        float x = Math.max(0, Math.min(bitmap.getWidth(), p[0])), y = Math.max(0, Math.min(bitmap.getHeight(), p[1]));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Grabs the nearest corner if it lies within a finger's reach (48dp on screen).
            float reach = 48 * getResources().getDisplayMetrics().density / toView.mapRadius(1), best = reach * reach;
            float[] xs = {window.left, window.right, window.left, window.right}, ys = {window.top, window.top, window.bottom, window.bottom};
            corner = -1;
            for (int i = 0; i < 4; i++) {
                float d = (xs[i] - p[0]) * (xs[i] - p[0]) + (ys[i] - p[1]) * (ys[i] - p[1]);
                if (d <= best) {
                    best = d;
                    corner = i;
                }
            }
            return corner >= 0;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && corner >= 0) {
            // A dragged corner stays at least 1 pixel away from the opposite edges.
            if (corner % 2 == 0) {
                window.left = Math.min(x, window.right - 1);
            } else {
                window.right = Math.max(x, window.left + 1);
            }
            if (corner < 2) {
                window.top = Math.min(y, window.bottom - 1);
            } else {
                window.bottom = Math.max(y, window.top + 1);
            }
            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            corner = -1;
        }
        return true;
    }
}
