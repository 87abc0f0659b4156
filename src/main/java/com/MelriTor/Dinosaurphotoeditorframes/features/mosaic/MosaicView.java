package com.MelriTor.Dinosaurphotoeditorframes.features.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.MelriTor.Dinosaurphotoeditorframes.features.splash.SplashView;

/**
 * Shows the original over the adjusted copy (blurred or pixelated) shown beneath it; brush strokes
 * (with undo and redo) wipe the original away so the adjusted copy shows there.
 */
public class MosaicView extends SplashView {
    public MosaicAdapter.MosaicItem mosaicItem;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCurrentSplashMode(1);
    }

    public void setMosaicItem(MosaicAdapter.MosaicItem mosaicItem) {
        this.mosaicItem = mosaicItem;
    }

    /** The finished picture: the adjusted copy inside the strokes, the original elsewhere. */
    public Bitmap getBitmap(Bitmap original, Bitmap adjusted) {
        return compose(original, adjusted);
    }
}
