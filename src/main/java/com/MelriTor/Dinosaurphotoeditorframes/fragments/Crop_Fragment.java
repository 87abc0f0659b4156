/*
 * Shows a full-screen dialog where the user crops a photo held in shared Const fields, then passes
 * the result to one of several editing screens. On creation it loads the picture from
 * Const.imguri, or rescales Const.bmp_view when no URI is set, into three image views, wires the
 * rotate, free-crop, close and done buttons, and starts loading an interstitial ad. The done path
 * and the close dialog's save path both take the cropped bitmap from whichever crop view is
 * visible, rescale it, store it back in Const.bmp_view, clear Const.imguri and open the activity
 * chosen by Const.cropselect. Const.Ad_Ctr counts button taps, and once it reaches five the done
 * button shows the loaded interstitial before moving on. A separate image view gets drag, pinch
 * and twist handling through the matrix fields.
 */
package com.MelriTor.Dinosaurphotoeditorframes.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import com.MelriTor.Dinosaurphotoeditorframes.Background.CutBG;
import com.MelriTor.Dinosaurphotoeditorframes.EditPage.BluractivityUI;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.activities.DripEffectActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.activities.NeonActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.activities.WingsActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.utils.StoreManager;
import com.MelriTor.Dinosaurphotoeditorframes.Frames.EditActivityFrames;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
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

public class Crop_Fragment extends DialogFragment {

