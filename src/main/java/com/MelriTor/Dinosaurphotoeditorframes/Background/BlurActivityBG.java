/*
 * Lets the user combine a picture with a processed copy of it, either blurred or, when
 * Const.isSplashView is 1, black and white, by placing shape masks or painting strokes in
 * splashView. With the "splash" extra it takes the picture, blurred copy and result listener from
 * SplashActivityBG and hands the saved bitmap back through that listener. Otherwise it starts from
 * Const.finalImage, and saving writes the result into Const and opens EditActivityBG, after an
 * interstitial ad when one is loaded and the click counter is high enough. LoadBlurBitmap builds
 * the processed copy off the main thread and hands it to splashView; each change of the blur
 * number reruns it. The shape and draw tabs switch splashView between modes 0 and 1.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.AssetUtils;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.FilterUtils;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.SharePreferenceUtil;
import com.MelriTor.Dinosaurphotoeditorframes.features.splash.SplashAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.features.splash.SplashView;
import com.MelriTor.Dinosaurphotoeditorframes.sticker.SplashSticker;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * As SplashAdapter's SplashChangeListener, onSelected receives each sticker chosen in the list and
 * passes it to splashView.
 */
public class BlurActivityBG extends AppCompatActivity implements SplashAdapter.SplashChangeListener  {

    private SplashSticker blurSticker;
    /**
     * Non-null only when the screen was opened with the "splash" extra; the save handler uses it
     * to choose between returning the bitmap and opening EditActivityBG.
     */
    private SplashActivityBG.SplashDialogListener splashDialogListener;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    public TextView shape;
    private SplashSticker splashSticker;
    public TextView draw;
    public LinearLayout drawLayout;
    private ElegantNumberButton blurNumber;
    public SplashView splashView;
    public ImageView saveImg,ImgGone;
    private ImageView backgroundView;
    private Bitmap blurBitmap;
    private Bitmap blackAndWhiteBitmap;
    private ImageView undo,redo;
    private SeekBar brushIntensity;
    private RelativeLayout loadingView;
    /**
     * Source picture; LoadBlurBitmap processes it on a background thread and save passes it to
     * splashView.getBitmap.
     */
    public Bitmap bitmap;
    public RecyclerView rvSplashView;
    /**
     * Set on the first save tap and not cleared in this class, so later taps do nothing while the
     * screen is leaving.
     */
    private boolean save_select;
    private AdRequest adRequest;
    private InterstitialAd mInterstitialAd;
    private ViewGroup viewGroup;
    private String TAG1 = "mInterstitsial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.splash_layout);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });


        if (getIntent().hasExtra("splash")) {
            // Opened by SplashActivityBG.show (the photo editor's Blur): its picture, blurred copy and listener.
            splashDialogListener = SplashActivityBG.shown;
            setBitmap(SplashActivityBG.shownBitmaps[0]);
            blurBitmap = SplashActivityBG.shownBitmaps[1];
        } else {
        // Without the "splash" extra, the picture comes from the static Const.finalImage and
        // blurBitmap stays null until LoadBlurBitmap runs.
        bitmap = Const.finalImage;
        }
        save_select=false;

        backgroundView = findViewById(R.id.backgroundView);
        splashView = findViewById(R.id.splashView);
        drawLayout = findViewById(R.id.drawLayout);
        drawLayout.setVisibility(View.GONE);
        undo = findViewById(R.id.undo);
        saveImg=findViewById(R.id.imgSave);
        saveImg.setVisibility(View.VISIBLE);
        ImgGone=findViewById(R.id.imgSave1);
        ImgGone.setVisibility(View.GONE);

        // The interstitial is requested at start so it can be ready by the time the user saves.
        loadIntAdd();
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;
                splashView.undo();

