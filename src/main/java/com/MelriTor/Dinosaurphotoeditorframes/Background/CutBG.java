/*
 * Lets the user trace a free-form outline over the shared photo in Const.bmp_view, then masks the
 * photo with that outline and hands the result to EraseBGUI. onCreate scales the photo to the
 * display, puts a FreeCropView for drawing into the crop_it container, and wires the cut, zoom,
 * reset and back buttons, which switch how touches are handled and which icons look selected. The
 * outline lives in the static FreeCropView.points list. The done button, the back arrow and the
 * back-button dialog each close that path, call makeCutBitmap and write the cut bitmap back to
 * Const.bmp_view. The done button may first show an interstitial ad, loaded by loadIntAdd, once
 * the shared Const.Ad_Ctr tap counter reaches five.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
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
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.MelriTor.Dinosaurphotoeditorframes.EditPage.AppUtility;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

/**
 * Acts as its own click listener only for closeView; every other button gets an anonymous listener
 * in onCreate.
 */
public class CutBG extends AppCompatActivity implements View.OnClickListener {
    private static final int REQU_ACCOUNT = 112;
    public ImageView our_image;
    /**
     * Set on entry to the same photo reference held in Const.bmp_view; the cutting itself works on
     * freecrop and cutbitmap instead.
     */
    static Bitmap Cutbmp;
    private AdRequest adRequest;
    private AdView adView;
    private TextView adtextCrop;
    AppUtility appUtility;
    /**
     * Guards the save dialog: the back arrow and the back key open the dialog only while this is
     * false.
     */
    boolean imagesaved = false;
    private InterstitialAd mInterstitialAd;
    private String TAG = "mInterstitsial";

    /**
     * Result of the last makeCutBitmap call, a bitmap the size of the display; callers copy it
     * into Const.bmp_view.
     */
    public Bitmap cutbitmap;
    /**
     * Which side of the outline to keep, as returned by FreeCropView.closePath and passed on to
     * makeCutBitmap, where true keeps the inside.
     */
    private boolean cutInside;

    private LinearLayout cut;
    private ImageView ivClose;
    private ImageView ivCut;
    private ImageView ivReset;
    private ImageView ivRotate;
    private ImageView ivZoom;
    private LinearLayout ok;
    private LinearLayout reset;
    private LinearLayout zoom;
    private FrameLayout adContainerView;

    private ImageView ivDone;
    private LinearLayout help;

