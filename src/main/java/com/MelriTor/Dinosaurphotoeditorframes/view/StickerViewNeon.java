/*
 * Keeps its own Matrix that maps the drawable's intrinsic rectangle onto the view and pushes it to
 * the ImageView with setImageMatrix after each change. onDraw() places the picture once, the first
 * time the view has a width, and in edit mode adds an outline and two handles. onTouchEvent()
 * picks a mode on ACTION_DOWN, then on each move applies only the change since the previous event:
 * a translation, or a scale and rotation through turn(). prevX, prevY, prevDistance and prevAngle
 * carry that previous state between events. The listener is called without a check, so it must be
 * set before a touch lands on the picture or on the delete handle.
 */
package com.MelriTor.Dinosaurphotoeditorframes.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A sticker: its picture drawn with its own matrix inside a view that covers the photo. Dragged with
 * one finger, scaled and turned with two fingers or with the handle at its lower right corner,
 * deleted with the handle at its upper left corner (both shown while it is in edit). Touches outside
 * the picture go on to the views below.
 */
@SuppressLint({"AppCompatCustomView", "ClickableViewAccessibility"})
public class StickerViewNeon extends ImageView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViewNeon stickerView);

        void onTop(StickerViewNeon stickerView);
    }

    public static boolean islock;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Handle radius in pixels; a touch counts as hitting a handle within twice this radius.
    private final float handle;
    private OperationListener listener;
    // placed becomes true once the first-draw placement has run, and it is never cleared.
    private boolean inEdit, placed;
    private int mode; // 0 none, 1 drag, 2 handle, 3 two fingers
    // prevX and prevY are stored at the end of every handled event; prevDistance and prevAngle are
    // set when a handle or two-finger gesture starts and again after each turn().
    private float prevX, prevY, prevDistance, prevAngle;

    public StickerViewNeon(Context context) {
        super(context);
        // For example, a density of 3 gives a radius of 36 px, a touch area of 72 px and a stroke
        // of 6 px.
        handle = 12 * context.getResources().getDisplayMetrics().density;
        // MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        paint.setStrokeWidth(handle / 6);
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** The picture's corners on the view: upper left, upper right, lower right, lower left. */
    private float[] corners() {
        // Maps through the private matrix, not through getImageMatrix(); callers check
        // getDrawable() for null first.
        float w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
        float[] c = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(c);
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // Waits for layout, since the width is 0 before it.
        if (!placed && getWidth() > 0) { // first shown: half the view's size, in its centre
            placed = true;
            float w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
            // For example, a 1080×1920 view and a 500×250 picture give 540 / 500 = 1.08, a 540×270
            // picture, and a translation of (270, 825).
            float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(w, h);
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
            setImageMatrix(matrix);
        }
        super.onDraw(canvas);
        if (inEdit) {
            float[] c = corners();
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                // The modulo wraps the last corner back to the first, so all four edges are drawn.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            // The red circle marks the delete corner (upper left) and the blue one the resize
            // corner (lower right), matching the hit tests on ACTION_DOWN.
            canvas.drawCircle(c[0], c[1], handle, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handle, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        float[] c = corners();
        // The midpoint of the upper-left and lower-right corners is the picture's centre under any
        // scale or rotation, because the matrix maps midpoints to midpoints.
        float x = event.getX(), y = event.getY(), cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested before the resize handle, so if the two areas overlap on a tiny
                // picture, delete wins.
                if (inEdit && Math.hypot(x - c[0], y - c[1]) < 2 * handle) {
                    listener.onDeleteClick();
                    return true;
                }
                if (inEdit && Math.hypot(x - c[4], y - c[5]) < 2 * handle) {
                    mode = 2;
                    // Records the starting distance and angle from the centre, so the first move
                    // scales and turns by the ratio and difference from here.
                    prevDistance = (float) Math.hypot(x - cx, y - cy);
                    prevAngle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
                    return true;
                }
                // Testing the point in the drawable's own coordinates makes the hit exact on a
                // rotated picture; returning false lets the touch pass to the views below.
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                float[] p = {x, y};
                inverse.mapPoints(p);
                if (!new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()).contains(p[0], p[1])) {
                    return false;
                }
                mode = 1;
                listener.onTop(this);
                if (!inEdit) {
                    listener.onEdit(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The distance and angle are measured from pointer 0 to pointer 1; the picture's
                // centre stays the pivot during moves.
                mode = 3;
                x = event.getX(1);
                y = event.getY(1);
                cx = event.getX(0);
                cy = event.getY(0);
                prevDistance = (float) Math.hypot(x - cx, y - cy);
                prevAngle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    // Drag delta from the position stored at the end of the previous event.
                    matrix.postTranslate(x - prevX, y - prevY);
                } else if (mode == 3 && event.getPointerCount() > 1) {
                    x = event.getX(1);
                    y = event.getY(1);
                    turn(x, y, event.getX(0), event.getY(0), cx, cy);
                } else if (mode == 2) {
                    turn(x, y, cx, cy, cx, cy);
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture, so the finger left on screen moves nothing
                // until a new ACTION_DOWN.
                mode = 0;
                break;
        }
        prevX = x;
        prevY = y;
        return true;
    }

    /** Scales and turns the picture about (px, py) as the point (x, y) moved relative to (ax, ay). */
    private void turn(float x, float y, float ax, float ay, float px, float py) {
        float distance = (float) Math.hypot(x - ax, y - ay);
        float angle = (float) Math.toDegrees(Math.atan2(y - ay, x - ax));
        // For example, a distance going from 100 to 150 scales by 1.5 about the pivot, and an
        // angle going from 30° to 45° then turns by 15°.
        matrix.postScale(distance / prevDistance, distance / prevDistance, px, py);
        matrix.postRotate(angle - prevAngle, px, py);
        prevDistance = distance;
        prevAngle = angle;
    }
}
