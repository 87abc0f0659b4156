package com.MelriTor.Dinosaurphotoeditorframes.model;

/** One background of the picker: its index, its label, the drawable it shows and picks, and its position. */
public class newMovie extends newMovie1 {

    public newMovie(int id, String title, int image, int position) {
        super(id, title, image, image);
    }
}
