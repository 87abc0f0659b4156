/*
 * Immutable holder for one color string, which MyAdapter reads to paint a swatch.
 */
package com.MelriTor.Dinosaurphotoeditorframes.view;

public class Item {
    String color;

    public Item(String color ){

        this.color = color;
    }

    public String getColor(){
        return color;
    }
}
