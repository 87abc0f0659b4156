package com.MelriTor.Dinosaurphotoeditorframes.Effects.interfaces;

import android.view.View;

/** Told which row of an effect list was tapped. */
public interface MenuItemClickLister {
    void onMenuListClick(View view, int position);
}
