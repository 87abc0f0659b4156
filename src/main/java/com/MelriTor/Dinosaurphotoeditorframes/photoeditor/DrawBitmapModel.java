package com.MelriTor.Dinosaurphotoeditorframes.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A magic brush: its icon in the list and the pictures it stamps along a stroke, in turn. The list
 * is read when drawing, not here: its callers fill it after making the model.
 */
public class DrawBitmapModel {
    private final int mainIcon;
    private final List<Integer> lstIconWhenDrawing;
    private final Context context;
    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();

    public DrawBitmapModel(int mainIcon, List<Integer> lstIconWhenDrawing, boolean loadBitmap, Context context) {
        this.mainIcon = mainIcon;
        this.lstIconWhenDrawing = lstIconWhenDrawing;
        this.context = context;
    }

    public int getMainIcon() {
        return mainIcon;
    }

    /** The picture of the index-th stamp of a stroke (the icon itself while the list is empty). */
    public Bitmap getBitmapByIndex(int index) {
        int id = lstIconWhenDrawing.isEmpty() ? mainIcon : lstIconWhenDrawing.get(index % lstIconWhenDrawing.size());
        if (!bitmaps.containsKey(id)) {
            bitmaps.put(id, BitmapFactory.decodeResource(context.getResources(), id));
        }
        return bitmaps.get(id);
    }
}
