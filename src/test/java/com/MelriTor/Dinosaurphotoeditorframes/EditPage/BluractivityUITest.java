/*
 * Drives the photo editor end to end on the main looper, and every test starts it through start().
 * start() resets the shared Const and brush state and hands the editor a 200x300 two-tone photo.
 * Each test clicks real views, then idles the looper so that posted work and inline async tasks
 * finish before pixels are read from the editor view's current bitmap. The helpers share one
 * editor field, which each test sets first. drag sends whole gestures through the window's decor
 * view, so they reach whatever view lies under the point.
 */
package com.MelriTor.Dinosaurphotoeditorframes.EditPage;

import static android.os.Looper.getMainLooper;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.near;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.picture;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.drawn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest;
import com.MelriTor.Dinosaurphotoeditorframes.Background.BlurActivityBG;
import com.MelriTor.Dinosaurphotoeditorframes.Background.InstaActivityBG;
import com.MelriTor.Dinosaurphotoeditorframes.Background.SplashActivityBG;
import com.MelriTor.Dinosaurphotoeditorframes.Begining.lastpage;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.FilterUtils;
import com.MelriTor.Dinosaurphotoeditorframes.features.draw.MagicBrushAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** The photo editor (cropselect 1), each job through its own buttons, on a 200x300 photo: yellow left half, blue right. */
@RunWith(RobolectricTestRunner.class)
public class BluractivityUITest {
    /**
     * The photo's two halves and the brush colour at position 2 of the colour list. Because the
     * halves split at x 100, a pixel shows which half it came from.
     */
    static final int LEFT = Color.rgb(220, 200, 40), RIGHT = Color.rgb(30, 40, 200), RED = 0xFFF44336;
    /**
     * Set by each test, directly or through panelSavesTheRender or splash, before any helper that
     * reads it.
     */
    BluractivityUI editor;

