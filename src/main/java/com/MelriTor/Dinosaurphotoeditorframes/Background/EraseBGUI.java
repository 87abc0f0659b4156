package com.MelriTor.Dinosaurphotoeditorframes.Background;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The eraser as the step right after CutBG: EraseActivity on the same Const.bmp_view. No hub
 * exists yet, so EraseActivity's writes into the hub's image land on a spare view, and leaving
 * the screen opens the hub, which shows Const.bmp_view.
 */
public class EraseBGUI extends EraseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditActivityBG.photoView = new ImageView(this);
    }

    @Override
    public void finish() {
        startActivity(new Intent(this, EditActivityBG.class));
        super.finish();
    }
}
