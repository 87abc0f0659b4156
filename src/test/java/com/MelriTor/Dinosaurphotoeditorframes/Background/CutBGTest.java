/*
 * Robolectric tests for the background cut screen, CutBG, driven by synthetic touches on its
 * FreeCropView. trace turns a square into an outline of points and stroke sends them as one down,
 * move and up gesture. start launches a screen and runs its posted work before the test touches
 * it. The screens read and write static fields of Const, mainly bmp_view, and FreeCropView.points,
 * so reset sets Const before each test and results are read back from Const.bmp_view. The scenario
 * helpers are static and take the screen class, so EditActivityBGTest runs them against
 * CutActivity too.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import static android.os.Looper.getMainLooper;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.picture;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.FreeCropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CutBGTest {

    /** Traces the outline of the square l..r on the cut screen's FreeCropView and lifts the finger. */
    static void trace(Activity a, int l, int r) {
        // The fifth corner closes the path 10 px below the start rather than on it. For l = 20 and
        // r = 160 the edges run (20,20) to (160,20) to (160,160) to (20,160) to (20,30).
        int[][] corners = {{l, l}, {r, l}, {r, r}, {l, r}, {l, l + 10}};
        // 4 edges, 11 samples each (i = 0..10), 2 floats per sample: 88 floats, or 44 points. Each
        // edge's last sample repeats the next edge's first, so corners appear twice.
        float[] xy = new float[4 * 11 * 2];
        int k = 0;
        for (int c = 0; c < 4; c++) {
            for (int i = 0; i <= 10; i++) {
                // Linear steps of a tenth of the edge. For l = 20 and r = 160 the x values on the
                // first edge go 20, 34, 48 … 160. Dividing by 10f keeps the step fractional.
                xy[k++] = corners[c][0] + (corners[c + 1][0] - corners[c][0]) * i / 10f;
                xy[k++] = corners[c][1] + (corners[c + 1][1] - corners[c][1]) * i / 10f;
            }
        }
        stroke(a, xy);
    }

    /** A finger put down at the first point (x0, y0, x1, y1, ...), moved through each and lifted at the last. */
    static void stroke(Activity a, float... xy) {
        // Touches go to the first child of the crop_it container, the view the outline is drawn
        // on.
        View view = ((ViewGroup) a.findViewById(R.id.crop_it)).getChildAt(0);
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        // The loop starts at the first pair, so the down point also gets a move. xy must hold at
        // least one x,y pair or the lift below indexes out of range.
        for (int i = 0; i < xy.length; i += 2) touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** A short outline (three sides of a square, right of the photo's middle) cut with Done keeps nothing left of it. */
    static void cutsOnlyInsideAShortOutline(Class<? extends Activity> screen) {
        Const.bmp_view = picture(200, 200, Color.RED, Color.RED);
        Activity cut = start(screen);
        // Three sides only, (150,10) to (230,10) to (230,230) to (150,230); the left side stays
        // open.
        stroke(cut, 150, 10, 230, 10, 230, 230, 150, 230);
        cut.findViewById(R.id.done).performClick();
        // the result is 80% of the display: (80, 64) is (100, 80) on the shown photo, (160, 120) is (200, 150)
        assertTrue(Color.alpha(Const.bmp_view.getPixel(80, 64)) < 64);
        // The pixels are taken from the result bitmap, so the display coordinates of the comment
        // above are scaled by 0.8 first.
        assertTrue(Color.alpha(Const.bmp_view.getPixel(160, 120)) > 160);
    }

    /** A landscape photo (green left half, blue right half) cut on a screen over twice as tall as wide keeps both halves whole. */
    static void cutsALandscapePhotoWhole(Class<? extends Activity> screen) {
        Const.bmp_view = picture(200, 100, Color.GREEN, Color.BLUE);
        Activity cut = start(screen);
        // The outline runs 40 px or more past the photo on every side, so the whole photo lies
        // inside it.
        stroke(cut, -40, -40, 320, -40, 320, 150, -40, 150);
        cut.findViewById(R.id.done).performClick();
        int green = 0, blue = 0;
        for (int x = 0; x < Const.bmp_view.getWidth(); x++) {
            // Scans the full width of row 64 and counts opaque pixels by their stronger channel,
            // green or blue.
            int c = Const.bmp_view.getPixel(x, 64);
            if (Color.alpha(c) > 0 && Color.green(c) > Color.blue(c)) green++;
            if (Color.alpha(c) > 0 && Color.blue(c) > Color.green(c)) blue++;
        }
        // The counts are widened to double, so they may differ by up to 4 pixels. That only holds
        // if neither half was clipped more than the other.
        assertEquals(green, blue, 4);
    }

    /** Traces on a visit that Back and No leave, then opens the screen again with no image and presses Back there. */
    static <T extends Activity> T backOnANewVisitWithNoImage(Class<T> screen) {
        T cut = start(screen);
        trace(cut, 20, 160);
        cut.onBackPressed();
        // button1 is the answer that leaves the screen. Whatever points the trace left behind are
        // kept for the next visit.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // The next visit opens with no image but can still find points from this one.
        Const.bmp_view = null;
        T other = start(screen);
        other.onBackPressed();
        return other;
    }

    static <T extends Activity> T start(Class<T> c) {
        // setup takes the activity through create, start and resume. The "Title" extra is "Bitmap"
        // for every screen started here.
        T a = Robolectric.buildActivity(c, new Intent().putExtra("Title", "Bitmap")).setup().get();
        // Runs work the screen posted to the main looper, so its views are ready before touches
        // and clicks.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /**
     * Const fields are static and the screens read them, so each test starts from the same values:
     * a 200 × 200 red photo over a 50 × 50 blue background.
     */
    @Before
    public void reset() {
        Const.cropselect = 5;
        Const.save_select = false;
        Const.Ad_Ctr = 0;
        Const.background_view = picture(50, 50, Color.BLUE, Color.BLUE);
        Const.bmp_view = picture(200, 200, Color.RED, Color.RED);
    }

    @Test
    public void doneKeepsOnlyTheTracedAreaAndOpensTheEraser() {
        CutBG cut = start(CutBG.class);
        trace(cut, 20, 160);
        cut.findViewById(R.id.done).performClick();

        // The photo is shown at 235 px (half the 470 px display); the cut is display sized, then 80%.
        Bitmap out = Const.bmp_view;
        // 256 is 80% of the 320 px wide display.
        assertEquals(256, out.getWidth());
        // (72,72) scales back to (90,90) on the display, inside the traced square from 20 to 160.
        int inside = out.getPixel(72, 72);
        assertTrue(Color.alpha(inside) > 200 && Color.red(inside) > 200 && Color.blue(inside) < 40);
        // (184,184) scales back to (230,230), outside the traced square, so it must be almost
        // fully transparent.
        assertTrue(Color.alpha(out.getPixel(184, 184)) < 8);
        assertEquals(EraseBGUI.class.getName(), shadowOf(cut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cut.isFinishing());
    }

    @Test
    public void backAsksFirstAndSavesOnlyATracedCut() {
        CutBG cut = start(CutBG.class);
        cut.onBackPressed();
        // With nothing traced, the answer behind "button" neither saves nor leaves.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertTrue(!cut.isFinishing() && shadowOf(cut).getNextStartedActivity() == null);

        trace(cut, 20, 160);
        cut.findViewById(R.id.imgBack).performClick();
        // After a trace, button2 dismisses the dialog and the screen stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertTrue(!cut.isFinishing());
        cut.findViewById(R.id.imgBack).performClick();
        // The same answer that did nothing before now saves the traced cut and opens the eraser.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertEquals(EraseBGUI.class.getName(), shadowOf(cut).getNextStartedActivity().getComponent().getClassName());
        // The Back path gives a display sized result, 320 px, not the 0.8 scaled 256 px that Done
        // gives.
        assertEquals(320, Const.bmp_view.getWidth());

        CutBG other = start(CutBG.class);
        other.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // A new visit left with button1 finishes and leaves FreeCropView's static point list
        // empty.
        assertTrue(other.isFinishing() && FreeCropView.points.isEmpty());
    }

    @Test
    public void aShortOutlineIsCutAsTraced() {
        cutsOnlyInsideAShortOutline(CutBG.class);
    }

    @Test
    @Config(qualifiers = "w320dp-h700dp")
    public void aLandscapePhotoOnATallScreenIsCutWhole() {
        cutsALandscapePhotoWhole(CutBG.class);
    }

    @Test
    public void pointsLeftByAnEarlierVisitAreNotCutOnAScreenWithNoImage() {
        // On CutBG, Back with no image ends the screen even though the earlier visit left points.
        // The CutActivity case in EditActivityBGTest stays open instead.
        assertTrue(backOnANewVisitWithNoImage(CutBG.class).isFinishing());
    }

    @Test
    public void aRefusedMediaStoreSaveStillOpensTheEraser() {
        CutBG cut = start(CutBG.class);
        // Any attempt to write the MediaStore image with id 1 throws SecurityException. The test
        // checks that the Back save path still moves on to EraseBGUI.
        shadowOf(cut.getContentResolver()).registerOutputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), () -> {
            throw new SecurityException("no storage permission");
        });
        trace(cut, 20, 160);
        cut.findViewById(R.id.imgBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertEquals(EraseBGUI.class.getName(), shadowOf(cut).getNextStartedActivity().getComponent().getClassName());
    }
}
