package com.MelriTor.Dinosaurphotoeditorframes.Effects.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.MelriTor.Dinosaurphotoeditorframes.Utils.AssetUtils;

public class ImageUtils {

    /** The picture at the asset path, or null when there is none. */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        return AssetUtils.loadBitmapFromAssets(context, path);
    }

    /** The picture scaled, keeping its aspect, to the largest size that fits in width x height. */
    public static Bitmap getBitmapResize(Context context, Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The picture at width x height, kept only where the mask is opaque. */
    public static Bitmap getMask(Context context, Bitmap bitmap, Bitmap mask, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true), 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(Bitmap.createScaledBitmap(mask, width, height, true), 0, 0, paint);
        return result;
    }
}
