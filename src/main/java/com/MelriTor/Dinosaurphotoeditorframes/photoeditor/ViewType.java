package com.MelriTor.Dinosaurphotoeditorframes.photoeditor;

/** What an editor event is about. */
public enum ViewType {
    BRUSH_DRAWING
}
