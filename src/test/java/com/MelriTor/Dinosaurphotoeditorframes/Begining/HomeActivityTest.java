/*
 * Checks that each of the home screen's six buttons, in the order listed, carries its label, sets
 * Const.cropselect to its position plus one and starts its screen. The fifth button (Background)
 * starts OuterBackgrooundsActivity and the rest start AddPhotoBG.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Begining;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBG;
import com.MelriTor.Dinosaurphotoeditorframes.Background.OuterBackgrooundsActivity;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void eachButtonOpensItsFlowWithCropselectSet() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] ids = {R.id.btnEdit, R.id.cardView1, R.id.cardView2, R.id.cardView3, R.id.cardView4, R.id.btnCollage};
        String[] labels = {"Photo Editor", "Neon", "Drip", "Wings", "Background", "Frames"};
        for (int i = 0; i < ids.length; i++) {
            // Reset before each click so the assertion sees the value this button set, not the one
            // left by the previous button.
            Const.cropselect = 0;
            Button button = home.findViewById(ids[i]);
            assertEquals(labels[i], button.getText().toString());
            button.performClick();
            assertEquals(i + 1, Const.cropselect);
            // Index 4 is the Background card, the only one with a different target.
            Class<?> opens = i == 4 ? OuterBackgrooundsActivity.class : AddPhotoBG.class;
            assertEquals(opens.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
