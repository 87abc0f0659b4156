package com.MelriTor.Dinosaurphotoeditorframes.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * The photo being edited: the source picture, over it the renderer's view with the filter applied,
 * over that the brush strokes. The compare buttons make the renderer's view transparent.
 */
public class PhotoEditorView extends RelativeLayout {
    /** The picture last set with setImageSource. */
    public static Bitmap currentBitmap;
    private final ImageView imageView;
    private final ImageGLSurfaceView glSurfaceView;
    private final BrushDrawingView brushDrawingView;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        glSurfaceView = new ImageGLSurfaceView(context, null);
        brushDrawingView = new BrushDrawingView(context);
        for (View view : new View[]{imageView, glSurfaceView, brushDrawingView}) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Views a layout puts on the photo (a screen's stickers and text) lie under the strokes, which take the touches while drawing. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        brushDrawingView.bringToFront();
    }

    /** With its height wrapped (an editor's updateLayout), it takes the picture's shape at its width. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && currentBitmap != null) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * currentBitmap.getHeight() / currentBitmap.getWidth();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImageSource(Bitmap bitmap) {
        currentBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        glSurfaceView.setImageBitmap(bitmap);
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public ImageGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }

    public void setFilterEffect(String config) {
        glSurfaceView.setFilterWithConfig(config);
    }

    public void setFilterIntensity(float intensity) {
        glSurfaceView.setFilterIntensity(intensity);
    }

    /** Hands the rendered picture (filter applied) to the callback. */
    public void saveGLSurfaceViewAsBitmap(ImageGLSurfaceView.QueryResultBitmapCallback callback) {
        glSurfaceView.getResultBitmap(callback);
    }
}
