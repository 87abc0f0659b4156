package com.MelriTor.Dinosaurphotoeditorframes.Effects.utils;

import android.content.Context;
import android.graphics.Bitmap;

/** Holds the photo the crop hands to an effect screen (read by MLCropAsyncTask), and its cut-out and mask; null clears. */
public class StoreManager {
    private static Bitmap original, croped, croppedMask;

    public static void setCurrentOriginalBitmap(Context context, Bitmap bitmap) {
        original = bitmap;
    }

    public static Bitmap getCurrentOriginalBitmap(Context context) {
        return original;
    }

    public static void setCurrentCropedBitmap(Context context, Bitmap bitmap) {
        croped = bitmap;
    }

    public static void setCurrentCroppedMaskBitmap(Context context, Bitmap bitmap) {
        croppedMask = bitmap;
    }
}
