package com.MelriTor.Dinosaurphotoeditorframes.interfaces;

public interface FilterListener {
    /** The renderer config of the picked filter or overlay. */
    void onFilterSelected(String filterName);
}
