package com.MelriTor.Dinosaurphotoeditorframes.Effects.utils;

import android.graphics.Bitmap;

/** Blurs a copy of a picture: a box blur run three times over rows and columns, close to a Gaussian. */
public class FastBlur {

    /** A new bitmap: the picture scaled by scale, blurred by radius pixels; the picture is left as it is. */
    public Bitmap processBlur(Bitmap bitmap, float scale, int radius) {
        int w = Math.round(bitmap.getWidth() * scale), h = Math.round(bitmap.getHeight() * scale);
        Bitmap out = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h], rows = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            box(pixels, rows, w, h, 1, w, radius);
            box(rows, pixels, h, w, w, 1, radius);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each of `lines` lines of `length` pixels (step apart, lines lineStep apart) over 2r+1 pixels, edges repeated. */
    private static void box(int[] in, int[] out, int length, int lines, int step, int lineStep, int r) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, in[base + Math.max(0, Math.min(length - 1, i)) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = sum[0] / div << 24 | sum[1] / div << 16 | sum[2] / div << 8 | sum[3] / div;
                add(sum, in[base + Math.min(length - 1, i + r + 1) * step], 1);
                add(sum, in[base + Math.max(0, i - r) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * (color >>> (24 - 8 * c) & 0xFF);
        }
    }
}
