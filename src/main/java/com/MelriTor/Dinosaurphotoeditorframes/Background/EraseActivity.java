/*
 * Runs the background-erase screen. Once mainLayout has been measured, it decodes profile.png,
 * either from a directory passed in the cropfile extra or from the app's private imageDir, scales
 * it to fit the screen, and adds a HoverView1 that does the editing. Tool tabs set Const.eMode and
 * switch HoverView1 between erase, unerase, magic and moving modes, and four sliders pass brush
 * size, offset, smoothing and magic threshold to it. Saving from the done button, the back arrow
 * or the back key puts HoverView1's result in Const.bmp_view; the done path first shows an
 * interstitial ad once Const.Ad_Ctr reaches 5. The class also builds gallery and camera chooser
 * intents and stores a picked image's URI in Const.imguri.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.DisplayMetricsHandler;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.HoverView1;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.ZoomMultiTouchListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for erasing the background of Const.bmp_view. The result goes back through Const.bmp_view
 * and is also pushed straight into EditActivityBG.photoView before this activity finishes.
 */
public class EraseActivity extends AppCompatActivity {

    /**
     * These view references are static, so each onCreate overwrites them with the newest screen's
     * views. updateUndoButton and updateRedoButton toggle them, and the tool handlers enable or
     * disable them directly.
     */
    public static ImageView eResetIv;
    public static LinearLayout txtRedo;
    public static LinearLayout txtReset;
    public static LinearLayout txtUndo;
    private static final String TAG = "Interstitial_Ad";
    /**
     * The editing view used by every handler and slider. It stays null until the runnable posted
     * by setBitmapHeightAndWidth builds it, and a recreated screen replaces it because the field
     * is static.
     */
    static HoverView1 mHoverView1;
    private LinearLayout arrwlay;
    private FrameLayout adContainerView;
    private AdView adView;
    private TextView adtextCrop;
    /**
     * The working bitmap. It starts as Const.bmp_view at the end of onCreate, is replaced by the
     * decoded profile.png in the layout callback, and then by the scaled copy that HoverView1
     * receives.
     */
    Bitmap bitmap;
    private ImageView eCloseIv;
    private ImageView eDoneIv;
    private ImageView eEraseIv;
    private LinearLayout erase;
    private LinearLayout help;
    private LinearLayout l1;
    private LinearLayout magic;
    private LinearLayout main1;
    private LinearLayout main2;
    private RelativeLayout mainLayout;
    private ImageView eMagicIv;
    private LinearLayout repair;
    private ImageView eRepairIv;
    private ImageView eRedoIv;
    private ImageView eUndoIv;
    private ImageView eZoomIv;
    private SeekBar sbAutoErasePortion;
    private SeekBar sbEraseSize;
    private SeekBar sbOffset;
    private SeekBar sbShadeSize;
    private InterstitialAd mInterstitialAd;
    /**
     * The size given to HoverView1's layout params. The width is the display width in pixels and
     * the height is the measured height of mainLayout.
     */
    private int viewHeight;
    private int viewWidth;
    private LinearLayout zoom;
    /**
     * The width the bitmap is scaled to so that its aspect ratio holds at Const.HEIGHT.
     */
    private int final_width = 0;
    /**
     * The measured height of mainLayout, read once in the first global layout pass. It caps the
     * fitted image height.
     */
    private int image_height = 0;
    /**
     * The back-arrow handler offers its save dialog only while this is false.
     */
    boolean imagesaved = false;
    private ImageView seekid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge drawing lets content run under the system bars. The insets listener below
        // pads root_layout by the bar sizes so the controls stay clear of them.
        EdgeToEdge.enable(this);
        setContentView(R.layout.new_erase);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        arrwlay = findViewById(R.id.arrwlay);

        erase = findViewById(R.id.erase);
        seekid = findViewById(R.id.seekid);
        // Keeps the bitmap as it was on entry, so "try again" in the exit dialog can put it back
        // into Const.bmp_view and drop every edit made here. A recreated screen (after a rotation)
        // keeps it, since Const.bmp_view then holds a snapshot of the edits.
        if (savedInstanceState == null) {
            Const.Erase_Bitmap = Const.bmp_view;
        }

