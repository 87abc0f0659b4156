/*
 * A touch listener that lets one finger drag a view, and lets two fingers pinch to scale, rotate
 * and move it. Each event goes first to a ScaleGestureDetectorbg, whose onScale callback builds a
 * TransformInfo and applies it through move. The drag is applied by the switch on the action, and
 * it is skipped while a pinch is in progress. On ACTION_DOWN, the listener also takes edit mode
 * off EditActivityBG's current sticker and text views and hides the text view's controls.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.MelriTor.Dinosaurphotoeditorframes.Background.EditActivityBG;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.utils.Vector2D;

@SuppressLint("ClickableViewAccessibility")
public class MultiTouchListenerbg implements View.OnTouchListener {

    public boolean isRotateEnabled = true;
    public boolean isTranslateEnabled = true;
    public boolean isScaleEnabled = true;
    /**
     * Bounds for the pinch scale, which is applied to scaleX and scaleY together.
     */
    public float minimumScale = 0.3f;
    public float maximumScale = 4.0f;

    /**
     * findPointerIndex returns -1 for this ID, so move events after an up or cancel are ignored.
     */
    private static final int INVALID_POINTER_ID = -1;
    private int mActivePointerId = INVALID_POINTER_ID;
    private float mPrevX;
    private float mPrevY;

    private class TransformInfo {
        public float deltaAngle;
        public float deltaX;
        public float deltaY;
        public float deltaScale;
        public float pivotX;
        public float pivotY;
        public float minimumScale;
        public float maximumScale;
    }

    private ScaleGestureDetectorbg mScaleGestureDetector = new ScaleGestureDetectorbg(
            new ScaleGestureListener());

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(view, event);
        // When translation is off, the detector has still run, so pinch scaling and rotation keep
        // working and only the one-finger drag is skipped.
        if (!isTranslateEnabled) {
            return true;
        }
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (EditActivityBG.mCurrentView != null) {
                    EditActivityBG.mCurrentView
                            .setInEdit(false);
                }
                if (EditActivityBG.mCurrentEditTextView != null) {
                    EditActivityBG.mCurrentEditTextView
                            .setInEdit(false);
                    EditActivityBG.mCurrentEditTextView
                            .setControlsVisibility(false);
                }
                System.out.println("touch value" + event.getX());
                if (EditActivityBG.mCurrentView != null) {
                    EditActivityBG.mCurrentView
                            .setInEdit(false);
                }

                // The event coordinates are in the view's own space, which moves along with the
                // translation, so the previous position is not updated on each move.
                mPrevX = event.getX();
                mPrevY = event.getY();
                // save the ID
                mActivePointerId = event.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // find the index of the active pointer and fetch its
                // position
                final int pointerIndexMove = event
                        .findPointerIndex(mActivePointerId);
                if (pointerIndexMove != -1) {
                    final float currX = event.getX(pointerIndexMove);
                    final float currY = event.getY(pointerIndexMove);

                    if (!mScaleGestureDetector.isInProgress()) {
                        // The delta is in local coordinates, so adjustTranslation maps it through
                        // the view's matrix to apply it in the parent's space.
                        adjustTranslation(view, currX - mPrevX, currY
                                - mPrevY);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndexPointerUp = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndexPointerUp);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndexPointerUp == 0 ? 1 : 0;
                    mPrevX = event.getX(newPointerIndex);
                    mPrevY = event.getY(newPointerIndex);
                    mActivePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                break;
        }

        return true;
    }

    /**
     * The pivot is updated first so that the scale and rotation set afterward turn around the
     * pinch focus point.
     */
    private static void move(View view, TransformInfo info) {
        computeRenderOffset(view, info.pivotX, info.pivotY);
        adjustTranslation(view, info.deltaX, info.deltaY);

        // Assume that scaling still maintains aspect ratio.
        float scale = view.getScaleX() * info.deltaScale;
        // The product is clamped. For example, scale 3.5 times a factor of 1.4 gives 4.9, which
        // becomes 4.0.
        scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
        view.setScaleX(scale);
        view.setScaleY(scale);

        float rotation = adjustAngle(view.getRotation() + info.deltaAngle);
        view.setRotation(rotation);
    }

    private static void adjustTranslation(View view, float deltaX, float deltaY) {
        float[] deltaVector = {deltaX, deltaY};
        // mapVectors applies the scale and rotation but not the translation, which fits a delta
        // rather than a position.
        view.getMatrix().mapVectors(deltaVector);
        view.setTranslationX(view.getTranslationX() + deltaVector[0]);
        view.setTranslationY(view.getTranslationY() + deltaVector[1]);
    }

    /**
     * Moving the pivot of a scaled or rotated view shifts where it is drawn, so the translation is
     * corrected by how far the local origin moved. For example, with scale 2 and the pivot going
     * from x 0 to 10, the origin moves by -10, so translationX grows by 10 and the view stays put.
     */
    private static void computeRenderOffset(View view, float pivotX, float pivotY) {
        if (view.getPivotX() == pivotX && view.getPivotY() == pivotY) {
            return;
        }

        float[] prevPoint = {0.0f, 0.0f};
        view.getMatrix().mapPoints(prevPoint);

        view.setPivotX(pivotX);
        view.setPivotY(pivotY);

        float[] currPoint = {0.0f, 0.0f};
        view.getMatrix().mapPoints(currPoint);

        float offsetX = currPoint[0] - prevPoint[0];
        float offsetY = currPoint[1] - prevPoint[1];

        view.setTranslationX(view.getTranslationX() - offsetX);
        view.setTranslationY(view.getTranslationY() - offsetY);
    }

    private class ScaleGestureListener extends ScaleGestureDetectorbg.SimpleOnScaleGestureListener {
        private float mPivotX;
        private float mPivotY;
        private Vector2D mPrevSpanVector = new Vector2D();

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetectorbg detector) {
            mPivotX = detector.getFocusX();
            mPivotY = detector.getFocusY();
            // The span vector is stored when the pinch begins and is not updated in onScale, so
            // the angle in onScale is measured from the pinch's first span vector.
            mPrevSpanVector.set(detector.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View view, ScaleGestureDetectorbg detector) {
            TransformInfo info = new TransformInfo();
            // Each disabled transform becomes a neutral value: 0 for the angle and offsets, and 1
            // for the scale.
            info.deltaAngle = isRotateEnabled ? Vector2D.getAngle(
                    mPrevSpanVector, detector.getCurrentSpanVector()) : 0.0f;
            info.deltaX = isTranslateEnabled ? detector.getFocusX()
                    - mPivotX : 0.0f;
            info.deltaY = isTranslateEnabled ? detector.getFocusY()
                    - mPivotY : 0.0f;
            info.pivotX = mPivotX;
            info.pivotY = mPivotY;
            info.minimumScale = minimumScale;
            info.maximumScale = maximumScale;
            info.deltaScale = isScaleEnabled ? detector.getScaleFactor()
                    : 1.0f;
            move(view, info);
            return false;
        }
    }

    /**
     * Applies a single 360-degree wrap. For example, 190 becomes -170 and -200 becomes 160.
     */
    private static float adjustAngle(float degrees) {
        if (degrees > 180.0f) {
            degrees -= 360.0f;
        } else if (degrees < -180.0f) {
            degrees += 360.0f;
        }

        return degrees;
    }
}
