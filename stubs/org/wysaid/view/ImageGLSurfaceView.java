/* Stand-in for org.wysaid ImageGLSurfaceView (android-gpuimage-plus, a GPU filter renderer not rebuilt here): an
 * ImageView that shows the bitmap it is given. Filters and their intensity are not applied; the result bitmap is
 * the current image unchanged. */
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.wysaid.texUtils.TextureRenderer;

public class ImageGLSurfaceView extends ImageView {

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    private Bitmap image;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        image = bmp;
        super.setImageBitmap(bmp);
    }

    public void setFilterWithConfig(String config) {
    }

    public void setFilterIntensity(float intensity) {
    }

    /** Hands a copy of the current image to the callback at once (null when there is none). */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(image == null ? null : image.copy(Bitmap.Config.ARGB_8888, true));
    }

    /** The size the image is fitted to inside the view; the image's own size while the view is not laid out. */
    public TextureRenderer.Viewport getRenderViewport() {
        if (image == null) {
            return new TextureRenderer.Viewport(0, 0);
        }
        float scale = getWidth() > 0 && getHeight() > 0
                ? Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight()) : 1f;
        int w = Math.round(image.getWidth() * scale), h = Math.round(image.getHeight() * scale);
        return new TextureRenderer.Viewport(w, h);
    }
}
