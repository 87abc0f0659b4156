/*
 * Robolectric tests that follow a photo from the launcher, optionally through the background list,
 * into AddPhotoBG, then through the camera or gallery result and the crop fragment to each flow's
 * first screen. The static helpers are shared: BackgroundToolsTest imports close, near, tap and
 * touch. The flows pass their data through static Const fields, so reset() clears them before each
 * test and again inside loops. After clicks the main looper is idled, and AsyncTask work runs
 * inline, so posted work has finished before assertions read its results.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.features.draw.MagicBrushAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.Begining.CameraActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Begining.GalleryActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Begining.HomeActivity;
import com.MelriTor.Dinosaurphotoeditorframes.EditPage.BluractivityUI;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.activities.DripEffectActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.activities.NeonActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.activities.WingsActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Frames.EditActivityFrames;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** From the launcher through the photo pick and the crop dialog to each flow's first screen. */
@RunWith(RobolectricTestRunner.class)
public class AddPhotoBGTest {
    /**
     * Indexed by cropselect − 1: home(5) taps cardView4 and home(6) taps btnCollage.
     */
    static final int[] BUTTONS = {R.id.btnEdit, R.id.cardView1, R.id.cardView2, R.id.cardView3, R.id.cardView4, R.id.btnCollage};

    /** A picture made here: left colour on its left half, right colour on its right half. */
    public static Bitmap picture(int w, int h, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(left);
        // The right colour starts at w / 2 in integer division: 40 wide gives columns 20–39, and 5
        // wide gives columns 2–4.
        for (int x = w / 2; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, right);
        return b;
    }

    static Bitmap photo(int w, int h) {
        return picture(w, h, Color.GREEN, Color.YELLOW);
    }

    /** The view drawn as it shows on screen. */
    public static Bitmap drawn(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view and its children into a bitmap of its own size, not through the window.
        view.draw(new Canvas(b));
        return b;
    }

    /** Colour within what Skia's filtering, blending and antialiasing may round differently per CPU. */
    public static boolean close(int expected, int actual) {
        // Compares each of the four 8-bit channels (shifts 0, 8, 16, 24) with a tolerance of 12;
        // for example, 0xFF00FF00 and 0xFF0BF400 differ by 11 in red and in green, so they count
        // as close.
        for (int shift = 0; shift < 32; shift += 8) if (Math.abs((expected >> shift & 255) - (actual >> shift & 255)) > 12) return false;
        return true;
    }

