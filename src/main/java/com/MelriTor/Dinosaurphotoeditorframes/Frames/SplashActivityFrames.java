/*
 * Edits the image in Const.finalImage with a splash effect, then saves the result to the gallery
 * and opens ShareActivity. An unchanged copy of the image sits in the background view, and a
 * SplashView on top holds stickers (shape mode) or freehand strokes (draw mode), with undo and
 * redo. State is shared with other screens only through static Const fields: every button tap
 * raises Const.Ad_Ctr, and on save an interstitial ad is shown first if one has loaded and the
 * counter has reached 5. Const.isSplashView == 1 picks splash mode, which sets the view image in a
 * background task, adds a default sticker, moves the tab buttons and uses its own tutorial flags.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Frames;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import com.MelriTor.Dinosaurphotoeditorframes.Begining.ShareActivity;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SplashActivityFrames extends AppCompatActivity implements SplashAdapter.SplashChangeListener {

    private Dialog adDialog;
    /**
     * Source image for every step: shown unchanged in the background view, passed to the
     * background task, and given to splashView.getBitmap when saving.
     */
    public Bitmap bitmap;
    public TextView draw;
    public LinearLayout drawLayout;
    private FrameLayout frameLayout;
    public ImageView ImgGone;
    private RelativeLayout loadingView;
    /**
     * Null until a load succeeds, and set back to null when a load fails, so the save path shows
     * an ad only after a successful load.
     */
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    private String TAG1 = "mInterstitsial";
    private static final String TAG = "SplashDialog";
    private ElegantNumberButton blurNumber;
    public ImageView saveImg;
    private Bitmap blackAndWhiteBitmap;

    public TextView shape;

    public RecyclerView rvSplashView;

    /**
     * Set on the first save tap and never cleared here, so taps that come while the ad is showing
     * or before the activity finishes do not save the image twice.
     */
    private boolean save_select;

    public SplashView splashView;

    private SplashSticker splashSticker;

    private ViewGroup viewGroup;

    private ImageView undo, redo;

    /**
     * onCreate overwrites this field from Const.finalImage, so a value set before onCreate runs
     * does not last.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.splash_layout);
        // With edge-to-edge enabled, the content would draw under the status and navigation bars;
        // padding the root by the system bar insets keeps the controls clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Everything below that draws the photo reads this field, so it must be set before the
        // background view, the task and the adapter use it.
        this.bitmap = Const.finalImage;
        ImageView backgroundView = findViewById(R.id.backgroundView);
       this.save_select = false;
        this.splashView = findViewById(R.id.splashView);
        this.drawLayout = findViewById(R.id.drawLayout);
        // The screen opens in shape mode, so the draw controls stay hidden until the draw tab is
        // tapped.
        drawLayout.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.frameLayout);

        undo = findViewById(R.id.undo);
        blurNumber = findViewById(R.id.blurNumber);
        blurNumber.setVisibility(View.GONE);

        // Two save icons exist in the layout: imgSave1 is shown and gets the save listener further
        // down, while imgSave stays hidden.
        saveImg = findViewById(R.id.imgSave1);
        saveImg.setVisibility(View.VISIBLE);
        ImgGone = findViewById(R.id.imgSave);
        ImgGone.setVisibility(View.GONE);

        // Loading starts early so that an ad may be ready by the time the user saves.
        loadIntAdd();

        // The icon swap only marks which of undo or redo was pressed last; it does not ask
        // splashView whether more steps exist.
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                splashView.undo();

                undo.setImageResource(R.drawable.icundodg);
                redo.setImageResource(R.drawable.icredon);
            }
        });

        // redo is looked up after the undo listener is set; that listener reads redo only when
        // clicked, and by then the field holds the view.
        redo = findViewById(R.id.redo);
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                splashView.redo();
                undo.setImageResource(R.drawable.icundon);
                redo.setImageResource(R.drawable.icredodg);
            }
        });
        this.loadingView = findViewById(R.id.loadingView);
        this.loadingView.setVisibility(View.GONE);
        // showLoading shows the overlay and blocks all touches; the delayed runnable below undoes
        // both after 1000 ms.
        showLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears FLAG_NOT_TOUCHABLE, which showLoading set, so the window takes touches
                // again once the one-second loading overlay is hidden.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadingView.setVisibility(View.GONE);
            }
        }, 1000);

        // The background keeps the unedited photo, so areas the splash view leaves open show the
        // original colours.
        backgroundView.setImageBitmap(this.bitmap);
        this.shape = findViewById(R.id.shape);
        this.draw = findViewById(R.id.draw);
        // In splash mode the task computes the splash view's image off the main thread and sets it
        // in onPostExecute, and the tabs move to 0.3 and 0.7 of the width.
        if (Const.isSplashView == 1) {
            new LoadBlurBitmap(1.0f).execute();
            this.splashView.setImageBitmap(this.blackAndWhiteBitmap);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.shape.getLayoutParams();
            params.horizontalBias = 0.3f;
            this.shape.setLayoutParams(params);
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) this.draw.getLayoutParams();
            params2.horizontalBias = 0.7f;
            this.draw.setLayoutParams(params2);
        }
        this.rvSplashView = findViewById(R.id.rvSplashView);
        this.rvSplashView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        this.rvSplashView.setHasFixedSize(true);
        // The activity is both the context and the SplashChangeListener, so items picked in the
        // list arrive in onSelected; the flag tells the adapter which mode's items to offer.
        this.rvSplashView.setAdapter(new SplashAdapter(this, this, Const.isSplashView == 1));

        if (Const.isSplashView == 1) {
            // Splash mode starts with one sticker built from a mask bitmap and a frame bitmap read
            // from the app assets, so the effect is visible before the user picks anything.
            this.splashSticker = new SplashSticker(AssetUtils.loadBitmapFromAssets(this, "splash/icons/mask1.webp"), AssetUtils.loadBitmapFromAssets(this, "splash/icons/frame1.webp"));
            this.splashView.addSticker(this.splashSticker);
        }

        this.splashView.refreshDrawableState();
        this.splashView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Shape tab: highlights itself, sets splash mode 0, shows the sticker list and hides the
        // draw controls. The tutorial appears once per mode, because splash and blur keep separate
        // first-run flags.
        this.shape.setOnClickListener(new View.OnClickListener() {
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
                    if (SharePreferenceUtil.isFirstShapeSplash(SplashActivityFrames.this)) {
                        showShapeTutorial();
                    }
                } else if (SharePreferenceUtil.isFirstShapeBlur(SplashActivityFrames.this)) {
                    showShapeTutorial();
                }
            }
        });
        // Draw tab: the mirror of the shape tab, with splash mode 1, the draw controls shown and
        // the sticker list hidden.
        this.draw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Const.Ad_Ctr++;
                splashView.refreshDrawableState();

                // The view's layer type changes from hardware, set in onCreate, to software when
                // drawing starts; the shape tab does not change it back.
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
                    if (SharePreferenceUtil.isFirstDrawSplash(SplashActivityFrames.this)) {
                        showDrawTutorial();
                    }
                } else if (SharePreferenceUtil.isFirstDrawBlur(SplashActivityFrames.this)) {
                    showDrawTutorial();
                }
            }
        });
        // Closing leaves without saving and only clears the shared splash_select flag.
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;
                Const.splash_select = false;
                finish();
            }
        });

        findViewById(R.id.imgSave1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!save_select) {
                    save_select = true;
                    // The flattened result goes into Const.mBitmap_SaveDevice, where later screens
                    // can read it, and is then written to the gallery on the main thread.
                    Const.mBitmap_SaveDevice = splashView.getBitmap(bitmap);
                    saveBitmap(Const.mBitmap_SaveDevice);


                    // These shared Const values are reset before leaving, so the next screen
                    // starts from the same state whichever path below is taken.
                    Const.x = 2;
                    Const.y = 1;
                    Const.stickerbmp = null;
                    Const.splash_select = false;

                    // This tap counts too: four earlier taps plus this one make 5, which meets the
                    // limit below.
                    Const.Ad_Ctr++;

                    if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                        // The callback is set after show(). Navigation to ShareActivity happens on
                        // dismissal, or at once if the ad fails to show.
                        mInterstitialAd.show(SplashActivityFrames.this);
                        // The callback is set after show(). Navigation to ShareActivity happens
                        // on dismissal, or at once if the ad fails to show.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(TAG1, "The ad was dismissed.");
                                // After an ad the counter starts again at 0, and a new ad is
                                // requested, since an interstitial is shown only once.
                                Const.Ad_Ctr = 0;
                                Const.save_select = false;
                                loadIntAdd();
                                Intent intent = new Intent(SplashActivityFrames.this, ShareActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(TAG1, "The ad failed to show.");
                                // The ad did not show, so the share screen opens as when it is dismissed.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG1, "The ad was shown.");
                            }
                        });
                    } else {
                        // No ad is ready or the counter is below 5, so the share screen opens at
                        // once.
                        Const.save_select = false;
                        Intent intent = new Intent(SplashActivityFrames.this, ShareActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh request and loads an interstitial by the unit id in the string resources. The
     * result arrives later through the callback, which sets or clears mInterstitialAd. It is
     * called from onCreate and again after each dismissal.
     */
    private void loadIntAdd() {
        adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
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
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Runs FilterUtils on the activity's bitmap on a worker thread, then hands the result to
     * splashView on the main thread in onPostExecute.
     */
    public class LoadBlurBitmap extends AsyncTask<Void, Bitmap, Bitmap> {
        private float intensity;

        public LoadBlurBitmap(float intensity) {
            this.intensity = intensity;
        }

        public void onPreExecute() {
        }

        public Bitmap doInBackground(Void... voids) {
            return FilterUtils.getBlackAndWhiteImageFromBitmap(SplashActivityFrames.this.bitmap);
        }

        public void onPostExecute(Bitmap bitmap) {
            SplashActivityFrames.this.splashView.setImageBitmap(bitmap);
        }
    }

    /**
     * The dialog cannot be cancelled, so only Done closes it. Done clears the first-run draw flag
     * for the current mode so the tutorial does not come back for that mode.
     */
    public void showDrawTutorial() {
        View view = LayoutInflater.from(this).inflate(R.layout.draw_splash, viewGroup, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Const.isSplashView == 1) {
                    SharePreferenceUtil.setFirstDrawSplash(SplashActivityFrames.this, false);
                } else {
                    SharePreferenceUtil.setFirstDrawBlur(SplashActivityFrames.this, false);
                }
                dialog.dismiss();
            }
        });
        // A transparent background shows only the inflated tutorial layout, without the dialog
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Same flow as the draw tutorial, but with the pinch layout and the first-run shape flags.
     */
    public void showShapeTutorial() {
        View view = LayoutInflater.from(this).inflate(R.layout.pinch_to_zoom_splash, viewGroup, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Const.isSplashView == 1) {
                    SharePreferenceUtil.setFirstShapeSplash(SplashActivityFrames.this, false);
                } else {
                    SharePreferenceUtil.setFirstShapeBlur(SplashActivityFrames.this, false);
                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public interface SplashDialogListener {
        void onSaveSplash(Bitmap bitmap);
    }

    /**
     * Called by SplashAdapter through SplashChangeListener; each pick is added to splashView in
     * addition to what it already holds.
     */
    public void onSelected(SplashSticker stickerAsset) {
        this.splashView.addSticker(stickerAsset);
    }

    public void showLoading() {
        // block touches on the window while loading
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * On Android Q and later the image goes through MediaStore into Pictures/FrameMaker, marked
     * pending while bytes are written and unmarked after. Older versions write a PNG file straight
     * into a FrameMaker folder on external storage and then register its path. A missing file or
     * stream is only logged, and the caller moves on whether or not the save worked.
     */
    private void saveBitmap(Bitmap source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentValues contentValues = contentValues();
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/FrameMaker");

            // IS_PENDING keeps the new entry hidden from other apps until the write is done; the
            // update below clears it.
            contentValues.put(MediaStore.Images.Media.IS_PENDING, true);
            Uri uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (uri != null) {
                try {
                    saveImageToStream(source, this.getContentResolver().openOutputStream(uri));
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, false);
                    getContentResolver().update(uri, contentValues, null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            final File file = new File(Environment.getExternalStorageDirectory().toString() + "/FrameMaker");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file name is the current time in milliseconds followed by .png.
            final String imageName = System.currentTimeMillis() + ".png";
            final File fileImage = new File(file, imageName);
            try {
                saveImageToStream(source, new FileOutputStream(fileImage));
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, fileImage.getAbsolutePath());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, as MediaStore expects: a
     * clock reading of 12,345,678 ms gives DATE_ADDED 12,345 and DATE_TAKEN 12,345,678.
     */
    private ContentValues contentValues() {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        }
        return values;
    }

    /**
     * A null stream is skipped without error. PNG is lossless, so the quality value 100 has no
     * effect on the output. The stream is closed after the write.
     */
    private void saveImageToStream(Bitmap bitmap, OutputStream outputStream) {
        if (outputStream != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back behaves like the close button: it clears splash_select and leaves without saving.
     */
    public void onBackPressed() {
        Const.splash_select = false;
        finish();
    }
}
