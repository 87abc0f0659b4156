/*
 * One Robolectric test for CameraActivity, which starts an ACTION_IMAGE_CAPTURE request as soon as
 * it is set up, then hands the photo back through Const.cambitmap. The test plays the camera by
 * writing a JPEG to the request's EXTRA_OUTPUT Uri, which points through a FileProvider at
 * external_files/img.jpg in the files dir. It then delivers RESULT_OK and checks the decoded photo
 * and the activity's result. A second instance receives RESULT_CANCELED and must finish without a
 * result intent. The FileProvider root cache is cleared before the test so the Uri resolves under
 * this test's files dir.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Begining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** FileProvider keeps each authority's root dir in a static map, but every Robolectric test has its own filesDir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reaches FileProvider's private static field by name; the reflection throws if the field
        // is absent.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void handsBackTheTakenPhotoAndNothingOnCancel() throws Exception {
        Const.cambitmap = null;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // setup alone starts the capture request, before the test does anything.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The host camera writes the JPEG through the EXTRA_OUTPUT Uri.
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (OutputStream s = camera.getContentResolver().openOutputStream(out)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, s);
        }
        // Confirms that the EXTRA_OUTPUT Uri resolves to external_files/img.jpg under the files
        // dir.
        assertTrue(new File(camera.getFilesDir(), "external_files/img.jpg").length() > 0);
        // Delivers the result as if the camera app returned, which makes the activity read the
        // file.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertNotNull(shadowOf(camera).getResultIntent());
        // The 8 px width shows that Const.cambitmap was decoded from the written file.
        assertEquals(8, Const.cambitmap.getWidth());
        int p = Const.cambitmap.getPixel(4, 3);
        // JPEG encoding is lossy, so the blue is checked within a small margin, not for an exact
        // match.
        assertTrue(Color.blue(p) > 240 && Color.red(p) < 15 && Color.green(p) < 15);

        CameraActivity cancelled = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        // A cancelled capture finishes with no result intent.
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
