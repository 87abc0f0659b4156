/*
 * Runs the drip flow (cropselect 3) through NeonActivityTest's helpers. The first drip effect
 * shows in the front band as soon as the screen opens. Picking list item 2 swaps in the second
 * drip front. Back and then No finishes the screen while leaving cropselect at 3, so the flow
 * carries on with another photo.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Effects.activities;

import static com.MelriTor.Dinosaurphotoeditorframes.Effects.activities.NeonActivityTest.asset;
import static com.MelriTor.Dinosaurphotoeditorframes.Effects.activities.NeonActivityTest.backAndNo;
import static com.MelriTor.Dinosaurphotoeditorframes.Effects.activities.NeonActivityTest.band;
import static com.MelriTor.Dinosaurphotoeditorframes.Effects.activities.NeonActivityTest.layers;
import static com.MelriTor.Dinosaurphotoeditorframes.Effects.activities.NeonActivityTest.start;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.near;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DripEffectActivityTest {

    @Test
    public void showsItsOwnEffectsAndNoKeepsTheFlow() throws Exception {
        DripEffectActivity screen = start(DripEffectActivity.class, 3);
        // Pixel (32, 50) of each front asset is compared with the band pixel of the rendered
        // layers.
        near(asset("drip/front/drip_1_front.png", 32, 50), band(layers(screen)));
        ((RecyclerView) screen.findViewById(R.id.recyclerNeonEffect)).findViewHolderForAdapterPosition(2).itemView.performClick();
        near(asset("drip/front/drip_2_front.png", 32, 50), band(layers(screen)));
        backAndNo(screen);
        assertEquals(3, Const.cropselect);
    }
}
