package com.MelriTor.Dinosaurphotoeditorframes.Utils;

import android.graphics.Bitmap;

import org.wysaid.nativePort.CGENativeLibrary;

import java.util.ArrayList;
import java.util.List;

/** Picture effects: blur and black-and-white worked out on the pixels; filters and overlays are renderer configs. */
public class FilterUtils {

    /** Filter configs of the GPU renderer, "" being none; each is what FilterListener.onFilterSelected hands on. */
    public static final String[] EFFECT_CONFIGS = {
            "",
            "@adjust saturation 0",
            "@adjust brightness 0.2",
            "@adjust contrast 1.5",
            "@adjust hsl 0.02 -0.31 -0.17",
            "@adjust exposure 0.4 @adjust saturation 0.6",
    };

    public static final String[] OVERLAY_CONFIG = {
            "@vignette 0.1 0.9",
            "@adjust shadowhighlight -200 200",
            "@adjust whitebalance 0.4 1",
            "@adjust level 0.2 0.9 1",
    };

    public static List<Bitmap> getLstBitmapWithFilter(Bitmap bitmap) {
        return render(bitmap, EFFECT_CONFIGS);
    }

    public static List<Bitmap> getLstBitmapWithOverlay(Bitmap bitmap) {
        return render(bitmap, OVERLAY_CONFIG);
    }

    private static List<Bitmap> render(Bitmap bitmap, String[] configs) {
        List<Bitmap> list = new ArrayList<>();
        for (String config : configs) {
            list.add(CGENativeLibrary.filterImage_MultipleEffects(bitmap, config, 1.0f));
        }
        return list;
    }

    public static Bitmap getBlurImageFromBitmap(Bitmap bitmap) {
        return getBlurImageFromBitmap(bitmap, 5f);
    }

    /**
     * A blurred copy: two passes of a box blur whose radius is intensity/200 of the longer side
     * (at least 1 pixel unless intensity is 0, which gives a plain copy).
     */
    public static Bitmap getBlurImageFromBitmap(Bitmap bitmap, float intensity) {
        int r = intensity <= 0 ? 0 : Math.max(1, Math.round(intensity * Math.max(bitmap.getWidth(), bitmap.getHeight()) / 200f));
        return boxBlur(bitmap, r, 2);
    }

    /** A copy of the picture put through `passes` box blurs of radius r over rows and columns (r 0: a plain copy). */
    public static Bitmap boxBlur(Bitmap bitmap, int r, int passes) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        if (r > 0) {
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < passes; pass++) {
                boxBlur(px, tmp, w, h, r, 1, w);   // rows
                boxBlur(tmp, px, h, w, r, w, 1);   // columns
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Averages each of `lines` lines of `len` pixels over 2r+1 neighbours (edges clamped). */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        int n = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int c = src[base + Math.min(Math.max(i, 0), len - 1) * step];
                a += c >>> 24;
                red += (c >> 16) & 255;
                g += (c >> 8) & 255;
                b += c & 255;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                int out = src[base + Math.max(i - r, 0) * step];
                int in = src[base + Math.min(i + r + 1, len - 1) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 255) - ((out >> 16) & 255);
                g += ((in >> 8) & 255) - ((out >> 8) & 255);
                b += (in & 255) - (out & 255);
            }
        }
    }

    /** A grey copy, each pixel at its luminance (0.299 R + 0.587 G + 0.114 B), alpha kept. */
    public static Bitmap getBlackAndWhiteImageFromBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int l = (299 * ((c >> 16) & 255) + 587 * ((c >> 8) & 255) + 114 * (c & 255)) / 1000;
            px[i] = (c & 0xFF000000) | l << 16 | l << 8 | l;
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap cloneBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
