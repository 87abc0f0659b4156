package com.MelriTor.Dinosaurphotoeditorframes.photoeditor;

import android.content.Context;

/** Drives a PhotoEditorView: its brush (modes, size, colour, magic, undo and redo) and its renderer filter. */
public class PhotoEditor {
    private final PhotoEditorView photoEditorView;
    private final BrushDrawingView brushDrawingView;

    private PhotoEditor(Builder builder) {
        photoEditorView = builder.photoEditorView;
        brushDrawingView = photoEditorView.getBrushDrawingView();
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener listener) {
        brushDrawingView.listener = listener;
    }

    /** While on, touches on the photo draw strokes. */
    public void setBrushDrawingMode(boolean brushDrawingMode) {
        brushDrawingView.drawing = brushDrawingMode;
    }

    /** 1 colour, 2 blur, 3 magic. */
    public void setBrushMode(int mode) {
        brushDrawingView.mode = mode;
    }

    public void brushEraser() {
        brushDrawingView.mode = 0;
    }

    public void setBrushSize(float size) {
        brushDrawingView.size = size;
    }

    public void setBrushColor(int color) {
        brushDrawingView.color = color;
    }

    public void setBrushMagic(DrawBitmapModel drawBitmapModel) {
        brushDrawingView.magic = drawBitmapModel;
    }

    public boolean undoBrush() {
        return brushDrawingView.undo();
    }

    public boolean redoBrush() {
        return brushDrawingView.redo();
    }

    public void clearBrushAllViews() {
        brushDrawingView.clearAll();
    }

    public BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }

    /** A renderer filter config; "" for none. */
    public void setFilterEffect(String config) {
        photoEditorView.setFilterEffect(config);
    }

    public void setAdjustFilter(String config) {
        photoEditorView.setFilterEffect(config);
    }

    public static class Builder {
        private final PhotoEditorView photoEditorView;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.photoEditorView = photoEditorView;
        }

        /** Text here is the screens' own sticker views, so this has nothing to set. */
        public Builder setPinchTextScalable(boolean textScalable) {
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
