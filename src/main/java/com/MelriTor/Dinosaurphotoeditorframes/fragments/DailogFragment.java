/*
 * Shows a full-screen crop dialog for a photo from the gallery or the camera, and hands the
 * cropped result to one of two editor screens through static fields in Const. pick launches the
 * picker, and showFor turns that picker's result into Const.imguri or Const.bmp_view plus
 * Const.dailogselect, then shows the fragment. onCreateView decodes the image, shrinks it to about
 * 1.2 megapixels and gives it to the three image views. The rotate and free buttons act on the
 * CropImageView, while a touch listener pans, pinches and twists mImageView through a Matrix.
 * Done, or Yes in the close prompt, crops the visible crop view, resizes it and writes it into the
 * static photo view of EditActivityBG (dailogselect 1) or EditActivityFrames (2); Done may first
 * show a loaded interstitial once Const.Ad_Ctr reaches 5.
 */
package com.MelriTor.Dinosaurphotoeditorframes.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import com.MelriTor.Dinosaurphotoeditorframes.Background.EditActivityBG;
import com.MelriTor.Dinosaurphotoeditorframes.Begining.CameraActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Begining.GalleryActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Frames.EditActivityFrames;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.ZoomMultiTouchListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DailogFragment extends DialogFragment {

    /**
     * Log tag for interstitial load and show events.
     */
    private static final String TAG = "Interstitial_Ad";
    private ImageView mImageView;
    private CropImageView mCropImageView;
    private ImageCropView imageCropView;
    private Bitmap bmap;
    /**
     * Current transform of mImageView; each ACTION_MOVE rebuilds it from savedMatrix, so the
     * change is applied as a total since the gesture began rather than per event.
     */
    private Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken when a drag or pinch starts; moves restart from it.
     */
    private Matrix savedMatrix = new Matrix();

    /**
     * Gesture state of the touch listener, one of NONE, DRAG or ZOOM below.
     */
    private int mode = 0;
    /**
     * Finger position at ACTION_DOWN; the drag offset is measured from here.
     */
    private PointF start = new PointF();
    /**
     * Pivot for pinch scaling, filled by midPoint.
     */
    private PointF mid = new PointF();
    /**
     * Finger spacing when the second finger lands; the zoom scale is the current spacing divided
     * by this.
     */
    private float oldDist = 1f;
    private LinearLayout mOk;
    private LinearLayout  close;
    private ImageView cRotatelIv,cRotateRIv,cFreeIv,cCloseIv,cDoneIv;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Angle in degrees between the first two pointers at the second finger's down; the applied
     * rotation is the current angle minus this one.
     */
    private float startRotation = 0f;
    private float newRot = 0f;
    /**
     * Pointer coordinates saved when a second finger lands; non-null marks a two-finger gesture
     * that may rotate, and any finger lifting clears it.
     */
    private float[] lastEvent = null;
    private LinearLayout mRotateRight;
    private LinearLayout mRotateLeft;
    private LinearLayout freecrop;
    private FrameLayout adContainerView;
    private RelativeLayout mainlayout;
    private TextView adtextCrop;
    private AdView adView;
    /**
     * Loaded interstitial, or null when none is ready, after a load failure, or once it has been
     * shown.
     */
    private InterstitialAd mInterstitialAd;

    /** Starts the gallery (2222) or, once the camera may be used, the camera (1111) for a new photo. */
    public static void pick(AppCompatActivity activity, boolean camera) {
        // The gallery path needs no permission and starts at once.
        if (!camera) {
            activity.startActivityForResult(new Intent(activity, GalleryActivity.class), 2222);
        } else if (activity.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            // Without the camera permission, only the runtime request (code 112) is made, and this
            // call does not start the camera.
            activity.requestPermissions(new String[]{"android.permission.CAMERA"}, 112);
        } else {
            activity.startActivityForResult(new Intent(activity, CameraActivity.class), 1111);
        }
    }

    /**
     * Crops a new photo for an open editor, picked as before the first crop: a Uri from the
     * gallery (2222) or Const.cambitmap from the camera (1111); dailogselect names the editor
     * (1 the background changer, 2 the frames).
     */
    public static void showFor(AppCompatActivity activity, int requestCode, Intent data, int dailogselect) {
        // Any other request code or missing data leaves Const untouched and shows nothing.
        if (data == null || (requestCode != 2222 && requestCode != 1111)) {
            return;
        }
        Const.croptouch = 0;
        // Exactly one source is set: a gallery result fills imguri and clears bmp_view, and a
        // camera result does the reverse. onCreateView picks its decode path by which one is
        // non-null, and a null Const.cambitmap leaves both null, so the crop area is hidden.
        Const.imguri = requestCode == 2222 ? data.getData() : null;
        Const.bmp_view = requestCode == 2222 ? null : Const.cambitmap;
        // Read by the Done and Yes handlers to choose which editor receives the crop.
        Const.dailogselect = dailogselect;
        new DailogFragment().show(activity.getSupportFragmentManager(), "DailogFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_activity_crop, container, false);
        // Pads the root by the system-bar insets so the crop buttons stay clear of the status and
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.root_layout), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return windowInsets;
        });
        // Resets the save guard so the first Done or Yes tap in this dialog is handled.
        Const.save_select=false;

        // Starts loading the interstitial now, so one may be ready by the time Done is tapped.
        loadIntAd();
        // Done and Yes only produce a crop when cropres is 1, and every assignment to it in this
        // class sets 1.
        Const.cropres = 1;
        cRotatelIv=view.findViewById(R.id.cropRotatelIV);
        cRotateRIv=view.findViewById(R.id.cropRotateRIV);
        cFreeIv=view.findViewById(R.id.cropFreeIV);
        cCloseIv=view.findViewById(R.id.cropCloseIV);
        cDoneIv=view.findViewById(R.id.cropDoneIV);

        mainlayout = view.findViewById(R.id.mainlayout);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        builder.detectFileUriExposure();

        imageCropView = view.findViewById(R.id.image);
        mImageView = view.findViewById(R.id.mainimg);
        mCropImageView = view.findViewById(R.id.CropImageView);
        System.out.println("Const.bmp_view");
        // With neither a Uri nor a camera bitmap there is nothing to crop, so the crop area is
        // hidden.
        if (Const.imguri == null && Const.bmp_view == null) {

            mainlayout.setVisibility(View.GONE);

        } else {
            Const.cropres = 1;
            mainlayout.setVisibility(View.VISIBLE);
            // Camera bitmaps are rescaled by getBitmapCamera, which recycles the original, so
            // Const.bmp_view is replaced by the new copy straight away.
            if (Const.imguri == null) {
                Bitmap bitmap = Const.bmp_view;
                bitmap = getBitmapCamera(bitmap);
                Const.bmp_view = bitmap;
                imageCropView.setImageBitmap(bitmap);
                mImageView.setImageBitmap(bitmap);
                mCropImageView.setImageBitmap(bitmap);
            } else {
                // Gallery images are decoded from the Uri with downsampling. A failed decode
                // returns null, and that null is stored and shown.
                Bitmap bitmap = getBitmap(Const.imguri);
                Const.bmp_view = bitmap;
                // All three views share one bitmap; whichever crop view is visible decides what
                // Done crops.
                imageCropView.setImageBitmap(bitmap);
                mImageView.setImageBitmap(bitmap);
                mCropImageView.setImageBitmap(bitmap);
            }
        }

        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP match for any extra finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // One finger: snapshot the transform and the start point, enter drag mode,
                        // and drop any rotation data.
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());
                        mode = DRAG;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);
                        // The pinch starts only when the fingers are more than 10 px apart, which
                        // keeps oldDist from being near zero as a divisor.
                        if (oldDist > 10f) {
                            savedMatrix.set(matrix);
                            midPoint(mid, event);
                            mode = ZOOM;
                        }

                        // Rotation data is recorded even when the spacing was too small for zoom,
                        // but rotation in ACTION_MOVE is reached only in ZOOM mode.
                        lastEvent = new float[4];
                        lastEvent[0] = event.getX(0);
                        lastEvent[1] = event.getX(1);
                        lastEvent[2] = event.getY(0);
                        lastEvent[3] = event.getY(1);
                        startRotation = rotation(event);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any finger ends the gesture, and further moves do nothing until
                        // a new ACTION_DOWN.
                        mode = NONE;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (mode == DRAG) {
                            // Drag: restore the snapshot and translate by the total offset. For
                            // example, a finger moving from (100,200) to (130,180) gives
                            // postTranslate(30,-20).
                            matrix.set(savedMatrix);
                            float dx = event.getX() - start.x;
                            float dy = event.getY() - start.y;
                            matrix.postTranslate(dx, dy);
                        } else if (mode == ZOOM) {
                            float newDist = spacing(event);

                            if (newDist > 10f) {
                                matrix.set(savedMatrix);
                                // For example, fingers that start 200 px apart and move to 300 px
                                // give a scale of 1.5 about mid, which midPoint puts at the view
                                // centre.
                                float scale = (newDist / oldDist);
                                matrix.postScale(scale, scale, mid.x, mid.y);
                            }

                            // && binds tighter than ||, so this runs with two pointers once
                            // lastEvent is set, or with three pointers regardless. The angle is
                            // always taken from pointers 0 and 1.
                            if (lastEvent != null && event.getPointerCount() == 2 || event.getPointerCount() == 3) {
                                newRot = rotation(event);
                                float r = newRot - startRotation;
                                float[] values = new float[9];
                                matrix.getValues(values);
                                float tx = values[2];
                                float ty = values[5];
                                float sx = values[0];
                                // The pivot is the matrix translation plus half the view size
                                // times values[0]. The same factor is used for both axes, and the
                                // halves use integer division.
                                float xc = (v.getWidth() / 2) * sx;
                                float yc = (v.getHeight() / 2) * sx;
                                matrix.postRotate(r, tx + xc, ty + yc);
                            }
                        }


                        break;
                }

                // Applies the transform, then draws the whole view into a new RGB_565 bitmap held
                // in bmap, allocating a fresh bitmap on every event.
                mImageView.setImageMatrix(matrix);
                bmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
                Canvas c = new Canvas(bmap);
                v.draw(c);
                // Returning true keeps the view receiving the rest of the gesture after
                // ACTION_DOWN.
                return true;
            }
        });

        close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ad_Ctr counts button taps, and Done shows an interstitial once the count reaches
                // 5.
                Const.Ad_Ctr++;
                cRotatelIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotatel));
                cRotateRIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotater));
                cFreeIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icfn));
                cCloseIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icclosedg));
                cDoneIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.okn));
                final Dialog dialog = new Dialog(getContext());
                // The title feature must be dropped before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit);
                TextView textView = dialog.findViewById(R.id.textView);
                textView.setText("Do you want to save these changes ?");
                textView.setGravity(Gravity.CENTER);
                // A transparent window background leaves only the R.layout.exit content visible as
                // the prompt.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);


                // As wired below, button saves, button1 closes without saving, and button2 returns
                // to cropping.
                Button yesButton = dialog.findViewById(R.id.button);
                Button noButton = dialog.findViewById(R.id.button1);
                Button discardButton = dialog.findViewById(R.id.button2);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        // This is the same save path as Done below, except that no ad is shown and
                        // dismiss() is called directly; a change to either should be made to both.
                        if (!Const.save_select) {
                            Const.save_select = true;
                            freeMemory();
                            freecrop.setBackgroundResource(0);
                            mOk.setBackgroundResource(R.drawable.bgstickers);
                            if (Const.cropres == 1) {
                                Const.okval = 1;
                                Bitmap cropped;
                                Bitmap decoded;

                                // Crops from imageCropView if it is visible, otherwise from
                                // mCropImageView. If neither is visible, Const.bmp_view keeps the
                                // uncropped decoded image.
                                if (imageCropView.getVisibility() == View.VISIBLE) {
                                    cropped = imageCropView.getCroppedImage();
                                    decoded = getResizedBitmap(cropped, cropped.getHeight());
                                    Const.bmp_view = decoded;

                                } else {
                                    if (mCropImageView.getVisibility() == View.VISIBLE) {
                                        cropped = mCropImageView.getCroppedImage();
                                        decoded = getResizedBitmap(cropped, cropped.getHeight());
                                        Const.bmp_view = decoded;
                                    }
                                }
                                Const.imgsts = 0;
                                Const.getpicsts = 0;
                                Const.cropres = 1;
                                Const.imguri = null;

                                if (Const.dailogselect == 1) {
                                    Const.photobg = 1;
                                    Const.imgsts = 0;
                                    Const.getpicsts = 0;
                                    // When bg_old is set, the saved background Const.resetBaggroud
                                    // is restored onto the background view before the new photo is
                                    // set.
                                    if (Const.bg_old == true) {
                                        Const.background_view = Const.resetBaggroud;
                                        EditActivityBG.backgroundView.setImageBitmap(Const.background_view);
                                        EditActivityBG.photoView.setImageBitmap(Const.bmp_view);
                                    } else {
                                        EditActivityBG.photoView.setImageBitmap(Const.bmp_view);
                                    }

                                    // Keeps the cropped photo as the editor's reset image.
                                    Const.ResetBimmap = Const.bmp_view;
                                    // A fresh ZoomMultiTouchListener lets the new photo be moved
                                    // in the editor.
                                    EditActivityBG.photoView.setOnTouchListener(new ZoomMultiTouchListener());
                                    dismiss();
                                    Const.save_select = false;
                                }
                                if (Const.dailogselect == 2) {

                                    Const.photobg = 1;
                                    EditActivityFrames.photoView.setImageBitmap(Const.bmp_view);
                                    Const.exitvalue = 2;
                                    Const.imgsts = 0;
                                    Const.getpicsts = 0;
                                    Const.cropres = 1;
                                    Const.imguri = null;
                                    dismiss();
                                    Const.save_select = false;
                                }
                            }
                        }
                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Closes both the prompt and the crop dialog without updating either
                        // editor.
                        dialog.cancel();
                        dismiss();
                    }
                });
                discardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Discard closes only the prompt and leaves the crop dialog open.
                        cRotatelIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotatel));
                        cRotateRIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotater));
                        cFreeIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icfn));
                        cCloseIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.iclosen));
                        cDoneIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.okn));
                        dialog.cancel();
                    }
                });
                // The prompt is cancelable, so this also runs on back-press and resets the toolbar
                // icons however the prompt closes.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cRotatelIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotatel));
                        cRotateRIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotater));
                        cFreeIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icfn));
                        cCloseIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.iclosen));
                        cDoneIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.okn));
                    }
                });
                dialog.show();
            }
        });

        mRotateLeft = view.findViewById(R.id.rotateleft);
        mRotateLeft.setVisibility(View.VISIBLE);
        mRotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                // Rotation acts only in free-crop mode (ratiosid 0), which the freecrop button
                // sets.
                if (Const.ratiosid == 0) {
                    cRotatelIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrldg));
                    cRotateRIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotater));
                    cFreeIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icfn));
                    cCloseIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.iclosen));
                    cDoneIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.okn));
                    if (Const.imguri != null || Const.bmp_view != null) {
                        // Only the CropImageView turns, so the rotation reaches the crop only
                        // while mCropImageView is the visible crop view.
                        mCropImageView.rotateImage(-90);
                    } else if (Const.ratiosid == 0) {
                        mCropImageView.rotateImage(-90);
                    }
                }

            }
        });

        freecrop = view.findViewById(R.id.freecrop);
        freecrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                // Enters free-crop mode, which enables both rotate buttons, and shows them fully
                // opaque.
                Const.ratiosid = 0;
                mRotateRight.setAlpha(1f);
                mRotateLeft.setAlpha(1f);
                cRotatelIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotatel));
                cRotateRIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotater));
                cFreeIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icfreedg));
                cCloseIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.iclosen));
                cDoneIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.okn));
                freecrop.setBackgroundResource(R.drawable.bgstickers);
                mOk.setBackgroundResource(0);
                // Swaps the crop source to mCropImageView, which Done then crops from; this
                // happens only when an image is present.
                if (Const.imguri != null || Const.bmp_view != null) {
                    imageCropView.setVisibility(View.GONE);
                    mCropImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        mRotateRight = view.findViewById(R.id.rotateright);
        mRotateRight.setVisibility(View.VISIBLE);
        mRotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                if (Const.ratiosid == 0) {
                    cRotatelIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotatel));
                    cRotateRIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrrdg));
                    cFreeIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icfn));
                    cCloseIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.iclosen));
                    cDoneIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.okn));
                    if (Const.imguri != null || Const.bmp_view != null) {
                        // Turns by +90 degrees, the opposite direction of rotateleft.
                        mCropImageView.rotateImage(90);
                    } else if (Const.ratiosid == 0) {
                        mCropImageView.rotateImage(90);
                    }

                }
            }
        });

        mOk = view.findViewById(R.id.done);
        // The free-crop button starts highlighted, and Done moves the highlight to itself.
        freecrop.setBackgroundResource(R.drawable.bgstickers);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save_select blocks a second tap while a save or an ad is in progress; gotoNext
                // clears it.
                if (!Const.save_select) {
                    Const.save_select = true;
                    // Asks for finalization and garbage collection before the cropped and resized
                    // bitmaps are allocated.
                    freeMemory();
                    freecrop.setBackgroundResource(0);
                    mOk.setBackgroundResource(R.drawable.bgstickers);
                    if (Const.cropres == 1) {
                        Const.okval = 1;
                        Bitmap cropped;
                        Bitmap decoded;
                        if (imageCropView.getVisibility() == View.VISIBLE) {
                            cropped = imageCropView.getCroppedImage();
                            decoded = getResizedBitmap(cropped, cropped.getHeight());
                            Const.bmp_view = decoded;

                        } else {
                            if (mCropImageView.getVisibility() == View.VISIBLE) {
                                cropped = mCropImageView.getCroppedImage();
                                decoded = getResizedBitmap(cropped, cropped.getHeight());
                                Const.bmp_view = decoded;
                            }
                        }
                        Const.imgsts = 0;
                        Const.getpicsts = 0;
                        Const.cropres = 1;
                        Const.imguri = null;
                        // The Done tap counts toward the ad counter only after the crop is stored.
                        Const.Ad_Ctr++;
                        // For example, a counter at 4 becomes 5 here, so a loaded ad shows. With
                        // no ad loaded, or a lower count, the editor is updated at once.
                        if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {

                            // The editor update waits for this callback, which runs on dismissal
                            // or on a failure to show.
                            mInterstitialAd.show(getActivity());
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d(TAG, "The ad was dismissed.");
                                    // Resets the count, preloads the next ad, then delivers the
                                    // crop.
                                    Const.Ad_Ctr = 0;
                                    loadIntAd();
                                    gotoNext();

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d(TAG, "The ad failed to show.");
                                    // The ad did not show, so the next screen opens as when it is dismissed.
                                    onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    mInterstitialAd = null;
                                    Log.d(TAG, "The ad was shown.");
                                }
                            });

                        } else {
                            gotoNext();
                        }

                    }
                }
            }
        });
        return view;
    }

    /**
     * Delivers Const.bmp_view to the editor named by Const.dailogselect and closes the dialog.
     * Values other than 1 and 2 leave the dialog open with save_select still true, so later Done
     * taps are ignored.
     */
    private void gotoNext() {
        if (Const.dailogselect == 1) {
            Const.photobg = 1;
            Const.imgsts = 0;
            Const.getpicsts = 0;
            if (Const.bg_old == true) {
                Const.background_view = Const.resetBaggroud;
                EditActivityBG.backgroundView.setImageBitmap(Const.background_view);
                EditActivityBG.photoView.setImageBitmap(Const.bmp_view);
            } else {
                EditActivityBG.photoView.setImageBitmap(Const.bmp_view);
            }

            Const.ResetBimmap = Const.bmp_view;
            EditActivityBG.photoView.setOnTouchListener(new ZoomMultiTouchListener());
            // dismissAllowingStateLoss does not throw if the host has already saved its state,
            // which can happen when this runs from an ad callback.
            dismissAllowingStateLoss();

            // The guard is cleared after dismissal, and onCreateView clears it again for the next
            // dialog.
            Const.save_select = false;
        }
        if (Const.dailogselect == 2) {

            Const.photobg = 1;
            EditActivityFrames.photoView.setImageBitmap(Const.bmp_view);
            // Only the frames editor path sets exitvalue, and it also resets the Uri and crop
            // state.
            Const.exitvalue = 2;
            Const.imgsts = 0;
            Const.getpicsts = 0;
            Const.cropres = 1;
            Const.imguri = null;
            dismissAllowingStateLoss();
            Const.save_select = false;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, and the literal is what the suppressed lint
        // check flags. The theme gives a dialog with no action bar.
        setStyle(0, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);

    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 is MATCH_PARENT in both directions, so the dialog window fills the screen once
            // super.onStart() has set it up.
            dialog.getWindow().setLayout(-1, -1);
        }

    }

    // Decodes the image and scales it down to about 1.2 megapixels.
    private Bitmap getBitmap(Uri path) {
        double targetPixels = 1200000.0;
        try {
            Bitmap bitmapOriginal;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the dimensions without allocating pixels; the stream is
            // then closed and reopened for the real decode.
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(path);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int scaleTemp = 1;
            double pixelNum = options.outHeight * options.outWidth * (1 / Math.pow(scaleTemp, 2));
            // Finds the smallest integer divisor whose square brings the pixel count to 1.2
            // million or below. For example, 4000x3000 is 12,000,000 pixels: a divisor of 3 still
            // leaves about 1,333,333, so the loop stops at 4 with 750,000.
            while (pixelNum > targetPixels) {
                scaleTemp++;
                pixelNum = options.outHeight * options.outWidth * (1 / Math.pow(scaleTemp, 2));
            }

            Log.d("", "scale = " + scaleTemp + ", orig-width: " + options.outWidth + ", orig-height: " + options.outHeight);

            double sampleSizeStep = 1;
            in = getContext().getContentResolver().openInputStream(path);
            if (scaleTemp > sampleSizeStep) {
                options = new BitmapFactory.Options();
                // Samples with one less than that divisor so the first pass stays at or above the
                // target. BitmapFactory rounds inSampleSize down to a power of two, so 3 decodes
                // 4000x3000 at 2000x1500.
                options.inSampleSize = scaleTemp - 1;
                bitmapOriginal = BitmapFactory.decodeStream(in, null, options);

                int h = bitmapOriginal.getHeight();
                int w = bitmapOriginal.getWidth();
                Log.d("", "1th scale operation dimenions - width: " + w + ", height: " + h);

                double aspectRatio = w / (double) h;
                // The second pass keeps the aspect ratio and hits about 1.2 MP. For 2000x1500, the
                // ratio is 1.333 and sqrt(1,200,000/1.333) is about 948.7, which gives 1264x948.
                double scaledHeight = Math.sqrt(targetPixels / aspectRatio);
                int width = (int) (scaledHeight / h * w);
                int height = (int) scaledHeight;
                Bitmap b2 = Bitmap.createScaledBitmap(bitmapOriginal, width, height, true);
                // The intermediate bitmap is recycled once the scaled copy exists.
                bitmapOriginal.recycle();
                bitmapOriginal = b2;


                System.gc();
            } else {
                // Images already at or below the target are decoded at full size without scaling.
                bitmapOriginal = BitmapFactory.decodeStream(in);
            }
            in.close();

            Log.d("", "bitmap size - width: " + bitmapOriginal.getWidth() + ", height: " + bitmapOriginal.getHeight());
            return bitmapOriginal;
        } catch (IOException e) {
            Log.e("", e.getMessage(), e);
            // An I/O failure is logged and yields null.
            return null;
        }
    }

    /**
     * Rescales a camera bitmap to about 1.2 megapixels with its aspect ratio kept, enlarging small
     * images as well as shrinking large ones. It recycles bm, so callers must use only the
     * returned bitmap.
     */
    private Bitmap getBitmapCamera(Bitmap bm) {

        double targetPixels = 1200000.0;

        Bitmap bitmapOriginal;

        double scaleTemp = 1;
        double pixelNum = bm.getHeight() * bm.getWidth() * (1 / Math.pow(scaleTemp, 2));
        while (pixelNum > targetPixels) {
            scaleTemp++;
            pixelNum = bm.getHeight() * bm.getWidth() * (1 / Math.pow(scaleTemp, 2));
        }

        double h;
        double w;

        bitmapOriginal = bm;
        h = bitmapOriginal.getHeight();
        w = bitmapOriginal.getWidth();
        double aspectRatio = w / h;
        // For example, 640x480 has a ratio of 1.333, and sqrt(1,200,000/1.333) is about 948.7,
        // which gives 1264x948.
        double scaledHeight = Math.sqrt(targetPixels / aspectRatio);
        int width = (int) (scaledHeight / h * w);
        int height = (int) scaledHeight;
        Bitmap b2 = Bitmap.createScaledBitmap(bitmapOriginal, width, height, true);
        bitmapOriginal.recycle();
        bitmapOriginal = b2;


        return bitmapOriginal;
    }

    /**
     * Distance between pointers 0 and 1, so the event needs at least two pointers. For example,
     * (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Sets point to the centre of mImageView, using integer halves of its size, regardless of
     * finger positions, so pinch zoom scales about the view centre.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(mImageView.getWidth() / 2, mImageView.getHeight() / 2);
    }

    /**
     * Angle in degrees, in the range -180 to 180, of the vector from pointer 1 to pointer 0. For
     * example, pointer 0 at (100,100) and pointer 1 at (0,0) give 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards everything saved, including view state, so a recreated
        // fragment gets its image only from the Const fields.
        outState.clear();
    }

    /**
     * Scales so that the longer side becomes maxSize, keeping the aspect ratio. Called with the
     * crop's own height, an 800x600 crop becomes 600x450, while a 600x800 crop keeps its size
     * apart from float truncation.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        System.out.println("bitmapRatio" + bitmapRatio);
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (maxSize / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (maxSize * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * These calls are only requests to the runtime, which may defer or ignore them.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Any exception during the delete is caught and only printed.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory, and it removes dir
     * itself too. It returns false at the first failed child, leaving the rest in place, and also
     * returns false for a null or non-existent path.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

/**
 * Loads an interstitial asynchronously with the ad unit id from R.string.interstial. The callback
 * replaces mInterstitialAd, so the field stays null until a load succeeds and is set back to null
 * on failure.
 */
private void loadIntAd() {
    AdRequest adRequest = new AdRequest.Builder().build();
    InterstitialAd.load(getContext(), getString(R.string.interstial), adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                    Log.i(TAG, "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.i(TAG, loadAdError.getMessage());
                    mInterstitialAd = null;

                }
            });
}
}
