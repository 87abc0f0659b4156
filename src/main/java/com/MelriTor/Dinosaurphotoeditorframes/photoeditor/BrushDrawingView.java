/*
 * Records touch strokes as Stroke objects, and each one snapshots the mode, size, colour and magic
 * brush current when its touch began. Changing these settings later affects only new strokes.
 * Every draw replays the strokes in order inside one offscreen layer, so eraser strokes clear
 * earlier strokes without clearing what lies beneath the view. getDrawBitmap replays the same
 * strokes onto a copy of a bitmap, mapping view coordinates into it. Undo and redo move whole
 * strokes between two stacks.
 */
package com.MelriTor.Dinosaurphotoeditorframes.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The strokes drawn over the photo, with undo and redo. Modes: 0 eraser (wipes strokes), 1 colour,
 * 2 blur (colour with soft edges), 3 magic (stamps the brush's pictures along the stroke).
 */
public class BrushDrawingView extends View {
    int mode = 1;
    float size = 25;
    int color = Color.BLACK;
    DrawBitmapModel magic;
    boolean drawing;
    OnPhotoEditorListener listener;
    private final List<Stroke> strokes = new ArrayList<>(), undone = new ArrayList<>();

    /**
     * The field initialisers read the outer view's settings when the Stroke is created.
     */
    private class Stroke {
        final Path path = new Path();
        final List<PointF> stamps = new ArrayList<>();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * A magic brush is captured only in mode 3. Any other mode draws the path instead of
         * stamps.
         */
        final DrawBitmapModel model = mode == 3 ? magic : null;
        final float stampSize = size;

        Stroke() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(size);
            paint.setColor(color);
            if (mode == 0) {
                // CLEAR erases inside drawStrokes' layer, so only strokes drawn earlier lose their
                // pixels.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
            if (mode == 2) {
                // The blur radius is half the stroke width, so size 25 gives 12.5.
                paint.setMaskFilter(new BlurMaskFilter(size / 2, BlurMaskFilter.Blur.NORMAL));
            }
        }

        void add(float x, float y) {
            if (path.isEmpty()) {
                path.moveTo(x, y);
            }
            path.lineTo(x, y);
            PointF last = stamps.isEmpty() ? null : stamps.get(stamps.size() - 1);
            // The path takes every point, but stamps are kept at least stampSize apart. With size
            // 25, a point 10 px from the last stamp is skipped and one 30 px away is added.
            if (last == null || Math.hypot(x - last.x, y - last.y) >= stampSize) {
                stamps.add(new PointF(x, y));
            }
        }

        void draw(Canvas canvas) {
            if (model == null) {
                canvas.drawPath(path, paint);
                return;
            }
            for (int i = 0; i < stamps.size(); i++) {
                PointF p = stamps.get(i);
                float h = stampSize / 2;
                // The stamp index picks the brush's pictures in turn. Each picture fills a square
                // of side stampSize centred on the point.
                canvas.drawBitmap(model.getBitmapByIndex(i), null, new RectF(p.x - h, p.y - h, p.x + h, p.y + h), paint);
            }
        }
    }

    public BrushDrawingView(Context context) {
        super(context);
    }

    private void drawStrokes(Canvas canvas) {
        // All strokes share one layer, which keeps eraser strokes from cutting through to what is
        // beneath.
        int layer = canvas.saveLayer(null, null);
        for (Stroke stroke : strokes) {
            stroke.draw(canvas);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStrokes(canvas);
    }

    /** base with the strokes drawn on it, base being fitted to the middle of this view as the photo is. */
    public Bitmap getDrawBitmap(Bitmap base) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        if (getWidth() > 0 && getHeight() > 0) {
            Matrix toView = new Matrix(), toBitmap = new Matrix();
            // This is the inverse of fitting base into the view. Example: base 2000x1000 in a
            // 1000x1000 view has scale 0.5 and offset y 250, so view point (500,500) maps to
            // (1000,500).
            toView.setRectToRect(new RectF(0, 0, base.getWidth(), base.getHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            toView.invert(toBitmap);
            Canvas canvas = new Canvas(result);
            canvas.concat(toBitmap);
            drawStrokes(canvas);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With no break, the down case falls through to the move case, so the new stroke
                // gets its first point.
                strokes.add(new Stroke());
                undone.clear();
                if (listener != null) {
                    listener.onStartViewChangeListener(ViewType.BRUSH_DRAWING);
                }
            case MotionEvent.ACTION_MOVE:
                strokes.get(strokes.size() - 1).add(event.getX(), event.getY());
                break;
            // A lift adds no point; it only reports the end of the stroke.
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onStopViewChangeListener(ViewType.BRUSH_DRAWING);
                }
        }
        invalidate();
        return true;
    }

    boolean undo() {
        return move(strokes, undone);
    }

    boolean redo() {
        return move(undone, strokes);
    }

    /**
     * Returns false when there is nothing to move, so callers can tell whether undo or redo did
     * anything.
     */
    private boolean move(List<Stroke> from, List<Stroke> to) {
        if (from.isEmpty()) {
            return false;
        }
        to.add(from.remove(from.size() - 1));
        invalidate();
        return true;
    }

    void clearAll() {
        strokes.clear();
        undone.clear();
        invalidate();
    }
}
