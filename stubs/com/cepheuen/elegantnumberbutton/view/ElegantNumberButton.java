/* Small working replacement for cepheuen's ElegantNumberButton (not served here): a number picker of minus, number and
 * plus; each step inside the range shows the new number and tells the value-change listener. It starts at 1. */
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }

    private final TextView number;
    private int value = 1, min = 0, max = Integer.MAX_VALUE;
    private OnValueChangeListener listener;

    /**
     * Custom XML attributes in attrs are not read here, unlike the library view, which takes its
     * starting number, range and colours from them; here the value always starts at 1.
     */
    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(v -> step(-1));
        number = new TextView(context);
        number.setGravity(Gravity.CENTER);
        number.setText(String.valueOf(value));
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> step(1));
        addView(minus, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(number, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(plus, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void step(int by) {
        int old = value;
        value = Math.max(min, Math.min(max, value + by));
        number.setText(String.valueOf(value));
        if (value != old && listener != null) {
            listener.onValueChange(this, old, value);
        }
    }

    public void setRange(int start, int end) {
        min = start;
        max = end;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
