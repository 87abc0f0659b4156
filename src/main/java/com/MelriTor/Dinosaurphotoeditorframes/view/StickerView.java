package com.MelriTor.Dinosaurphotoeditorframes.view;

import android.content.Context;

/** The photo editor's image sticker: the neon screen's sticker, its listener told of this type. */
public class StickerView extends StickerViewNeon {

    public interface OperationListener extends StickerViewNeon.OperationListener {
        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);

        default void onEdit(StickerViewNeon stickerView) {
            onEdit((StickerView) stickerView);
        }

        default void onTop(StickerViewNeon stickerView) {
            onTop((StickerView) stickerView);
        }
    }

    public StickerView(Context context) {
        super(context);
    }
}
