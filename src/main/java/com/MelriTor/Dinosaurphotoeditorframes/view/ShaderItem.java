/*
 * Wraps one drawable resource id, which the shader adapters set as a swatch background.
 */
package com.MelriTor.Dinosaurphotoeditorframes.view;

public class ShaderItem {
    int ShaderListImage ;

    public ShaderItem(int imageResId ){
        ShaderListImage=imageResId;
    }

    public int getShadeImage(){
        return ShaderListImage;
    }
}
