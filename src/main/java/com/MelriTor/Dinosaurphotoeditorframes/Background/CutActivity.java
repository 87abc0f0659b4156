/*
 * Lets the user trace an outline over the shared image Const.bmp_view and masks that image with
 * it. onCreate shrinks the image into the working bitmap freecrop, sizes the crop_it container to
 * it, adds a FreeCropView and wires the toolbar. The toolbar switches between tracing in a fresh
 * FreeCropView, zooming the container, and a reset mode. Done, the close button and Back each
 * close the static FreeCropView.points path and pass it to buildCutBitmap, then write the result
 * and several Const flags before finishing. Done also scales the result and may first show an
 * interstitial ad that loadIntAdd loads in the background.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.FreeCropView;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.ZoomMultiTouchListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

/**
 * Cut screen: the user traces a free-hand outline over the image in Const.bmp_view, and the traced
 * points in FreeCropView.points become a mask over that image. The result is written back to
 * Const.bmp_view and shown in EditActivityBG.photoView before this screen finishes.
 */
public class CutActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static reference to whatever Const.bmp_view held when onCreate ran, taken before any cut
     * replaces it.
     */
    static Bitmap Cutbmp;
    /**
     * Request code passed with the storage and camera permission request; the permission result
     * comes back tagged with it.
     */
    private static final int REQU_ACCOUNT = 112;
    private RelativeLayout rootRelative;
    private RelativeLayout closeView;
    /**
     * Factor rotateset scales by, once or twice depending on Const.cutrtval.
     */
    private float scale=1.5f;
    public ImageView our_image;
    private RelativeLayout crop_it,main1;
    private FreeCropView freecropview;
    /**
     * Pixel width of Const.bmp_view before resizing; height holds the matching height. The resized
     * copy is in freecrop.
     */
    private int width;
    /**
     * Screen pixel sizes. They set the size of the bitmap buildCutBitmap draws and the base of
     * Done's 80% scaling. They are only set when an image was handed over and stay 0 otherwise.
     */
    private int dis_height;
    private int dis_width;
    /**
     * Resized working copy that is traced over. crop_it is sized to it in setlayout, so traced
     * points line up with its pixels.
     */
    private Bitmap freecrop;
    private int height;

    private LinearLayout cut,zoom,reset,ok;
    private ImageView ivClose, ivCut, ivReset, ivZoom,ivDone, ivRotate;

    /**
     * Output of the latest buildCutBitmap call; each caller reads it right after the call.
     */
    public Bitmap cutbitmap;

    /**
     * Result of FreeCropView.closePath(), which chooses between SRC_IN and SRC_OUT in
     * buildCutBitmap.
     */
    boolean cutInside;
    private FrameLayout adContainerView;

    private AdView adView;
 /**
  * Gates the close button's save dialog. When true and an image exists, that button only changes
  * icons.
  */
 boolean imagesaved = false;
    private TextView adtextCrop;
    private AdRequest adRequest;
    /**
     * Null until a load finishes, after a failed load and once the ad has shown; Done checks it
     * before showing.
     */
    private InterstitialAd mInterstitialAd;
    int clickCount=0;
    private String TAG="mInterstitsial";

    /**
     * Builds the screen in order: insets, shared state, toolbar listeners, working bitmap and crop
     * view, then the Done listener. The toolbar listeners refer to reset and cut before those
     * fields are assigned, which works because they only run on clicks after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_cut);

        // Edge-to-edge lets content draw under the system bars, so the root is padded by their
        // insets to keep controls clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });


        Cutbmp=Const.bmp_view;
        // Points an earlier visit left in the shared list are dropped, so they are not cut here.
        FreeCropView.points.clear();

        ok = findViewById(R.id.done);

        ivClose = findViewById(R.id.cancelIV);
        ivCut = findViewById(R.id.cutIV);
        ivDone = findViewById(R.id.doneIV);
        ivReset = findViewById(R.id.resetIV);
        ivZoom = findViewById(R.id.zoomIV);


        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        main1 = findViewById(R.id.rl1);
        // Loading starts on entry, so an ad may be ready by the time Done is pressed.
        loadIntAdd();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();



        zoom = findViewById(R.id.zoom);

        // Zoom mode: highlights zoom, clears the other highlights and swaps each icon to its
        // normal or selected drawable.
        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Const.Ad_Ctr is a static counter. Every toolbar tap raises it, and Done compares
                // it against 5 before showing an ad.
                Const.Ad_Ctr++;

                zoom.setBackgroundResource(R.drawable.bgstickers);
                reset.setBackgroundResource(0);
                cut.setBackgroundResource(0);

                ivClose.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutn));

                ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomdg));
                ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));

                ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));

                // freecropview and crop_it are only assigned when an image was handed over, so
                // this guard keeps the zoom handler from touching null views.
                if (Const.bmp_view != null) {
                    // Removes any listener the reset mode put on the trace view. crop_it then gets
                    // a new ZoomMultiTouchListener.
                    freecropview.setOnTouchListener(null);
                    crop_it.setOnTouchListener(new ZoomMultiTouchListener());

                }
            }
        });
        reset = findViewById(R.id.reset);
        // Reset mode clears the traced path and locks tracing until cut is tapped again.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;

                zoom.setBackgroundResource(0);
                cut.setBackgroundResource(0);
                reset.setBackgroundResource(R.drawable.bgstickers);

                ivClose.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));

                ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutn));

                ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));

                ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetdg));

                if (Const.bmp_view != null) {
                    freecropview.resetPath();
                    // The listener returns true for every event, so the view's own touch handling
                    // never runs. A touch down only shows the prompt, and no new path is traced.
                    freecropview.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    Toast toast = Toast.makeText(CutActivity.this, "Please Cut It", Toast.LENGTH_LONG);
                                    //Center gravity
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    FreeCropView.points.size();

                                    break;
                            }
                            return true;
                        }
                    });
                }
            }
        });

        // Cut mode starts a new trace on a brand-new FreeCropView.
        cut = findViewById(R.id.cut);
        // Cut is highlighted on entry because the first crop view is ready for tracing.
        cut.setBackgroundResource(R.drawable.bgstickers);

        cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;

                zoom.setBackgroundResource(0);
                reset.setBackgroundResource(0);
                cut.setBackgroundResource(R.drawable.bgstickers);

                ivClose.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));

                ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutdg));

                ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));

                ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));
                if (Const.bmp_view != null) {

                    // The old trace view, and with it any reset listener, is removed before
                    // setlayout adds a fresh one; otherwise views would pile up in crop_it.
                    crop_it.removeAllViews();
                    our_image.setImageBitmap(null);

                    freecropview.resetPath();

                    setlayout();

                }
            }
        });

        // Close button: with an image it offers save, apply-nothing or stay; without one it leaves
        // at once.
        final LinearLayout imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.cut_select = false;

                Const.Ad_Ctr++;
                ivClose.setImageDrawable(getResources().getDrawable(R.drawable.icclosedg));

                ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutn));

                ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));

                ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));

                if (Const.bmp_view != null) {

                    // The dialog's three buttons are Save (button), No (button1) and Cancel
                    // (button2), matching the Back dialog.
                    if (!imagesaved) {

                        final Dialog dialog = new Dialog(CutActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(R.layout.exit);
                        TextView textView = dialog.findViewById(R.id.textView);
                        textView.setText("Do you want to save these changes ?");
                        textView.setGravity(Gravity.CENTER);

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(true);
                        Button dialogButton = dialog.findViewById(R.id.button);
                        Button dialogButtonNo = dialog.findViewById(R.id.button1);
                        Button dialogButtonCancel = dialog.findViewById(R.id.button2);

                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                Const.cutrotate = 0;
                                Const.okval = 1;
                                // Save here hides rootRelative, while Done and the Back dialog
                                // make it visible.
                                rootRelative.setVisibility(View.GONE);
                                // With nothing traced, the dialog closes and the user stays with
                                // the prompt, so an empty list never reaches buildCutBitmap.
                                if (FreeCropView.points.size() == 0) {

                                    ivClose.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                                    ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutn));
                                    ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                                    ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                                    ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));
                                    Toast toast = Toast.makeText(CutActivity.this, "Please Cut It", Toast.LENGTH_LONG);
                                    //Center gravity
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else {

                                    // FreeCropView.closePath() decides whether the kept region is
                                    // inside the outline (SRC_IN) or outside it (SRC_OUT).
                                    cutInside = FreeCropView.closePath();
                                    System.out.println("boolean_value" + cutInside);
                                    buildCutBitmap(cutInside);


                                    // The screen-sized cut is used as is, without the 80% scaling
                                    // Done applies.
                                    Const.bmp_view = cutbitmap;
                                    EditActivityBG.photoView.setOnTouchListener(new ZoomMultiTouchListener());
                                    Const.bg_old = false;

                                    EditActivityBG.photoView.setImageBitmap(Const.bmp_view);
                                    dialog.cancel();
                                    // finish() does not stop this method, so the mode flag and
                                    // transition below still run.
                                    finish();

                                    Const.mMode = 1;
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                }
                            }
                        });
                        // No leaves without writing Const.bmp_view, so the editor keeps the image
                        // it had.
                        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialog.cancel();
                                finish();

                            }
                        });
                        // Cancel only closes the dialog and restores the normal icons; the trace
                        // is kept.
                        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ivClose.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                                ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutn));
                                ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                                ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                                ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));
                                dialog.cancel();

                            }
                        });


                        dialog.show();


                    }

                } else {
                    // Without an image there is nothing to save, so the screen closes with a fade.
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });


        // All crop views are set up only when an image exists; the handlers above guard on the
        // same condition.
        if (Const.bmp_view != null) {


            freecrop = Const.bmp_view;

            // width and height keep the original size; they are logged here and not used for
            // layout.
            width = freecrop.getWidth();
            height = freecrop.getHeight();
            System.out.println("width.height" + width + "ff" + height);

            crop_it = findViewById(R.id.crop_it);

            closeView = findViewById(R.id.closeView);
            closeView.setOnClickListener(this);

            our_image = findViewById(R.id.our_image);

            rootRelative = findViewById(R.id.rootRelative);
            // rootRelative stays hidden until a save or Done path changes it.
            rootRelative.setVisibility(View.INVISIBLE);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();


            dis_width = displayMetrics.widthPixels;
            dis_height = displayMetrics.heightPixels;

            float density = getResources().getDisplayMetrics().density;

            // The longer screen side is passed in, but no more than twice the shorter one.
            // getResizedBitmap halves it, so the bitmap's longer edge fits half the screen's longer
            // side and the screen-sized cut. For a 1080x1920 portrait screen, the longer edge
            // becomes 960 px; for a 1080x2340 one, 1080 px.
            if (dis_width > dis_height) {
                freecrop = getResizedBitmap(freecrop, Math.min(dis_width, 2 * dis_height));
            } else {
                freecrop = getResizedBitmap(freecrop, Math.min(dis_height, 2 * dis_width));
            }


            // setlayout right below builds another FreeCropView and adds that one, so freecropview
            // ends up pointing at the view in crop_it.
            freecropview = new FreeCropView(this, freecrop);
            setlayout();
            main1.setVisibility(View.VISIBLE);
        } else {
            // Back's save dialog uses rootRelative even when no image was handed over.
            rootRelative = findViewById(R.id.rootRelative);
            // The toolbar area is hidden, because without an image there is nothing to trace.
            main1.setVisibility(View.GONE);
        }

        // A path left over from an earlier visit (the list is static) was dropped on entry, so the
        // list is empty here and the Done listener is installed.
        if (FreeCropView.points.size() != 0) {

            cutInside = FreeCropView.closePath();
            System.out.println("boolean_value" + cutInside);
            buildCutBitmap(cutInside);
            Const.bmp_view = cutbitmap;
        } else {

            // Done applies the cut, hands it to the editor, then finishes, either at once or after
            // an interstitial.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Const.cut_select = false;
                    // Without an image, Done only clears Const.cut_select.
                    if (Const.bmp_view != null) {
                        Const.cutrotate = 0;
                        Const.okval = 1;
                        rootRelative.setVisibility(View.VISIBLE);

                        if (FreeCropView.points.size() == 0) {
                            Toast toast = Toast.makeText(CutActivity.this, "Please Cut It", Toast.LENGTH_LONG);
                            //Center gravity
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {

                            ivClose.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));

                            ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutdg));

                            ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                            ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));

                            ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));


                            cutInside = FreeCropView.closePath();
                            System.out.println("boolean_value" + cutInside);
                            buildCutBitmap(cutInside);



                            Const.bmp_view = cutbitmap;
                            // scale the cut result down to 80% of the screen size
                            Const.bmp_view = Bitmap.createScaledBitmap(cutbitmap, dis_width - ((dis_width * 20) / 100), dis_height - ((dis_height * 20) / 100), true);
                            Const.tabsts = 0;
                            Const.mMode = 1;
                            Const.bg_old = false;
                            Const.exitvalue = 2;
                            EditActivityBG.photoView.setImageBitmap(Const.bmp_view);
                            EditActivityBG.photoView.setOnTouchListener(new ZoomMultiTouchListener());
                            Const.Ad_Ctr++;
                            // The ad shows only if one has loaded and the shared counter,
                            // including this Done tap, has reached 5; in every other case the
                            // screen finishes at once.
                            if (mInterstitialAd != null) {
                                if (Const.Ad_Ctr >= 5) {
                                    mInterstitialAd.show(CutActivity.this);
                                    // The callback is attached right after show(). Dismissal is
                                    // what closes this screen. If the ad fails to show, the screen
                                    // goes on as when it is dismissed.
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            Log.d(TAG, "The ad was dismissed.");
                                            // The counter restarts after a dismissed or failed ad,
                                            // so at least five more counted taps are needed before
                                            // the next one. A fresh ad is then loaded.
                                            Const.Ad_Ctr = 0;
                                            finish();
                                            loadIntAdd();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when fullscreen content failed to show.
                                            Log.d(TAG, "The ad failed to show.");
                                            // The ad did not show, so the screen goes on as when it is dismissed.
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
                                    // The counter is below 5, so no ad is shown. The loaded ad is
                                    // kept and loadIntAdd starts another load.
                                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                    finish();
                                    loadIntAdd();
                                }
                            } else {
                                // No ad is loaded; the screen closes and a new load is started.
                                Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                finish();
                                loadIntAdd();
                            }

                        }
                    }
                }
            });
        }

    }

    /**
     * Scales the longer edge to maxSize/2 and keeps the aspect ratio, scaling up as well as down.
     * For example, 4000x3000 with maxSize 1920 gives ratio 1.333, a width of 960 and a height of
     * 720. A square image takes the else branch and becomes 960x960.
     */
    private Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;

        if (bitmapRatio > 1) {
            float longSide = maxSize / 2f;
            height = (int) (longSide / bitmapRatio);
            width = (int) longSide;

        } else {

            float longSide = maxSize / 2f;
            width = (int) (longSide * bitmapRatio);
            height = (int) longSide;

        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Either orientation recreates the screen. onCreate then clears FreeCropView.points and
     * rebuilds from Const.bmp_view, so any trace in progress is lost.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recreate();
            Log.e("On Config Change", "LANDSCAPE");

        } else {

            recreate();
            Log.e("On Config Change", "PORTRAIT");
        }

    }

    /**
     * Draws the traced outline as an alpha mask on a screen-sized transparent bitmap, then
     * composites freecrop through it; the result is stored in cutbitmap.
     */
    public void buildCutBitmap(boolean isInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The output has the screen's size, not freecrop's. Area outside the drawn bitmap stays
        // transparent.
        Bitmap output = Bitmap.createBitmap(dis_width, dis_height, freecrop.getConfig());
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();

        // A 60-pixel normal blur softens the mask's alpha at its border, so the cut edge fades
        // instead of ending sharply.
        paint.setMaskFilter(new BlurMaskFilter(60, BlurMaskFilter.Blur.NORMAL));

        paint.setAntiAlias(true);

        Path path = new Path();

        // The path starts at the first traced point, so no segment runs from the corner. Callers
        // check that the list is not empty before calling this method.
        path.moveTo(FreeCropView.points.get(0).x, FreeCropView.points.get(0).y);
        // The loop starts at index 0, so the first lineTo repeats the moveTo point as a
        // zero-length segment.
        for (int i = 0; i < FreeCropView.points.size(); i++) {
            path.lineTo(FreeCropView.points.get(i).x, FreeCropView.points.get(i).y);
        }
        //draw path on the canvas
        System.out.println("points" + FreeCropView.points.size());

        // Paint's default FILL style fills the outline, closing it implicitly between the last and
        // first points.
        canvas.drawPath(path, paint);
        // SRC_IN keeps freecrop's pixels only where the mask has alpha, the area inside the
        // outline. SRC_OUT keeps them only where the mask is empty.
        if (isInside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        // freecrop is drawn at the origin, the same origin as the traced points, because crop_it
        // was sized to this bitmap.
        canvas.drawBitmap(freecrop, 0, 0, paint);

        cutbitmap = output;
    }

    /**
     * Finds the bounding box of all pixels with nonzero alpha and crops to it. For example, if
     * only (3,5) and (7,9) are visible, the result is a 5x5 bitmap starting at (3,5). It reads
     * each pixel with getPixel, so the cost grows with width times height.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Shifting the ARGB int right by 24 and masking with 255 leaves the alpha byte.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) // pixel is not 100% transparent
                {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }
        // If no pixel had alpha, minX and minY keep their starting sizes and the maxima stay -1,
        // so max is below min.
        if ((maxX < minX) || (maxY < minY)) {
            return null; // Bitmap is entirely transparent
        }

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * After setRotate the matrix is scaled by scale, giving 1.5x, or 2.25x when Const.cutrtval is
     * 1, and applied to Const.bmp_view. createBitmap sizes the output to the transformed bounds: a
     * 100x100 source at 0 degrees becomes 150x150, or 225x225.
     */
    public Bitmap rotateset(Bitmap image, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-Const.bmp_view.getWidth() / 2, -image.getHeight() / 2);
        matrix.setRotate(degrees);
        if(Const.cutrtval==1) {
            matrix.postScale(scale, scale);
        }
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(Const.bmp_view, 0, 0, Const.bmp_view.getWidth(), Const.bmp_view.getHeight(), matrix, true);
    }

    /**
     * Sizes crop_it to freecrop so touch coordinates match bitmap pixels, then adds a new
     * FreeCropView. Callers must empty crop_it first, as the cut handler does.
     */
    private void setlayout() {
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) crop_it.getLayoutParams();

        relativeParams.height = freecrop.getHeight();
        relativeParams.width = freecrop.getWidth();
        crop_it.setLayoutParams(relativeParams);
        freecropview = new FreeCropView(this, freecrop);
        crop_it.addView(freecropview);
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * closeView hides itself when tapped.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.closeView) {
            closeView.setVisibility(View.GONE);
        }
    }


    /**
     * Decodes only the image bounds, without pixel data. It returns 2 for a portrait image, for
     * example 3000x4000, and 1 for landscape or square images and for any failure, since
     * exceptions are swallowed.
     */
    private int getOrientation(Uri imgUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int orientation = 1;
        options.inJustDecodeBounds = true;

        try {

            BitmapFactory.decodeFile(new File(imgUri.getPath()).getAbsolutePath(), options);
            if (options.outHeight > options.outWidth) {
                orientation = 2;
            }
        } catch (Exception e) {
        }
        return orientation;
    }

    /**
     * True only when both storage read and camera permissions are granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED && cameraResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both permissions at once; the result comes back with REQU_ACCOUNT.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQU_ACCOUNT);

    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        // The bundle is emptied after the framework fills it, so a recreated screen gets no saved
        // view state and rebuilds from Const.bmp_view.
        savedInstanceState.clear();
    }

    // interstitial ad
    private void loadIntAdd() {
        // Loading is asynchronous; mInterstitialAd is filled in only when the callback runs, so
        // Done may find it still null.
        adRequest = new AdRequest.Builder().build();

        // The ad unit ID comes from the interstial string resource.
        InterstitialAd.load(this, getString(R.string.interstial), adRequest,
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
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Back never leaves the screen directly. It asks whether to save, apply without saving, or
     * stay. Unlike the close button, this dialog is shown even when no image was loaded; then
     * nothing was traced, so save only prompts to cut.
     */
    @Override
    public void onBackPressed() {


        Const.cut_select = false;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.exit);
        TextView textView = dialog.findViewById(R.id.textView);
        textView.setText("Do you want to save these changes ?");
        textView.setGravity(Gravity.CENTER);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        Button dialogButton = dialog.findViewById(R.id.button);
        Button dialogButtonNo = dialog.findViewById(R.id.button1);
        Button dialogButtonCancel = dialog.findViewById(R.id.button2);


        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                Const.cutrotate = 0;
                Const.okval = 1;
                // Unlike the close button's save, this save makes rootRelative visible.
                rootRelative.setVisibility(View.VISIBLE);
                // With nothing traced, the dialog closes and the user stays; buildCutBitmap is
                // never reached with an empty list.
                if (FreeCropView.points.size() == 0) {

                    ivClose.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                    ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutn));
                    ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                    ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                    ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));
                    Toast toast = Toast.makeText(CutActivity.this, "Please Cut It", Toast.LENGTH_LONG);
                    //Center gravity
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    cutInside = FreeCropView.closePath();
                    System.out.println("boolean_value" + cutInside);
                    buildCutBitmap(cutInside);

                    EditActivityBG.photoView.setOnTouchListener(new ZoomMultiTouchListener());
                    // As with the close button's save, the screen-sized cut is written without
                    // Done's 80% scaling or ad step.
                    Const.bmp_view = cutbitmap;
                    EditActivityBG.photoView.setImageBitmap(Const.bmp_view);
                    dialog.cancel();
                    finish();
                    Const.bg_old = false;
                    Const.mMode = 1;

                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);



                }
            }
        });
        // No finishes without touching Const.bmp_view, discarding the trace.
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                finish();

            }
        });
        // Cancel keeps the user on this screen with the trace intact and the icons reset to
        // normal.
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClose.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutn));
                ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));
                dialog.cancel();

            }
        });


        dialog.show();
    }
}
