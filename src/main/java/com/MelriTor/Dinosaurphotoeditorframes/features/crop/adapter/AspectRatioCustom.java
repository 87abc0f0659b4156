package com.MelriTor.Dinosaurphotoeditorframes.features.crop.adapter;

import com.steelkiwi.cropiwa.AspectRatio;

class AspectRatioCustom extends AspectRatio {
    private String selectedItem;
    private String unselectItem;

    /**
     * Constructor order is width, height, then the unselected label before the selected label.
     */
    AspectRatioCustom(int width, int height, String unSelectedItem, String selectedItem) {
        super(width, height);
        this.selectedItem = selectedItem;
        this.unselectItem = unSelectedItem;
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    public String getUnselectItem() {
        return unselectItem;
    }
}
