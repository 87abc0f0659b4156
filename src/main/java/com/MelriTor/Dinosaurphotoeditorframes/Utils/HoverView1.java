/*
 * Touches are shifted by offX and offY into bitmap coordinates, and every edit first pushes a copy
 * of the current bitmap onto the undo list. Brush strokes paint straight into the mutable bitmap,
 * while a magic tap builds a new bitmap from magicBase, the picture as it was before the tap.
 * After each finished edit the host is told to refresh its undo and redo buttons, so the view's
 * context must be an EraseActivity. Undo, redo and reset swap whole bitmaps, and each of them
 * clears the stored tap.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.MelriTor.Dinosaurphotoeditorframes.Background.EraseActivity;

import java.util.ArrayList;

/**
 * The eraser's canvas: shows the bitmap centred in a viewW x viewH view. Erase (mode 0) clears
 * and UNERASE restores from the original along the finger, the brush sitting circleSpace px above
 * it; MAGIC clears (MAGIC_RESTORE restores) the area of like colour around a tap; MOVING draws
 * nothing. Each edit can be undone and redone.
 */
public class HoverView1 extends View {
    /**
     * In MOVING_MODE, onTouchEvent returns false and leaves the touch unconsumed, so nothing is
     * drawn.
     */
    public static final int ERASE_MODE = 0, UNERASE_MODE = 1, MAGIC_MODE = 2, MAGIC_MODE_RESTORE = 3, MOVING_MODE = 4;
    public static int screencapt1;

