package com.MelriTor.Dinosaurphotoeditorframes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker laid over the photo: it fills its parent and draws its content (given by the subclass) moved, scaled and
 * rotated about its centre. In edit mode it shows a frame; with its controls visible it shows four handles: delete
 * (top left, red), edit (top right, blue), scale (bottom right, green) and rotate (bottom left, orange). Dragging the
 * content moves it. Touches outside the sticker are left to the views beneath.
 */
public abstract class StickerViewText3 extends View {

    public interface OperationListener {
        void onEdit(StickerViewText3 stickerView);

        void onClick(StickerViewText3 stickerView);

        void onDeleteClick();

        void onTop(StickerViewText3 stickerView);
    }

    private static final int DELETE = 0, EDIT = 1, SCALE = 2, ROTATE = 3, BODY = 4;
    private static final int[] HANDLE_COLORS = {0xFFF44336, 0xFF2196F3, 0xFF4CAF50, 0xFFFF9800};

    /** The content's bounds, centred on (0, 0) before the move, scale and rotation; set by the subclass. */
    protected final RectF box = new RectF();
    protected String mStr = "";
    private float centerX = Float.NaN, centerY, scale = 1, angle;
    private boolean inEdit, controlsVisible;
    private int mode = -1;
    private float lastX, lastY;
    private OperationListener operationListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    public StickerViewText3(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    protected abstract void drawContent(Canvas canvas);

    public String getmStr() {
        return mStr;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setControlsVisibility(boolean visible) {
        controlsVisible = visible;
        invalidate();
    }

    private Matrix matrix() {
        if (Float.isNaN(centerX)) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
        }
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postRotate(angle);
        m.postTranslate(centerX, centerY);
        return m;
    }

    /** The content's corners on the view: top left, top right, bottom right, bottom left (the handles' order). */
    private float[] corners() {
        float[] p = {box.left, box.top, box.right, box.top, box.right, box.bottom, box.left, box.bottom};
        matrix().mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix());
        drawContent(canvas);
        canvas.restore();
        float[] p = corners();
        if (inEdit) {
            framePaint.setColor(Color.GRAY);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
            }
        }
        for (int i = 0; controlsVisible && i < 4; i++) {
            framePaint.setColor(HANDLE_COLORS[i]);
            canvas.drawCircle(p[2 * i], p[2 * i + 1], handleRadius, framePaint);
        }
    }

    private int hit(float x, float y) {
        float[] p = corners();
        for (int i = 0; controlsVisible && i < 4; i++) {
            if (Math.hypot(x - p[2 * i], y - p[2 * i + 1]) <= handleRadius) {
                return i;
            }
        }
        Matrix inverse = new Matrix();
        matrix().invert(inverse);
        float[] q = {x, y};
        inverse.mapPoints(q);
        return box.contains(q[0], q[1]) ? BODY : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = hit(x, y);
                if (mode == BODY) {
                    bringToFront();
                    operationListener.onTop(this);
                    operationListener.onEdit(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == BODY) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == SCALE) {
                    scale *= (float) (Math.hypot(x - centerX, y - centerY) / Math.hypot(lastX - centerX, lastY - centerY));
                } else if (mode == ROTATE) {
                    angle += (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - Math.atan2(lastY - centerY, lastX - centerX));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DELETE) {
                    ((ViewGroup) getParent()).removeView(this);
                    operationListener.onDeleteClick();
                } else if (mode == EDIT) {
                    operationListener.onClick(this);
                }
                break;
        }
        lastX = x;
        lastY = y;
        return mode >= 0;
    }
}
