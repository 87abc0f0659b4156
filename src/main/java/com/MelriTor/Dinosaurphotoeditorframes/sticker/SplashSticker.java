package com.MelriTor.Dinosaurphotoeditorframes.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** A shape for the splash view: the mask cuts the effect away, the frame outlines it; matrix places both on the picture. */
public class SplashSticker {
    public final Bitmap mask;
    public final Bitmap frame;
    public final Matrix matrix = new Matrix();

    public SplashSticker(Bitmap mask, Bitmap frame) {
        this.mask = mask;
        this.frame = frame;
    }

    public void release() {
        if (mask != null) {
            mask.recycle();
        }
        if (frame != null) {
            frame.recycle();
        }
    }
}
