/*
 * A view for freehand lasso selection over a bitmap. While the lasso is being drawn, ACTION_MOVE
 * events add touch points that fall inside the image's width and height to a shared static list.
 * The outline closes, by appending the start point again, either when the finger comes back near
 * the start or when it lifts after more than 12 points. After that, move events go to a pinch
 * detector instead. onDraw redraws a checkered background, the image at the origin and a dashed,
 * shadowed path smoothed through the stored points.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.MelriTor.Dinosaurphotoeditorframes.R;

import java.util.ArrayList;
import java.util.List;

public class FreeCropView extends View implements View.OnTouchListener {

    /**
     * Static, so all instances share one list, and each constructor call replaces it.
     */
    public static List<Point> points = new ArrayList<Point>();
    Path path;
    /**
     * onDraw reads only every second point as a segment start, which thins the path.
     */
    int touchStep = 2;
    boolean booleanValue = false;
    boolean isDrawing;
    boolean hasStart;
    Point startPoint;
    Point endPoint;
    Paint paint;
    private float scaleFactor = 1.f;
    private ScaleGestureDetector scaleDetector;
    private Bitmap clippedBitmap, clippedBitmap1;
    /**
     * Static, so constructing a second view replaces the image the first one draws.
     */
    static Bitmap image;
    Matrix matrix = new Matrix();
    int imageWidth;
    int imageHeight;
    ViewGroup.LayoutParams layoutParams;
    Context context;
    private Paint borderPaint;
    int screenWidth;
    int screenHeight;
    int offsetX;
    int offsetY;


    public FreeCropView(Context context, Bitmap bitmap) {
        super(context);
        isDrawing = true;
        startPoint = null;
        endPoint = null;
        this.paint = new Paint();
        image = bitmap;
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        System.out.println("img_width" + imageWidth + "img_height" + imageHeight);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;


        // The offset is only set when the image fits. For example, a 1080-pixel-wide screen and an
        // 800-pixel image give offsetX 280, while a wider image leaves it at 0.
        if (imageWidth <= screenWidth) {

            offsetX = (screenWidth - imageWidth);
        }
        if (imageHeight <= screenHeight) {
            offsetY = (screenHeight - imageHeight);
        }


        this.context = context;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        PathEffect pe = new DashPathEffect(new float[]{10, 20}, 5);
        borderPaint.setPathEffect(pe);
        borderPaint.setStrokeWidth(5f);
        borderPaint.setColor(Color.WHITE);
        int X_OFFSET = 6;
        int Y_OFFSET = 6;
        // Shadow layers on non-text drawing need software rendering on older platform versions, so
        // the layer type is set before the shadow.
        setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
        // Integer.MIN_VALUE as an ARGB int is 0x80000000, which is half-transparent black.
        borderPaint.setShadowLayer(5.5f, X_OFFSET, Y_OFFSET, Integer.MIN_VALUE);

        layoutParams = new ViewGroup.LayoutParams(image.getWidth(), image.getHeight());
        setOnTouchListener(this);
        points = new ArrayList<Point>();
        hasStart = false;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }


    private boolean isNear(Point p1, Point p2) {
        // Both coordinates must be within 2 pixels. For example, p1 (100,100) and p2 (102,98) pass
        // because 99<100<105 and 95<100<101. The check also requires at least 10 stored points, so
        // a stroke cannot close as soon as it starts.
        return p2.x - 3 < p1.x && p1.x < p2.x + 3 && p2.y - 3 < p1.y && p1.y < p2.y + 3 && points.size() >= 10;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            // Accumulated pinch scale is clamped to the range 0.05 to 5.0.
            scaleFactor = Math.max(0.05f, Math.min(scaleFactor, 5.0f));
            invalidate(); // Redraw the view with updated scale factor
            return true;
        }

    }

    public boolean getBooleanValue() {
        return booleanValue;
    }

    @Override
    public void onDraw(Canvas canvas) {

        clippedBitmap1 = image;

        // The background resource is decoded again on every draw.
        Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.bg_transparent_dark);
        int safeWidth = background.getWidth();
        int safeHeight = background.getHeight();
        Log.d("matrix: " + matrix, "matrix: " + matrix);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(image, 0, 0, borderPaint);
        path = new Path();
        Integer start = 1;
        // With touchStep 2 and six points, i=0 does moveTo p0, i=2 does quadTo control p2 and end
        // p3, and i=4 does quadTo p4 and p5. With five points, i=4 is the last point, so it
        // becomes endPoint and gets a lineTo.
        for (int i = 0; i < points.size(); i += touchStep) {
            Point point = points.get(i);
            if (start != null) {
                path.moveTo(point.x, point.y);
                start = null;
            } else {
                if (i < points.size() - 1) {
                    final Point nextPoint = points.get(i + 1);
                    path.quadTo(point.x, point.y, nextPoint.x, nextPoint.y);
                } else {
                    endPoint = points.get(i);
                    path.lineTo(point.x, point.y);
                }
            }
        }
        canvas.drawPath(path, borderPaint);

        Log.d("path: " + path, "path: " + path);
    }

    public void resetPath() {
        if (this.path != null) {
            this.path.reset();
        }
        this.path = null;
        points.clear();
        invalidate();
    }

    /**
     * Always returns true, and the callers here discard the result.
     */
    public static boolean closePath() {
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isDrawing) {
                if (hasStart) {
                    if (isNear(startPoint, point)) {
                        points.add(startPoint);
                        isDrawing = false;
                        closePath();
                    } else {
                        // Only the right and bottom edges are checked. A point past either edge is
                        // dropped, but the stroke goes on.
                        if (point.x <= imageWidth && point.y <= imageHeight) {

                            points.add(point);
                        }
                    }
                } else {
                    if (point.x <= imageWidth && point.y <= imageHeight) {

                        points.add(point);
                    }

                }

                // The first move event fixes startPoint even if it was out of bounds and not
                // added, and isNear later compares against it.
                if (!hasStart) {
                    startPoint = point;
                    hasStart = true;
                }
            } else {

                // Once the outline is closed, move events only drive pinch scaling and no longer
                // add points.
                scaleDetector.onTouchEvent(event);
            }
        }
        this.invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            endPoint = point;
            // Lifting with 12 or fewer points leaves isDrawing and hasStart set, so the next
            // stroke extends the same outline from the old start point.
            if (isDrawing && points.size() > 12 && !isNear(startPoint, endPoint)) {
                isDrawing = false;
                points.add(startPoint);
                closePath();
            }
        }
        return true;
    }
}