    private RelativeLayout main1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_cut);

        // Pads the root layout by the system bar insets, since edge-to-edge drawing would
        // otherwise place the tools under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Clears the shared re-entry flag that the done button and the back dialog set while a
        // save runs, so a flag left set by an earlier screen cannot block the first tap here.
        Const.save_select = false;
        // Points an earlier visit left in the shared list are dropped, so they are not cut here.
        FreeCropView.points.clear();
        Cutbmp = Const.bmp_view;

        ok = findViewById(R.id.done);

        ivClose = findViewById(R.id.cancelIV);
        ivCut = findViewById(R.id.cutIV);
        ivDone = findViewById(R.id.doneIV);
        ivReset = findViewById(R.id.resetIV);
        ivZoom = findViewById(R.id.zoomIV);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        main1 = findViewById(R.id.rl1);

        appUtility = new AppUtility(this);

        // Starts loading an interstitial now, so one may be ready by the time the done button
        // checks mInterstitialAd.
        loadIntAdd();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();


        zoom = findViewById(R.id.zoom);
        // Zoom mode highlights the zoom tool and moves touch handling away from drawing on the
        // crop view.
        zoom.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                // Each tool tap counts toward the shared ad counter that the done button compares
                // against five.
                Const.Ad_Ctr++;

                zoom.setBackgroundResource(R.drawable.bgstickers);
                reset.setBackgroundResource(0);
                cut.setBackgroundResource(0);

                ivClose.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutn));
                ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomdg));
                ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));

                // Skipped when no photo was passed in, since freecropview and crop_it are only
                // created in that case.
                if (Const.bmp_view != null) {
                    // With its listener removed, the crop view falls back to its own touch
                    // handling, while the container gets a ZoomMultiTouchListener.
                    freecropview.setOnTouchListener(null);
                    crop_it.setOnTouchListener(new ZoomMultiTouchListener());
                }
            }
        });

        reset = findViewById(R.id.reset);
        // Reset mode clears the traced path and locks the crop view against drawing until the cut
        // tool is chosen again.
        reset.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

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
                    // Returning true consumes every touch, so the view's own onTouchEvent is not
                    // called and no new outline can be traced; only a touch-down reacts, with a
                    // prompt to use the cut tool.
                    freecropview.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            switch (event.getAction() ) {
                                case MotionEvent.ACTION_DOWN:
                                    Toast toast = Toast.makeText(CutBG.this, "Please Cut It", Toast.LENGTH_LONG);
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

        cut = findViewById(R.id.cut);
        // Cut is the tool selected when the screen opens, so it starts highlighted.
        cut.setBackgroundResource(R.drawable.bgstickers);
        // Cut mode throws away the current crop view and its outline and installs a fresh one with
        // no touch listener from this class, so drawing works again after zoom or reset.
        cut.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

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

                    // Removing all children first leaves the container holding only the new view
                    // that setlayout adds.
                    crop_it.removeAllViews();
                    our_image.setImageBitmap(null);
                    freecropview.resetPath();
                    setlayout();

                }

            }
        });

        // The on-screen back arrow mirrors onBackPressed, except that its save button also stores
        // the cut in the media store and skips both the 80 percent rescale and the re-entry flag.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                Const.Ad_Ctr++;
                Const.save_select = false;
                ivClose.setImageDrawable(getResources().getDrawable(R.drawable.icclosedg));
                ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutn));
                ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));

                // Without a photo there is nothing to save, so the else branch just closes the
                // screen.
                if (Const.bmp_view != null) {

                    if (!imagesaved){

                         final Dialog dialog = new Dialog(CutBG.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exit);

                        TextView text = dialog.findViewById(R.id.textView);
                        text.setText("Do you want to save these changes ?");
                        text.setGravity(Gravity.CENTER);

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(true);
                        Button btnSave = dialog.findViewById(R.id.button);
                        Button btnNo = dialog.findViewById(R.id.button1);
                        Button btnCancel = dialog.findViewById(R.id.button2);
                        // Save needs a traced outline; with none it prompts, and the dialog is
                        // gone but the screen stays open.
                        btnSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                Const.cutrotate = 0;
                                Const.okval = 1;
                                // rootRelative starts invisible in onCreate and is shown once a
                                // save is tried, even if the outline then turns out to be empty.
                                rootRelative.setVisibility(View.VISIBLE);

                                if (FreeCropView.points.size() == 0) {

                                    ivClose.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                                    ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutn));
                                    ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                                    ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                                    ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));

                                    Toast toast = Toast.makeText(CutBG.this, "Please Cut It", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else {

                                    // closePath reports whether the inside or the outside of the
                                    // outline should be kept, and that choice picks the blend mode
                                    // in makeCutBitmap.
                                    cutInside = FreeCropView.closePath();
                                    System.out.println("boolean_value" + cutInside);
                                    makeCutBitmap(cutInside);
                                    Const.bmp_view = cutbitmap;
                                    // Also saves the cut image to the device's media store; the
                                    // screen then moves on without using the returned URI.
                                    getImageUri(getApplicationContext(), Const.bmp_view);

                                    dialog.cancel();
                                    // The next screen starts only after Const.bmp_view holds the
                                    // cut, and finish removes this screen from the back stack so
                                    // back does not return here.
                                    Intent intent = new Intent(CutBG.this, EraseBGUI.class);
                                    startActivity(intent);
                                    Const.mMode = 1;
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    finish();

                                }
                            }
                        });
                        // No leaves without saving, so Const.bmp_view still holds the photo this
                        // screen received.
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.cancel();
                                finish();

                            }
                        });

                        // Cancel closes only the dialog and puts every tool icon back to its plain
                        // look, staying on this screen.
                        btnCancel.setOnClickListener(new View.OnClickListener() {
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

                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }


            }
        });

        // Setup below runs only when there is a photo to cut; without one the editing area is
        // hidden, and freecropview, crop_it and the other editing views stay null.
        if (Const.bmp_view != null) {

            freecrop = Const.bmp_view;
            width = freecrop.getWidth();
            height = freecrop.getHeight();
            System.out.println("width.height" + width + "ff" + height);

            crop_it = findViewById(R.id.crop_it);


            closeView = findViewById(R.id.closeView);
            closeView.setOnClickListener(this);

            our_image = findViewById(R.id.our_image);

            rootRelative = findViewById(R.id.rootRelative);
            rootRelative.setVisibility(View.INVISIBLE);

            // The display size in pixels bounds the scaled photo here and also sizes the output
            // bitmap in makeCutBitmap and the final rescale.
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            dis_width = displayMetrics.widthPixels;
            dis_height = displayMetrics.heightPixels;
            float density = getResources().getDisplayMetrics().density;

            // The larger display dimension is passed in, so the image's longer side becomes half
            // of it, but no more than the smaller dimension, so the image fits the display-sized
            // cut. For example, on a 1080x1920 screen, freecrop's longer side becomes 960 px, and
            // on a 1080x2400 screen 1080 px.
            if (dis_width > dis_height) {
                freecrop = getResizedBitmap(freecrop, Math.min(dis_width, 2 * dis_height));
            } else {
                freecrop = getResizedBitmap(freecrop, Math.min(dis_height, 2 * dis_width));
            }


            // This first crop view is replaced by the one setlayout creates and adds to the
            // container, so freecropview ends up referring to the view on screen.
            freecropview = new FreeCropView(this, freecrop);
            setlayout();

            // The editing area is shown only after the photo and crop view are in place.
            main1.setVisibility(View.VISIBLE);

        } else {

            main1.setVisibility(View.GONE);
        }

        // FreeCropView.points is static, but points from an earlier screen were dropped on entry,
        // so the list is empty here and the done button gets its listener.
        if (FreeCropView.points.size() != 0) {

            cutInside = FreeCropView.closePath();
            System.out.println("boolean_value" + cutInside);
            makeCutBitmap(cutInside);
            Const.bmp_view = cutbitmap;

        } else {
            // Done closes the outline, cuts the photo, shrinks the result to 80 percent of the
            // display and opens EraseBGUI, possibly after an ad.
            ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Const.save_select blocks a second tap while a save is running; it is cleared
                    // when the outline is empty, after the ad closes or fails, and just before
                    // moving on without an ad.
                    if (!Const.save_select) {
                        Const.save_select = true;

                        if (Const.bmp_view != null) {

                            Const.cutrotate = 0;
                            Const.okval = 1;
                            rootRelative.setVisibility(View.VISIBLE);

                            // With an empty outline the tap only prompts, and the flag is freed so
                            // the user can trace and tap again.
                            if (FreeCropView.points.size() == 0) {

                                Toast toast = Toast.makeText(CutBG.this, "Please Cut It", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                Const.save_select = false;

                            } else {

                                ivClose.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                                ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutdg));
                                ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                                ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                                ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));

                                cutInside = FreeCropView.closePath();
                                System.out.println("boolean_value" + cutInside);
                                makeCutBitmap(cutInside);
                                Const.bmp_view = cutbitmap;

                                // Integer math takes 20 percent off each display side, so on a
                                // 1080x1920 display the cut becomes 864x1536; it is scaled from
                                // the display-sized cutbitmap, so its shape stays that of the
                                // display.
                                Const.bmp_view = Bitmap.createScaledBitmap(cutbitmap, dis_width - ((dis_width * 20) / 100), dis_height - ((dis_height * 20) / 100), true);

                                Const.tabsts = 0;
                                Const.mMode = 1;
                                // This tap counts toward the ad counter too, so with a loaded ad
                                // any tap that brings the counter to five or more shows it.
                                Const.Ad_Ctr++;
                                if (mInterstitialAd != null && Const.Ad_Ctr>=5) {

                                    mInterstitialAd.show(CutBG.this);
                                    // Navigation to the next screen happens only after the ad is
                                    // dismissed or fails to show. Then the counter resets, and a new
                                    // ad is requested for the next time.
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            Log.d(TAG, "The ad was dismissed.");
                                            Const.save_select = false;
                                            mInterstitialAd = null;
                                            Const.Ad_Ctr = 0;
                                            loadIntAdd();

                                            Intent intent = new Intent(CutBG.this, EraseBGUI.class);
                                            startActivity(intent);
                                            finish();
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
                                            Log.d(TAG, "The ad was shown.");
                                        }
                                    });

                                } else {

                                    // With no ad loaded, or the counter still below five, the
                                    // screen moves on at once and the counter keeps growing toward
                                    // the next ad.
                                    Const.save_select = false;
                                    startActivity(new Intent(CutBG.this, EraseBGUI.class));
                                    finish();

                                }
                            }
                        }
                    }
                }
            });

        }

    }


    /**
     * Scales image so its longer side becomes maxSize / 2 and the other side keeps the aspect
     * ratio, cut down to whole pixels. For example, a 3000x2000 photo with maxSize 1920 has ratio
     * 1.5 and becomes 960x640, and a 1000x2000 photo has ratio 0.5 and becomes 480x960. A square
     * image takes the else branch and gets maxSize / 2 on both sides.
     */
    private Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize / 2;
            height = (int) ((maxSize / 2.0f) / bitmapRatio);
        } else {
            height = maxSize / 2;
            width = (int) ((maxSize / 2.0f) * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Any rotation rebuilds the activity so onCreate reruns with the new display size; both
     * branches do the same and differ only in the log line. The traced outline is lost, because
     * onCreate clears the shared points list.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recreate();
            Log.e("On Config Change", "LANDSCAPE");
        } else {
            recreate();
            Log.e("On Config Change", "PORTRAIT");
        }
    }

    /**
     * Overlay that hides itself when tapped, through onClick.
     */
    private RelativeLayout closeView;
    /**
     * Container sized to freecrop that holds the crop view, so touch points on the view line up
     * with freecrop's pixels.
     */
    private RelativeLayout crop_it;
    private FreeCropView freecropview;
    /**
     * Display-scaled copy of the photo; the crop view is built over it and makeCutBitmap cuts it.
     */
    private Bitmap freecrop;
    /**
     * Photo size before scaling, read in onCreate for logging.
     */
    private int width;
    private int height;
    private RelativeLayout rootRelative;
    /**
     * Display size in pixels from onCreate; it sets the output size of makeCutBitmap and the final
     * 80 percent rescale.
     */
    private int dis_width;
    private int dis_height;
    private float scale = 1.5f;


    // Masks freecrop with the traced path: keeps the inside if isInside, else the outside.
    public void makeCutBitmap(boolean isInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The output has the size of the whole display, not of the photo, so any area beyond
        // freecrop stays transparent.
        Bitmap output = Bitmap.createBitmap(dis_width, dis_height, freecrop.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        // A 60-pixel normal blur on the fill gives the mask, and so the cut edge, a soft fade
        // instead of a hard line.
        paint.setMaskFilter(new BlurMaskFilter(60.0f, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();


        // The path is built from every point in the shared FreeCropView.points list, in order,
        // starting at the first one. Callers check that the list is not empty before calling this
        // method.
        path.moveTo(FreeCropView.points.get(0).x, FreeCropView.points.get(0).y);
        for (int i = 0; i < FreeCropView.points.size(); i++) {
            path.lineTo(FreeCropView.points.get(i).x, FreeCropView.points.get(i).y);
        }
        System.out.println("points" + FreeCropView.points.size());

        // This first pass draws only the blurred, filled outline, whose alpha becomes the mask for
        // the photo drawn next.
        canvas.drawPath(path, paint);

        // SRC_IN keeps photo pixels only where the mask has alpha, weighted by it, so the inside
        // survives; SRC_OUT keeps them where the mask is clear, weighted by the inverse alpha, so
        // the inside is punched out.
        if (isInside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        // freecrop is drawn at the origin, so each traced point is read as a pixel position in
        // freecrop.
        canvas.drawBitmap(freecrop, 0, 0, paint);

        cutbitmap = output;
    }

    /**
     * Sizing crop_it to freecrop's pixel size lets the crop view match the bitmap one to one. Each
     * call creates a new FreeCropView and replaces the freecropview field, so a caller must clear
     * crop_it first if the old view should go, as the cut button does.
     */
    private void setlayout() {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) crop_it.getLayoutParams();
        layoutParams.height = freecrop.getHeight();
        layoutParams.width = freecrop.getWidth();
        crop_it.setLayoutParams(layoutParams);
        freecropview = new FreeCropView(this, freecrop);
        crop_it.addView(freecropview);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Only closeView registers this listener, and a tap on it hides it.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.closeView) {
            closeView.setVisibility(View.GONE);
        }

    }


    /**
     * Reads only the image bounds, without decoding pixels, and returns 2 when the file is taller
     * than it is wide and 1 otherwise, which covers square images, failed reads and any exception.
     */
    private int getOrientation(Uri selectedImage) {
        int orientation = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(new File(selectedImage.getPath()).getAbsolutePath(), options);
            orientation = options.outHeight > options.outWidth ? 2 : 1;
        } catch (Exception e) {
        }
        return orientation;
    }

    /**
     * Requests one interstitial with the ad unit from R.string.interstial; the result arrives
     * later on the callback, so mInterstitialAd stays null until then and the done button just
     * skips the ad.
     */
    private void loadIntAdd() {
        adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(CutBG.this, getString(R.string.interstial), adRequest, new InterstitialAdLoadCallback() {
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
                // Setting null on failure makes the done button go straight on without an ad.
                mInterstitialAd = null;
            }
        });

    }

    /**
     * Clearing the bundle after super drops the state the superclass stored, so a recreated screen
     * rebuilds from Const rather than from restored view state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * Opens the same dialog as the back arrow, but here the save path matches the done button
     * without the ad: cut, rescale to 80 percent of the display, then open EraseBGUI.
     */
    @Override
    public void onBackPressed() {

        // Cleared first so the dialog's save button, which checks this flag, is not blocked by an
        // earlier save that never finished.
        Const.save_select = false;
        ivClose.setImageDrawable(getResources().getDrawable(R.drawable.icclosedg));
        ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutn));
        ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
        ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));
        ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));

        // Without a photo there is nothing to save, so back just closes the screen.
        if (Const.bmp_view != null) {

            if (!imagesaved){

                final Dialog dialog = new Dialog(CutBG.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit);

                TextView text = dialog.findViewById(R.id.textView);
                text.setText("Do you want to save these changes ?");
                text.setGravity(Gravity.CENTER);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                Button btnSave = dialog.findViewById(R.id.button);
                Button btnNo = dialog.findViewById(R.id.button1);
                Button btnCancel = dialog.findViewById(R.id.button2);
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                        if (!Const.save_select) {
                            Const.save_select = true;

                            if (Const.bmp_view != null) {

                                Const.cutrotate = 0;
                                Const.okval = 1;
                                rootRelative.setVisibility(View.VISIBLE);

                                // An empty outline only prompts and frees the flag, because
                                // makeCutBitmap starts from the first point.
                                if (FreeCropView.points.size() == 0) {

                                    Toast toast = Toast.makeText(CutBG.this, "Please Cut It", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();

                                    Const.save_select = false;

                                } else {

                                    ivClose.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                                    ivCut.setImageDrawable(getResources().getDrawable(R.drawable.iccutdg));
                                    ivZoom.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                                    ivDone.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                                    ivReset.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));

                                    cutInside = FreeCropView.closePath();
                                    System.out.println("boolean_value" + cutInside);
                                    makeCutBitmap(cutInside);

                                    Const.bmp_view = cutbitmap;

                                    // Same 80 percent display-sized rescale as the done button, so
                                    // EraseBGUI gets the same size from either path.
                                    Const.bmp_view = Bitmap.createScaledBitmap(cutbitmap, dis_width - ((dis_width * 20) / 100), dis_height - ((dis_height * 20) / 100), true);

                                    Const.tabsts = 0;
                                    Const.mMode = 1;
                                    // Cleared before leaving, as on the done button's path without
                                    // an ad.
                                    Const.save_select = false;
                                    startActivity(new Intent(CutBG.this, EraseBGUI.class));
                                    finish();
                                }
                            }
                        }
                    }
                });
                // No leaves with the photo in Const.bmp_view unchanged.
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.cancel();
                        finish();

                    }
                });

                // Cancel keeps the user on this screen with the icons back to their plain look.
                btnCancel.setOnClickListener(new View.OnClickListener() {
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

            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        }


    }

    /**
     * Stores bitmap in the device media store under a title built from the current time, and
     * returns the content URI the store gives back.
     */
    public Uri getImageUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "IMG_" + Calendar.getInstance().getTime(), null);
        // A failed insert gives no path, and then no URI either.
        return path == null ? null : Uri.parse(path);
    }

}