        // Starts the first ad load at once. mInterstitialAd stays null until the callback stores a
        // loaded ad, and until then the done button finishes without an ad.
        loadIntAd();
        eEraseIv =  findViewById(R.id.eraseIV);
        eZoomIv =  findViewById(R.id.eraseZoomIV);
        eRepairIv =  findViewById(R.id.eraseRepairIV);
        eMagicIv =  findViewById(R.id.eraseMagicIV);
        eCloseIv =  findViewById(R.id.eraseCloseIV);
        eRedoIv =  findViewById(R.id.eraseRedoIV);
        eUndoIv =  findViewById(R.id.eraseUndoIV);
        eRedoIv =  findViewById(R.id.eraseRedoIV);
        eResetIv = findViewById(R.id.eraseResetIV);
        eDoneIv =  findViewById(R.id.eraseDoneIV);


        // The four tool tabs follow one pattern. Each adds one to Const.Ad_Ctr, sets Const.eMode
        // (0 erase, 1 repair, 2 magic, 3 zoom), gives the tapped tool its dg icon and every other
        // tool its n icon, highlights only its own tab, and switches HoverView1. They read magic,
        // repair, zoom, main1 and main2, which are assigned further down in onCreate; this works
        // because taps can only arrive after onCreate returns.
        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;
                Const.eMode = 0;

