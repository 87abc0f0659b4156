package com.MelriTor.Dinosaurphotoeditorframes.Effects.utils;

import android.graphics.Bitmap;

import com.MelriTor.Dinosaurphotoeditorframes.Utils.FilterUtils;

/** Blurs a copy of a picture: a box blur run three times over rows and columns, close to a Gaussian. */
public class FastBlur {

    /** A new bitmap: the picture scaled by scale, blurred by radius pixels; the picture is left as it is. */
    public Bitmap processBlur(Bitmap bitmap, float scale, int radius) {
        int w = Math.round(bitmap.getWidth() * scale), h = Math.round(bitmap.getHeight() * scale);
        return FilterUtils.boxBlur(Bitmap.createScaledBitmap(bitmap, w, h, true), radius, 3);
    }
}