    public static void near(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual), close(expected, actual));
    }

    /** One touch event at the given pointers (x0, y0, x1, y1, ...) dispatched to the view. */
    public static void touch(View v, int action, float... xy) {
        // Pairs the values into pointers; an odd last value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The action is passed as given, so callers must add any pointer index to pointer actions;
        // every pointer gets pressure and size 1.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Goes through dispatchTouchEvent, so a ViewGroup routes the event to its children as a
        // real touch would.
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger's tap on the middle of the view, given to its window at that place. */
    public static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Uses window coordinates because the events go to the root view, which then decides which
        // view receives the tap.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        touch(v.getRootView(), MotionEvent.ACTION_DOWN, x, y);
        touch(v.getRootView(), MotionEvent.ACTION_UP, x, y);
        // Idling runs the click callbacks that the view posts after ACTION_UP.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the launcher's button for a flow; returns the Intent it started. */
    public static Intent home(int cropselect) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(BUTTONS[cropselect - 1]).performClick();
        // Checks that the button set the flow number that the later screens read.
        assertEquals(cropselect, Const.cropselect);
        // getNextStartedActivity consumes the intent, so each started intent can be read only
        // once.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Starts the screen the Intent names, as sent, and lets it settle. */
    public static <T extends Activity> T start(Intent sent, Class<T> type) {
        assertEquals(type.getName(), sent.getComponent().getClassName());
        // Building with the intent makes getIntent() return exactly what was sent.
        T a = Robolectric.buildActivity(type, sent).setup().get();
        // Two seconds of looper time let delayed posts, such as the crop fragment appearing, run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    /** The background screen: taps the item at position; returns the Intent it started. */
    static Intent background(Intent sent, int position) {
        OuterBackgrooundsActivity bgs = start(sent, OuterBackgrooundsActivity.class);
        ((RecyclerView) bgs.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(bgs.isFinishing());
        return shadowOf(bgs).getNextStartedActivity();
    }

    /** Answers the screen's start-for-result from the button as the host would. */
    static void answer(Activity screen, int button, Class<?> picker, int code, Intent data) {
        screen.findViewById(button).performClick();
        // Takes the request the button made and checks its target and request code before
        // answering it.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
        assertEquals(code, asked.requestCode);
        // Delivers RESULT_OK with the data to the screen's onActivityResult.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, data);
        shadowOf(getMainLooper()).idle();
    }

    /** A gallery pick (the screen's ll_gallery) of a PNG made from the given picture. */
    public static void gallery(Activity screen, Bitmap picture) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded photo keeps exact colours.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/5");
        // The supplier makes a new stream on each call, so the content can be opened more than
        // once.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        answer(screen, R.id.ll_gallery, GalleryActivity.class, 2222, new Intent().setData(uri));
    }

    public static View crop(AddPhotoBG add) {
        return add.getSupportFragmentManager().findFragmentByTag("Crop_Fragment").getView();
    }

    /** The crop view as it shows on screen: green on its left, yellow on its right. */
    static void showsThePhoto(View crop) {
        View view = crop.findViewById(R.id.CropImageView);
        assertEquals(View.VISIBLE, view.getVisibility());
        Bitmap shown = drawn(view);
        int y = shown.getHeight() / 2;
        // 3/8 and 5/8 across the middle row lie inside the green and yellow halves, away from the
        // seam; a 400-pixel-wide view gives x = 150 and x = 250.
        near(Color.GREEN, shown.getPixel(shown.getWidth() * 3 / 8, y));
        near(Color.YELLOW, shown.getPixel(shown.getWidth() * 5 / 8, y));
    }

    @Before
    public void reset() {
        // Runs AsyncTask work on the calling thread as soon as it is executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Const.cropselect = Const.startselect = Const.Ad_Ctr = Const.ratiosid = 0;
        Const.imguri = null;
        Const.bmp_view = Const.cambitmap = Const.background_view = null;
        Const.save_select = Const.blur_select = false;
        MagicBrushAdapter.drawBitmapModels.clear();
        // Granted up front so the gallery and camera buttons start their pickers instead of asking
        // for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
    }

    @Test
    public void pickABackground() {
        // Flow 5 goes through the background list, here position 3.
        Intent next = background(home(5), 3);
        Bitmap b4 = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.b4);
        // sameAs compares size and pixels with the drawable decoded directly.
        assertTrue(b4.sameAs(Const.background_view));
        start(next, AddPhotoBG.class);
    }

    @Test
    public void cameraShowsTheCapturedPhotoInTheCropDialog() {
        AddPhotoBG add = start(home(1), AddPhotoBG.class);
        Const.cambitmap = photo(40, 20);
        // The camera result reads Const.cambitmap, which is set beforehand, so the returned intent
        // carries no data.
        answer(add, R.id.ll_camera, CameraActivity.class, 1111, new Intent());
        showsThePhoto(crop(add));
    }

    @Test
    public void galleryPickShowsThePhotoAndRotateThenDoneTurnsIt() {
        AddPhotoBG add = start(home(1), AddPhotoBG.class);
        gallery(add, photo(40, 20));
        View crop = crop(add);
        showsThePhoto(crop);
        crop.findViewById(R.id.rotateright).performClick();
        crop.findViewById(R.id.done).performClick();
        // A turn to the right swaps 40×20 into 20×40, and the green left half becomes the top:
        // (10, 5) is green and (10, 35) is yellow.
        assertEquals(20, Const.bmp_view.getWidth());
        assertEquals(40, Const.bmp_view.getHeight());
        near(Color.GREEN, Const.bmp_view.getPixel(10, 5));
        near(Color.YELLOW, Const.bmp_view.getPixel(10, 35));
    }

    @Test
    public void closeThenDontSaveLeaves() {
        AddPhotoBG add = start(home(1), AddPhotoBG.class);
        gallery(add, photo(40, 20));
        crop(add).findViewById(R.id.close).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        // button1 is the answer that leaves without saving.
        question.findViewById(R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(question.isShowing());
        assertTrue(add.isFinishing());
    }

    @Test
    public void everyFlowGetsTheCroppedPhoto() {
        // The first screen of each flow, indexed by flow − 1.
        Class<?>[] first = {BluractivityUI.class, NeonActivity.class, DripEffectActivity.class, WingsActivity.class, CutBG.class, EditActivityFrames.class};
        for (int flow = 1; flow <= 6; flow++) {
            // reset() runs again by hand because each flow leaves Const state behind.
            reset();
            Intent next = home(flow);
            if (flow == 5) next = background(next, 0);
            AddPhotoBG add = start(next, AddPhotoBG.class);
            gallery(add, photo(30, 60));
            crop(add).findViewById(R.id.done).performClick();
            // asSubclass turns the Class<?> from the array into the type start() needs.
            Activity screen = start(shadowOf(add).getNextStartedActivity(), first[flow - 1].asSubclass(Activity.class));
            assertFalse(screen.isFinishing());
            assertEquals(30, Const.bmp_view.getWidth());
            // In a 30-pixel-wide photo, columns 0–14 are green and 15–29 are yellow; x = 7 and x =
            // 22 sit in the middle of each half.
            near(Color.GREEN, Const.bmp_view.getPixel(7, 30));
            near(Color.YELLOW, Const.bmp_view.getPixel(22, 30));
        }
    }
}