                eZoomIv.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                eEraseIv.setImageDrawable(getResources().getDrawable(R.drawable.iceraserdg));
                eRepairIv.setImageDrawable(getResources().getDrawable(R.drawable.icrepairn));
                eMagicIv.setImageDrawable(getResources().getDrawable(R.drawable.icmagicn));
                eDoneIv.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                eCloseIv.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                eUndoIv.setImageDrawable(getResources().getDrawable(R.drawable.icundon));
                eRedoIv.setImageDrawable(getResources().getDrawable(R.drawable.icredon));
                eResetIv.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));

                erase.setBackgroundResource(R.drawable.bgstickers);
                magic.setBackgroundResource(0);
                repair.setBackgroundResource(0);
                zoom.setBackgroundResource(0);
                arrwlay.setVisibility(View.VISIBLE);
                if (Const.bmp_view != null) {
                    // Clearing the touch listener hands touches back to HoverView1's own handling
                    // after zoom mode installed ZoomMultiTouchListener. Erase and repair show the
                    // main1 slider panel; magic shows main2.
                    mHoverView1.setOnTouchListener(null);
                    mHoverView1.switchMode(HoverView1.ERASE_MODE);
                    main1.setVisibility(View.VISIBLE);
                    l1.setVisibility(View.VISIBLE);
                    main2.setVisibility(View.GONE);
                }
            }
        });

        magic =  findViewById(R.id.magic);
        magic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;
                Const.eMode = 2;
                eZoomIv.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                eEraseIv.setImageDrawable(getResources().getDrawable(R.drawable.icerasern));
                eRepairIv.setImageDrawable(getResources().getDrawable(R.drawable.icrepairn));
                eMagicIv.setImageDrawable(getResources().getDrawable(R.drawable.icmagicdg));
                eDoneIv.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                eCloseIv.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                eUndoIv.setImageDrawable(getResources().getDrawable(R.drawable.icundon));
                eRedoIv.setImageDrawable(getResources().getDrawable(R.drawable.icredon));
                eResetIv.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));

                magic.setBackgroundResource(R.drawable.bgstickers);
                erase.setBackgroundResource(0);
                repair.setBackgroundResource(0);
                zoom.setBackgroundResource(0);
                arrwlay.setVisibility(View.VISIBLE);
                if (Const.bmp_view != null) {
                    mHoverView1.setOnTouchListener(null);
                    mHoverView1.switchMode(HoverView1.MAGIC_MODE);
                    main2.setVisibility(View.VISIBLE);
                    l1.setVisibility(View.VISIBLE);
                    main1.setVisibility(View.GONE);
                    // Entering magic mode greys out undo and redo. In this class they are enabled
                    // again only when the undo or redo handlers call updateUndoButton and
                    // updateRedoButton.
                    txtUndo.setEnabled(false);
                    txtUndo.setAlpha(0.5f);
                    txtRedo.setEnabled(false);
                    txtRedo.setAlpha(0.5f);
                }
            }

        });


        repair=  findViewById(R.id.repair);
        repair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.eMode = 1;
                Const.Ad_Ctr++;
                repair.setBackgroundResource(R.drawable.bgstickers);
                erase.setBackgroundResource(0);
                magic.setBackgroundResource(0);
                zoom.setBackgroundResource(0);
                arrwlay.setVisibility(View.VISIBLE);
                eZoomIv.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                eRepairIv.setImageDrawable(getResources().getDrawable(R.drawable.icrepairdg));
                eEraseIv.setImageDrawable(getResources().getDrawable(R.drawable.icerasern));
                eMagicIv.setImageDrawable(getResources().getDrawable(R.drawable.icmagicn));
                eDoneIv.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                eCloseIv.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                eUndoIv.setImageDrawable(getResources().getDrawable(R.drawable.icundon));
                eRedoIv.setImageDrawable(getResources().getDrawable(R.drawable.icredon));
                eResetIv.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));
                if (Const.bmp_view != null) {
                    mHoverView1.setOnTouchListener(null);
                    mHoverView1.switchMode(HoverView1.UNERASE_MODE);
                    main1.setVisibility(View.VISIBLE);
                    l1.setVisibility(View.VISIBLE);
                    main2.setVisibility(View.GONE);
                }
            }
        });


        zoom = findViewById(R.id.zoom);
        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.eMode = 3;
                Const.Ad_Ctr++;
                zoom.setBackgroundResource(R.drawable.bgstickers);
                erase.setBackgroundResource(0);
                magic.setBackgroundResource(0);
                repair.setBackgroundResource(0);
                // Zoom is the only tool that hides the arrow row; every other tab makes it visible
                // again.
                arrwlay.setVisibility(View.GONE);
                eZoomIv.setImageDrawable(getResources().getDrawable(R.drawable.iczoomdg));
                eEraseIv.setImageDrawable(getResources().getDrawable(R.drawable.icerasern));
                eRepairIv.setImageDrawable(getResources().getDrawable(R.drawable.icrepairn));
                eMagicIv.setImageDrawable(getResources().getDrawable(R.drawable.icmagicn));
                eDoneIv.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                eCloseIv.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                eUndoIv.setImageDrawable(getResources().getDrawable(R.drawable.icundon));
                eRedoIv.setImageDrawable(getResources().getDrawable(R.drawable.icredon));
                eResetIv.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));
                if (Const.bmp_view != null) {
                    // Zoom mode also records MOVING_MODE in HoverView1.screencapt1, hides both
                    // slider panels and lets ZoomMultiTouchListener move the view. Const.bmp_view
                    // is refreshed from the view here, so it then carries the edits made so far.
                    mHoverView1.switchMode(HoverView1.MOVING_MODE);
                    HoverView1.screencapt1 = HoverView1.MOVING_MODE;
                    main1.setVisibility(View.GONE);
                    main2.setVisibility(View.GONE);
                    mHoverView1.setOnTouchListener(new ZoomMultiTouchListener());
                    Const.bmp_view = mHoverView1.save();
                    Const.viewstop = false;
                    Const.stop = false;
                }
            }
        });


        mainLayout =  findViewById(R.id.mainLayout);
        eRepairIv.setImageDrawable(getResources().getDrawable(R.drawable.icrepairn));
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        txtRedo = findViewById(R.id.redolayout);
        txtUndo = findViewById(R.id.undolayout);
        txtReset = findViewById(R.id.ireset);
        // Undo and redo start disabled at half opacity because no stroke has been drawn yet.
        txtUndo.setEnabled(false);
        txtUndo.setAlpha(0.5f);
        txtRedo.setEnabled(false);
        txtRedo.setAlpha(0.5f);
        sbOffset =  findViewById(R.id.sb_Offset);
        sbEraseSize =  findViewById(R.id.sbEraseSize);
        sbShadeSize = findViewById(R.id.sb_Smooth);
        sbAutoErasePortion = findViewById(R.id.sb_AutoErasePortion);
        l1 =  findViewById(R.id.bars);
        // Redo re-highlights the current tool's icon according to Const.eMode and marks the redo
        // icon. It then steps HoverView1 forward and refreshes both buttons from its history.
        txtRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;
                if (Const.eMode == 0) {
                    eEraseIv.setImageDrawable(getResources().getDrawable(R.drawable.iceraserdg));
                } else if (Const.eMode == 1) {
                    eRepairIv.setImageDrawable(getResources().getDrawable(R.drawable.icrepairdg));
                } else if (Const.eMode == 2) {
                    eMagicIv.setImageDrawable(getResources().getDrawable(R.drawable.icmagicdg));
                } else if (Const.eMode == 3) {
                    eZoomIv.setImageDrawable(getResources().getDrawable(R.drawable.iczoomdg));
                }
                eDoneIv.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                eCloseIv.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                eUndoIv.setImageDrawable(getResources().getDrawable(R.drawable.icundon));
                eRedoIv.setImageDrawable(getResources().getDrawable(R.drawable.icredodg));
                eResetIv.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));
                Log.e("TAG", "onClickRedo");
                mHoverView1.redo();
                updateUndoButton();
                updateRedoButton();
            }
        });
        txtUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;
                if (Const.eMode == 0) {
                    eEraseIv.setImageDrawable(getResources().getDrawable(R.drawable.iceraserdg));
                } else if (Const.eMode == 1) {
                    eRepairIv.setImageDrawable(getResources().getDrawable(R.drawable.icrepairdg));
                } else if (Const.eMode == 2) {
                    eMagicIv.setImageDrawable(getResources().getDrawable(R.drawable.icmagicdg));
                } else if (Const.eMode == 3) {
                    eZoomIv.setImageDrawable(getResources().getDrawable(R.drawable.iczoomdg));
                }
                eDoneIv.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                eCloseIv.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                eUndoIv.setImageDrawable(getResources().getDrawable(R.drawable.icundodg));
                eRedoIv.setImageDrawable(getResources().getDrawable(R.drawable.icredon));
                eResetIv.setImageDrawable(getResources().getDrawable(R.drawable.icresetn));
                Log.e("TAG", "onClickUndo");
                // After the undo step, each button ends up enabled only if HoverView1 still has
                // history in that direction. The if/else below and updateUndoButton apply the same
                // rule to undo.
                mHoverView1.undo();
                if (mHoverView1.checkUndoEnable()) {
                    Log.e("TAG", "if");
                    txtUndo.setEnabled(true);
                    txtUndo.setAlpha(1.0f);
                } else {
                    Log.e("TAG", "else");
                    txtUndo.setEnabled(false);
                    txtUndo.setAlpha(0.5f);
                }
                updateUndoButton();
                updateRedoButton();
            }
        });
        // Reset clears every tool highlight and marks only the reset icon. It hides both slider
        // panels, puts HoverView1 in magic mode before resetting it, and greys out undo and redo.
        txtReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;
                eZoomIv.setImageDrawable(getResources().getDrawable(R.drawable.iczoomn));
                eEraseIv.setImageDrawable(getResources().getDrawable(R.drawable.icerasern));
                eRepairIv.setImageDrawable(getResources().getDrawable(R.drawable.icrepairn));
                eMagicIv.setImageDrawable(getResources().getDrawable(R.drawable.icmagicn));
                eDoneIv.setImageDrawable(getResources().getDrawable(R.drawable.okn));
                eCloseIv.setImageDrawable(getResources().getDrawable(R.drawable.iclosen));
                eUndoIv.setImageDrawable(getResources().getDrawable(R.drawable.icundon));
                eRedoIv.setImageDrawable(getResources().getDrawable(R.drawable.icredon));
                eResetIv.setImageDrawable(getResources().getDrawable(R.drawable.icresetdg));
                Log.e("TAG", "onClickRedo");
                if (Const.bmp_view != null) {
                    main1.setVisibility(View.GONE);
                    main2.setVisibility(View.GONE);
                    mHoverView1.switchMode(HoverView1.MAGIC_MODE);
                    mHoverView1.reset();
                    txtUndo.setEnabled(false);
                    txtUndo.setAlpha(0.5f);
                    txtRedo.setEnabled(false);
                    txtRedo.setAlpha(0.5f);
                    // These are the starting slider positions: erase size 30, and 0 for the other
                    // three. The offset is also given to HoverView1 directly, because its slider
                    // only reaches the view in erase or repair mode.
                    sbAutoErasePortion.setProgress(0);
                    // setProgress calls each slider's listener when the value changes. So a change
                    // to 30 reaches setEraseSize, and a change of the auto-erase slider runs
                    // magicEraseBitmap because the mode is now MAGIC_MODE.
                    sbEraseSize.setProgress(30);
                    sbOffset.setProgress(0);
                    mHoverView1.setCircleSpace(0);
                    sbShadeSize.setProgress(0);
                }
            }
        });
        // With no Const.bmp_view, the layout callback is never registered, so HoverView1 is not
        // built. The handlers guarded by Const.bmp_view then do nothing.
        if (Const.bmp_view != null) {
            initImageErase();
        }
        // This value is temporary; the layout callback overwrites it with the decoded profile.png.
        this.bitmap = Const.bmp_view;
        // The back arrow clears Const.erase_select, counts toward the ad, and offers the same
        // three-button dialog as onBackPressed: save, try again or cancel.
        findViewById(R.id.imgback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.erase_select = false;
                Const.Ad_Ctr++;
                if (Const.bmp_view != null && !imagesaved) {
                    final Dialog dialog = new Dialog(EraseActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.exit);
                    TextView text = dialog.findViewById(R.id.textView);
                    text.setText("Do you want to save these changes ?");
                    text.setGravity(Gravity.CENTER);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);
                    Button dialogButton = dialog.findViewById(R.id.button);
                    Button tryagain = dialog.findViewById(R.id.button1);
                    Button cancel = dialog.findViewById(R.id.button2);
                    dialogButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (Const.bmp_view != null) {

                                // Every save path in this class sets Const.x, Const.y,
                                // Const.tabsts and Const.okval to these same values.
                                Const.x = 2;
                                Const.y = 2;
                                Const.tabsts = 0;
                                Const.okval = 1;
                                dialog.cancel();
                                Bitmap bitmap = mHoverView1.save();
                                // Const.bmp_view becomes a bitmap covering the full width and
                                // height of what HoverView1.save returned.
                                Const.bmp_view = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                                // The edit screen's image view gets its zoom touch listener and
                                // the new bitmap set directly through the static field before
                                // finishing. This requires EditActivityBG.photoView to be non-null.
                                EditActivityBG.photoView.setOnTouchListener(new ZoomMultiTouchListener());
                                Const.bg_old = false;
                                EditActivityBG.photoView.setImageBitmap(Const.bmp_view);
                                finish();
                            }
                        }
                    });

                    tryagain.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Try again puts back the bitmap captured when the screen was first
                            // created and leaves EditActivityBG.photoView unchanged.
                            Const.bmp_view = Const.Erase_Bitmap;
                            dialog.cancel();
                            finish();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Cancel only closes the dialog, so the screen stays open with its
                            // edits.
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            }
        });

        // Done saves without asking. It is the only path that sets Const.exitvalue, here to 2.
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.x = 2;
                Const.y = 2;
                Const.erase_select = false;
                if (Const.bmp_view != null) {
                    Const.tabsts = 0;
                    Const.okval = 1;
                    Const.exitvalue=2;
                    Bitmap bitmap = mHoverView1.save();
                    Const.bmp_view = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    Const.bg_old = false;
                    // Tool taps, undo, redo, reset and the back arrow each add one to this count.
                    // For example, four tool taps followed by done give 5, and a loaded ad is
                    // shown. Below 5, or with no ad loaded, the result goes to photoView and the
                    // screen finishes at once.
                    Const.Ad_Ctr++;
                    if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                        // Show the ad.
                        mInterstitialAd.show(EraseActivity.this);
                        // When the ad is shown, the callback delays handing off the result and
                        // calling finish until the ad is dismissed (or fails to show). Dismissing
                        // also resets the counter and loads the next ad.
                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d(TAG, "The ad was dismissed.");
                                        Const.Ad_Ctr = 0;

                                        loadIntAd();
                                        // After dismissal, the result is handed to the edit screen
                                        // here rather than before the ad, so photoView changes
                                        // only once the ad is gone.
                                        EditActivityBG.photoView.setImageBitmap(Const.bmp_view);
                                        EditActivityBG.photoView.setOnTouchListener(new ZoomMultiTouchListener());
                                        finish();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.d(TAG, "The ad failed to show.");
                                        // The ad did not show, so the screen goes on as when it is dismissed.
                                        onAdDismissedFullScreenContent();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        mInterstitialAd = null;
                                        Log.d(TAG, "The ad was shown.");

                                    }
                                });
                    }else{
                        EditActivityBG.photoView.setImageBitmap(Const.bmp_view);
                        EditActivityBG.photoView.setOnTouchListener(new ZoomMultiTouchListener());
                        finish();
                    }
                }
            }
        });

        // Toggles the slider bar l1 and swaps the arrow icon: up1 while the bar is hidden, down1
        // while it is shown. It does nothing before an image exists.
        seekid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Const.bmp_view != null) {
                    if (l1.getVisibility() == View.VISIBLE) {
                        l1.setVisibility(View.GONE);
                        seekid.setImageResource(R.drawable.up1);
                    } else {
                        seekid.setImageResource(R.drawable.down1);
                        l1.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        main1 =  findViewById(R.id.main1);
        main2 =  findViewById(R.id.main2);
        sbOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The offset slider only acts in erase mode or unerase mode. In other modes
                // its changes are ignored.
                if (mHoverView1.getMode() == HoverView1.ERASE_MODE || HoverView1.UNERASE_MODE == mHoverView1.getMode()) {
                    mHoverView1.setCircleSpace(progress);
                    Log.e("OFFSET", "" + progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });


        // Brush size goes straight to HoverView1 in every mode, unlike the offset.
        sbEraseSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mHoverView1.setEraseSize(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });


        // The shade slider sets edge smoothing through setEraseSmooth in every mode.
        sbShadeSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mHoverView1.setEraseSmooth(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });


        sbAutoErasePortion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The threshold is stored first. A pass then runs only in MAGIC_MODE
                // (magicEraseBitmap) or MAGIC_MODE_RESTORE (magicRestoreBitmap), and the view is
                // redrawn in either case.
                mHoverView1.setMagicThreshold(seekBar.getProgress());
                if (mHoverView1.getMode() == HoverView1.MAGIC_MODE) {
                    mHoverView1.magicEraseBitmap();
                } else if (mHoverView1.getMode() == HoverView1.MAGIC_MODE_RESTORE) {
                    mHoverView1.magicRestoreBitmap();
                }
                mHoverView1.invalidateView();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both orientations recreate the activity, so onCreate runs again. The layout is
        // re-measured, a new HoverView1 is built at the new size from profile.png, and the static
        // view fields point at the new screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recreate();
            Log.e("On Config Change", "LANDSCAPE");
        } else {
            recreate();
            Log.e("On Config Change", "PORTRAIT");
        }
    }

    public Intent getPickImageChooserIntentgallery() {
        getCaptureImageOutputUri();
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        for (ResolveInfo res : packageManager.queryIntentActivities(galleryIntent, 0)) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }
        // The last handler found becomes the main intent unless the loop finds the system
        // DocumentsActivity first. For example, with handlers A, DocumentsActivity and C, the main
        // intent starts as C and switches to DocumentsActivity, and A and C become the extra
        // entries.
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        Iterator<Intent> it = allIntents.iterator();
        while (true) {
            if (it.hasNext()) {
                Intent candidate = it.next();
                if (candidate.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = candidate;
                    break;
                }
            } else {
                break;
            }
        }
        // The main intent is taken out of the list so that the chooser does not show it twice next
        // to EXTRA_INITIAL_INTENTS.
        allIntents.remove(mainIntent);
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        return chooserIntent;
    }

    /**
     * Builds the camera chooser the same way as the gallery one, but from the activities that
     * handle ACTION_IMAGE_CAPTURE. Each of them is told where to write the photo when a cache
     * location exists.
     */
    public Intent getPickImageChooserIntent() {
        Uri outputFileUri = getCaptureImageOutputUri();
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        for (ResolveInfo res : packageManager.queryIntentActivities(captureIntent, 0)) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                // This asks the camera app to write the photo to the cache file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        Iterator<Intent> it = allIntents.iterator();
        while (true) {
            if (it.hasNext()) {
                Intent candidate = it.next();
                if (candidate.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = candidate;
                    break;
                }
            } else {
                break;
            }
        }
        allIntents.remove(mainIntent);
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        return chooserIntent;
    }

    /**
     * Returns a file URI in the external cache directory, where the camera result is written and
     * later read. It returns null when that directory is unavailable, and the capture intents then
     * go out without EXTRA_OUTPUT.
     */
    private Uri getCaptureImageOutputUri() {
        File getImage = getExternalCacheDir();
        if (getImage != null) {
            return Uri.fromFile(new File(getImage.getPath(), " img.jpg"));
        }
        return null;
    }

    /**
     * A successful pick stores its URI in Const.imguri and sets Const.imgsts to 4. Nothing else in
     * this class reads them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave Const.imguri as it was.
        if (resultCode == RESULT_OK) {
            Uri imageUri = getPickImageResultUri(data);
            Const.imgsts = 4;
            Const.imguri = imageUri;
        }
    }

    /**
     * Finds the picked image. With no intent, no data or an ACTION_IMAGE_CAPTURE action, it is the
     * cache file the camera was told to write. Otherwise it is the intent's data URI.
     */
    public Uri getPickImageResultUri(Intent data) {
        if (data == null || data.getData() == null) {
            return getCaptureImageOutputUri();
        }
        String action = data.getAction();
        boolean isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        if (isCamera) {
            return getCaptureImageOutputUri();
        }
        return data.getData();
    }

    /**
     * Loading waits until mainLayout has been measured, because the fitted size depends on its
     * height. The listener removes itself on its first call, so the load runs once per screen; if
     * the observer is no longer alive, nothing is loaded.
     */
    private void initImageErase() {
        ViewTreeObserver vto = this.mainLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    EraseActivity.this.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    EraseActivity.this.image_height = EraseActivity.this.mainLayout.getMeasuredHeight();
                    Log.e("TAG", "relative height view tree:==>" + EraseActivity.this.image_height);
                    Log.e("TAG", "isAlive baaar");
                    // A cropfile extra names a directory holding profile.png; without the extra,
                    // the file comes from the app's private imageDir. An IOException is only
                    // printed, and this.bitmap keeps the value it had before.
                    if (EraseActivity.this.getIntent().hasExtra("cropfile")) {
                        try {
                            FileInputStream fis = new FileInputStream(new File(EraseActivity.this.getIntent().getStringExtra("cropfile"), "profile.png"));
                            EraseActivity.this.bitmap = BitmapFactory.decodeStream(fis);
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.e("TAG", "bitmap height:===>" + EraseActivity.this.bitmap.getHeight());
                        Log.e("TAG", "bitmap width:===>" + EraseActivity.this.bitmap.getWidth());
                        EraseActivity.this.setBitmapHeightAndWidth();
                        return;
                    }
                    try {
                        FileInputStream fis = new FileInputStream(new File(new ContextWrapper(EraseActivity.this.getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE), "profile.png"));
                        EraseActivity.this.bitmap = BitmapFactory.decodeStream(fis);
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    EraseActivity.this.setBitmapHeightAndWidth();
                }
            });
        }
    }

    private void setBitmapHeightAndWidth() {
        // Posting to mainLayout runs the sizing on the UI thread after the current layout pass has
        // finished.
        this.mainLayout.post(new Runnable() {
            @Override
            public void run() {
                EraseActivity.this.viewWidth = EraseActivity.this.getResources().getDisplayMetrics().widthPixels;
                EraseActivity.this.viewHeight = EraseActivity.this.image_height;
                // viewWidth comes from the resources' display metrics, while the fit below uses
                // DisplayMetricsHandler's screen width.
                int screenWidth = DisplayMetricsHandler.getScreenWidth();
                // The image is fitted to screen width and capped at the view height. For example, a
                // screen 1080 wide and a 2000x1500 bitmap give fittedHeight = 1080*1500/2000 = 810.
                // With a view 1600 tall, HEIGHT = 810 and final_width = ceil(810*2000/1500) = 1080.
                // A 1000x2000 bitmap gives fittedHeight = 2160, so HEIGHT = 1600 and width = 800.
                int fittedHeight = (screenWidth * EraseActivity.this.bitmap.getHeight()) / EraseActivity.this.bitmap.getWidth();
                if (fittedHeight <= viewHeight) {
                    System.out.println("Height n" + fittedHeight);
                    Const.HEIGHT = fittedHeight;
                } else {
                    System.out.println("Height m" + viewHeight);
                    Const.HEIGHT = viewHeight;
                }
                EraseActivity.this.final_width = (int) Math.ceil(((float) Const.HEIGHT * EraseActivity.this.bitmap.getWidth()) / ((float) EraseActivity.this.bitmap.getHeight()));
                // Scaling skips filtering. HoverView1 receives the scaled bitmap, its size and the
                // view area, and is centred in mainLayout. It starts in MAGIC_MODE with a circle
                // offset of 20 before initTabLayout moves it to zoom.
                EraseActivity.this.bitmap = Bitmap.createScaledBitmap(EraseActivity.this.bitmap, EraseActivity.this.final_width, Const.HEIGHT, false);
                EraseActivity.mHoverView1 = new HoverView1(EraseActivity.this, EraseActivity.this.bitmap, EraseActivity.this.final_width, Const.HEIGHT, EraseActivity.this.viewWidth, EraseActivity.this.viewHeight);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(EraseActivity.this.viewWidth, EraseActivity.this.viewHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                EraseActivity.mHoverView1.setLayoutParams(layoutParams);
                EraseActivity.this.mainLayout.addView(EraseActivity.mHoverView1);
                EraseActivity.mHoverView1.switchMode(HoverView1.MAGIC_MODE);
                EraseActivity.mHoverView1.setCircleSpace(20);
                EraseActivity.this.initTabLayout();
            }
        });
    }

    /**
     * Opens the screen in zoom with the same view changes as the zoom tab, but it leaves
     * Const.eMode, Const.Ad_Ctr and the icons unchanged. Its snapshot into Const.bmp_view comes
     * after onCreate captured Const.Erase_Bitmap, so try again still restores the bitmap from
     * entry.
     */
    private void initTabLayout() {
        this.zoom.setBackgroundResource(R.drawable.bgstickers);
        mHoverView1.switchMode(HoverView1.MOVING_MODE);
        HoverView1.screencapt1 = HoverView1.MOVING_MODE;
        this.main1.setVisibility(View.GONE);
        this.main2.setVisibility(View.GONE);
        arrwlay.setVisibility(View.GONE);
        mHoverView1.setOnTouchListener(new ZoomMultiTouchListener());
        Const.bmp_view = mHoverView1.save();
        Const.viewstop = false;
        Const.stop = false;
    }

    /**
     * An enabled button is drawn at full opacity and a disabled one at half, following
     * checkUndoEnable. updateRedoButton applies the same rule with checkRedoEnable.
     */
    public void updateUndoButton() {
        if (mHoverView1.checkUndoEnable()) {
            Log.e("TAG", "updateUndoButton if");
            txtUndo.setEnabled(true);
            txtUndo.setAlpha(1.0f);
            return;
        }
        Log.e("TAG", "updateUndoButton else");
        txtUndo.setEnabled(false);
        txtUndo.setAlpha(0.5f);
    }

    public void updateRedoButton() {
        if (mHoverView1.checkRedoEnable()) {
            Log.e("TAG", "updateRedoButton if");
            txtRedo.setEnabled(true);
            txtRedo.setAlpha(1.0f);
            return;
        }
        Log.e("TAG", "updateRedoButton else");
        txtRedo.setEnabled(false);
        txtRedo.setAlpha(0.5f);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clearing the bundle after super drops everything the framework saved into it, so a
        // recreated screen has no view state to restore and rebuilds from profile.png.
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * The back key always offers the save dialog; the back arrow does so only with Const.bmp_view
     * set and imagesaved false. super.onBackPressed is not called, so the screen closes only
     * through the dialog's finish calls.
     */
    public void onBackPressed() {
        Const.erase_select = false;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit);
        TextView text = dialog.findViewById(R.id.textView);
        text.setText("Do you want to save these changes ?");
        text.setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        Button dialogButton = dialog.findViewById(R.id.button);
        Button tryagain = dialog.findViewById(R.id.button1);
        Button cancel = dialog.findViewById(R.id.button2);
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Const.bmp_view != null) {

                    Const.x = 2;
                    Const.y = 2;
                    dialog.cancel();
                    Const.tabsts = 0;
                    Const.okval = 1;
                    // This save matches the back-arrow dialog: HoverView1's result becomes
                    // Const.bmp_view and is shown on EditActivityBG.photoView before the screen
                    // finishes.
                    Bitmap bitmap = mHoverView1.save();
                    EditActivityBG.photoView.setOnTouchListener(new ZoomMultiTouchListener());
                    Const.bg_old = false;
                    Const.bmp_view = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    EditActivityBG.photoView.setImageBitmap(Const.bmp_view);
                    finish();
                }
            }
        });

        tryagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Const.bmp_view = Const.Erase_Bitmap;
                dialog.cancel();
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Requests an interstitial for the unit id in R.string.interstial. The callbacks run later and
     * either store the loaded ad or set mInterstitialAd to null after a failure.
     */
    private void loadIntAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstial), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");


                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

}
