/*
 * Drives the neon screen and provides the helpers DripEffectActivityTest reuses. start() rebuilds
 * the static state the crop step leaves behind (photo, StoreManager bitmaps, face bitmap, effect
 * positions), builds the activity and idles two seconds so the cut-out arrives. Tests read pixels
 * from what mContentRootView draws and compare them with pixels of the effect's own asset files.
 * They then walk the tabs to erase, add stickers, blur and save.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Effects.activities;

import static android.os.Looper.getMainLooper;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.near;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.picture;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.touch;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.drawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.Begining.ShareActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.utils.StoreManager;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NeonActivityTest {
    /**
     * Red left half and blue right half, so a pixel shows which half it came from.
     */
    static final int LEFT = Color.rgb(200, 30, 30), RIGHT = Color.rgb(30, 30, 200);

    /** A photo the way the crop hands it on (Crop_Fragment.gotoNext), then the screen started and laid out. */
    static <T extends NeonActivity> T start(Class<T> type, int cropselect) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the cut-out is handed back on the next idle
        Const.Ad_Ctr = 0;
        Const.save_select = false;
        Const.sticker_select = false;
        // Static views and the eraser result are cleared so one test's leftovers do not reach the
        // next.
        NeonActivity.mCurrentView = null;
        NeonActivity.eraserResultBmp = null;
        Bitmap photo = picture(200, 300, LEFT, RIGHT);
        Const.cropselect = cropselect;
        Const.neo_position = Const.drip_position = Const.wings_position = 1; // the one of its flow
        Const.bmp_view = photo;
        // The cropped and mask bitmaps are cleared, then the face and original are set from the
        // same photo.
        StoreManager.setCurrentCropedBitmap(null, null);
        StoreManager.setCurrentCroppedMaskBitmap(null, null);
        NeonActivity.setFaceBitmap(Const.bmp_view);
        StoreManager.setCurrentOriginalBitmap(null, Const.bmp_view);
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /** What mContentRootView shows: the layers the save writes. */
    static Bitmap layers(Activity activity) {
        return drawn(activity.findViewById(R.id.mContentRootView));
    }

    static int asset(String path, int x, int y) throws Exception {
        // try-with-resources closes the asset stream even if decoding throws.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in).getPixel(x, y);
        }
    }

    /** In the effect's front band (rows 44-55 of 64) and on the photo's left half. */
    static int band(Bitmap b) {
        // A quarter of the width lies on the left half; row 50/64 of the height, e.g. 375 for a
        // 480-high view, lies in the front band.
        return b.getPixel(b.getWidth() / 4, b.getHeight() * 50 / 64);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle runs only what is due now, without advancing the clock.
        shadowOf(getMainLooper()).idle();
    }

    static void tab(Activity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pickedEffectIsShownBehindAndInFrontOfThePerson() throws Exception {
        NeonActivity neon = start(NeonActivity.class, 2);
        // A hidden progress bar means the cut-out has been handed back.
        assertEquals(View.GONE, neon.findViewById(R.id.crop_progress_bar).getVisibility());
        near(asset("spiral/front/b_1_front.png", 32, 50), band(layers(neon)));
        RecyclerView list = neon.findViewById(R.id.recyclerNeonEffect);
        // Position 3 is the b_3 effect, which is then applied.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        click(neon, R.id.neo_applay);
        Bitmap shown = layers(neon);
        near(asset("spiral/front/b_3_front.png", 32, 50), band(shown));
        // A quarter of the way down lies above the effect band and shows the red half.
        near(LEFT, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 4));
        Bitmap back = ((BitmapDrawable) ((ImageView) neon.findViewById(R.id.setback)).getDrawable()).getBitmap();
        // The back half of the same effect is shown in the setback image.
        near(asset("spiral/back/b_3_back.png", 32, 32), back.getPixel(32, 32));
        assertEquals(View.VISIBLE, neon.findViewById(R.id.tabs).getVisibility());
        tab(neon, 0);
        list = neon.findViewById(R.id.recyclerNeonEffect);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // slot 0: no effect
        near(LEFT, band(layers(neon)));
        // The shape list reuses the same RecyclerView.
        click(neon, R.id.tvShapeList);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shown = layers(neon);
        // Column 2 at mid height is compared with the shape asset's pixel (2, 32).
        near(asset("spiral/front/shape_1_front.png", 2, 32), shown.getPixel(2, shown.getHeight() / 2));
        // dragging the effect moves its front half with it
        View setback = neon.findViewById(R.id.setback);
        touch(setback, MotionEvent.ACTION_DOWN, 50, 50);
        touch(setback, MotionEvent.ACTION_MOVE, 80, 70);
        // A move of (30, 20) shifts setback 30 on x and the static front 20 on y, so both halves
        // follow the finger.
        assertEquals(30, setback.getTranslationX(), 0.01);
        assertEquals(20, NeonActivity.setfront.getTranslationY(), 0.01);
    }

    @Test
    public void blurSliderBlursTheBackground() {
        NeonActivity neon = start(NeonActivity.class, 2);
        click(neon, R.id.neo_applay);
        tab(neon, 3);
        assertEquals(View.VISIBLE, neon.findViewById(R.id.linBackgroundBlur).getVisibility());
        ImageView face = neon.findViewById(R.id.iv_face);
        Bitmap sharp = ((BitmapDrawable) face.getDrawable()).getBitmap();
        int x = sharp.getWidth() / 2 - 6, y = sharp.getHeight() / 2;
        near(LEFT, sharp.getPixel(x, y));
        SeekBar slider = neon.findViewById(R.id.sbBackgroundOpacity);
        // Touching the slider's last pixel sets its maximum, 25.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, slider.getHeight() / 2f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() - 1, slider.getHeight() / 2f);
        assertEquals(25, slider.getProgress());
        View photo = neon.findViewById(R.id.mContentRootView);
        Rect seen = new Rect();
        // The whole content view must stay on screen.
        assertTrue(photo.getGlobalVisibleRect(seen) && seen.height() == photo.getHeight());
        int blurred = ((BitmapDrawable) face.getDrawable()).getBitmap().getPixel(x, y);
        // Six pixels left of centre, blue above 60 alongside red above 100 means the red half
        // mixed with blue from across the split.
        assertTrue(Color.blue(blurred) > 60 && Color.red(blurred) > 100);
    }

    @Test
    public void eraseOpensTheEraserAndShowsTheEffectThroughTheErasedPart() throws Exception {
        NeonActivity neon = start(NeonActivity.class, 2);
        click(neon, R.id.neo_applay);
        tab(neon, 1);
        // Cancelling the first eraser must leave the tab able to open it again.
        shadowOf(neon).receiveResult(shadowOf(neon).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        tab(neon, 1); // a cancelled eraser opens again
        Intent sent = shadowOf(neon).getNextStartedActivityForResult().intent;
        StickerEraseActivity eraser = Robolectric.buildActivity(StickerEraseActivity.class, sent).setup().get();
        shadowOf(getMainLooper()).idle();
        ImageView picture = eraser.findViewById(R.id.eraseIV);
        // The cut-out's centre is mapped through the image matrix into view coordinates, so the
        // touch lands on the picture's middle.
        float[] centre = {StickerEraseActivity.cutOut.getWidth() / 2f, StickerEraseActivity.cutOut.getHeight() / 2f};
        picture.getImageMatrix().mapPoints(centre);
        touch(picture, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        click(eraser, R.id.eraseDoneIV);
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        Bitmap erased = NeonActivity.eraserResultBmp;
        // Transparent where touched, with the untouched corner still red.
        assertEquals(0, Color.alpha(erased.getPixel(erased.getWidth() / 2, erased.getHeight() / 2)));
        near(LEFT, erased.getPixel(2, 2));
        // The eraser leaves its result in NeonActivity.eraserResultBmp, so RESULT_OK with no data
        // is enough.
        shadowOf(neon).receiveResult(sent, Activity.RESULT_OK, null);
        Bitmap shown = layers(neon);
        // The back effect now shows through the erased middle.
        near(asset("spiral/back/b_1_back.png", 32, 32), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        near(LEFT, shown.getPixel(2, 2));
        tab(neon, 1); // the eraser opens again
        assertEquals(StickerEraseActivity.class.getName(), shadowOf(neon).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stickerIsAddedMovedAndDeleted() {
        NeonActivity neon = start(NeonActivity.class, 2);
        click(neon, R.id.neo_applay);
        tab(neon, 2);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(picker.isShowing());
        // Item 2 is the s3 sticker; its top-left pixel is taken as the sticker's colour.
        int s3 = BitmapFactory.decodeResource(neon.getResources(), R.drawable.s3).getPixel(0, 0);
        Bitmap shown = layers(neon);
        int w = shown.getWidth(), h = shown.getHeight();
        near(s3, shown.getPixel(w / 2, h / 2));
        View sticker = NeonActivity.mViews.get(0);
        touch(sticker, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
        // Moves the sticker right by an eighth of the width.
        touch(sticker, MotionEvent.ACTION_MOVE, w / 2f + w / 8f, h / 2f);
        touch(sticker, MotionEvent.ACTION_UP, w / 2f + w / 8f, h / 2f);
        shown = layers(neon);
        // Near three quarters across is now sticker; near one quarter no longer is.
        near(s3, shown.getPixel(w * 3 / 4 - 4, h / 2));
        assertNotEquals(s3, shown.getPixel(w / 4 + 4, h / 2));
        // the delete handle sits at the sticker's upper left corner
        int side = Math.min(w, h) / 2;
        // The corner moved by the same eighth of the width.
        touch(sticker, MotionEvent.ACTION_DOWN, (w - side) / 2f + w / 8f, (h - side) / 2f);
        assertTrue(NeonActivity.mViews.isEmpty());
        assertEquals(null, sticker.getParent());
    }

    @Test
    public void saveWritesThePictureAndOpensShare() throws Exception {
        NeonActivity neon = start(NeonActivity.class, 2);
        click(neon, R.id.neo_applay);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(neon.getContentResolver()).registerOutputStream( // the first insert's row
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
        // tv_applay saves; the insert records the picture as JPEG.
        click(neon, R.id.tv_applay);
        assertEquals(ShareActivity.class.getName(), shadowOf(neon).getNextStartedActivity().getComponent().getClassName());
        assertEquals("image/jpeg", shadowOf(neon.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        Bitmap saved = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
        // The kept bitmap holds exactly what the layers show.
        assertTrue(Const.mBitmap_SaveDevice.sameAs(layers(neon)));
        assertEquals(Const.mBitmap_SaveDevice.getWidth(), saved.getWidth());
        // JPEG is lossy, so the written file is only checked for closeness.
        near(band(Const.mBitmap_SaveDevice), band(saved));
        near(RIGHT, saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 4));
    }

    @Test
    public void saveWorksAgainAfterComingBackFromShare() {
        NeonActivity neon = start(NeonActivity.class, 2);
        click(neon, R.id.neo_applay);
        // Two saves in a row must each open the share screen.
        for (int save = 0; save < 2; save++) {
            click(neon, R.id.tv_applay);
            assertEquals(ShareActivity.class.getName(), shadowOf(neon).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Back closes the open effect panel first, then asks; "No" leaves for another photo of the same flow. */
    static void backAndNo(NeonActivity activity) {
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.linEffect).getVisibility());
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // button1 is No.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(activity.isFinishing());
    }
}
