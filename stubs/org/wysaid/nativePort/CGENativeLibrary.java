/* Stand-in for org.wysaid CGENativeLibrary (android-gpuimage-plus, a native GPU filter renderer not rebuilt here):
 * no native library is loaded and a filter call hands back the image unchanged. */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    /** No filter here loads images by name, so the callback is never asked. */
    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
    }

    /** Returns a copy of the image; no filter is applied. */
    public static Bitmap filterImage_MultipleEffects(Bitmap bmp, String config, float intensity) {
        return bmp.copy(Bitmap.Config.ARGB_8888, true);
    }
}
