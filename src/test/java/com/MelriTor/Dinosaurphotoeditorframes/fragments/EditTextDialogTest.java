/*
 * Drives the text dialog of the photo editor. Before each test, addText clears the static font,
 * text and gradient state, starts BluractivityUI and taps its Text button. It then takes the
 * layout, the newest dialog and the new sticker from BluractivityUI's static fields. Tests choose
 * options through the dialog's views, type and press done, then render the layout on white and
 * count or bound the pixels close to an expected colour. Sticker handles are found the same way,
 * by their colours in a render that shows the controls.
 */
package com.MelriTor.Dinosaurphotoeditorframes.fragments;

import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.close;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MelriTor.Dinosaurphotoeditorframes.EditPage.BluractivityUI;
import com.MelriTor.Dinosaurphotoeditorframes.EditPage.BluractivityUITest;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.view.StickerTextView3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The text job, opened with the photo editor's Text button. */
@RunWith(RobolectricTestRunner.class)
public class EditTextDialogTest {

    private RelativeLayout vg;
    private EditTextDialog dialog;
    private StickerTextView3 sticker;

    @Before
    public void addText() {
        Const.edittextData = null;
        Const.fontpicked = null;
        EditTextDialog.gradientSelected = false;
        BluractivityUI editor = BluractivityUITest.start();
        editor.findViewById(R.id.ll_text).performClick();
        // Runs main-looper tasks due within the next 100 ms of looper time, not only those due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        vg = BluractivityUI.mVgLayout;
        dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        sticker = (StickerTextView3) BluractivityUI.mCurrentEditTextView;
    }

    /**
     * U+2588 is a full block, a solid glyph that leaves many inked pixels to count.
     */
    private static final String TEXT = "Dino \u2588";

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private void pick(int gridId, int position) {
        ((GridView) dialog.findViewById(gridId)).performItemClick(null, position, position);
    }

    /** A touch at share of the bar's length and down of its height (its colour bar above its alpha bar). */
    private void touch(int sliderId, float share, float down) {
        View bar = dialog.findViewById(sliderId);
        // Keeps 10 px clear at each end: share 0 touches x 10 and share 1 touches width - 10, so a
        // 220 px bar with share 0.75 gives x 160.
        float x = 10 + share * (bar.getWidth() - 20);
        // Only ACTION_DOWN is sent, so the slider has to take its value from the press alone.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() * down, 0));
    }

    private void touch(int sliderId, float share) {
        // A quarter of the way down lands on the colour bar.
        touch(sliderId, share, 0.25f);
    }

    private void typeAndDone(String text) {
        ((EditText) dialog.findViewById(R.id.et_bubble_input)).setText(text);
        click(R.id.done);
    }

    /** The sticker drawn as the editor saves it (without its frame and handles), or with them. */
    private Bitmap picture(boolean controls) {
        sticker.setInEdit(controls);
        sticker.setControlsVisibility(controls);
        Bitmap b = Bitmap.createBitmap(vg.getWidth(), vg.getHeight(), Bitmap.Config.ARGB_8888);
        // A white background leaves every pixel the sticker does not touch exactly Color.WHITE,
        // which the gradient test scans past.
        b.eraseColor(Color.WHITE);
        vg.draw(new Canvas(b));
        return b;
    }

    private Bitmap picture() {
        return picture(false);
    }

