/*
 * Robolectric tests for the EditActivityBG hub, which shows the cut-out from Const.bmp_view in a
 * static photoView over Const.background_view in a static backgroundView. Touches on photoView
 * move it with one finger and scale it with two. Save composites the layout into
 * Const.mBitmap_SaveDevice and the MediaStore, then opens ShareActivity. The Cut and Erase buttons
 * open CutActivity and EraseActivity, which hand their result back through Const.bmp_view and
 * update photoView; a gallery pick goes through a crop dialog fragment. The cut scenarios from
 * CutBGTest are rerun here against CutActivity with the hub started first.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import static android.os.Looper.getMainLooper;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.gallery;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.near;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.picture;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.touch;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.CutBGTest.backOnANewVisitWithNoImage;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.CutBGTest.cutsALandscapePhotoWhole;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.CutBGTest.cutsOnlyInsideAShortOutline;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.CutBGTest.start;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.CutBGTest.trace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.MelriTor.Dinosaurphotoeditorframes.Begining.ShareActivity;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditActivityBGTest {

    @Before
    public void reset() {
        Const.Ad_Ctr = 0;
        // A chained assignment sets both flags to true.
        Const.cut_select = Const.erase_select = true;
        Const.background_view = picture(40, 40, Color.BLUE, Color.BLUE);
        // the cut-out: a green square in the middle of a transparent 100 x 100 picture
        Const.bmp_view = picture(100, 100, Color.TRANSPARENT, Color.TRANSPARENT);
        // The green square spans 25..74 in both directions, so its centre is at (50,50) and it
        // reaches 25 px either side.
        for (int y = 25; y < 75; y++) for (int x = 25; x < 75; x++) Const.bmp_view.setPixel(x, y, Color.GREEN);
    }

    @Test
    public void moveAndScaleTheCutOutOverTheBackgroundThenSaveTheComposite() throws Exception {
        EditActivityBG hub = start(EditActivityBG.class);
        ImageView cut = EditActivityBG.photoView;
        touch(cut, MotionEvent.ACTION_DOWN, 50, 50);
        touch(cut, MotionEvent.ACTION_MOVE, 80, 50);
        touch(cut, MotionEvent.ACTION_UP, 80, 50);
        // A drag from (50,50) to (80,50) moves the view 30 px right.
        assertEquals(30, cut.getTranslationX(), 0.01);
        touch(cut, MotionEvent.ACTION_DOWN, 30, 50);
        // A second finger goes down as pointer index 1, encoded in the action's pointer-index
        // bits, 40 px from the first.
        touch(cut, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 30, 50, 70, 50);
        touch(cut, MotionEvent.ACTION_MOVE, 30, 50, 110, 50);
        // Moving the second finger to 110 doubles the finger gap from 40 to 80, so the scale
        // becomes 2.
        assertEquals(2, cut.getScaleX(), 0.01);

        hub.findViewById(R.id.save).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeStream(hub.getContentResolver().openInputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        float[] centre = {50, 50};
        // The matrix maps the square's centre through the view's translation and scale. Adding
        // getLeft and getTop then places it in the parent layout, whose coordinates the saved
        // images are checked in.
        cut.getMatrix().mapPoints(centre);
        int x = cut.getLeft() + (int) centre[0], y = cut.getTop() + (int) centre[1];
        // The 30 px drag puts the centre more than 10 px right of the layout's middle.
        assertTrue(x > hub.findViewById(R.id.mainLayout).getWidth() / 2 + 10);
        // The composite is checked both in memory and as decoded back from the MediaStore row.
        for (Bitmap b : new Bitmap[]{Const.mBitmap_SaveDevice, saved}) {
            // At scale 2 the square reaches 50 px from its centre, so x + 40 is still green. x +
            // 60 is past the edge and shows the blue background, as does the corner (2,2).
            assertTrue(Color.green(b.getPixel(x + 40, y)) > 200 && Color.blue(b.getPixel(x + 40, y)) < 50);
            assertTrue(Color.blue(b.getPixel(x + 60, y)) > 200 && Color.blue(b.getPixel(2, 2)) > 200);
        }
    }

    @Test
    public void cutAgainAndEraseAgainFromTheHubThenBack() {
        Const.bmp_view = picture(100, 100, Color.GREEN, Color.GREEN);
        EditActivityBG hub = start(EditActivityBG.class);
        hub.findViewById(R.id.cut).performClick();
        // A second click must not queue a second CutActivity; the null below shows that only one
        // start was recorded.
        hub.findViewById(R.id.cut).performClick();
        assertEquals(CutActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(hub).getNextStartedActivity());
        // Robolectric does not run started activities, so the test launches CutActivity itself
        // while the hub's static views stay in place.
        CutActivity cut = start(CutActivity.class);
        trace(cut, 10, 150);
        cut.findViewById(R.id.done).performClick();
        Bitmap shown = ((BitmapDrawable) EditActivityBG.photoView.getDrawable()).getBitmap();
        // Done hands the cut to the hub by setting the same Bitmap object on photoView.
        assertSame(Const.bmp_view, shown);
        assertTrue(cut.isFinishing() && !Const.cut_select);
        // With the 0.8 scale seen in CutBGTest, (64,64) is (80,80) on the display, inside the
        // 10..150 outline. (176,176) is (220,220), outside it, so it is fully transparent.
        assertTrue(Color.alpha(shown.getPixel(64, 64)) > 200 && Color.green(shown.getPixel(64, 64)) > 200);
        assertEquals(0, Color.alpha(shown.getPixel(176, 176)));

        hub.findViewById(R.id.erase).performClick();
        assertEquals(EraseActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        EraseActivity erase = start(EraseActivity.class);
        erase.findViewById(R.id.done).performClick();
        // Done on the eraser returns to the hub by finishing and starts nothing new.
        assertTrue(erase.isFinishing() && shadowOf(erase).getNextStartedActivity() == null);
        assertSame(Const.bmp_view, ((BitmapDrawable) EditActivityBG.photoView.getDrawable()).getBitmap());

        hub.onBackPressed();
        // button2 keeps the hub open; button1 below leaves it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        hub.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void changeThePhotoThroughTheCropDialog() throws Exception {
        EditActivityBG hub = start(EditActivityBG.class);
        gallery(hub, picture(30, 20, Color.RED, Color.RED));
        assertEquals(1, Const.dailogselect);
        // The crop dialog is found by its fragment tag "DailogFragment". Its done button applies
        // the picked photo.
        hub.getSupportFragmentManager().findFragmentByTag("DailogFragment").getView().findViewById(R.id.done).performClick();
        // Idles the looper so the fragment's removal is committed before the assertNull.
        shadowOf(getMainLooper()).idle();

        assertNull(hub.getSupportFragmentManager().findFragmentByTag("DailogFragment"));
        Bitmap shown = ((BitmapDrawable) EditActivityBG.photoView.getDrawable()).getBitmap();
        assertSame(Const.bmp_view, shown);
        near(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // Changing the photo leaves the background bitmap as it was.
        assertSame(Const.background_view, ((BitmapDrawable) EditActivityBG.backgroundView.getDrawable()).getBitmap());
    }

    @Test
    public void cutAgainKeepsOnlyInsideAShortOutline() {
        // The hub is started first, as in the flow where CutActivity is opened from it.
        start(EditActivityBG.class);
        cutsOnlyInsideAShortOutline(CutActivity.class);
    }

    @Test
    @Config(qualifiers = "w320dp-h700dp")
    public void cutAgainKeepsALandscapePhotoWholeOnATallScreen() {
        start(EditActivityBG.class);
        cutsALandscapePhotoWhole(CutActivity.class);
    }

    @Test
    public void cutAgainWithNoImageAsksOnBackAndStaysThoughAnEarlierVisitLeftPoints() {
        CutActivity other = backOnANewVisitWithNoImage(CutActivity.class);
        // Unlike CutBG, CutActivity with no image answers "button" with a toast and stays open,
        // even after button1 was pressed inside the helper.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertEquals("Please Cut It", ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());
    }
}
