package com.MelriTor.Dinosaurphotoeditorframes.Utils;

/** Drag, pinch-zoom and rotate of the touched view: MultiTouchListenerbg's gestures under the name its callers use. */
public class ZoomMultiTouchListener extends MultiTouchListenerbg {
}
