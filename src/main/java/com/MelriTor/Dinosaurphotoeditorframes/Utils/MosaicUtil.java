/*
 * Pixelates a bitmap by averaging square blocks in one pixel array and building a new ARGB_8888
 * bitmap from it.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Utils;

import android.graphics.Bitmap;

import java.util.Arrays;

public class MosaicUtil {

    /** A pixelated copy: each square block of about 1/40 of the longer side takes one averaged colour. */
    public static Bitmap getMosaic(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Blocks are at least 2 pixels. For example, 1200x800 gives 1200/40 = 30, so 40 columns
        // and 27 rows of blocks, with the last row only 20 pixels tall.
        int block = Math.max(2, Math.max(w, h) / 40);
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int by = 0; by < h; by += block) {
            for (int bx = 0; bx < w; bx += block) {
                int ex = Math.min(bx + block, w), ey = Math.min(by + block, h);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int c = px[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 255;
                        g += (c >> 8) & 255;
                        b += c & 255;
                    }
                }
                // Blocks at the right and bottom edges are cut off by the bitmap, so n counts only
                // their real pixels.
                long n = (long) (ex - bx) * (ey - by);
                // Each channel, alpha included, is averaged with integer division, which rounds
                // down.
                int avg = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = by; y < ey; y++) {
                    Arrays.fill(px, y * w + bx, y * w + ex, avg);
                }
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
