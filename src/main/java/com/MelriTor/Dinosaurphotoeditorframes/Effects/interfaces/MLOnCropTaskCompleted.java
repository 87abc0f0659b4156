package com.MelriTor.Dinosaurphotoeditorframes.Effects.interfaces;

import android.graphics.Bitmap;

/** Called by MLCropAsyncTask with the cut-out, the original it came from and the cut-out's offset in it. */
public interface MLOnCropTaskCompleted {
    void onTaskCompleted(Bitmap bitmap, Bitmap image, int left, int top);
}
