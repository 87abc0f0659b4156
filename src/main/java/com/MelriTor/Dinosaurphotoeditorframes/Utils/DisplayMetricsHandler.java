/*
 * Reads the screen width in pixels from the system display metrics.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Utils;

import android.content.res.Resources;

public class DisplayMetricsHandler {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
