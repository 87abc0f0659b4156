/*
 * Robolectric tests for the eraser, whose drawing view is the static EraseActivity.mHoverView1 and
 * whose current image is read with save(). Each test computes where the w × w image sits centred
 * in the view, offX and offY, and sends finger strokes in view coordinates. The erase, magic,
 * undo, redo, reset and zoom buttons change how the next touches act. Done writes the edit to
 * Const.bmp_view and opens EditActivityBG, while Back with button1 puts the original bitmap object
 * back. reset gives every test a 200 × 200 cut-out, red on top and blue below.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import static com.MelriTor.Dinosaurphotoeditorframes.Background.CutBGTest.start;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.near;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.tap;
import static com.MelriTor.Dinosaurphotoeditorframes.Background.AddPhotoBGTest.touch;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.HoverView1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {

    @Before
    public void reset() {
        Const.Ad_Ctr = 0;
        Const.erase_select = true;
        // the cut-out: red top half, blue bottom half
        Bitmap cut = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.BLUE);
        // Rows 0..99 are red and rows 100..199 stay blue, so the colour boundary is at half the
        // height.
        for (int y = 0; y < 100; y++) for (int x = 0; x < 200; x++) cut.setPixel(x, y, Color.RED);
        Const.bmp_view = cut;
    }

    @Test
    public void eraseUndoRedoAndMagicAfterTheCutThenOpenTheHub() {
        EraseBGUI erase = start(EraseBGUI.class);
        HoverView1 view = EraseActivity.mHoverView1;
        // The image is square, so w serves as both width and height when centring it in the view.
        int w = view.save().getWidth(), offX = (view.getWidth() - w) / 2, offY = (view.getHeight() - w) / 2;
        int line = offY + w * 3 / 4 + 20; // the brush sits 20 px above the finger

        erase.findViewById(R.id.erase).performClick();
        // The stroke crosses from a fifth to four fifths of the width at image row 3w/4, in the
        // blue half.
        touch(view, MotionEvent.ACTION_DOWN, offX + w / 5f, line);
        touch(view, MotionEvent.ACTION_MOVE, offX + w * 4 / 5f, line);
        touch(view, MotionEvent.ACTION_UP, offX + w * 4 / 5f, line);
        assertEquals(0, Color.alpha(view.save().getPixel(w / 2, w * 3 / 4)));
        // Row 9w/10 lies below the brush, so it keeps its blue.
        near(Color.BLUE, view.save().getPixel(w / 2, w * 9 / 10));
        erase.findViewById(R.id.undolayout).performClick();
        // Undo restores the erased pixel; redo below removes it again.
        near(Color.BLUE, view.save().getPixel(w / 2, w * 3 / 4));
        erase.findViewById(R.id.redolayout).performClick();
        assertEquals(0, Color.alpha(view.save().getPixel(w / 2, w * 3 / 4)));

        erase.findViewById(R.id.magic).performClick();
        // A magic tap at image point (5,5) lands in the red half.
        touch(view, MotionEvent.ACTION_DOWN, offX + 5, offY + 5);
        touch(view, MotionEvent.ACTION_UP, offX + 5, offY + 5);
        // The whole red region goes, down to its last row w/2 - 1 and out to the far column w - 1,
        // while the blue row just below stays.
        assertEquals(0, Color.alpha(view.save().getPixel(w - 1, w / 2 - 1)));
        near(Color.BLUE, view.save().getPixel(w - 1, w / 2 + 1));
        assertTrue(erase.findViewById(R.id.undolayout).isEnabled());

        erase.findViewById(R.id.done).performClick();
        // Done copies the edit into Const.bmp_view, so the red corner at (10,10) is now
        // transparent.
        assertEquals(0, Color.alpha(Const.bmp_view.getPixel(10, 10)));
        near(Color.BLUE, Const.bmp_view.getPixel(w / 2, w * 9 / 10));
        assertEquals(EditActivityBG.class.getName(), shadowOf(erase).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterResetTheBrushIsUnderTheFinger() {
        EraseActivity erase = start(EraseActivity.class);
        HoverView1 view = EraseActivity.mHoverView1;
        // No 20 px allowance here: after ireset the brush is drawn under the finger, so the stroke
        // is placed on row 3w/4 itself.
        int w = view.save().getWidth(), offX = (view.getWidth() - w) / 2, line = (view.getHeight() - w) / 2 + w * 3 / 4;
        tap(erase.findViewById(R.id.erase));
        tap(erase.findViewById(R.id.ireset));
        tap(erase.findViewById(R.id.erase));
        touch(view, MotionEvent.ACTION_DOWN, offX + w / 5f, line);
        touch(view, MotionEvent.ACTION_MOVE, offX + w * 4 / 5f, line);
        touch(view, MotionEvent.ACTION_UP, offX + w * 4 / 5f, line);
        assertEquals(0, Color.alpha(view.save().getPixel(w / 2, w * 3 / 4)));
    }

    @Test
    public void backAsksThenTryAgainGivesBackTheInput() {
        Bitmap input = Const.bmp_view;
        EraseActivity erase = start(EraseActivity.class);
        erase.onBackPressed();
        // erase_select is cleared as soon as Back is pressed, before the dialog is answered.
        assertEquals(false, Const.erase_select);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // button1 finishes the screen and puts back the same bitmap object it opened with, not a
        // copy of it.
        assertTrue(erase.isFinishing() && Const.bmp_view == input);
        assertEquals(null, shadowOf(erase).getNextStartedActivity());
    }

    @Test
    public void tryAgainAfterAnEditZoomAndARotationStillGivesBackTheInput() {
        Bitmap input = Const.bmp_view;
        // Kept as an ActivityController so the screen can be recreated as on a configuration
        // change.
        ActivityController<EraseActivity> screen = Robolectric.buildActivity(EraseActivity.class, new Intent()).setup();
        shadowOf(getMainLooper()).idle();
        HoverView1 view = EraseActivity.mHoverView1;
        int w = view.save().getWidth(), offX = (view.getWidth() - w) / 2, line = (view.getHeight() - w) / 2 + w * 3 / 4;
        screen.get().findViewById(R.id.erase).performClick();
        touch(view, MotionEvent.ACTION_DOWN, offX + w / 5f, line);
        touch(view, MotionEvent.ACTION_MOVE, offX + w * 4 / 5f, line);
        touch(view, MotionEvent.ACTION_UP, offX + w * 4 / 5f, line);
        screen.get().findViewById(R.id.zoom).performClick();

        // After an erase stroke and zoom, the recreate rebuilds the activity; the idle lets the
        // new instance finish its setup.
        screen.recreate();
        shadowOf(getMainLooper()).idle();
        screen.get().findViewById(R.id.imgback).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertSame(input, Const.bmp_view);
    }
}
