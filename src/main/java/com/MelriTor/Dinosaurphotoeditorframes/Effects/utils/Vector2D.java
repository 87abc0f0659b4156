/*
 * A point used as a 2D vector, with scaling to unit length and the signed angle between two
 * vectors.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Effects.utils;

import android.graphics.PointF;

public class Vector2D extends PointF {

    public void normalize() {
        float length = (float) Math.sqrt(x * x + y * y);
        x /= length;
        y /= length;
    }

    /** The angle in degrees that turns a onto b. */
    public static float getAngle(Vector2D a, Vector2D b) {
        // Both arguments are changed in place; the result, a difference of two atan2 angles, lies
        // between -360 and 360.
        a.normalize();
        b.normalize();
        return (float) Math.toDegrees(Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
    }
}