                // After an undo the undo icon takes its dimmed resource and redo its normal one;
                // redo below swaps them the other way.
                undo.setImageResource(R.drawable.icundodg);
                redo.setImageResource(R.drawable.icredon);
            }
        });

        // redo is looked up after the undo listener is set, which is enough because that listener
        // can only run once onCreate has returned.
        redo = findViewById(R.id.redo);
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;
                splashView.redo();
                undo.setImageResource(R.drawable.icundon);
                redo.setImageResource(R.drawable.icredodg);
            }
        });
        brushIntensity = findViewById(R.id.brushIntensity);
        brushIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is offset by 25 before being used as the brush bitmap size, so progress
                // 0 gives 25 and progress 50 gives 75.
                splashView.setBrushBitmapSize(progress + 25);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The brush is rebuilt once when the user lets go of the bar, not on every
                // progress step.
                splashView.updateBrush();
            }
        });
        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);
        blurNumber = findViewById(R.id.blurNumber);
        backgroundView.setImageBitmap(bitmap);
        shape = findViewById(R.id.shape);
        draw = findViewById(R.id.draw);
        // Touches are blocked and the loading overlay shown for a fixed 1000 ms while the first
        // blur is computed; the delayed task clears FLAG_NOT_TOUCHABLE and hides the overlay.
        showLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadingView.setVisibility(View.GONE);
            }
        }, 1000);
        // Splash mode hides the blur number, since a black-and-white copy has no intensity, and
        // moves the shape and draw tabs to horizontal biases 0.3 and 0.7.
        if (Const.isSplashView == 1) {
            // The task makes the black-and-white base asynchronously, so the bitmap field set on
            // the next line is still null at this point; the finished image reaches splashView
            // through onPostExecute.
            new LoadBlurBitmap(1.0f).execute();
            splashView.setImageBitmap(blackAndWhiteBitmap);
            blurNumber.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) shape.getLayoutParams();
            layoutParams.horizontalBias = 0.3f;
            shape.setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) draw.getLayoutParams();
            layoutParams2.horizontalBias = 0.7f;
            draw.setLayoutParams(layoutParams2);
        } else {
            // In blur mode the first pass uses intensity 1.0; with the "splash" extra the blurred
            // copy set on the next line shows at once and is then replaced when the task finishes.
            new LoadBlurBitmap(1.0f).execute();
            splashView.setImageBitmap(blurBitmap);
            // The blur number runs from 0 to 10, and each value is passed on as the blur
            // intensity.
            blurNumber.setRange(0, 10);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                blurNumber.performClick();
            }
        }, 100);
        blurNumber.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
            public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                // Each value change starts a new task; execute() runs AsyncTasks one after
                // another, so results reach splashView in the order the values were chosen and the
                // last one stays.
                new LoadBlurBitmap(newValue).execute();
            }
        });
        rvSplashView = findViewById(R.id.rvSplashView);
        rvSplashView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvSplashView.setHasFixedSize(true);
        // The adapter's last argument tells it whether it lists splash shapes (true) or blur
        // shapes (false).
        rvSplashView.setAdapter(new SplashAdapter(this, this, Const.isSplashView == 1));
        if (Const.isSplashView == 1) {
            // The starting sticker is a mask plus frame pair loaded from assets, a different pair
            // for splash and for blur mode.
            splashSticker = new SplashSticker(AssetUtils.loadBitmapFromAssets(this, "splash/icons/mask1.webp"), AssetUtils.loadBitmapFromAssets(this, "splash/icons/frame1.webp"));
            splashView.addSticker(splashSticker);
        } else {
            blurSticker = new SplashSticker(AssetUtils.loadBitmapFromAssets(this, "blur/icons/blur_1_mask.webp"), AssetUtils.loadBitmapFromAssets(this, "blur/icons/blur_1_shadow.webp"));
            splashView.addSticker(blurSticker);
        }
        splashView.refreshDrawableState();
        // The view starts on a hardware layer; the draw tab switches to a software layer before
        // painting strokes.
        splashView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The shape tab sets mode 0 and shows the shape list; its tutorial appears only while the
        // preference for the current mode still marks the first use, and the layer type is left as
        // it is.
        shape.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Const.Ad_Ctr++;
                draw.setBackgroundResource(0);
                draw.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                shape.setBackgroundResource(R.drawable.border_bottom);
                shape.setTextColor(getResources().getColor(R.color.colorAccent));
                splashView.setCurrentSplashMode(0);
                drawLayout.setVisibility(View.GONE);
                rvSplashView.setVisibility(View.VISIBLE);
                splashView.refreshDrawableState();
                splashView.invalidate();
                if (Const.isSplashView == 1) {
                    if (SharePreferenceUtil.isFirstShapeSplash(BlurActivityBG.this)) {
                        showShapeTutorial();
                    }
                } else if (SharePreferenceUtil.isFirstShapeBlur(BlurActivityBG.this)) {
                    showShapeTutorial();
                }
            }
        });
        // The draw tab sets mode 1, switches splashView to a software layer and shows the brush
        // controls in place of the shape list.
        draw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Const.Ad_Ctr++;
                splashView.refreshDrawableState();
                splashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                shape.setBackgroundResource(0);
                draw.setTextColor(getResources().getColor(R.color.colorAccent));
                draw.setBackgroundResource(R.drawable.border_bottom);
                shape.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                splashView.setCurrentSplashMode(1);
                drawLayout.setVisibility(View.VISIBLE);
                rvSplashView.setVisibility(View.GONE);
                splashView.invalidate();
                if (Const.isSplashView == 1) {
                    if (SharePreferenceUtil.isFirstDrawSplash(BlurActivityBG.this)) {
                        showDrawTutorial();
                    }
                } else if (SharePreferenceUtil.isFirstDrawBlur(BlurActivityBG.this)) {
                    showDrawTutorial();
                }
            }
        });

        // Closing clears Const.blur_select and finishes without handing any result back.
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Const.Ad_Ctr++;
                Const.blur_select=false;
                finish();
            }
        });

        findViewById(R.id.imgSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!save_select) {
                    save_select=true;
                    if (splashDialogListener != null) {
                        // Opened by SplashActivityBG.show: the result goes back to the photo editor.
                        Const.blur_select = false;
                        splashDialogListener.onSaveSplash(splashView.getBitmap(bitmap));
                        finish();
                        return;
                    }
                    // The finished image is built from splashView over the source picture and
                    // stored as both bmp_view and resetBaggroud, and the Const layout values are
                    // reset before EditActivityBG opens.
                    Bitmap elementsBitmap = splashView.getBitmap(bitmap);
                    Const.blur_select = false;
                    Const.bmp_view = elementsBitmap;
                    Const.background_view = null;
                    Const.resetBaggroud = Const.bmp_view;
                    Const.x = 2;
                    Const.y = 1;
                    Const.xx = 2;
                    Const.yy = 1;
                    Const.exitvalue = 2;
                    Const.splash_select = false;

                    Const.Ad_Ctr++;
                    // The interstitial shows only when one has loaded and the shared counter has
                    // reached 5; for example, four earlier counted taps plus the increment on the
                    // line above give 5.
                    if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                        mInterstitialAd.show(BlurActivityBG.this);
                        // The callback is attached after show(); navigation in the ad path waits
                        // for the dismissal event, or for a failed show, which goes on the same
                        // way.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(TAG1, "The ad was dismissed.");
                                // The counter goes back to 0 and a new interstitial is requested,
                                // so the next ad needs five more counted taps.
                                Const.Ad_Ctr = 0;
                                mInterstitialAd = null;
                                loadIntAdd();
                                Intent intent = new Intent(BlurActivityBG.this, EditActivityBG.class);
                                startActivity(intent);
                                finish();
                                // After the new EditActivityBG is started, the instance held in
                                // EditActivityBG.newact is finished.
                                EditActivityBG.newact.finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d(TAG1, "The ad failed to show.");
                                // The ad did not show, so the screen goes on as when it is dismissed.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d(TAG1, "The ad was shown.");
                            }
                        });
                    } else {
                        Intent intent = new Intent(BlurActivityBG.this, EditActivityBG.class);
                        startActivity(intent);
                        finish();
                        EditActivityBG.newact.finish();
                    }
                }
            }
        });
    }

    /**
     * On a failed load mInterstitialAd becomes null, so the save handler takes its direct path
     * without an ad.
     */
    private void loadIntAdd(){
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.interstial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG1, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG1, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }


    /**
     * The tutorial dialog cannot be cancelled; only its Done button closes it, and that also
     * clears the first-use preference for the current mode so the tab does not open it again.
     */
    public void showDrawTutorial() {
        View view = LayoutInflater.from(this).inflate(R.layout.draw_splash, this.viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Const.isSplashView == 1) {
                    SharePreferenceUtil.setFirstDrawSplash(BlurActivityBG.this, false);
                } else {
                    SharePreferenceUtil.setFirstDrawBlur(BlurActivityBG.this, false);
                }
                dialog.dismiss();
            }
        });
        // A transparent window background lets the inflated layout give the dialog its look.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * Same flow as the draw tutorial, with the pinch-to-zoom layout and the shape first-use
     * preferences.
     */
    public void showShapeTutorial() {
        View view = LayoutInflater.from(this).inflate(R.layout.pinch_to_zoom_splash, this.viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Const.isSplashView == 1) {
                    SharePreferenceUtil.setFirstShapeSplash(BlurActivityBG.this, false);
                } else {
                    SharePreferenceUtil.setFirstShapeBlur(BlurActivityBG.this, false);
                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * Releases the current sticker and recycles both processed bitmaps if set; the source bitmap
     * is only dropped, not recycled.
     */
    public void onDestroy() {
        super.onDestroy();
        splashView.getSticker().release();
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
        blurBitmap = null;
        if (blackAndWhiteBitmap != null) {
            blackAndWhiteBitmap.recycle();
        }
        blackAndWhiteBitmap = null;
        bitmap = null;
    }

    /**
     * Called by SplashAdapter with the chosen sticker, which splashView takes as its current
     * sticker.
     */
    public void onSelected(SplashSticker splashSticker) {
        splashView.addSticker(splashSticker);
    }


    /**
     * Must be called after loadingView is looked up, as it makes that view visible.
     */
    public void showLoading() {
        // FLAG_NOT_TOUCHABLE makes the window ignore touches until the delayed task in onCreate
        // clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Blurs the source bitmap off the main thread at the given intensity, or in splash mode makes
     * its black-and-white copy, and shows the result in splashView.
     */
    public class LoadBlurBitmap extends AsyncTask<Void, Bitmap, Bitmap> {
        /**
         * Used only in blur mode; the splash path ignores it.
         */
        private float intensity;

        public LoadBlurBitmap(float intensity) {
            this.intensity = intensity;
        }

        public void onPreExecute() {
        }

        /**
         * Reads the outer bitmap field on the background thread and returns either the
         * black-and-white copy or a blur at the given intensity.
         */
        public Bitmap doInBackground(Void... params) {
            if (Const.isSplashView == 1) {
                return FilterUtils.getBlackAndWhiteImageFromBitmap(bitmap);
            }
            return FilterUtils.getBlurImageFromBitmap(bitmap, intensity);
        }

        /**
         * The parameter hides the outer bitmap field; the result only goes to splashView and is
         * not stored in blurBitmap or blackAndWhiteBitmap.
         */
        public void onPostExecute(Bitmap bitmap) {
            splashView.setImageBitmap(bitmap);
        }
    }

    /**
     * Back does what the close button does: it clears Const.blur_select and finishes without
     * calling super.
     */
    @Override
    public void onBackPressed() {
        Const.blur_select = false;
        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public interface SplashDialogListener {
        void onSaveSplash(Bitmap bitmap);
    }
}
