/*
 * Checks, under Robolectric, that the gallery screen starts a picker for any image type as soon as
 * it is set up, and finishes with whatever the picker hands back. A red PNG is served at a media
 * URI through the shadow content resolver, so the URI returned in the result can be opened and
 * decoded again. A cancelled pick must also finish, but with no result intent.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Begining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void handsBackThePickedPhotoAndNothingOnCancel() throws Exception {
        // A 6x4 picture in one colour, so any pixel proves the round trip; (5, 3) is the last one.
        Bitmap photo = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The shadow resolver has no content of its own. This supplier builds a fresh stream of
        // the PNG on every open, which the decode after the result needs.
        shadowOf(gallery.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        ShadowActivity.IntentForResult picker = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // Answers the request the activity started, the way the system would after a pick.
        shadowOf(gallery).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));

        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Bitmap back = BitmapFactory.decodeStream(gallery.getContentResolver().openInputStream(shadowOf(gallery).getResultIntent().getData()));
        assertEquals(Color.RED, back.getPixel(5, 3));

        GalleryActivity cancelled = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // A null data intent is what the activity receives when the user backs out of the picker.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