    /**
     * Log tag used by every ad-related log call in this class.
     */
    private static final String TAG = "Interstitial_Ad";
    // transform of the touch-handled image
    private Matrix matrix = new Matrix();
    /**
     * Snapshot of the matrix taken when a gesture starts; each move resets the matrix to it and
     * applies the total change since the start, so changes do not pile up event by event.
     */
    private Matrix savedMatrix = new Matrix();
    // we can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Set by the touch handler: DRAG on the first finger down, ZOOM when a second finger lands
     * more than 10 pixels from the first, and NONE as soon as any finger lifts.
     */
    private int mode = NONE;
    // remember some things for zooming
    private PointF start = new PointF();
    /**
     * Pivot for pinch scaling; midPoint fills it with the centre of the image view.
     */
    private PointF mid = new PointF();
    /**
     * Finger distance when zoom started; the scale applied is the current distance divided by
     * this, so 200 pixels at the start and 300 now gives 1.5.
     */
    private float oldDist = 1f;
    /**
     * Angle in degrees of the line between the two fingers at the moment the second one touched
     * down; later angles are measured against it.
     */
    private float baseRotation = 0.0f;
    private float newRot = 0.0f;
    /**
     * Non-null only from a second finger landing until any finger lifts, and it gates the
     * two-finger rotation branch.
     */
    private float[] lastEvent = null;
    private ImageView mImageView;
    /**
     * Redrawn from the touched view after every touch event.
     */
    private Bitmap bmap;
    //free crop and predefined ratios
    private ImageCropView imageCropView;
    /**
     * Crop view that the rotate buttons turn and that free-crop mode makes visible.
     */
    private CropImageView mCropImageView;
    private LinearLayout mRotateLeft, mOk,freecrop;
    private LinearLayout close;
    private LinearLayout mRotateRight;
    private RelativeLayout mainlayout;
    /**
     * Toolbar icons that are swapped between normal and highlighted drawables to mark which
     * control is active.
     */
    private ImageView cRotatelIv, cRotateRIv,cFreeIv,cCloseIv,cDoneIv;
    /**
     * Null until a load succeeds, and set back to null once the ad has been shown.
     */
    private InterstitialAd mInterstitialAd;
    private FrameLayout adContainerView;
    private AdView adView;
    private TextView adtextCrop;
    /**
     * Builds the crop screen: inflates the layout, loads the picture into the views, and attaches
     * every touch and click handler, so all behaviour of the screen is set up here.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.new_activity_crop, container, false);
        // Pads the root by the system bar insets so the toolbar and image are not drawn under the
        // status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(root.findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Cleared on each opening so the done button acts once per showing of this dialog.
        Const.save_select = false;
        // Loading starts right away so an ad may be ready by the time the user taps done.
        loadIntAd();
        // Both save paths act only when cropres is 1.
        Const.cropres = 1;

        cRotatelIv = root.findViewById(R.id.cropRotatelIV);
        cRotateRIv = root.findViewById(R.id.cropRotateRIV);
        cFreeIv = root.findViewById(R.id.cropFreeIV);
        cCloseIv = root.findViewById(R.id.cropCloseIV);
        cDoneIv = root.findViewById(R.id.cropDoneIV);

        mainlayout = root.findViewById(R.id.mainlayout);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        imageCropView = root.findViewById(R.id.image);
        mImageView = root.findViewById(R.id.mainimg);
        mCropImageView = root.findViewById(R.id.CropImageView);
        System.out.println("Const.bmp_view");

        // The image area is shown only when there is a picture to crop. When both a URI and a
        // bitmap are set, the URI wins.
        if (Const.imguri != null || Const.bmp_view != null) {
            Const.cropres = 1;
            mainlayout.setVisibility(View.VISIBLE);
            if (Const.imguri == null) {
                // Rescales to about 1.2 million pixels and recycles the passed bitmap, so the
                // result must replace Const.bmp_view before any view uses it.
                Const.bmp_view = getBitmapCamera(Const.bmp_view);
                imageCropView.setImageBitmap(Const.bmp_view);
                mImageView.setImageBitmap(Const.bmp_view);
                mCropImageView.setImageBitmap(Const.bmp_view);

            } else {
                // getBitmap returns null if the stream cannot be read, leaving the three views
                // with no image.
                Const.bmp_view = getBitmap(Const.imguri);
                imageCropView.setImageBitmap(Const.bmp_view);
                mImageView.setImageBitmap(Const.bmp_view);
                mCropImageView.setImageBitmap(Const.bmp_view);
            }
        } else {
            mainlayout.setVisibility(View.GONE);
        }

        // handles scaling and dragging of image
        mImageView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Masking drops the pointer index bits so secondary-finger events match the
                // ACTION_POINTER_DOWN and ACTION_POINTER_UP constants.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:
                        // A new gesture starts from the current matrix, and dragging is measured
                        // from this first touch point.
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());
                        mode = DRAG;
                        lastEvent = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Below 10 pixels between fingers the scale ratio would swing wildly, so
                        // zoom mode and the saved pivot are only set above that distance.
                        oldDist = spacing(event);
                        if (oldDist > 10f) {
                            savedMatrix.set(matrix);
                            midPoint(mid, event);
                            mode = ZOOM;
                        }
                        // Finger positions are recorded so that lastEvent becomes non-null, which
                        // enables rotation on the following moves.
                        lastEvent = new float[4];
                        lastEvent[0] = event.getX(0);
                        lastEvent[1] = event.getX(1);
                        lastEvent[2] = event.getY(0);
                        lastEvent[3] = event.getY(1);
                        baseRotation = rotation(event);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture; the finger still down does not drag
                    // again until a fresh ACTION_DOWN.
                    case MotionEvent.ACTION_UP:
                        mode = NONE;
                        lastEvent = null;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Drag moves the image by the offset from the start point, so a touch that
                        // began at (100,100) and is now at (130,90) gives postTranslate(30,-10) on
                        // the saved matrix.
                        if (mode == DRAG) {
                            matrix.set(savedMatrix);
                            float dx = event.getX() - start.x;
                            float dy = event.getY() - start.y;
                            matrix.postTranslate(dx, dy);
                        } else if (mode == ZOOM) {
                            // The scale is recomputed from the saved matrix each time, and frames
                            // with fingers under 10 pixels apart keep the previous matrix.
                            float newDist = spacing(event);
                            if (newDist > 10f) {
                                matrix.set(savedMatrix);
                                float scale = newDist / oldDist;
                                matrix.postScale(scale, scale, mid.x, mid.y);
                            }

                            // Rotation applies with two fingers once lastEvent is set, or with
                            // three fingers at any time, turning by the change in finger angle
                            // since the gesture began.
                            if ((lastEvent != null && event.getPointerCount() == 2) || event.getPointerCount() == 3) {
                                newRot = rotation(event);
                                float r = newRot - baseRotation;

                                float[] values = new float[9];
                                matrix.getValues(values);
                                float tx = values[2];
                                float ty = values[5];
                                float sx = values[0];
                                // The pivot is the matrix translation plus half the view size
                                // times the x scale, used for both axes; with tx 20, ty 40, sx 2
                                // and a 400 by 600 view, the pivot is (420, 640).
                                float xc = (v.getWidth() / 2) * sx;
                                float yc = (v.getHeight() / 2) * sx;

                                matrix.postRotate(r, tx + xc, ty + yc);

                            }
                        }
                        break;
                }

                // set ImageView to the manipulated matrix

                mImageView.setImageMatrix(matrix);
                // After each event the view as drawn is copied into bmap in RGB_565, which keeps
                // no alpha channel.
                bmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvasBmp = new Canvas(bmap);
                v.draw(canvasBmp);
                return true;
            }
        });

        close = root.findViewById(R.id.close);
        // Close asks through a three-button dialog whether to save the crop, leave without saving,
        // or return to cropping.
        close.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Each counted tap here moves the counter closer to the five needed before the
                // done button shows an ad.
                Const.Ad_Ctr++;
                cRotatelIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotatel));
                cRotateRIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotater));
                cFreeIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icfn));
                // The close icon stays highlighted while the dialog is open; cancel and the
                // dismiss listener switch it back.
                cCloseIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icclosedg));
                cDoneIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.okn));

                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit);
                TextView dialog_text = dialog.findViewById(R.id.textView);
                dialog_text.setText("Do you want to save these changes ?");
                dialog_text.setGravity(Gravity.CENTER);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);

                Button save = dialog.findViewById(R.id.button);
                Button dontsave = dialog.findViewById(R.id.button1);
                Button cancel = dialog.findViewById(R.id.button2);

                // Save crops and opens the next screen like the done button, but it skips the
                // save_select guard and never shows the interstitial.
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        freeMemory();
                        deleteCache(getContext());
                        freecrop.setBackgroundResource(0);
                        mOk.setBackgroundResource(R.drawable.bgstickers);
                        if (Const.cropres == 1) {
                            Const.okval = 1;
                            // The ratio view is checked before the free-crop view; if neither is
                            // visible, Const.bmp_view keeps its previous bitmap.
                            if (imageCropView.getVisibility() == View.VISIBLE) {
                                Bitmap bm = imageCropView.getCroppedImage();
                                // getResizedBitmap is given the crop's own height, so portrait and
                                // square crops keep their size and landscape ones shrink until
                                // their width equals the original height.
                                Const.bmp_view = getResizedBitmap(bm, bm.getHeight());
                            } else if (mCropImageView.getVisibility() == View.VISIBLE) {
                                Bitmap bm = mCropImageView.getCroppedImage();
                                Const.bmp_view = getResizedBitmap(bm, bm.getHeight());
                            }
                            Const.imgsts = 0;
                            Const.getpicsts = 0;
                            Const.cropres = 1;
                            // Clearing the URI makes the next opening of this screen load from
                            // Const.bmp_view instead.
                            Const.imguri = null;
                            // Each cropselect value from 1 to 6 opens one screen; any other value
                            // opens nothing and the dialog stays up.
                            if (Const.cropselect == 1) {
                                Intent editTheme = new Intent(getContext(), BluractivityUI.class);
                                editTheme.putExtra("Title", "Bitmap");
                                startActivity(editTheme);
                            }
                            if (Const.cropselect == 2) {
                                // For the effect screens, the stored cropped and mask bitmaps are
                                // cleared before the new face and original bitmap are set, so the
                                // effect starts from this crop alone.
                                Const.neo_position = 1;
                                StoreManager.setCurrentCropedBitmap(getActivity(), null);
                                StoreManager.setCurrentCroppedMaskBitmap(getActivity(), null);
                                NeonActivity.setFaceBitmap(Const.bmp_view);
                                StoreManager.setCurrentOriginalBitmap(getActivity(), Const.bmp_view);
                                Intent intent = new Intent(getActivity(), NeonActivity.class);
                                startActivity(intent);
                            }
                            if (Const.cropselect == 3) {
                                Const.drip_position = 1;
                                StoreManager.setCurrentCropedBitmap(getActivity(), null);
                                StoreManager.setCurrentCroppedMaskBitmap(getActivity(), null);
                                DripEffectActivity.setFaceBitmap(Const.bmp_view);
                                StoreManager.setCurrentOriginalBitmap(getActivity(), Const.bmp_view);
                                Intent intent = new Intent(getContext(), DripEffectActivity.class);
                                startActivity(intent);
                            }
                            if (Const.cropselect == 4) {
                                Const.wings_position = 1;
                                StoreManager.setCurrentCropedBitmap(getActivity(), null);
                                StoreManager.setCurrentCroppedMaskBitmap(getActivity(), null);
                                WingsActivity.setFaceBitmap(Const.bmp_view);
                                StoreManager.setCurrentOriginalBitmap(getActivity(), Const.bmp_view);
                                Intent intent = new Intent(getContext(), WingsActivity.class);
                                startActivity(intent);
                            }
                            if (Const.cropselect == 5) {
                                Intent editTheme = new Intent(getContext(), CutBG.class);
                                editTheme.putExtra("Title", "Bitmap");
                                startActivity(editTheme);
                            }
                            if (Const.cropselect == 6) {
                                Intent editTheme = new Intent(getContext(), EditActivityFrames.class);
                                editTheme.putExtra("Title", "Bitmap");
                                startActivity(editTheme);
                            }

                        }
                    }
                });

                dontsave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // Leaving without saving hands control to the host activity's back
                        // handling; Const.bmp_view and Const.imguri stay as they were.
                        getActivity().onBackPressed();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cRotatelIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotatel));
                        cRotateRIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotater));
                        cFreeIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icfn));
                        cCloseIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.iclosen));
                        cDoneIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.okn));
                        dialog.cancel();
                    }
                });

                // Runs after every dialog.cancel call too, including save and don't-save, so the
                // toolbar icons are always reset to their normal look.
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

        // Rotate left turns the free-crop image a quarter turn counterclockwise.
        mRotateLeft = root.findViewById(R.id.rotateleft);
        mRotateLeft.setVisibility(View.VISIBLE);
        mRotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                // Rotation works only in free-crop mode, where ratiosid is 0.
                if (Const.ratiosid == 0) {
                    cRotatelIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrldg));
                    cRotateRIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotater));
                    cFreeIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icfn));
                    cCloseIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.iclosen));
                    cDoneIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.okn));

                    if (Const.imguri != null || Const.bmp_view != null || Const.ratiosid == 0) {
                        mCropImageView.rotateImage(-90);
                    }
                }
            }
        });

        freecrop = root.findViewById(R.id.freecrop);
        freecrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                // Free crop sets ratiosid to 0, which enables both rotate buttons, and switches
                // from the ratio crop view to the free-crop view.
                Const.ratiosid = 0;
                mRotateRight.setAlpha(1);
                mRotateLeft.setAlpha(1);
                cRotatelIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotatel));
                cRotateRIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotater));
                cFreeIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icfreedg));
                cCloseIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.iclosen));
                cDoneIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.okn));
                freecrop.setBackgroundResource(R.drawable.bgstickers);
                mOk.setBackgroundResource(0);

                // The views are swapped only when there is a picture; otherwise just the icons and
                // highlight change.
                if (Const.imguri != null || Const.bmp_view != null) {
                    imageCropView.setVisibility(View.GONE);
                    mCropImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        mRotateRight = root.findViewById(R.id.rotateright);
        mRotateRight.setVisibility(View.VISIBLE);
        mRotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ratiosid gate as rotate left, but here the tap is counted only when the
                // rotation can happen.
                if (Const.ratiosid == 0) {
                    Const.Ad_Ctr++;
                    cRotatelIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrotatel));
                    cRotateRIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icrrdg));
                    cFreeIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icfn));
                    cCloseIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.iclosen));
                    cDoneIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.okn));

                    if (Const.imguri != null || Const.bmp_view != null || Const.ratiosid == 0) {
                        mCropImageView.rotateImage(90);
                    }
                }
            }
        });

        mOk = root.findViewById(R.id.done); //Done button

        freecrop.setBackgroundResource(R.drawable.bgstickers); //Free Crop starts highlighted
        mOk.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // save_select stops a second tap from cropping again or starting another activity;
                // it is reset only when onCreateView runs again.
                if (!Const.save_select) {
                    Const.save_select = true;
                    freeMemory();
                    deleteCache(getContext());
                    freecrop.setBackgroundResource(0); //Unhighlight Free Crop
                    mOk.setBackgroundResource(R.drawable.bgstickers); //Highlight Done
                    if (Const.cropres == 1) {
                        Const.okval = 1;
                        if (imageCropView.getVisibility() == View.VISIBLE) {
                            Bitmap bm = imageCropView.getCroppedImage();
                            Const.bmp_view = getResizedBitmap(bm, bm.getHeight());
                        } else if (mCropImageView.getVisibility() == View.VISIBLE) {
                            Bitmap bm = mCropImageView.getCroppedImage();
                            Const.bmp_view = getResizedBitmap(bm, bm.getHeight());
                        }
                        Const.imgsts = 0;
                        Const.getpicsts = 0;
                        Const.cropres = 1;
                        Const.imguri = null;

                        // The done tap itself counts toward the threshold.
                        Const.Ad_Ctr++;
                        // The interstitial is shown only once Ad_Ctr reaches 5. Button taps
                        // elsewhere in this screen also increase it. Navigation then waits for the
                        // ad to be dismissed, or to fail to show.
                        if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                            mInterstitialAd.show(getActivity());
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d(TAG, "The ad was dismissed.");
                                    // The counter restarts at zero after an ad, so another five
                                    // taps are needed, and a fresh ad is requested before moving
                                    // on.
                                    Const.Ad_Ctr = 0;
                                    loadIntAd();
                                    gotoNext();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.d(TAG, "The ad failed to show.");
                                    // The ad did not show, so the next screen opens as when it is dismissed.
                                    onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Set the ad reference to null so you don't show the ad a second time.
                                    mInterstitialAd = null;
                                    Log.d(TAG, "The ad was shown.");
                                }
                            });
                        } else {
                            // No ad ready or not due yet.
                            gotoNext();
                        }
                    }
                }
            }
        });

        return root;
    }

    /**
     * Opens the next screen for Const.cropselect, following the same steps as the save branch of
     * the close dialog; values outside 1 to 6 open nothing.
     */
    private void gotoNext() {
        //Check which Activity to Go
        // from the cropselect value in Const.java class
        if (Const.cropselect == 1) {
            Intent editTheme = new Intent(getContext(), BluractivityUI.class);
            editTheme.putExtra("Title", "Bitmap");
            startActivity(editTheme);
        }
        if (Const.cropselect == 2) {
            // Each effect screen gets its own position flag set to 1 before the bitmaps are handed
            // over.
            Const.neo_position=1;
            StoreManager.setCurrentCropedBitmap(getActivity(), null);
            StoreManager.setCurrentCroppedMaskBitmap(getActivity(), null);
            NeonActivity.setFaceBitmap(Const.bmp_view);
            StoreManager.setCurrentOriginalBitmap(getActivity(), Const.bmp_view);
            Intent intent = new Intent(getContext(), NeonActivity.class);
            startActivity(intent);
        }
        if (Const.cropselect == 3) {
            Const.drip_position = 1;
            StoreManager.setCurrentCropedBitmap(getActivity(), null);
            StoreManager.setCurrentCroppedMaskBitmap(getActivity(), null);
            DripEffectActivity.setFaceBitmap(Const.bmp_view);
            StoreManager.setCurrentOriginalBitmap(getActivity(), Const.bmp_view);
            Intent intent = new Intent(getContext(), DripEffectActivity.class);
            startActivity(intent);
        }
        if (Const.cropselect == 4) {
            Const.wings_position = 1;
            StoreManager.setCurrentCropedBitmap(getActivity(), null);
            StoreManager.setCurrentCroppedMaskBitmap(getActivity(), null);
            WingsActivity.setFaceBitmap(Const.bmp_view);
            StoreManager.setCurrentOriginalBitmap(getActivity(), Const.bmp_view);
            Intent intent = new Intent(getContext(), WingsActivity.class);
            startActivity(intent);
        }
        if (Const.cropselect == 5) {
            Intent editTheme = new Intent(getContext(), CutBG.class);
            editTheme.putExtra("Title", "Bitmap");
            startActivity(editTheme);
        }
        if (Const.cropselect==6) {
            Intent editTheme = new Intent(getContext(), EditActivityFrames.class);
            editTheme.putExtra("Title", "Bitmap");
            startActivity(editTheme);
        }
    }

