/* Small working replacement for naver's ImageCropView (helloyako imagecropview, not served here): the same view as
 * the CropImageView replacement in stubs/, the bitmap it is given under a crop window dragged by its corners,
 * getCroppedImage returning the part inside the window (the whole image while the window is untouched). */
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.util.AttributeSet;

import com.theartofdev.edmodo.cropper.CropImageView;

public class ImageCropView extends CropImageView {
    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
