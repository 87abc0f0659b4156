/*
 * Callback that passes a chosen brush colour on as a colour code string.
 */
package com.MelriTor.Dinosaurphotoeditorframes.features.draw;

public interface BrushColorListener {
    void onColorChanged(String colorCode);
}
