/*
 * Callback that passes on the DrawBitmapModel of a chosen magic brush.
 */
package com.MelriTor.Dinosaurphotoeditorframes.features.draw;

import com.MelriTor.Dinosaurphotoeditorframes.photoeditor.DrawBitmapModel;

public interface BrushMagicListener {
    void onMagicChanged(DrawBitmapModel brushBitmapModel);
}
