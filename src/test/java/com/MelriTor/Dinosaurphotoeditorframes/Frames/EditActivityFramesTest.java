/*
 * Drives the frames editor hub, EditActivityFrames, and its blur and splash tools under
 * Robolectric. hub() fills the static Const fields as the crop step leaves them and starts the
 * hub. tool() clicks a hub button and starts whatever activity the hub's recorded Intent names,
 * and saved() presses save in a tool and reads back the stored picture. Because Const is static
 * and shared by all these activities, reset() clears its flags and bitmaps before each test.
 * Results are checked by sampling pixels: the frame's colour near the edges and the photo's colour
 * in the middle.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Frames;

import static android.os.Looper.getMainLooper;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.close;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.gallery;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.near;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.picture;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.touch;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.drawn;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBG;
import com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest;
import com.MelriTor.Dinosaurphotoeditorframes.Begining.CameraActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Begining.ShareActivity;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;


@RunWith(RobolectricTestRunner.class)
public class EditActivityFramesTest {
    /**
     * Expected frame colours near the edge: GOLD for the frame the hub opens with, PURPLE for the
     * one after Next.
     */
    static final int GOLD = 0xFFFFB300, PURPLE = 0xFF8E24AA;

    /** The frame area as it shows on screen. */
    static Bitmap shown(Activity hub) {
        return drawn(hub.findViewById(R.id.frameMain));
    }

    /** The hub as Crop_Fragment.gotoNext starts it for cropselect 6, its crop result in Const.bmp_view. */
    static EditActivityFrames hub() {
        Const.cropselect = 6;
        Const.imguri = null;
        // Both halves are red, so every photo pixel is red and any point inside the frame can be
        // checked against Color.RED.
        Const.bmp_view = picture(300, 300, Color.RED, Color.RED);
        Const.okval = 1;
        Const.cropres = 1;
        EditActivityFrames hub = Robolectric.buildActivity(EditActivityFrames.class,
                new Intent(RuntimeEnvironment.getApplication(), EditActivityFrames.class).putExtra("Title", "Bitmap")).setup().get();
        // Runs the work the activity posted while starting, so the frame area is filled before a
        // test reads it.
        shadowOf(getMainLooper()).idle();
        return hub;
    }

    /** Clicks the hub's tool button and starts the tool with the Intent the hub sent. */
    static <T extends Activity> T tool(Activity hub, int button, Class<T> type) {
        hub.findViewById(button).performClick();
        // getNextStartedActivity takes the Intent off the shadow's list, so a later call sees only
        // newer starts.
        return start(shadowOf(hub).getNextStartedActivity(), type);
    }

    /**
     * Presses a tool's save button and expects it to open ShareActivity and finish. The picture
     * stored in MediaStore under id 1 must match Const.mBitmap_SaveDevice, so the save has to be
     * the only image inserted in the test.
     */
    static Bitmap saved(Activity tool) throws Exception {
        tool.findViewById(R.id.imgSave1).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tool.isFinishing());
        Bitmap saved = BitmapFactory.decodeStream(tool.getContentResolver().openInputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        assertTrue(saved.sameAs(Const.mBitmap_SaveDevice));
        return saved;
    }

    @Before
    public void reset() {
        // Makes paused AsyncTasks run on the calling thread, so background work started by a click
        // is done when the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Const fields are static and can keep values from an earlier test in the same run, so
        // each flag and bitmap the tests read is reset here.
        Const.Ad_Ctr = 0;
        Const.save_select = Const.blur_select = Const.splash_select = false;
        Const.isSplashView = 1;
        Const.dailogselect = 0;
        Const.ratiosid = 0;
        Const.finalImage = Const.mBitmap_SaveDevice = null;
    }

    @Test
    public void framesThePhotoAndSwitchesTheFrame() {
        EditActivityFrames hub = hub();
        Bitmap b = shown(hub);
        // The frame is checked 2 px in from the top-left corner and 3 px in from the right edge at
        // half height; the photo is checked at the centre.
        near(GOLD, b.getPixel(2, 2));
        near(GOLD, b.getPixel(b.getWidth() - 3, b.getHeight() / 2));
        near(Color.RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        hub.findViewById(R.id.next).performClick();
        b = shown(hub);
        near(PURPLE, b.getPixel(2, 2));
        near(Color.RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    @Test
    public void backToTheCropDialogThenDoneOpensTheFramesAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        AddPhotoBG add = start(AddPhotoBGTest.home(6), AddPhotoBG.class);
        gallery(add, picture(30, 60, Color.RED, Color.RED));
        View done = AddPhotoBGTest.crop(add).findViewById(R.id.done);
        done.performClick();
        EditActivityFrames frames = start(shadowOf(add).getNextStartedActivity(), EditActivityFrames.class);
        frames.onBackPressed();
        assertTrue(frames.isFinishing());
        // The same crop dialog's done button is pressed again after the frames screen has closed,
        // and it must start EditActivityFrames a second time.
        done.performClick();
        assertEquals(EditActivityFrames.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changesThePhotoThroughTheCropDialog() throws Exception {
        EditActivityFrames hub = hub();
        // A 40 x 20 photo, green in one part and yellow in the other, goes through the crop
        // dialog, after which dailogselect must be 2.
        gallery(hub, picture(40, 20, Color.GREEN, Color.YELLOW));
        assertEquals(2, Const.dailogselect);
        View dialog = hub.getSupportFragmentManager().findFragmentByTag("DailogFragment").getView();
        dialog.findViewById(R.id.rotateright).performClick();
        // the crop window's bottom-right corner dragged a quarter up: 20 x 40 after the turn, 20 x 30 kept
        View crop = dialog.findViewById(R.id.CropImageView);
        drawn(crop); // as on screen
        // The turned 20 x 40 picture is fitted into the view: scale is the smaller ratio, and left
        // and top are the centring margins. A 400 x 400 view gives scale 10, left 100 and top 0.
        float scale = Math.min(crop.getWidth() / 20f, crop.getHeight() / 40f), left = (crop.getWidth() - 20 * scale) / 2, top = (crop.getHeight() - 40 * scale) / 2;
        touch(crop, MotionEvent.ACTION_DOWN, left + 20 * scale, top + 40 * scale);
        touch(crop, MotionEvent.ACTION_MOVE, left + 20 * scale, top + 30 * scale);
        touch(crop, MotionEvent.ACTION_UP, left + 20 * scale, top + 30 * scale);
        dialog.findViewById(R.id.done).performClick();
        // Lets the done handler finish its posted work before the fragment and the photo are
        // checked.
        shadowOf(getMainLooper()).idle();

        assertNull(hub.getSupportFragmentManager().findFragmentByTag("DailogFragment"));
        Bitmap shown = ((BitmapDrawable) EditActivityFrames.photoView.getDrawable()).getBitmap();
        // The hub shows the very Bitmap object left in Const.bmp_view, not another one.
        assertSame(Const.bmp_view, shown);
        assertEquals(20, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // After the turn and crop, the green part is at the top (y 5) and the yellow part at the
        // bottom (y 27) of the 30 rows.
        near(Color.GREEN, shown.getPixel(10, 5));
        near(Color.YELLOW, shown.getPixel(10, 27));
        Bitmap b = shown(hub);
        near(GOLD, b.getPixel(2, 2));
        near(Color.GREEN, b.getPixel(b.getWidth() / 2, b.getHeight() / 4));

        // the camera's photo goes the same way; a pick that brings nothing back opens no dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        hub.findViewById(R.id.ll_camera).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(hub).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertNull(hub.getSupportFragmentManager().findFragmentByTag("DailogFragment"));
        // The hub takes the camera picture from Const.cambitmap, so it is set before the OK result
        // is delivered.
        Const.cambitmap = picture(30, 30, Color.BLUE, Color.BLUE);
        shadowOf(hub).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idle();
        hub.getSupportFragmentManager().findFragmentByTag("DailogFragment").getView().findViewById(R.id.done).performClick();
        shadowOf(getMainLooper()).idle();
        // The sample point reuses the size of the earlier frame area b, so this relies on that
        // area keeping its size.
        near(Color.BLUE, shown(hub).getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    @Test
    public void blursTheFramedPhotoAndSaves() throws Exception {
        EditActivityFrames hub = hub();
        BlurActivityFrames blur = tool(hub, R.id.ll_blur, BlurActivityFrames.class);
        // Opening the blur tool sets isSplashView to 0, which reset() had left at 1.
        assertEquals(0, Const.isSplashView);
        // Const.finalImage is the framed picture the hub hands to the tool; it must match what the
        // hub shows.
        Bitmap framed = Const.finalImage;
        assertTrue(framed.sameAs(shown(hub)));
        // Child 2 of the number button is its plus; starting from 1, two clicks give 3.
        View plus = ((ViewGroup) blur.findViewById(R.id.blurNumber)).getChildAt(2);
        plus.performClick();
        plus.performClick(); // blur level 3
        shadowOf(getMainLooper()).idle();
        Bitmap saved = saved(blur);
        // Walks right along the middle row until the pixel after edge is red, so edge + 1 is the
        // photo's first column.
        int y = framed.getHeight() / 2, edge = 0;
        while (!close(Color.RED, framed.getPixel(edge + 1, y))) edge++;
        // the frame's inner edge is blurred 3 px into the photo, the middle (under the blur shape's hole) stays sharp
        near(GOLD, framed.getPixel(edge - 4, y));
        // Gold has green 0xB3 and the red photo has green 0, so green above 30 three columns into
        // the photo shows the frame colour blurred inward.
        int blended = saved.getPixel(edge + 3, y);
        assertTrue(Integer.toHexString(blended), Color.green(blended) > 30);
        near(framed.getPixel(framed.getWidth() / 2, y), saved.getPixel(framed.getWidth() / 2, y));
        assertFalse(Const.blur_select);
    }

    @Test
    public void splashesColourOnBlackAndWhiteAndSaves() throws Exception {
        EditActivityFrames hub = hub();
        SplashActivityFrames splash = tool(hub, R.id.ll_splash, SplashActivityFrames.class);
        assertEquals(1, Const.isSplashView);
        Bitmap saved = saved(splash);
        // frameGrey is gold's luminance with blue 0: (299 * 255 + 587 * 179) / 1000 = 181.
        int w = saved.getWidth(), h = saved.getHeight(), frameGrey = (299 * 255 + 587 * 0xB3) / 1000;
        near(Color.RED, saved.getPixel(w / 2, h / 2));
        near(Color.rgb(frameGrey, frameGrey, frameGrey), saved.getPixel(2, 2));
        // Pure red turns to 299 * 255 / 1000 = 76 grey; the point lies w / 4 + 4 below the centre.
        near(Color.rgb(76, 76, 76), saved.getPixel(w / 2, h / 2 + w / 4 + 4)); // red outside the shape
        assertFalse(Const.splash_select);
    }

    @Test
    public void closingAToolLeavesThePhotoAsItWas() {
        EditActivityFrames hub = hub();
        Bitmap before = shown(hub);
        BlurActivityFrames blur = tool(hub, R.id.ll_blur, BlurActivityFrames.class);
        hub.findViewById(R.id.ll_blur).performClick(); // a second tap while the tool is open starts nothing
        assertNull(shadowOf(hub).getNextStartedActivity());
        blur.findViewById(R.id.imgClose).performClick();
        assertTrue(blur.isFinishing() && !Const.blur_select);
        SplashActivityFrames splash = tool(hub, R.id.ll_splash, SplashActivityFrames.class);
        splash.onBackPressed();
        assertTrue(splash.isFinishing() && !Const.splash_select);
        // Neither tool started another activity on closing.
        assertNull(shadowOf(blur).getNextStartedActivity());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Neither tool saved a picture.
        assertNull(Const.mBitmap_SaveDevice);
        assertTrue(before.sameAs(shown(hub)));
        // With both tools closed, the blur button starts the tool again.
        tool(hub, R.id.ll_blur, BlurActivityFrames.class);
    }
}
