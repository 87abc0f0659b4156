/*
 * The caller feeds it every MotionEvent of a view, and the listener's return values steer it.
 * onScaleBegin's result decides whether a gesture starts, and onScale's result decides whether the
 * reference span moves to the current span.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Utils;

import android.view.MotionEvent;
import android.view.View;

import com.MelriTor.Dinosaurphotoeditorframes.Effects.utils.Vector2D;

/**
 * Two-finger gesture detector for MultiTouchListenerbg: reports the focus (midpoint), the span
 * vector between the fingers and the scale factor against the span of the last accepted event. A
 * change in the number of fingers ends the gesture; the next event with two fingers begins a new one.
 */
public class ScaleGestureDetectorbg {

    public interface OnScaleGestureListener {
        boolean onScale(View view, ScaleGestureDetectorbg detector);

        boolean onScaleBegin(View view, ScaleGestureDetectorbg detector);

        void onScaleEnd(View view, ScaleGestureDetectorbg detector);
    }

    /**
     * It begins every gesture but never accepts a step, so the reference span stays at the span
     * from the start and the scale factor is measured against the start of the gesture.
     */
    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        public boolean onScale(View view, ScaleGestureDetectorbg detector) {
            return false;
        }

        public boolean onScaleBegin(View view, ScaleGestureDetectorbg detector) {
            return true;
        }

        public void onScaleEnd(View view, ScaleGestureDetectorbg detector) {
        }
    }

    private final OnScaleGestureListener mListener;
    /**
     * One reused instance; getCurrentSpanVector hands out this same object, which the next event
     * overwrites.
     */
    private final Vector2D mCurrSpanVector = new Vector2D();
    private boolean mInProgress;
    private float mFocusX, mFocusY, mCurrSpan, mPrevSpan;

    public ScaleGestureDetectorbg(OnScaleGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // Any action other than MOVE ends a running gesture, a third finger's POINTER_DOWN
        // included; the same event can then begin a new gesture below.
        if (mInProgress && action != MotionEvent.ACTION_MOVE) {
            mInProgress = false;
            mListener.onScaleEnd(view, this);
        }
        // The finger that is lifting no longer counts.
        int up = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int[] idx = new int[2];
        int n = 0;
        // Takes the first two pointers that are not lifting.
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i != up) {
                idx[n++] = i;
            }
        }
        // With fewer than two fingers remaining, or on the final up or a cancel, nothing is
        // reported.
        if (n < 2 || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        float x0 = event.getX(idx[0]), y0 = event.getY(idx[0]), x1 = event.getX(idx[1]), y1 = event.getY(idx[1]);
        mFocusX = (x0 + x1) / 2;
        mFocusY = (y0 + y1) / 2;
        mCurrSpanVector.set(x1 - x0, y1 - y0);
        mCurrSpan = mCurrSpanVector.length();
        if (!mInProgress) {
            // The first factor of a gesture is therefore 1.
            mPrevSpan = mCurrSpan;
            mInProgress = mListener.onScaleBegin(view, this);
        } else if (mListener.onScale(view, this)) {
            mPrevSpan = mCurrSpan;
        }
        return true;
    }

    public boolean isInProgress() {
        return mInProgress;
    }

    public float getFocusX() {
        return mFocusX;
    }

    public float getFocusY() {
        return mFocusY;
    }

    public Vector2D getCurrentSpanVector() {
        return mCurrSpanVector;
    }

    public float getScaleFactor() {
        // A zero span, with both fingers on one point, yields 1 instead of a division by zero.
        return mPrevSpan > 0 ? mCurrSpan / mPrevSpan : 1;
    }
}
