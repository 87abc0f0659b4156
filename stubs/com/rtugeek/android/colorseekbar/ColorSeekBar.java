/* Stand-in for the rtugeek ColorSeekBar library (not served by Maven Central): a small working colour bar with only the
 * members the text dialog calls. The position (0..maxPosition) picks a colour from the seed list, the alpha position
 * sets its alpha (255 - alphaPosition); a touch or setColorBarPosition reports them to the listener. */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
        if (listener != null) listener.onColorChangeListener(this.position, alphaPosition, getColor());
    }

    public void setAlphaBarPosition(int alphaPosition) {
        this.alphaPosition = alphaPosition;
    }

    public void setShowAlphaBar(boolean show) {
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
        setMeasuredDimension(getDefaultSize(0, widthSpec), (int) dp(thumbHeight + 2 * margin));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float left = dp(margin), width = getWidth() - 2 * left;
        setColorBarPosition(Math.round((event.getX() - left) / width * max));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = dp(margin), width = (getWidth() - 2 * left) / seeds.length, y = getHeight() / 2f;
        for (int i = 0; i < seeds.length; i++) {
            paint.setColor(seeds[i]);
            canvas.drawRect(left + i * width, y - dp(barHeight) / 2, left + (i + 1) * width, y + dp(barHeight) / 2, paint);
        }
        paint.setColor(getColor());
        canvas.drawCircle(left + position * width * seeds.length / max, y, dp(thumbHeight) / 2, paint);
    }
}
