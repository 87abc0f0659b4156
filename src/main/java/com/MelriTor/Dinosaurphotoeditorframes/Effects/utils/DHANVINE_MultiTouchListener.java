package com.MelriTor.Dinosaurphotoeditorframes.Effects.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.MelriTor.Dinosaurphotoeditorframes.Effects.activities.NeonActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.MultiTouchListenerbg;

/**
 * The background changer's drag, pinch-scale and turn on the back effect layer it is set on, with
 * NeonActivity.setfront following it, so both halves of the effect stay together.
 */
@SuppressLint("ClickableViewAccessibility")
public class DHANVINE_MultiTouchListener extends MultiTouchListenerbg {

    public DHANVINE_MultiTouchListener(Context context, boolean isTranslateEnabled) {
        this.isTranslateEnabled = isTranslateEnabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && NeonActivity.mCurrentView != null) {
            NeonActivity.mCurrentView.setInEdit(false);
        }
        super.onTouch(view, event);
        View front = NeonActivity.setfront;
        front.setPivotX(view.getPivotX());
        front.setPivotY(view.getPivotY());
        front.setTranslationX(view.getTranslationX());
        front.setTranslationY(view.getTranslationY());
        front.setScaleX(view.getScaleX());
        front.setScaleY(view.getScaleY());
        front.setRotation(view.getRotation());
        return true;
    }
}
