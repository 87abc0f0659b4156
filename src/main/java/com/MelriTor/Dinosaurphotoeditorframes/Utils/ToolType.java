package com.MelriTor.Dinosaurphotoeditorframes.Utils;

/** The tool panel an editor screen has open. */
public enum ToolType {
    NONE, ADJUST, FILTER, OVERLAY, BRUSH, BEAUTY, MOSAIC, BLUR, SPLASH, CROP
}
