/* Stand-in for the rtugeek ColorSeekBar library's R: its colour list is the app's array resource material_colors. */
package com.rtugeek.android.colorseekbar;

public final class R {
    public static final class array {
        public static final int material_colors = com.MelriTor.Dinosaurphotoeditorframes.R.array.material_colors;
    }
}
