/*
 * Pair of color strings for one gradient swatch; GradAdapter draws the first at the top and the
 * second at the bottom.
 */
package com.MelriTor.Dinosaurphotoeditorframes.view;

public class Item2 {
    String colorList1;
    String colorList2;

    public Item2(String color1 , String color2){
        colorList1 = color1;
        colorList2 = color2;
    }

    public String getcolor1(){
        return colorList1;
    }
    public String getcolor2(){
        return colorList2;
    }
}
