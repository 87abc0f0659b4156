/*
 * Checks the two end screens that show Const.mBitmap_SaveDevice. The share screen must show that
 * exact bitmap and offer it through a chooser whose send intent streams a decodable copy. lastpage
 * must cope with no bitmap, and its home button must return to HomeActivity on a cleared task and
 * finish.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Begining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Runs the same reset before each test that CameraActivityTest uses.
        new CameraActivityTest().forgetFileProviderRoots();
    }

    @Test
    public void showsTheSavedPictureAndSharesItsPixels() throws Exception {
        Bitmap saved = Bitmap.createBitmap(5, 7, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.GREEN);
        // A magenta corner on green fixes the orientation: magenta read back at (0, 0) and green
        // at the far corner (4, 6) shows the shared copy was neither flipped nor cropped.
        saved.setPixel(0, 0, Color.MAGENTA);
        Const.mBitmap_SaveDevice = saved;
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // Bitmap keeps Object's equals, so this asserts the view shows the very bitmap stored in
        // Const, not a copy.
        assertEquals(saved, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgShowing)).getDrawable()).getBitmap());

        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, which is unpacked here to reach its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(stream));
        assertEquals(Color.MAGENTA, shared.getPixel(0, 0));
        assertEquals(Color.GREEN, shared.getPixel(4, 6));
    }

    @Test
    public void lastpageWithoutPictureShowsNoneAndGoesHome() {
        Const.mBitmap_SaveDevice = null;
        lastpage screen = Robolectric.buildActivity(lastpage.class).setup().get();
        Drawable shown = ((ImageView) screen.findViewById(R.id.imgShowing)).getDrawable();
        // Accepts both ways the view can be empty: no drawable at all, or a bitmap drawable
        // without a bitmap.
        assertTrue(shown == null || ((BitmapDrawable) shown).getBitmap() == null);
        screen.findViewById(R.id.home).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags are compared as a whole, so any extra flag would fail.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        assertTrue(screen.isFinishing());
    }
}
