package com.MelriTor.Dinosaurphotoeditorframes.Effects.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.MelriTor.Dinosaurphotoeditorframes.Effects.activities.NeonActivity;

/**
 * Moves (one finger, when translate is on), pinch-scales and turns (two fingers) the back effect layer
 * it is set on, and NeonActivity.setfront with it, so both halves of the effect stay together.
 */
@SuppressLint("ClickableViewAccessibility")
public class DHANVINE_MultiTouchListener implements View.OnTouchListener {
    private final boolean isTranslateEnabled;
    private Vector2D prevCentre, prevSpan;

    public DHANVINE_MultiTouchListener(Context context, boolean isTranslateEnabled) {
        this.isTranslateEnabled = isTranslateEnabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && NeonActivity.mCurrentView != null) {
            NeonActivity.mCurrentView.setInEdit(false);
        }
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            prevCentre = null; // a finger came or went: the next move starts a new step
            return true;
        }
        // Points in the parent's frame, so the view's own moves do not feed back into the gesture.
        float[] p = new float[2 * event.getPointerCount()];
        for (int i = 0; i < event.getPointerCount(); i++) {
            p[2 * i] = event.getX(i);
            p[2 * i + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(p);
        Vector2D centre = new Vector2D(), span = new Vector2D();
        centre.set(p.length > 2 ? (p[0] + p[2]) / 2 : p[0], p.length > 2 ? (p[1] + p[3]) / 2 : p[1]);
        span.set(p.length > 2 ? p[2] - p[0] : 0, p.length > 2 ? p[3] - p[1] : 0);
        if (prevCentre != null) {
            float dx = isTranslateEnabled ? centre.x - prevCentre.x : 0, dy = isTranslateEnabled ? centre.y - prevCentre.y : 0;
            float scale = p.length > 2 ? span.length() / prevSpan.length() : 1, angle = 0;
            if (p.length > 2) {
                Vector2D from = new Vector2D(), to = new Vector2D();
                from.set(prevSpan);
                to.set(span);
                angle = Vector2D.getAngle(from, to);
            }
            for (View layer : new View[]{view, NeonActivity.setfront}) {
                layer.setTranslationX(layer.getTranslationX() + dx);
                layer.setTranslationY(layer.getTranslationY() + dy);
                layer.setScaleX(layer.getScaleX() * scale);
                layer.setScaleY(layer.getScaleY() * scale);
                layer.setRotation(layer.getRotation() + angle);
            }
        }
        prevCentre = centre;
        prevSpan = span;
        return true;
    }
}