    /**
     * Decodes the image at the URI within about 1.2 million pixels. The first pass reads only the
     * size, then finds the smallest integer i with pixels divided by i squared at or below that
     * limit; a 4000 by 3000 image gives 12,000,000 pixels and i = 4, since i = 3 still leaves
     * 1,333,333. Returns null if a stream cannot be opened or read.
     */
    private Bitmap getBitmap(Uri selectedImageUri) {

        Bitmap bm = null;
        try {
            InputStream input = getContext().getContentResolver().openInputStream(selectedImageUri);
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds only the size is read and no pixels are allocated; the
            // stream is then used up, so it is opened again for the real decode.
            onlyBoundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            input.close();

            int originalWidth = onlyBoundsOptions.outWidth;
            int originalHeight = onlyBoundsOptions.outHeight;

            int resizeScale = 1;
            long totalPixels = originalWidth * originalHeight;
            long maxImageSize = 1200000;
            double value = (1.0 / Math.pow(resizeScale, 2));
            int i = 1;
            while (totalPixels * value > maxImageSize) {

                i++;
                value = (1.0 / Math.pow(i, 2));


            }

            resizeScale = i;
            Log.d("", "scale = " + resizeScale + ", orig-width: " + originalWidth + ", orig-height: " + originalHeight);

            input = getContext().getContentResolver().openInputStream(selectedImageUri);
            // A scale above 1 means the image is over the limit; otherwise it is decoded at full
            // size.
            if (resizeScale > 1) {
                // Sampling at one step below i keeps the decoded bitmap above the target, so the
                // exact rescale that follows only shrinks it; BitmapFactory also rounds
                // inSampleSize down to a power of two.
                resizeScale = resizeScale - 1;
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inSampleSize = resizeScale;
                Bitmap sampled = BitmapFactory.decodeStream(input, null, bitmapOptions);
                int nextWidth = sampled.getWidth();
                int nextHeight = sampled.getHeight();
                Log.d("", "1th scale operation dimenions - width: " + nextWidth + ", height: " + nextHeight);
                double aspectRatioBitmap = (double) nextWidth / (double) nextHeight;
                // The target height is the square root of the limit over the aspect ratio, so the
                // area comes to about 1.2 million pixels; a 4:3 image gets a height of about
                // 948.7, stored as 948, and a width of 1264.
                double newNextHeight = Math.sqrt(maxImageSize / aspectRatioBitmap);
                int newNextWidth = (int) (newNextHeight / nextHeight * nextWidth);
                bm = Bitmap.createScaledBitmap(sampled, newNextWidth, (int) newNextHeight, true);
                // The intermediate sampled bitmap is recycled right away so only the scaled copy
                // stays in memory.
                sampled.recycle();
                System.gc();
            } else {
                bm = BitmapFactory.decodeStream(input);
            }

            input.close();

            int width = bm.getWidth();
            int height = bm.getHeight();
            Log.d("", "bitmap size - width: " + width + ", height: " + height);
            return bm;
        } catch (IOException e) {
            Log.e("", e.getMessage(), e);
            return null;
        }

    }

