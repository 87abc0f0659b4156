package com.MelriTor.Dinosaurphotoeditorframes.view;

/**
 * Holds one colour string, read by MyAdapter as a parseColor value.
 */
public class Item {
    String birdListName;

    public Item(String name ){

        birdListName = name;
    }

    public String getbirdName(){
        return birdListName;
    }
}
