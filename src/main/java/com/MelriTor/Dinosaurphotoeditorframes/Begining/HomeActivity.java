/*
 * Wires the home screen's six buttons to the photo flows. Each button stores a mode number in
 * Const.cropselect and opens the next screen, and later screens read that number.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Begining;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBG;
import com.MelriTor.Dinosaurphotoeditorframes.Background.OuterBackgrooundsActivity;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Mode is index plus one: btnEdit is 1, cardView1 to cardView4 are 2 to 5, btnCollage is
        // 6.
        int[] buttons = {R.id.btnEdit, R.id.cardView1, R.id.cardView2, R.id.cardView3, R.id.cardView4, R.id.btnCollage};
        for (int i = 0; i < buttons.length; i++) {
            // A per-loop copy gives each lambda its own mode number.
            int cropselect = i + 1;
            findViewById(buttons[i]).setOnClickListener(v -> {
                Const.cropselect = cropselect;
                // Only mode 5 (cardView4) opens OuterBackgrooundsActivity; every other mode goes
                // to AddPhotoBG.
                startActivity(new Intent(this, cropselect == 5 ? OuterBackgrooundsActivity.class : AddPhotoBG.class));
            });
        }
    }
}
