/*
 * Unit and orientation helpers: dp is turned into pixels by the display density, and a bitmap is
 * turned to undo its EXIF orientation tag.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

public class SystemUtil {

    public static int dpToPx(Context context, int dp) {
        // For example, 16 dp at density 2.75 gives 44 pixels.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Turns and mirrors a bitmap as its EXIF orientation says; the same instance when nothing is to be done. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                // Transpose is a 90-degree turn followed by a horizontal mirror; transverse does
                // the same with -90 degrees.
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                // NORMAL, UNDEFINED and any other value fall through here.
                return bitmap;
        }
        // Builds a new filtered bitmap; the 90 and 270 degree cases swap its width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
