/*
 * Draws its text as a one-line StaticLayout with a TextPaint that it owns. setText() rebuilds the
 * layout at the text's own width and re-centres box on (0, 0), so the parent's move, scale and
 * turn act about the text's middle. setFontFace() goes through setText() because a new typeface
 * changes the width, while colour, shader and shadow only need a repaint. drawContent() shifts the
 * canvas to box's upper left corner before drawing, since the layout draws from (0, 0).
 */
package com.MelriTor.Dinosaurphotoeditorframes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/** The text sticker: draws its text (22 sp, black by default) with the colour, font, shader and shadow it is given. */
public class StickerTextView3 extends StickerViewText3 {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private StaticLayout layout;

    public StickerTextView3(Context context) {
        super(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics()));
        paint.setColor(Color.BLACK);
        // Runs after the size and colour are set, so the first box is measured with the 22 sp
        // paint.
        setText(mStr);
    }

    public TextPaint getPaint() {
        return paint;
    }

    public void setText(String text) {
        mStr = text;
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        // An empty text has a desired width of 0, so the max keeps the layout width at 1 in that
        // case.
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width, 1)).build();
        // For example, a width of 100 and a layout height of 30 give a box of (-50, -15, 50, 15).
        box.set(-width / 2f, -layout.getHeight() / 2f, width / 2f, layout.getHeight() / 2f);
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setFontFace(Typeface typeface) {
        paint.setTypeface(typeface);
        setText(mStr);
    }

    public void setShader(Shader shader) {
        paint.setShader(shader);
        invalidate();
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        invalidate();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.translate(box.left, box.top);
        layout.draw(canvas);
    }
}