    /** Started as Crop_Fragment.gotoNext starts it for cropselect 1, on a photo made here. */
    public static BluractivityUI start() {
        // Async tasks run on the calling thread, so background work the editor starts is done when
        // the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These statics outlive an activity, so values left by earlier tests in the same run are
        // cleared here.
        Const.Ad_Ctr = 0;
        Const.blur_select = false;
        MagicBrushAdapter.drawBitmapModels.clear(); // its models decode through the first editor's context
        Bitmap photo = picture(200, 300, LEFT, RIGHT);
        // cropselect 1 is the editor flow; the remaining fields copy what the crop step leaves
        // behind.
        Const.cropselect = 1;
        Const.okval = 1;
        Const.bmp_view = photo;
        Const.imgsts = Const.getpicsts = 0;
        Const.cropres = 1;
        Const.imguri = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BluractivityUI.class).putExtra("Title", "Bitmap");
        BluractivityUI editor = Robolectric.buildActivity(BluractivityUI.class, intent).setup().get();
        idle();
        return editor;
    }

    static void idle() {
        // Advancing two seconds of fake time also runs delayed posts, not only those already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    Bitmap photo() {
        // mPhotoEditorView is static, so this reads whatever bitmap that view holds at the moment,
        // including after a save.
        return BluractivityUI.mPhotoEditorView.getCurrentBitmap();
    }

    /** A finger on the screen over the photo from (x0, y0) to (x1, y1), in photo view coordinates. */
    void drag(float x0, float y0, float x1, float y1) {
        // Each point is offset by the view's place in the window, because events enter at the
        // decor view.
        int[] at = new int[2];
        BluractivityUI.mPhotoEditorView.getLocationInWindow(at);
        View screen = editor.getWindow().getDecorView();
        drawn(screen); // a frame shown
        // All events share one timestamp; only their positions change.
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + y0, 0));
        // Ten equal steps; for example a drag from x 20 to 180 moves 16 px per event.
        for (int i = 1; i <= 10; i++)
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0] + x0 + (x1 - x0) * i / 10, at[1] + y0 + (y1 - y0) * i / 10, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + x1, at[1] + y1, 0));
        idle();
    }

    static void pick(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so the
        // position must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static void same(Bitmap expected, Bitmap actual) {
        // sameAs is false when configs differ, so the actual bitmap is converted to ARGB_8888 to
        // match the expected one first.
        assertTrue(expected.sameAs(actual.copy(Bitmap.Config.ARGB_8888, false)));
    }

    /** Opens a panel, picks its second item and saves: the renderer stand-in hands back the picture unchanged. */
    void panelSavesTheRender(int open, int list, int items, int save) {
        editor = start();
        Bitmap before = photo();
        click(open);
        RecyclerView rv = editor.findViewById(list);
        assertEquals(items, rv.getAdapter().getItemCount());
        pick(rv, 1);
        click(save);
        // Not the same object but the same pixels: saving must replace the bitmap with a new one
        // of equal content.
        assertNotSame(before, photo());
        same(before, photo());
        // A translation of 0 means the tool bar has slid back into place once the panel closed.
        assertEquals(0, editor.findViewById(R.id.rvTools).getTranslationY(), 0);
    }

    @Test
    public void adjust() {
        panelSavesTheRender(R.id.ll_adjust, R.id.rvAdjustView, 4, R.id.imgSaveAdjust);
    }

    @Test
    public void filter() {
        // The expected count is read from the FilterUtils table, so the test follows the config
        // list.
        panelSavesTheRender(R.id.ll_filter, R.id.rvFilterView, FilterUtils.EFFECT_CONFIGS.length, R.id.imgSaveFilter);
    }

    @Test
    public void overlay() {
        panelSavesTheRender(R.id.ll_overlay, R.id.rvOverlayView, FilterUtils.OVERLAY_CONFIG.length, R.id.imgSaveOverlay);
        // Saving an overlay must leave the overlay flag cleared.
        assertFalse(Const.overlay_selct);
    }

    @Test
    public void compareShowsTheSourceWhilePressed() {
        editor = start();
        click(R.id.ll_filter);
        ImageView compare = editor.findViewById(R.id.compareFilter);
        // Pressing compare hides the rendered surface (alpha 0) so the source shows; releasing
        // restores alpha 1.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0, BluractivityUI.mPhotoEditorView.getGLSurfaceView().getAlpha(), 0);
        near(0xFFFF6F00, ((BitmapDrawable) compare.getDrawable()).getBitmap().getPixel(0, 0)); // fnc
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1, BluractivityUI.mPhotoEditorView.getGLSurfaceView().getAlpha(), 0);
    }

    @Test
    public void brushColourBlurAndMagic() {
        editor = start();
        View view = BluractivityUI.mPhotoEditorView;
        // Scales photo pixels to view pixels; on a 400x600 view, the photo point (20, 50) becomes
        // (40, 100).
        float sx = view.getWidth() / 200f, sy = view.getHeight() / 300f; // photo pixels to view
        click(R.id.ll_brush);
        pick(editor.findViewById(R.id.rvColorBush), 2); // #F44336, size 30
        // Three horizontal strokes at photo rows 50, 150 and 250, one for each brush mode, all
        // crossing the yellow half at x 50.
        drag(20 * sx, 50 * sy, 180 * sx, 50 * sy);
        click(R.id.brush_blur);
        drag(20 * sx, 150 * sy, 180 * sx, 150 * sy);
        click(R.id.brush_magic);
        drag(20 * sx, 250 * sy, 180 * sx, 250 * sy);
        click(R.id.imgSaveBrush);
        Bitmap p = photo();
        near(RED, p.getPixel(50, 50));
        // Row 32 is 18 rows above the stroke's centre and must still be plain yellow.
        near(LEFT, p.getPixel(50, 50 - 18)); // a hard edge
        // Eight rows off the blurred stroke the pixel is tinted but not full red, and 22 rows off
        // it is still changed, so the blurred stroke spreads wider than the plain one.
        assertNotEquals(RED, p.getPixel(50, 150 - 8)); // a soft one, fading out beyond
        assertNotEquals(LEFT, p.getPixel(50, 150 - 22));
        near(RED, p.getPixel(20, 250)); // the first icbrush1 stamp
        click(R.id.ll_brush);
        drag(20 * sx, 100 * sy, 180 * sx, 100 * sy);
        click(R.id.imgCloseBrush);
        near(LEFT, photo().getPixel(50, 100)); // closing drops the strokes
    }

    @Test
    public void fitFramesThePictureInTheInstaScreen() {
        editor = start();
        click(R.id.ll_fit);
        // fit_select stays raised while the insta screen is open and must be cleared after its
        // save.
        assertTrue(Const.fit_select);
        // Robolectric does not launch started activities, so the insta screen is built from the
        // intent the editor sent.
        InstaActivityBG insta = AddPhotoBGTest.start(shadowOf(editor).getNextStartedActivity(), InstaActivityBG.class);
        insta.findViewById(R.id.imgSave).performClick();
        idle();
        assertTrue(insta.isFinishing());
        Bitmap p = photo();
        // With the square frame, 10 px either side of the centre still shows yellow and then blue,
        // so the photo's split sits in the middle.
        assertEquals(p.getWidth(), p.getHeight()); // 1:1 frame
        near(LEFT, p.getPixel(p.getWidth() / 2 - 10, p.getHeight() / 2));
        near(RIGHT, p.getPixel(p.getWidth() / 2 + 10, p.getHeight() / 2));
        assertFalse(Const.fit_select);
    }

    /** Blur or Splash opens its screen on the editor's photo; its Save hands the picture back. */
    Bitmap splash(int button, Class<? extends Activity> screen) {
        editor = start();
        click(button);
        Activity opened = AddPhotoBGTest.start(shadowOf(editor).getNextStartedActivity(), screen);
        opened.findViewById(R.id.imgSave).performClick();
        idle();
        assertTrue(opened.isFinishing());
        // Checked together so that both flags must be false, whichever screen ran.
        assertFalse(Const.blur_select || Const.splash_select);
        return photo();
    }

    @Test
    public void blurBlursAroundTheShape() {
        Bitmap p = splash(R.id.ll_blur, BlurActivityBG.class);
        int edge = p.getPixel(100, 3); // the halves mix across their border, out of the shape
        // A red value strictly between 50 and 200 means yellow (red 220) and blue (red 30) were
        // mixed.
        assertTrue(Color.red(edge) > 50 && Color.red(edge) < 200);
        near(LEFT, p.getPixel(98, 150)); // the shape in the middle shows the photo
        near(RIGHT, p.getPixel(101, 150));
    }

    @Test
    public void splashGreysAroundTheShape() {
        Bitmap p = splash(R.id.ll_splash, SplashActivityBG.class);
        int corner = p.getPixel(3, 3);
        // Equal red, green and blue at the corner means the pixel is grey.
        assertTrue(Color.red(corner) == Color.green(corner) && Color.green(corner) == Color.blue(corner));
        // x 90 lies inside the middle shape, so the photo colour stays there.
        near(LEFT, p.getPixel(90, 150));
    }

    @Test
    public void stickerIsAddedMovedAndDeletedAndFitWarnsOfIt() {
        editor = start();
        click(R.id.ll_sticker);
        Dialog gallery = ShadowDialog.getLatestDialog();
        pick(gallery.findViewById(R.id.recycler_view), 0);
        assertFalse(gallery.isShowing());
        View sticker = BluractivityUI.mViews.get(0), layer = BluractivityUI.mVgLayout;
        // The sticker's side is half the layer's shorter edge; s1 is the colour expected on the
        // sticker.
        int w = layer.getWidth(), h = layer.getHeight(), side = Math.min(w, h) / 2, s1 = 0xFFFFC700;
        // Moves the sticker 30 view px right from the layer's centre.
        drag(w / 2f, h / 2f, w / 2f + 30, h / 2f);
        click(R.id.ll_save); // the sticker is in the saved picture, where it was moved to
        Bitmap saved = Const.mBitmap_SaveDevice;
        // The saved picture is 200x300, so layer coordinates are scaled down to it.
        float sx = 200f / w, sy = 300f / h;
        // 25 px inside the moved right edge (the old edge plus 30) shows the sticker; 5 px inside
        // the old left edge now shows the photo.
        near(s1, saved.getPixel((int) (((w + side) / 2f + 25) * sx), (int) (h / 2f * sy)));
        near(LEFT, saved.getPixel((int) (((w - side) / 2f + 5) * sx), (int) (h / 2f * sy)));
        drag(w / 2f + 30, h / 2f, w / 2f + 30, h / 2f); // a tap puts it back in edit
        // The upper left corner after the 30 px move, where the delete handle sits.
        drag((w - side) / 2f + 30, (h - side) / 2f, (w - side) / 2f + 30, (h - side) / 2f); // its delete handle
        assertTrue(BluractivityUI.mViews.isEmpty());
        assertNull(sticker.getParent());
        click(R.id.ll_fit);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Stickers and text will be removed", ((TextView) warning.findViewById(R.id.textView)).getText().toString());
        // Confirming the warning still leads on to the insta screen.
        warning.findViewById(R.id.button).performClick();
        idle();
        assertEquals(InstaActivityBG.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWritesAPngAndOpensLastpage() {
        editor = start();
        Bitmap before = photo();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Id 1 is the row the shadow resolver gives the first insert, so the written PNG bytes
        // land in this stream.
        shadowOf(editor.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
        click(R.id.ll_save);
        assertEquals(lastpage.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        same(before, Const.mBitmap_SaveDevice);
        same(before, BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size()));
        // The insert's relative path is the folder the picture is filed under in shared storage.
        assertEquals("Pictures/SampleEditor", shadowOf(editor.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    @Test
    public void backAsksToSaveLeaveOrStay() {
        editor = start();
        click(R.id.ll_back);
        // button2 only closes the dialog and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.ll_back);
        // button saves the picture the way ll_save does and opens lastpage.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertEquals(lastpage.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        same(photo(), Const.mBitmap_SaveDevice);
        click(R.id.ll_save); // the tool bar's save still works after that
        assertNotNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        click(R.id.ll_back);
        // button1 leaves without saving and finishes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(editor.isFinishing());
    }
}