    /**
     * Scales a bitmap to about 1.2 million pixels at the same aspect ratio and recycles the input.
     * The output size depends only on the aspect ratio, so a small bitmap is enlarged: 1000 by 500
     * becomes 1549 by 774.
     */
    private Bitmap getBitmapCamera(Bitmap bitmap) {

        int resizeScale = 1;
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        long totalPixels = originalWidth * originalHeight;
        long maxImageSize = 1200000;
        double value = (1.0 / Math.pow(resizeScale, 2));
        int i = 1;
        while (totalPixels * value > maxImageSize) {
            i++;
            value = (1.0 / Math.pow(i, 2));
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double aspectRatioBitmap = (double) width / (double) height;
        double newNextHeight = Math.sqrt(maxImageSize / aspectRatioBitmap);
        int newNextWidth = (int) (newNextHeight / height * width);
        Bitmap bm = Bitmap.createScaledBitmap(bitmap, newNextWidth, (int) newNextHeight, true);
        bitmap.recycle();
        return bm;
    }

    /**
     * Straight-line distance between the first two pointers; fingers at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Sets the given point to the centre of the image view using integer halves, so a 401 by 300
     * view gives (200,150).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // pivot is the view centre, not the touch midpoint
        point.set(mImageView.getWidth() / 2, mImageView.getHeight() / 2);
    }

    /**
     * Angle in degrees of the line from the second pointer to the first, in the range -180 to 180;
     * a difference of 0 in x and 10 in y gives 90.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * The bundle is cleared after the superclass writes to it, so no saved state from this
     * fragment reaches a later recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * A full-screen, no-action-bar theme makes the dialog cover the whole screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
    }

    /**
     * The dialog window is stretched to match the parent in both directions once it exists;
     * getDialog is null when the fragment is not shown as a dialog, hence the check.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Scales so the longer side equals newHeight at the same aspect ratio. A landscape 800 by 400
     * with newHeight 400 gives 400 by 200; a portrait 300 by 600 with newHeight 600 stays 300 by
     * 600, and square images go through the portrait branch.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = newHeight;
        int height = bm.getHeight();
        float aspectRatioBitmap = (float) bm.getWidth() / (float) bm.getHeight();
        System.out.println("bitmapRatio" + aspectRatioBitmap);
        if (aspectRatioBitmap > 1) {
            height = (int) (newHeight / aspectRatioBitmap);
        } else {
            height = newHeight;
            width = (int) (newHeight * aspectRatioBitmap);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Only asks the runtime to finalize and collect; the runtime may ignore these requests.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Deletes the app cache directory with everything in it; any exception is printed and
     * swallowed, so callers continue either way.
     */
    public static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first: children before their directory. It returns false at the first child
     * that cannot be deleted, leaving the rest in place, and returns false for null or for a path
     * that is neither a file nor a directory.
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
     * Starts an asynchronous load of the interstitial using the ad unit ID from resources; the
     * result arrives later in the callbacks below. Until then, or after a failure, the field stays
     * null and the done button goes straight to the next screen.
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
