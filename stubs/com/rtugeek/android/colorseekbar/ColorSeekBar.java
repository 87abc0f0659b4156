/* Stand-in for the rtugeek ColorSeekBar library (not served by Maven Central): a small working colour bar with only the
 * members the text dialog calls. The position (0..maxPosition) picks a colour from the seed list, the alpha position
 * (0..255) sets its alpha (255 - alphaPosition); a touch on the colour bar or, when shown, on the alpha bar below it, or
 * setColorBarPosition reports them to the listener. */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private int[] seeds = {Color.BLACK, Color.WHITE};
    private int max = 100, position, alphaPosition;
    private float barHeight = 10, thumbHeight = 30, margin = 10;
    private boolean showAlphaBar;
    private OnColorChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxPosition(int max) {
        this.max = max;
    }

    public void setColorSeeds(int arrayId) {
        seeds = getResources().getIntArray(arrayId);
        invalidate();
    }

    public void setColorBarPosition(int position) {
        this.position = Math.max(0, Math.min(max, position));
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(this.position, alphaPosition, getColor());
        }
    }

    public void setAlphaBarPosition(int alphaPosition) {
        this.alphaPosition = alphaPosition;
    }

    public void setShowAlphaBar(boolean show) {
        showAlphaBar = show;
        requestLayout();
    }

    public void setBarHeight(float dp) {
        barHeight = dp;
    }

    public void setThumbHeight(float dp) {
        thumbHeight = dp;
    }

    public void setBarMargin(float dp) {
        margin = dp;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public int getAlphaValue() {
        return 255 - alphaPosition;
    }

    private int getColor() {
        int c = seeds[position * (seeds.length - 1) / max];
        return Color.argb(getAlphaValue(), Color.red(c), Color.green(c), Color.blue(c));
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int row = (int) dp(thumbHeight + 2 * margin);
        setMeasuredDimension(getDefaultSize(0, widthSpec), showAlphaBar ? 2 * row : row);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float left = dp(margin), share = (event.getX() - left) / (getWidth() - 2 * left);
        if (showAlphaBar && event.getY() >= getHeight() / 2f) {
            alphaPosition = Math.max(0, Math.min(255, Math.round(share * 255)));
            setColorBarPosition(position);
        } else {
            setColorBarPosition(Math.round(share * max));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = dp(margin), width = (getWidth() - 2 * left) / seeds.length, y = dp(thumbHeight + 2 * margin) / 2;
        for (int i = 0; i < seeds.length; i++) {
            paint.setColor(seeds[i]);
            canvas.drawRect(left + i * width, y - dp(barHeight) / 2, left + (i + 1) * width, y + dp(barHeight) / 2, paint);
        }
        paint.setColor(getColor());
        canvas.drawCircle(left + position * width * seeds.length / max, y, dp(thumbHeight) / 2, paint);
        if (showAlphaBar) {
            // The alpha bar: the colour from opaque on the left to clear on the right, its thumb at the
            // alpha position.
            float right = getWidth() - left, alphaY = 3 * y;
            int c = getColor() | 0xFF000000;
            paint.setShader(new LinearGradient(left, 0, right, 0, c, c & 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(left, alphaY - dp(barHeight) / 2, right, alphaY + dp(barHeight) / 2, paint);
            paint.setShader(null);
            paint.setColor(getColor());
            canvas.drawCircle(left + alphaPosition * (right - left) / 255, alphaY, dp(thumbHeight) / 2, paint);
        }
    }
}
