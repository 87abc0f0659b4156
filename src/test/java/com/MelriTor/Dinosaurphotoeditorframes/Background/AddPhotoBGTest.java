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
import android.view.View;

import androidx.fragment.app.Fragment;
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
    static final int[] BUTTONS = {R.id.btnEdit, R.id.cardView1, R.id.cardView2, R.id.cardView3, R.id.cardView4, R.id.btnCollage};

    /** Green left half, yellow right half. */
    static Bitmap photo(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        for (int x = w / 2; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, Color.YELLOW);
        return b;
    }

    /** Taps the launcher's button for a flow; returns the Intent it started. */
    static Intent home(int cropselect) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(BUTTONS[cropselect - 1]).performClick();
        assertEquals(cropselect, Const.cropselect);
        return shadowOf(home).getNextStartedActivity();
    }

    static <T extends Activity> T start(Intent sent, Class<T> type) {
        assertEquals(type.getName(), sent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, sent).setup().get();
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

    /** Answers AddPhotoBG's start-for-result as the host would and returns the crop dialog's view. */
    static View answer(AddPhotoBG add, int button, Class<?> picker, int code, Intent data) {
        add.findViewById(button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
        assertEquals(code, asked.requestCode);
        shadowOf(add).receiveResult(asked.intent, Activity.RESULT_OK, data);
        shadowOf(getMainLooper()).idle();
        Fragment crop = add.getSupportFragmentManager().findFragmentByTag("Crop_Fragment");
        return crop.getView();
    }

    /** A gallery pick of a PNG made from the given picture. */
    static View gallery(AddPhotoBG add, Bitmap picture) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/5");
        shadowOf(add.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return answer(add, R.id.ll_gallery, GalleryActivity.class, 2222, new Intent().setData(uri));
    }

    /** The crop view as it shows on screen: green on its left, yellow on its right. */
    static void showsThePhoto(View crop) {
        View view = crop.findViewById(R.id.CropImageView);
        assertEquals(View.VISIBLE, view.getVisibility());
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        int y = shown.getHeight() / 2;
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() * 3 / 8, y));
        assertEquals(Color.YELLOW, shown.getPixel(shown.getWidth() * 5 / 8, y));
    }

    @Before
    public void reset() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Const.cropselect = Const.startselect = Const.Ad_Ctr = Const.ratiosid = 0;
        Const.imguri = null;
        Const.bmp_view = Const.cambitmap = Const.background_view = null;
        Const.save_select = Const.blur_select = false;
        MagicBrushAdapter.drawBitmapModels.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
    }

    @Test
    public void pickABackground() {
        Intent next = background(home(5), 3);
        Bitmap b4 = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.b4);
        assertTrue(b4.sameAs(Const.background_view));
        start(next, AddPhotoBG.class);
    }

    @Test
    public void galleryPickShowsThePhotoInTheCropDialog() {
        showsThePhoto(gallery(start(home(1), AddPhotoBG.class), photo(40, 20)));
    }

    @Test
    public void cameraShowsTheCapturedPhotoInTheCropDialog() {
        AddPhotoBG add = start(home(1), AddPhotoBG.class);
        Const.cambitmap = photo(40, 20);
        showsThePhoto(answer(add, R.id.ll_camera, CameraActivity.class, 1111, new Intent()));
    }

    @Test
    public void rotateThenDoneTurnsThePhoto() {
        View crop = gallery(start(home(1), AddPhotoBG.class), photo(40, 20));
        crop.findViewById(R.id.rotateright).performClick();
        crop.findViewById(R.id.done).performClick();
        assertEquals(20, Const.bmp_view.getWidth());
        assertEquals(40, Const.bmp_view.getHeight());
        assertEquals(Color.GREEN, Const.bmp_view.getPixel(10, 5));
        assertEquals(Color.YELLOW, Const.bmp_view.getPixel(10, 35));
    }

    @Test
    public void closeThenDontSaveLeaves() {
        AddPhotoBG add = start(home(1), AddPhotoBG.class);
        gallery(add, photo(40, 20)).findViewById(R.id.close).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(question.isShowing());
        assertTrue(add.isFinishing());
    }

    @Test
    public void everyFlowGetsTheCroppedPhoto() {
        Class<?>[] first = {BluractivityUI.class, NeonActivity.class, DripEffectActivity.class, WingsActivity.class, CutBG.class, EditActivityFrames.class};
        for (int flow = 1; flow <= 6; flow++) {
            reset();
            Intent next = home(flow);
            if (flow == 5) next = background(next, 0);
            AddPhotoBG add = start(next, AddPhotoBG.class);
            gallery(add, photo(30, 60)).findViewById(R.id.done).performClick();
            Activity screen = start(shadowOf(add).getNextStartedActivity(), first[flow - 1].asSubclass(Activity.class));
            assertFalse(screen.isFinishing());
            assertEquals(30, Const.bmp_view.getWidth());
            assertEquals(Color.GREEN, Const.bmp_view.getPixel(7, 30));
            assertEquals(Color.YELLOW, Const.bmp_view.getPixel(22, 30));
        }
    }
}
