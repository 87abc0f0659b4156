/*
 * Draws the effect bitmap fitted into the view. Holes are cut into it inside an offscreen layer
 * with a DST_OUT paint, either by the sticker's mask (mode 0) or by the brush strokes (mode 1).
 * All hole geometry lives in the bitmap's pixel coordinates: the sticker matrix and the stroke
 * paths and widths. onDraw and onTouchEvent each recompute the fit matrix, and touches are mapped
 * back into bitmap pixels through its inverse. compose replays the same holes to bake a result at
 * another bitmap's size.
 */
package com.MelriTor.Dinosaurphotoeditorframes.features.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.MelriTor.Dinosaurphotoeditorframes.sticker.SplashSticker;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an effect picture (blurred, black and white...) over the original shown beneath it, with
 * holes through which the original shows: the sticker's shape (mode 0: one finger moves it, two
 * fingers scale it) or the brush strokes (mode 1, with undo and redo). Shapes and strokes are kept
 * in the effect picture's pixels.
 */
public class SplashView extends View {
    /**
     * The effect picture. Every drawing and touch path returns early, or draws nothing, while it
     * is null.
     */
    private Bitmap bitmap;
    private SplashSticker sticker;
    /**
     * Becomes true once the current sticker has been centred. A later setImageBitmap then leaves a
     * sticker the user has moved where it is, and only addSticker resets it.
     */
    private boolean placed;
    private int mode;
    /**
     * brushBitmapSize is the pending size and brushSize is the one in use; updateBrush copies one
     * into the other. Both are in view pixels.
     */
    private int brushBitmapSize = 50, brushSize = 50;
    /**
     * strokes[i] is drawn with widths[i]. The parallel lists must stay the same length, which move
     * and onTouchEvent keep by always changing both.
     */
    private final List<Path> strokes = new ArrayList<>(), undone = new ArrayList<>();
    private final List<Float> widths = new ArrayList<>(), undoneWidths = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    private final Paint cut = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float lastX, lastY, lastDist;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_OUT lowers the destination's alpha wherever this paint covers it. The effect becomes
        // transparent there and the picture beneath shows through.
        cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        cut.setStrokeCap(Paint.Cap.ROUND);
        cut.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        place();
        invalidate();
    }

    public void addSticker(SplashSticker sticker) {
        this.sticker = sticker;
        placed = false;
        place();
        invalidate();
    }

    public SplashSticker getSticker() {
        return sticker;
    }

    /** 0: the shape cuts through the effect; 1: the brush strokes do. */
    public void setCurrentSplashMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setBrushBitmapSize(int size) {
        brushBitmapSize = size;
    }

    /** Strokes from now on take the size last set. */
    public void updateBrush() {
        brushSize = brushBitmapSize;
    }

    public void undo() {
        move(strokes, widths, undone, undoneWidths);
    }

    public void redo() {
        move(undone, undoneWidths, strokes, widths);
    }

    private void move(List<Path> from, List<Float> fromWidths, List<Path> to, List<Float> toWidths) {
        if (!from.isEmpty()) {
            // Taking the last item off both lists keeps each path paired with its width on the
            // other stack.
            to.add(from.remove(from.size() - 1));
            toWidths.add(fromWidths.remove(fromWidths.size() - 1));
            invalidate();
        }
    }

    /** The finished picture: the original with the effect drawn over it except through the holes. */
    public Bitmap getBitmap(Bitmap original) {
        return compose(bitmap, original);
    }

    /** `under` with `top` drawn over it, holes cut; top's pixels map onto under's whole size. */
    protected Bitmap compose(Bitmap top, Bitmap under) {
        // The copy is mutable ARGB_8888 so a Canvas can draw on it, and under itself is left
        // untouched. If top is null, the result is just the copy.
        Bitmap result = under.copy(Bitmap.Config.ARGB_8888, true);
        if (top != null) {
            Canvas canvas = new Canvas(result);
            // Example: top 1000x800 and under 2000x1600 give a scale of 2 on each axis, so a hole
            // at (100,100) in top's pixels lands at (200,200).
            canvas.scale(result.getWidth() / (float) top.getWidth(), result.getHeight() / (float) top.getHeight());
            drawWithHoles(canvas, top);
        }
        return result;
    }

    private void drawWithHoles(Canvas canvas, Bitmap top) {
        // The layer confines DST_OUT to top's pixels. Without it, the cuts would also erase the
        // picture beneath, both on screen and in compose.
        int layer = canvas.saveLayer(0, 0, top.getWidth(), top.getHeight(), null);
        canvas.drawBitmap(top, 0, 0, null);
        // Stroke style makes paths cut along their line instead of filling the area they enclose.
        cut.setStyle(Paint.Style.STROKE);
        if (mode == 0) {
            if (sticker != null && sticker.mask != null) {
                canvas.drawBitmap(sticker.mask, sticker.matrix, cut);
            }
        } else {
            for (int i = 0; i < strokes.size(); i++) {
                cut.setStrokeWidth(widths.get(i));
                canvas.drawPath(strokes.get(i), cut);
            }
        }
        canvas.restoreToCount(layer);
    }

    private void place() {
        if (bitmap == null || sticker == null || sticker.mask == null || placed) {
            return;
        }
        // Scales the mask's longer side to half the picture's shorter side, then centres it.
        // Example: picture 1200x800 and mask 500x250 give scale 400/500 = 0.8, a 400x200 mask, and
        // a translation of (400, 300).
        float scale = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f / Math.max(sticker.mask.getWidth(), sticker.mask.getHeight());
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((bitmap.getWidth() - scale * sticker.mask.getWidth()) / 2, (bitmap.getHeight() - scale * sticker.mask.getHeight()) / 2);
        placed = true;
    }

    /** The effect picture fitted to the middle of the view. */
    private void fit() {
        // This is recomputed on every draw and touch because the view's size can change. CENTER
        // keeps the aspect ratio and centres the picture.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        fit();
        canvas.save();
        canvas.concat(matrix);
        drawWithHoles(canvas, bitmap);
        // The frame is drawn after the layer is restored, so the cut does not touch it. It uses
        // the same sticker matrix, so it outlines the hole.
        if (mode == 0 && sticker != null && sticker.frame != null) {
            canvas.drawBitmap(sticker.frame, sticker.matrix, null);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        fit();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        // The first two pointers are mapped into bitmap pixels. With one finger, the second point
        // is (0,0) mapped, and it is used only after a check on pointer count or lastDist.
        float[] p = {event.getX(), event.getY(), event.getPointerCount() > 1 ? event.getX(1) : 0, event.getPointerCount() > 1 ? event.getY(1) : 0};
        inverse.mapPoints(p);
        int action = event.getActionMasked();
        if (mode == 1) {
            if (action == MotionEvent.ACTION_DOWN) {
                Path path = new Path();
                path.moveTo(p[0], p[1]);
                strokes.add(path);
                // The width is stored in bitmap pixels so the stroke keeps its on-screen size.
                // Example: a 2000-wide picture in a 1000-wide view has scale 0.5, so 50 / 0.5 =
                // 100 bitmap pixels.
                widths.add(brushSize / matrix.mapRadius(1));
                // Starting a new stroke drops the redo history, as in the usual undo model.
                undone.clear();
                undoneWidths.clear();
            }
            if (!strokes.isEmpty() && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
                // lineTo also runs on the down event, so a plain tap leaves a zero-length segment
                // that the round cap draws as a dot.
                strokes.get(strokes.size() - 1).lineTo(p[0], p[1]);
            }
        } else if (sticker != null) {
            float dist = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
            if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1 && lastDist > 0) {
                // Scales by the ratio of the current finger distance to the previous one, about
                // the midpoint. Example: a distance of 100 then 120 scales by 1.2.
                sticker.matrix.postScale(dist / lastDist, dist / lastDist, (p[0] + p[2]) / 2, (p[1] + p[3]) / 2);
            } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                sticker.matrix.postTranslate(p[0] - lastX, p[1] - lastY);
            }
            // Zeroing lastDist on a pointer lift or a one-finger event makes the next two-finger
            // move start a new pinch instead of jumping.
            lastDist = event.getPointerCount() > 1 && action != MotionEvent.ACTION_POINTER_UP ? dist : 0;
            boolean firstUp = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0;
            // When the first finger lifts, the remaining finger is still at index 1 in this event,
            // so its point becomes the anchor and the next move does not jump.
            lastX = firstUp ? p[2] : p[0];
            lastY = firstUp ? p[3] : p[1];
        }
        invalidate();
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