    /** minX, minY, maxX, maxY and the number of the pixels of that colour (within arch tolerance). */
    private static int[] bounds(Bitmap b, int color) {
        // If no pixel matches, the result stays {MAX_VALUE, MAX_VALUE, -1, -1, 0}.
        int[] r = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1, 0};
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (close(color, b.getPixel(x, y))) {
            r[0] = Math.min(r[0], x); r[1] = Math.min(r[1], y); r[2] = Math.max(r[2], x); r[3] = Math.max(r[3], y); r[4]++;
        }
        return r;
    }

    private static int count(Bitmap b, int color) {
        return bounds(b, color)[4];
    }

    /** Drags on the photo from the centre of the pixels of that colour (a handle, or the text) to there + (dx, dy). */
    private void drag(int color, float dx, float dy) {
        int[] r = bounds(picture(true), color);
        // Centre of the matching box: a box from x 100 to x 140 gives x 120.
        float x = (r[0] + r[2]) / 2f, y = (r[1] + r[3]) / 2f;
        vg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        vg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        vg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    @Test
    public void typedTextIsDrawnOnTheStickerAndTooLongTextIsRefused() {
        // 31 characters are refused: the dialog stays open with a toast, and the sticker text
        // stays empty.
        typeAndDone("0123456789012345678901234567890");
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.over_text_limit), ShadowToast.getTextOfLatestToast());
        assertEquals("", sticker.getmStr());

        typeAndDone(TEXT);
        assertFalse(dialog.isShowing());
        assertEquals(TEXT, sticker.getmStr());
        assertEquals(Color.BLACK, sticker.getPaint().getColor());
        assertTrue(count(picture(), Color.BLACK) > 200);
    }

    @Test
    public void fontFromTheList() {
        pick(R.id.fontlistview, 0);
        typeAndDone(TEXT);
        // Picking list entry 0 stores the font in Const.fontpicked, and it must differ from the
        // default typeface.
        assertNotNull(Const.fontpicked);
        assertNotEquals(Typeface.DEFAULT, Const.fontpicked);
        assertSame(Const.fontpicked, sticker.getPaint().getTypeface());
        assertTrue(count(picture(), Color.BLACK) > 200);
    }

    @Test
    public void colourFromTheSwatches() {
        click(R.id.colorpane);
        pick(R.id.colorgridview, 1);
        typeAndDone(TEXT);
        // The second swatch gives 0xFFFF4040 and leaves no shader on the paint.
        assertEquals(0xFFFF4040, sticker.getPaint().getColor());
        assertNull(sticker.getPaint().getShader());
        assertTrue(count(picture(), 0xFFFF4040) > 200);
    }

    @Test
    public void colourFromTheBar() {
        click(R.id.colorpane);
        // Three quarters along the colour bar gives 0xFF2196F3.
        touch(R.id.colorslider, 0.75f);
        typeAndDone(TEXT);
        assertEquals(0xFF2196F3, sticker.getPaint().getColor());
        assertTrue(count(picture(), 0xFF2196F3) > 200);
    }

    @Test
    public void seeThroughColourFromTheAlphaBar() {
        click(R.id.colorpane);
        // Halfway along the lower alpha bar sets alpha to 127, and the later colour touch keeps
        // that alpha.
        touch(R.id.colorslider, 0.5f, 0.75f);
        touch(R.id.colorslider, 0.75f);
        typeAndDone(TEXT);
        assertEquals(127, Color.alpha(sticker.getPaint().getColor()));
        assertEquals(0x2196F3, sticker.getPaint().getColor() & 0xFFFFFF);
    }

    @Test
    public void shadow() {
        click(R.id.shadowpane);
        touch(R.id.shadowcolorslider, 0.15f);
        // The preview text in the dialog takes the shadow colour before done is pressed.
        assertEquals(0xFFF44336, ((TextView) dialog.findViewById(R.id.tv_bubble_input)).getShadowColor());
        ((SeekBar) dialog.findViewById(R.id.shadowsize)).setProgress(3);
        ((SeekBar) dialog.findViewById(R.id.shadowXangle)).setProgress(6);
        ((SeekBar) dialog.findViewById(R.id.shadowYangle)).setProgress(6);
        typeAndDone(TEXT);
        assertEquals(0xFFF44336, sticker.getPaint().getShadowLayerColor());
        // X angle progress 6 becomes a shadow offset dx of 6.
        assertEquals(6f, sticker.getPaint().getShadowLayerDx(), 0);
        Bitmap p = picture();
        int red = 0;
        for (int x = 0; x < p.getWidth(); x++) for (int y = 0; y < p.getHeight(); y++) {
            int c = p.getPixel(x, y);
            // A pixel counts as shadow when it is strongly red and low in green.
            if (Color.red(c) > 200 && Color.green(c) < 150) red++;
        }
        assertTrue(red > 100);
    }

    @Test
    public void texture() {
        click(R.id.shaderpane);
        pick(R.id.shaderGridView, 0);
        typeAndDone(TEXT);
        assertTrue(sticker.getPaint().getShader() instanceof BitmapShader);
        // The first texture paints the glyphs in a colour close to 0xFFE62E2E.
        assertTrue(count(picture(), 0xFFE62E2E) > 200);
    }

    @Test
    public void gradient() {
        click(R.id.gradientpane);
        pick(R.id.gradientlistview, 0);
        typeAndDone(TEXT);
        assertTrue(sticker.getPaint().getShader() instanceof LinearGradient);
        Bitmap p = picture();
        // x sits 20 px right of the middle; the scan walks down that column to the first pixel
        // that is not white, and it runs off the bitmap if there is none.
        int x = vg.getWidth() / 2 + 20, top = 0;
        while (p.getPixel(x, top) == Color.WHITE) top++;
        // down the block glyph the sweep runs from #F97C3C to #11209F over one line (25 px), then repeats
        int a = p.getPixel(x, top + 1), b = p.getPixel(x, top + 20);
        // One pixel below the top, the sweep is still at its orange end; 20 px further down, it is
        // near the blue end.
        assertTrue(Color.red(a) > 200 && Color.blue(a) < 100);
        assertTrue(Color.blue(b) > 120 && Color.red(b) < 60);
    }

    @Test
    public void stickerHandlesMoveScaleRotateEditAndDelete() {
        typeAndDone(TEXT);
        int[] text = bounds(picture(), Color.BLACK);
        drag(Color.BLACK, 30, 20);
        int[] moved = bounds(picture(), Color.BLACK);
        // The move shifts the text by exactly the drag, 30 px right and 20 px down.
        assertEquals(text[0] + 30, moved[0]);
        assertEquals(text[1] + 20, moved[1]);
        int cx = (moved[0] + moved[2]) / 2, cy = (moved[1] + moved[3]) / 2;
        int[] scale = bounds(picture(true), 0xFF4CAF50);
        // The scale handle is dragged by its own offset from the text centre, which doubles its
        // distance from that centre.
        drag(0xFF4CAF50, (scale[0] + scale[2]) / 2f - cx, (scale[1] + scale[3]) / 2f - cy);
        int[] scaled = bounds(picture(), Color.BLACK);
        // Scaling up must more than triple the inked pixels, and the text must stay wider than
        // tall.
        assertTrue(scaled[4] > 3 * moved[4]);
        assertTrue(scaled[2] - scaled[0] > scaled[3] - scaled[1]);
        int[] rotate = bounds(picture(true), 0xFFFF9800);
        float rx = (rotate[0] + rotate[2]) / 2f - cx, ry = (rotate[1] + rotate[3]) / 2f - cy;
        // The handle's offset (rx, ry) plus this drag gives (-ry, rx), the same offset turned a
        // quarter turn; for example, (10, 0) ends at (0, 10).
        drag(0xFFFF9800, -ry - rx, rx - ry);
        int[] rotated = bounds(picture(), Color.BLACK);
        // After a quarter turn, the text is taller than wide.
        assertTrue(rotated[2] - rotated[0] < rotated[3] - rotated[1]);

        // A tap with no movement on the blue handle reopens the dialog to edit the text.
        drag(0xFF2196F3, 0, 0);
        assertTrue(dialog.isShowing());
        typeAndDone("Short one");
        assertEquals("Short one", sticker.getmStr());
        // A tap on the red handle removes the sticker from the layout.
        drag(0xFFF44336, 0, 0);
        assertNull(sticker.getParent());
    }

    @Test
    public void cancelRemovesTheSticker() {
        // Closing the dialog removes the sticker that addText created.
        click(R.id.close);
        assertFalse(dialog.isShowing());
        assertNull(sticker.getParent());
    }
}