    /**
     * An unchanging copy that serves as the source for UNERASE strokes, MAGIC_MODE_RESTORE and
     * reset.
     */
    private final Bitmap original;
    /**
     * bitmap is the edited picture that is drawn; magicBase keeps the picture from before the last
     * magic tap, so the fill can be run again from it.
     */
    private Bitmap bitmap, magicBase;
    /**
     * The margins that centre the bitmap; for example, viewW 1080 and bmpW 800 give offX 140, and
     * a bitmap larger than the view gives a negative value.
     */
    private final int offX, offY;
    /**
     * magicX -1 means there is no tap to re-run. circleSpace shifts the brush up from the finger,
     * and eraseSize is both the stroke width and the ring's diameter, in pixels.
     */
    private int mode = ERASE_MODE, circleSpace, eraseSize = 30, smooth, magicThreshold = 10, magicX = -1, magicY;
    /**
     * The last brush position in bitmap coordinates, already shifted up by circleSpace.
     */
    private float lastX, lastY;
    /**
     * This is true only between the down and the up of a brush stroke; it makes onDraw show the
     * ring and lets a MOVE draw.
     */
    private boolean touching;
    private final ArrayList<Bitmap> undos = new ArrayList<>(), redos = new ArrayList<>();
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG), ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HoverView1(Context context, Bitmap bmp, int bmpW, int bmpH, int viewW, int viewH) {
        super(context);
        original = bmp.copy(Bitmap.Config.ARGB_8888, false);
        // A mutable copy, because strokes draw into it through a Canvas.
        bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        offX = (viewW - bmpW) / 2;
        offY = (viewH - bmpH) / 2;
        // Round caps and joins make a lone drawPoint a round dot eraseSize wide and keep joined
        // segments smooth.
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.RED);
    }

    public void switchMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setCircleSpace(int space) {
        circleSpace = space;
    }

    public void setEraseSize(int size) {
        eraseSize = size;
    }

    public void setEraseSmooth(int smooth) {
        this.smooth = smooth;
    }

    public void setMagicThreshold(int threshold) {
        magicThreshold = threshold;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, offX, offY, null);
        if (touching) {
            // lastY already includes the circleSpace shift, so the ring sits above the finger, at
            // the spot being edited.
            canvas.drawCircle(lastX + offX, lastY + offY, eraseSize / 2f, ring);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MOVING_MODE) {
            return false;
        }
        float x = event.getX() - offX, y = event.getY() - offY;
        int action = event.getActionMasked();
        if (mode == MAGIC_MODE || mode == MAGIC_MODE_RESTORE) {
            // Only a down inside the bitmap starts a magic edit; every other event in these modes
            // is consumed and does nothing.
            if (action == MotionEvent.ACTION_DOWN && x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                remember();
                // magic replaces bitmap with a new instance, so this reference keeps the pre-tap
                // picture for later re-runs.
                magicBase = bitmap;
                magicX = (int) x;
                magicY = (int) y;
                if (mode == MAGIC_MODE) {
                    magicEraseBitmap();
                } else {
                    magicRestoreBitmap();
                }
                updateHost();
            }
            return true;
        }
        // The brush works circleSpace pixels above the touch, so the finger does not hide the
        // edited spot.
        y -= circleSpace;
        if (action == MotionEvent.ACTION_DOWN) {
            remember();
            magicX = -1;
            brush.setStrokeWidth(eraseSize);
            // A smooth value above 0 feathers the stroke edge with a blur of that radius.
            brush.setMaskFilter(smooth > 0 ? new BlurMaskFilter(smooth, BlurMaskFilter.Blur.NORMAL) : null);
            if (mode == ERASE_MODE) {
                brush.setShader(null);
                // CLEAR turns the pixels under the stroke transparent.
                brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                // The shader lays the original at the same coordinates, and SRC copies its pixels,
                // alpha included, back under the stroke.
                brush.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
            // A tap without movement still edits a dot.
            new Canvas(bitmap).drawPoint(x, y, brush);
            touching = true;
        } else if (action == MotionEvent.ACTION_MOVE && touching) {
            new Canvas(bitmap).drawLine(lastX, lastY, x, y, brush);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // The host buttons are refreshed once per stroke, not on every move.
            updateHost();
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Keeps the present picture for undo; a new edit drops what could be redone. */
    private void remember() {
        // Each entry is a full ARGB copy of w*h*4 bytes.
        undos.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        redos.clear();
    }

    /**
     * These casts require the view's context to be an EraseActivity.
     */
    private void updateHost() {
        ((EraseActivity) getContext()).updateUndoButton();
        ((EraseActivity) getContext()).updateRedoButton();
    }

    public void magicEraseBitmap() {
        // It can be called again after setMagicThreshold to redo the last tap's fill with the new
        // threshold; it does nothing when magicX is -1.
        magic(false);
    }

    public void magicRestoreBitmap() {
        magic(true);
    }

    /**
     * From the last tap, spreads over neighbouring pixels whose channels all lie within the
     * threshold (percent of 255) of the tapped pixel, and clears them, or with restore puts back
     * the original's pixels of the like-coloured area of the original. Re-runs on the picture as
     * it was before the tap, so a new threshold replaces the last result.
     */
    private void magic(boolean restore) {
        if (magicX < 0) {
            return;
        }
        int w = magicBase.getWidth(), h = magicBase.getHeight();
        int[] px = new int[w * h], src = new int[w * h], queue = new int[w * h];
        boolean[] seen = new boolean[w * h];
        magicBase.getPixels(px, 0, w, 0, 0, w, h);
        (restore ? original : magicBase).getPixels(src, 0, w, 0, 0, w, h);
        // For example, threshold 10 gives tol 10*255/100 = 25. With restore, the seed and every
        // comparison come from the original, so the original's colours decide the area.
        int seed = src[magicY * w + magicX], tol = magicThreshold * 255 / 100, n = 0;
        // This is a breadth-first fill. Each pixel enters the queue at most once because it is
        // marked seen when queued, so a w*h queue is enough.
        queue[n++] = magicY * w + magicX;
        seen[queue[0]] = true;
        for (int i = 0; i < n; i++) {
            int p = queue[i];
            px[p] = restore ? src[p] : 0;
            // The p % w checks stop left and right steps from wrapping across rows; up and down
            // steps that fall outside are rejected by the bounds test below.
            int[] next = {p % w > 0 ? p - 1 : -1, p % w < w - 1 ? p + 1 : -1, p - w, p + w};
            for (int q : next) {
                if (q >= 0 && q < w * h && !seen[q] && like(src[q], seed, tol)) {
                    seen[q] = true;
                    queue[n++] = q;
                }
            }
        }
        // A fresh bitmap is made, so magicBase is left as it was.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /**
     * All four 8-bit channels are compared, alpha included. For example, with tol 25, 0xFF102030
     * and 0xFF122A30 differ by 2 in red and 10 in green, so they are alike.
     */
    private static boolean like(int a, int b, int tol) {
        for (int s = 0; s < 32; s += 8) {
            if (Math.abs((a >>> s & 0xFF) - (b >>> s & 0xFF)) > tol) {
                return false;
            }
        }
        return true;
    }

    public void invalidateView() {
        invalidate();
    }

    public void undo() {
        if (undos.isEmpty()) {
            return;
        }
        // The current picture moves to the redo list, and the last saved copy becomes current.
        redos.add(bitmap);
        bitmap = undos.remove(undos.size() - 1);
        // This forgets the tap, so a later threshold change does not refill from a picture that is
        // no longer current.
        magicX = -1;
        invalidate();
    }

    public void redo() {
        if (redos.isEmpty()) {
            return;
        }
        undos.add(bitmap);
        bitmap = redos.remove(redos.size() - 1);
        magicX = -1;
        invalidate();
    }

    public boolean checkUndoEnable() {
        return !undos.isEmpty();
    }

    public boolean checkRedoEnable() {
        return !redos.isEmpty();
    }

    public void reset() {
        // This starts over from a fresh mutable copy of the original and drops all history; the
        // host buttons are not refreshed here.
        bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        undos.clear();
        redos.clear();
        magicX = -1;
        invalidate();
    }

    /** The edited picture, without the view's margins. */
    public Bitmap save() {
        // A copy, so edits made afterwards do not change the returned bitmap.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
