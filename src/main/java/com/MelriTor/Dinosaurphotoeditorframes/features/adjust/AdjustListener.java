/*
 * Receives the adjust tool model selected by a tap in AdjustAdapter.
 */
package com.MelriTor.Dinosaurphotoeditorframes.features.adjust;

public interface AdjustListener {
    void onAdjustSelected(AdjustAdapter.AdjustModel adjustModel);
}
