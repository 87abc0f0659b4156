package com.MelriTor.Dinosaurphotoeditorframes.model;

/** One sticker of a picker, built from its index, its label, the drawable it adds and the drawable its row shows. */
public class newMovie1 {
    private final int image;
    private final int thumb;

    public newMovie1(int id, String title, int image, int thumb) {
        this.image = image;
        this.thumb = thumb;
    }

    public int getImage() {
        return image;
    }

    public int getThumb() {
        return thumb;
    }
}
