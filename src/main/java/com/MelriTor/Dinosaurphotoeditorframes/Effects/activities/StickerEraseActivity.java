/*
 * Shows an editable copy of the static cutOut and clears a disc of pixels wherever the finger
 * touches. Each touch point is mapped from view coordinates back to bitmap pixels before drawing.
 * Every exit stores a bitmap in NeonActivity.eraserResultBmp and finishes with RESULT_OK, so the
 * caller tells Done from close only by the bitmap it gets.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Effects.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.MelriTor.Dinosaurphotoeditorframes.R;

/**
 * Erases, where the finger rubs, parts of the cut-out handed in cutOut. Done returns the erased copy, close
 * and back return cutOut unchanged; both through NeonActivity.eraserResultBmp with RESULT_OK.
 */
public class StickerEraseActivity extends AppCompatActivity {
    /**
     * Must be set before this screen starts; it is only copied, never drawn on.
     */
    public static Bitmap cutOut;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser_option);
        // Canvas needs a mutable bitmap, and the copy keeps cutOut intact for close and back.
        Bitmap erased = cutOut.copy(Bitmap.Config.ARGB_8888, true);
        ImageView image = findViewById(R.id.eraseIV);
        image.setImageBitmap(erased);
        Canvas canvas = new Canvas(erased);
        Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The brush is a twentieth of the longer side, e.g. 40 px for an 800x600 picture.
        float radius = Math.max(erased.getWidth(), erased.getHeight()) / 20f;
        image.setOnTouchListener((v, event) -> {
            // from the view to the picture's pixels
            float[] point = {event.getX(), event.getY()};
            Matrix inverse = new Matrix();
            // Inverting the image matrix undoes the view's fit and centring, giving drawable
            // coordinates.
            image.getImageMatrix().invert(inverse);
            inverse.mapPoints(point);
            // Converts drawable units to bitmap pixels; for a drawable that reports 400 for an
            // 800-pixel-wide bitmap, scale is 2.
            float scale = (float) erased.getWidth() / image.getDrawable().getIntrinsicWidth();
            // CLEAR makes the disc fully transparent rather than painting a colour.
            canvas.drawCircle(point[0] * scale, point[1] * scale, radius, clear);
            // Drawing into the bitmap does not redraw the view by itself.
            image.invalidate();
            // Returning true keeps the move events coming, so a drag erases along its path.
            return true;
        });
        findViewById(R.id.eraseDoneIV).setOnClickListener(v -> done(erased));
        findViewById(R.id.eraseCloseIV).setOnClickListener(v -> done(cutOut));
    }

    @Override
    public void onBackPressed() {
        // Back behaves like close and hands back the unedited cut-out.
        done(cutOut);
    }

    private void done(Bitmap result) {
        NeonActivity.eraserResultBmp = result;
        setResult(RESULT_OK);
        finish();
    }
}
