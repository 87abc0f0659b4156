package com.MelriTor.Dinosaurphotoeditorframes.Begining;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.MelriTor.Dinosaurphotoeditorframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherShowsOneButtonPerFlow() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] ids = {R.id.btnEdit, R.id.cardView1, R.id.cardView2, R.id.cardView3, R.id.cardView4, R.id.btnCollage};
        String[] labels = {"Photo Editor", "Neon", "Drip", "Wings", "Background", "Frames"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(labels[i], ((Button) home.findViewById(ids[i])).getText().toString());
        }
    }
}
