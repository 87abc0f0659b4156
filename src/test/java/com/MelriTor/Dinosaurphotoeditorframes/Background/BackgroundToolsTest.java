/*
 * Before each test, reset() builds an EditActivityBG hub and replaces its background with
 * alternating one-pixel red and blue columns the size of mainLayout. open() clicks a tool button,
 * takes the hub's flattened Const.finalImage as the composite, and starts the activity that the
 * hub's intent names. saved() follows a save to a new hub and returns the bitmap it shows, and
 * kept() compares output pixels with the composite. Because neighbouring columns differ, any blur,
 * mosaic or tint moves a pixel away from both red and blue, so an unchanged area and an affected
 * one are easy to tell apart.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.close;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.near;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.tap;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.features.draw.MagicBrushAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Each background tool opened with the hub's button on a composite of one-pixel red and blue columns, then saved or closed. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundToolsTest {
    /**
     * Replaced by saved(), so later opens click the newest hub.
     */
    private EditActivityBG hub;
    private Bitmap composite;

    @Before
    public void reset() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Const.Ad_Ctr = 0;
        Const.isSplashView = 1;
        Const.background_view = Const.bmp_view = null;
        MagicBrushAdapter.drawBitmapModels.clear();
        hub = Robolectric.buildActivity(EditActivityBG.class).setup().get();
        View frame = hub.findViewById(R.id.mainLayout);
        Bitmap stripes = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < stripes.getWidth(); x++) {
            // Even columns are red and odd ones blue, so checking x and x + 1 covers both colours.
            for (int y = 0; y < stripes.getHeight(); y++) stripes.setPixel(x, y, x % 2 == 0 ? Color.RED : Color.BLUE);
        }
        EditActivityBG.backgroundView.setImageBitmap(stripes);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens a tool with the hub's button, as the hub starts it. */
    private Activity open(int button) throws Exception {
        hub.findViewById(button).performClick();
        // Read after the click, because the hub's click stores the flattened image there.
        composite = Const.finalImage;
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // The tool class is looked up by the name in the hub's intent, so each test follows the
        // screen the hub actually chose.
        Activity tool = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        return tool;
    }

    /** After a save: the tool and the old hub close and a fresh hub shows the result, which is returned. */
    private Bitmap saved(Activity tool) {
        idle();
        Intent next = shadowOf(tool).getNextStartedActivity();
        assertEquals(EditActivityBG.class.getName(), next.getComponent().getClassName());
        // A save must close both the tool and the hub that opened it.
        assertTrue(tool.isFinishing() && hub.isFinishing());
        hub = Robolectric.buildActivity(EditActivityBG.class, next).setup().get();
        Bitmap result = ((BitmapDrawable) EditActivityBG.photoView.getDrawable()).getBitmap();
        // The new hub must show the very bitmap held in Const.bmp_view.
        assertSame(Const.bmp_view, result);
        return result;
    }

    /** A short stroke on the view at (x, y) of the picture, which the view shows fitted to its middle. */
    private static void stroke(View view, Bitmap picture, float x, float y) {
        Matrix fit = new Matrix();
        // CENTER keeps the aspect ratio and centres the picture: a 1080×1500 picture in a
        // 1080×1200 view scales by 0.8 and shifts 108 px right, so picture point (270, 750) lands
        // at (324, 600).
        fit.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()), new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
        float[] p = {x, y};
        fit.mapPoints(p);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN lands at the point, then MOVE and UP go one pixel to the right, so the stroke
            // has length.
            touch(view, action, p[0] + (action == MotionEvent.ACTION_DOWN ? 0 : 1), p[1]);
        }
    }

    /** Strokes at a quarter and three quarters across the middle row, both undone, the first redone, then saved. */
    private Bitmap strokedUndoneRedoneSaved(Activity tool, int viewId, int saveId) {
        View view = tool.findViewById(viewId);
        int w = composite.getWidth(), h = composite.getHeight();
        stroke(view, composite, w / 4f, h / 2f);
        stroke(view, composite, 3 * w / 4f, h / 2f);
        // After the two undos and one redo, only the quarter-width stroke remains.
        tool.findViewById(R.id.undo).performClick();
        tool.findViewById(R.id.undo).performClick();
        tool.findViewById(R.id.redo).performClick();
        tool.findViewById(saveId).performClick();
        return saved(tool);
    }

    private static void pick(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Scrolling and idling make sure the holder at that position is laid out before it is
        // clicked.
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private boolean kept(Bitmap out, int x, int y) {
        return close(composite.getPixel(x, y), out.getPixel(x, y));
    }

    private static boolean grey(int c) {
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    @Test
    public void blurThroughTheShapes() throws Exception {
        for (int shape = 0; shape < 2; shape++) {   // the disc it starts with, then the square picked from the list
            reset();
            Activity blur = open(R.id.ll_blur);
            if (shape == 1) pick(blur, R.id.rvSplashView, 1);
            blur.findViewById(R.id.imgSave).performClick();
            Bitmap out = saved(blur);
            // For example, 1080×1500 gives side 540 and corner 81, so the probe is at (351, 561).
            int w = out.getWidth(), h = out.getHeight(), side = Math.min(w, h) / 2;
            int corner = (int) (0.15f * side);   // inside the square's corner, outside the disc
            // The centre keeps both its red and blue columns, so the middle of the shape stays
            // sharp while the edges at 795 are blurred.
            assertTrue(kept(out, w / 2, h / 2) && kept(out, w / 2 + 1, h / 2));
            assertEquals(shape == 1, kept(out, (w - side) / 2 + corner, (h - side) / 2 + corner));
            assertTrue(!kept(out, 5, 5) && !kept(out, w - 5, h - 5));
        }
    }

    @Test
    public void blurWithTheBrushUndoAndRedo() throws Exception {
        Activity blur = open(R.id.ll_blur);
        blur.findViewById(R.id.draw).performClick();
        Bitmap out = strokedUndoneRedoneSaved(blur, R.id.splashView, R.id.imgSave);
        int w = composite.getWidth(), h = composite.getHeight();
        // The brushed quarter stays sharp, while the unbrushed three-quarter point and the centre
        // are blurred.
        assertTrue(kept(out, w / 4, h / 2) && kept(out, w / 4 + 1, h / 2));
        assertTrue(!kept(out, 3 * w / 4, h / 2) && !kept(out, w / 2, h / 2));
    }

    @Test
    public void colourSplashThroughTheShape() throws Exception {
        Activity splash = open(R.id.ll_splash);
        splash.findViewById(R.id.imgSave).performClick();
        Bitmap out = saved(splash);
        assertTrue(kept(out, out.getWidth() / 2, out.getHeight() / 2) && kept(out, out.getWidth() / 2 + 1, out.getHeight() / 2));
        // Outside the shape the photo is turned grey.
        assertTrue(grey(out.getPixel(5, 5)) && !kept(out, 5, 5));
    }

    @Test
    public void colourSplashWithTheBrush() throws Exception {
        Activity splash = open(R.id.ll_splash);
        splash.findViewById(R.id.draw).performClick();
        stroke(splash.findViewById(R.id.splashView), composite, composite.getWidth() / 4f, composite.getHeight() / 2f);
        splash.findViewById(R.id.imgSave).performClick();
        Bitmap out = saved(splash);
        assertTrue(kept(out, out.getWidth() / 4, out.getHeight() / 2) && kept(out, out.getWidth() / 4 + 1, out.getHeight() / 2));
        assertTrue(grey(out.getPixel(out.getWidth() / 2, out.getHeight() / 2)) && grey(out.getPixel(5, 5)));
    }

    @Test
    public void fitIntoFourToThreeOverAColourAPictureOrTheBlurredPhoto() throws Exception {
        for (int[] picks : new int[][]{{3}, {5}, {0}, {0, 3}}) {   // orange, the first picture, blur, blur then orange
            reset();
            Activity fit = open(R.id.ll_fit);
            // Position 1 of the ratio list, which the test name gives as 4:3.
            pick(fit, R.id.fixed_ratio_list, 1);
            fit.findViewById(R.id.background).performClick();
            for (int pick : picks) {
                pick(fit, R.id.rv_background, pick);
            }
            // The last pick decides what fills the band beside the photo.
            int background = picks[picks.length - 1];
            fit.findViewById(R.id.imgSave).performClick();
            Bitmap out = saved(fit);
            // Width to height is 4:3 within 3 pixels of rounding.
            assertEquals(4 * out.getHeight(), 3 * out.getWidth(), 3);
            // x = 2 lies in the band at the left edge, and the centre lies on the photo.
            int band = out.getPixel(2, out.getHeight() / 2), photo = out.getPixel(out.getWidth() / 2, out.getHeight() / 2);
            if (background == 3) assertEquals(0xFFFF6F00, band);
            if (background == 5) near(0xFF8D6E63, band);
            // The blurred photo mixes red and blue columns, so both channels stay well above zero
            // while green stays low.
            if (background == 0) assertTrue(Color.red(band) > 60 && Color.blue(band) > 60 && Color.green(band) < 30);
            assertTrue(Color.red(photo) + Color.blue(photo) > 200 && Color.green(photo) < 30 && photo != band);
        }
    }

    @Test
    public void fitBorderRunsRoundThePhotoWithTheBackgroundBesideIt() throws Exception {
        Activity fit = open(R.id.ll_fit);
        pick(fit, R.id.fixed_ratio_list, 1);
        fit.findViewById(R.id.background).performClick();
        pick(fit, R.id.rv_background, 3);
        fit.findViewById(R.id.border).performClick();
        pick(fit, R.id.rv_colors, 6);
        ((RecyclerView) fit.findViewById(R.id.rv_colors)).findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.colorView).performClick();
        fit.findViewById(R.id.imgSave).performClick();
        Bitmap out = saved(fit);
        int y = out.getHeight() / 2, border = 0;
        for (int x = 0; x < out.getWidth(); x++) {
            // Counts pixels on the middle row that match 0xFF4CAF50 to measure how wide the border
            // is.
            if (close(0xFF4CAF50, out.getPixel(x, y))) {
                border++;
            }
        }
        assertEquals(0xFFFF6F00, out.getPixel(2, y));
        assertTrue(border > 0 && border < out.getWidth() / 8);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void shapeDrawAndTheBlurNumberEachTakeTheirTap() throws Exception {
        Activity blur = open(R.id.ll_blur);
        tap(blur.findViewById(R.id.draw));
        assertEquals(View.VISIBLE, blur.findViewById(R.id.drawLayout).getVisibility());
        tap(blur.findViewById(R.id.shape));
        assertEquals(View.VISIBLE, blur.findViewById(R.id.rvSplashView).getVisibility());
        ViewGroup number = blur.findViewById(R.id.blurNumber);
        // The tap on the third child must reach it and set the second child's text to "2".
        tap(number.getChildAt(2));
        assertEquals("2", ((TextView) number.getChildAt(1)).getText().toString());
    }

    @Test
    public void mosaicAndBlurBrushingWithUndoAndRedo() throws Exception {
        Activity mosaic = open(R.id.mosaicLayout);
        Bitmap out = strokedUndoneRedoneSaved(mosaic, R.id.mosaicView, R.id.imgSave1);
        int w = composite.getWidth(), h = composite.getHeight();
        // Unlike the blur brush, the mosaic changes the stroked area and leaves the rest as it
        // was.
        assertTrue(!kept(out, w / 4, h / 2) && !kept(out, w / 4 + 1, h / 2));
        assertTrue(kept(out, 3 * w / 4, h / 2) && kept(out, 5, 5));

        // Opens again from the new hub, so the composite becomes the first mosaic's output.
        mosaic = open(R.id.mosaicLayout);
        pick(mosaic, R.id.rvMosaic, 1);
        stroke(mosaic.findViewById(R.id.mosaicView), composite, w / 2f, h / 2f);
        mosaic.findViewById(R.id.imgSave1).performClick();
        out = saved(mosaic);
        // For example, h = 1500 and w = 1080 give 37 × (540 / 37) = 37 × 14 = 518, so pixels 518
        // and 519 sit in the same block and must match.
        int block = h / 40 * (w / 2 / (h / 40));   // a block's left edge near the middle
        near(out.getPixel(block, h / 2), out.getPixel(block + 1, h / 2));
        assertTrue(!kept(out, block, h / 2) && kept(out, 5, 5));
    }

    @Test
    public void overlayPickedAndSaved() throws Exception {
        Activity overlay = open(R.id.ll_overlay);
        pick(overlay, R.id.rvOverlayView, 1);
        overlay.findViewById(R.id.imgSaveOverlay).performClick();
        assertTrue(!overlay.isFinishing() && Const.bmp_view == null);   // it leaves only once its capture is delivered
        Bitmap out = saved(overlay);
        assertTrue(Const.bg_old && out.sameAs(composite));   // the renderer stand-in applies no filter
    }

    @Test
    public void colourBrushWithUndoAndRedo() throws Exception {
        Activity brush = open(R.id.ll_brush);
        pick(brush, R.id.rvColorBush, 6);   // #2196F3
        Bitmap out = strokedUndoneRedoneSaved(brush, R.id.photoEditorView, R.id.imgSaveBrush);
        int w = composite.getWidth(), h = composite.getHeight();
        // The remaining stroke at the quarter point is painted in the picked blue, while the
        // undone one is gone.
        near(0xFF2196F3, out.getPixel(w / 4, h / 2));
        assertTrue(kept(out, 3 * w / 4, h / 2) && kept(out, 5, 5));
    }

    @Test
    public void blurBrushPaintsSoftEdges() throws Exception {
        Activity brush = open(R.id.ll_brush);
        brush.findViewById(R.id.brush_blur).performClick();
        pick(brush, R.id.rvColorBush, 4);   // #FFEB3B
        stroke(brush.findViewById(R.id.photoEditorView), composite, composite.getWidth() / 2f, composite.getHeight() / 2f);
        brush.findViewById(R.id.imgSaveBrush).performClick();
        Bitmap out = saved(brush);
        int w = out.getWidth(), h = out.getHeight();
        int middle = out.getPixel(w / 2, h / 2);   // a red column under the yellow stroke
        // Green comes from the yellow stroke over a red column, but blending keeps the result from
        // being pure yellow.
        assertTrue(Color.green(middle) > 150 && middle != 0xFFFFEB3B);
        assertTrue(Color.green(out.getPixel(w / 2 + 30, h / 2)) > 40);   // past the stroke's half width (about 22)
        assertTrue(kept(out, 5, 5));
    }

    @Test
    public void magicBrushStampsItsPictures() throws Exception {
        Activity brush = open(R.id.ll_brush);
        brush.findViewById(R.id.brush_magic).performClick();
        pick(brush, R.id.rvMagicBush, 1);   // icbrush2, #E91E63
        stroke(brush.findViewById(R.id.photoEditorView), composite, composite.getWidth() / 2f, composite.getHeight() / 2f);
        brush.findViewById(R.id.imgSaveBrush).performClick();
        Bitmap out = saved(brush);
        near(0xFFE91E63, out.getPixel(out.getWidth() / 2, out.getHeight() / 2));
        assertTrue(kept(out, 5, 5));
    }

    @Test
    public void closingEachToolChangesNothing() throws Exception {
        // Each pair is the hub button that opens a tool and that tool's close button.
        int[][] tools = {{R.id.ll_blur, R.id.imgClose}, {R.id.ll_splash, R.id.imgClose}, {R.id.ll_fit, R.id.imgClose},
                {R.id.mosaicLayout, R.id.imgClose}, {R.id.ll_overlay, R.id.imgCloseOverlay}, {R.id.ll_brush, R.id.imgCloseBrush}};
        // Every flag starts true, and each close must clear its own one, as checked at 963.
        Const.blur_select = Const.splash_select = Const.fit_select = Const.magicb_select = Const.overlay_selct = Const.brush_select = true;
        Bitmap before = Const.bmp_view;
        for (int[] tool : tools) {
            Activity a = open(tool[0]);
            a.findViewById(tool[1]).performClick();
            assertTrue(a.isFinishing() && !hub.isFinishing());
            // A close starts no activity, and the hub stays open.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // Closing leaves the same Const.bmp_view object in place.
        assertSame(before, Const.bmp_view);
        assertTrue(!Const.blur_select && !Const.splash_select && !Const.fit_select && !Const.magicb_select && !Const.overlay_selct && !Const.brush_select);
    }
}
