/*
 * Lets the user apply either a colour-splash effect (black-and-white base) or a blur effect to the
 * image held in Const.finalImage, chosen once by Const.isSplashView. A SplashView shows the
 * processed base with a SplashSticker mask that the user either picks from a SplashAdapter list
 * (shape tab) or paints with a brush (draw tab). In blur mode, each change of the number button
 * runs LoadBlurBitmap, which blurs the source off the main thread and hands the result to the
 * view. Saving merges the view onto the source bitmap, writes a PNG through MediaStore and opens
 * ShareActivity. When an interstitial ad is loaded and the shared Const.Ad_Ctr counter has reached
 * 5, ShareActivity opens only after the ad closes.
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

/**
 * Implements SplashAdapter.SplashChangeListener so that stickers picked from the list reach
 * onSelected. Most state is shared with other screens through static Const fields.
 */
public class BlurActivityFrames extends AppCompatActivity implements SplashAdapter.SplashChangeListener {
    private static final String TAG = "SplashDialog";
    public ImageView ImgGone;
    private SplashSticker blurSticker;
    public RecyclerView rvSplashView;
    private ImageView backgroundView;
    public SplashView splashView;
    private SplashSticker splashSticker;
    public ImageView saveImg;
    private RelativeLayout loadingView;
    public LinearLayout drawLayout;
    private FrameLayout frameLayout;
    /**
     * Source photo taken from Const.finalImage; it is the blur input and the base passed to
     * getBitmap when saving.
     */
    public Bitmap bitmap;
    /**
     * Only released in onDestroy; blur results from LoadBlurBitmap go straight to splashView and
     * are not stored here.
     */
    private Bitmap blurBitmap;
    private Bitmap blackAndWhiteBitmap;
    private ElegantNumberButton blurNumber;
    public TextView shape;
    public TextView draw;
    private ImageView undo;
    private ImageView redo;
    private SeekBar brushIntensity;
    private Dialog adDialog;
    private ViewGroup viewGroup;
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    private String TAG1 = "mInterstitsial";
    /**
     * Guards the save button against repeated taps: set true when a save starts and reset to false
     * before leaving for the share screen.
     */
    private boolean save_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.splash_layout);
        // With edge-to-edge enabled, the root is padded by the system bar insets so controls stay
        // clear of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });



        // Const.finalImage must already hold the image before this activity starts; it is shown on
        // backgroundView and feeds both modes.
        bitmap = Const.finalImage;
        save_select = false;


        backgroundView = findViewById(R.id.backgroundView);
        splashView = findViewById(R.id.splashView);
        drawLayout = findViewById(R.id.drawLayout);
        drawLayout.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.frameLayout);
        undo = findViewById(R.id.undo);
        saveImg = findViewById(R.id.imgSave1);
        saveImg.setVisibility(View.VISIBLE);
        ImgGone = findViewById(R.id.imgSave);
        // Only imgSave1 is wired to saving below; imgSave stays hidden.
        ImgGone.setVisibility(View.GONE);

        // The ad starts loading at creation so it may be ready by the time the user saves.
        loadIntAdd();

        // The listener only reads redo when tapped, and redo has been assigned by then, so
        // registering it before redo is looked up works.
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                splashView.undo();
                undo.setImageResource(R.drawable.icundodg);
                redo.setImageResource(R.drawable.icredon);
            }
        });

        redo = findViewById(R.id.redo);
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                splashView.redo();
                undo.setImageResource(R.drawable.icundon);
                redo.setImageResource(R.drawable.icredodg);
            }
        });



        brushIntensity = findViewById(R.id.brushIntensity);
        brushIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The brush size is the progress plus 25, so progress 0 gives 25 and progress 50
                // gives 75; the brush never drops below 25.
                splashView.setBrushBitmapSize(progress + 25);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The brush is rebuilt once, when the drag ends, rather than on every progress
                // step.
                splashView.updateBrush();
            }
        });


        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);
        blurNumber = findViewById(R.id.blurNumber);
        backgroundView.setImageBitmap(bitmap);
        shape = findViewById(R.id.shape);
        draw = findViewById(R.id.draw);
        // showLoading blocks touches and shows the spinner; the handler below clears both after
        // 1000 ms, whether or not the blur work has finished by then.
        showLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadingView.setVisibility(View.GONE);
            }
        }, 1000L);
        if (Const.isSplashView == 1) {
            // Splash mode paints over a black-and-white copy of the photo.
            blackAndWhiteBitmap = FilterUtils.getBlackAndWhiteImageFromBitmap(bitmap);
            splashView.setImageBitmap(blackAndWhiteBitmap);
            // Splash mode has no strength control, so the number button is hidden and the two tabs
            // are moved to biases 0.3 and 0.7 to fill the gap.
            blurNumber.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) shape.getLayoutParams();
            layoutParams.horizontalBias = 0.3f;
            shape.setLayoutParams(layoutParams);
            layoutParams = (ConstraintLayout.LayoutParams) draw.getLayoutParams();
            layoutParams.horizontalBias = 0.7f;
            draw.setLayoutParams(layoutParams);
        } else {
            // Blurring starts at intensity 1.0 in the background; onPostExecute later puts the
            // result on the view. The button range is 0 to 10.
            new LoadBlurBitmap(1.0f).execute();
            splashView.setImageBitmap(blurBitmap);
            blurNumber.setRange(0, 10);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                blurNumber.performClick();
            }
        }, 100L);
        // Each new value starts another task, with the integer as intensity (for example 3 gives
        // 3.0f). execute() runs tasks one at a time on AsyncTask's serial executor, so results
        // arrive in the order the values were chosen.
        blurNumber.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
            @Override
            public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                new LoadBlurBitmap(newValue).execute();
            }
        });
        rvSplashView = findViewById(R.id.rvSplashView);
        rvSplashView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvSplashView.setHasFixedSize(true);
        // The activity serves as both context and listener; the flag tells the adapter whether
        // splash mode is active.
        rvSplashView.setAdapter(new SplashAdapter(this, this, Const.isSplashView == 1));
        // A first mask and frame or shadow pair is added so the view has a shape before the user
        // picks one.
        if (Const.isSplashView == 1) {
            splashSticker = new SplashSticker(AssetUtils.loadBitmapFromAssets(this, "splash/icons/mask1.webp"), AssetUtils.loadBitmapFromAssets(this, "splash/icons/frame1.webp"));
            splashView.addSticker(splashSticker);
        } else {
            blurSticker = new SplashSticker(AssetUtils.loadBitmapFromAssets(this, "blur/icons/blur_1_mask.webp"), AssetUtils.loadBitmapFromAssets(this, "blur/icons/blur_1_shadow.webp"));
            splashView.addSticker(blurSticker);
        }

        splashView.refreshDrawableState();
        // The draw tab switches the view to a software layer, and choosing the shape tab again
        // does not switch it back.
        splashView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        shape.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Const.Ad_Ctr is a static counter shared across screens; taps on tabs, close and
                // save raise it, and the save path shows an ad once it reaches 5.
                Const.Ad_Ctr++;
                draw.setBackgroundResource(0);
                draw.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                shape.setBackgroundResource(R.drawable.border_bottom);
                shape.setTextColor(getResources().getColor(R.color.colorAccent));
                // Mode 0 is shape placement: the sticker list is shown and the brush controls are
                // hidden.
                splashView.setCurrentSplashMode(0);
                drawLayout.setVisibility(View.GONE);
                rvSplashView.setVisibility(View.VISIBLE);
                splashView.refreshDrawableState();
                splashView.invalidate();

                // Each tutorial appears only while its first-run preference is set; its Done
                // button clears that preference for the current mode.
                if (Const.isSplashView == 1) {
                    if (SharePreferenceUtil.isFirstShapeSplash(BlurActivityFrames.this)) {
                        showShapeTutorial();
                    }
                } else if (SharePreferenceUtil.isFirstShapeBlur(BlurActivityFrames.this)) {
                    showShapeTutorial();
                }
            }
        });
        draw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Const.Ad_Ctr++;
                splashView.refreshDrawableState();
                splashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                shape.setBackgroundResource(0);
                draw.setTextColor(getResources().getColor(R.color.colorAccent));
                draw.setBackgroundResource(R.drawable.border_bottom);
                shape.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                // Mode 1 is free drawing: the brush controls replace the sticker list.
                splashView.setCurrentSplashMode(1);
                drawLayout.setVisibility(View.VISIBLE);
                rvSplashView.setVisibility(View.GONE);
                splashView.invalidate();

                if (Const.isSplashView == 1) {
                    if (SharePreferenceUtil.isFirstDrawSplash(BlurActivityFrames.this)) {
                        showDrawTutorial();
                    }
                } else if (SharePreferenceUtil.isFirstDrawBlur(BlurActivityFrames.this)) {
                    showDrawTutorial();
                }

            }
        });


        findViewById(R.id.imgClose).setOnClickListener(v -> {
            // Handle close button click
            Const.Ad_Ctr++;
            // Every exit path (close, back, save) clears Const.blur_select.
            Const.blur_select = false;
            finish();
        });

        findViewById(R.id.imgSave1).setOnClickListener(v -> {
            if (!save_select) {
                save_select = true;
                // getBitmap combines the edited view with the source bitmap. The result is kept in
                // a static field so it outlives this activity.
                Const.mBitmap_SaveDevice = splashView.getBitmap(bitmap);
                Const.blur_select = false;
                Const.x = 2;
                Const.y = 1;
                Const.exitvalue = 1;
                saveBitmap(Const.mBitmap_SaveDevice);
                // The static sticker bitmap is dropped before leaving.
                Const.stickerbmp = null;

                Const.Ad_Ctr++;

                // An ad is shown only if one has loaded and the counter is at least 5; for
                // example, a counter of 4 before this tap becomes 5 and triggers the ad. Otherwise
                // the share screen opens at once and the counter keeps its value.
                if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                    mInterstitialAd.show(this);
                    // The callback is set just after show(); navigation to the share screen waits
                    // for the dismissal (or a failure to show), which also resets the counter to 0
                    // and starts loading the next ad.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(TAG1, "The ad was dismissed.");
                            save_select = false;
                            Const.Ad_Ctr = 0;
                            loadIntAdd();
                            Intent intent = new Intent(BlurActivityFrames.this, ShareActivity.class);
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
                    // Navigation does not wait for saveBitmap; a failed write is only logged.
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    save_select = false;
                    Intent intent = new Intent(BlurActivityFrames.this, ShareActivity.class);
                    startActivity(intent);
                    finish();
                }
            }


        });

    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    /**
     * Each call builds a new request. On success the ad is stored; on failure the field is set to
     * null, so the save path falls back to opening the share screen directly. It is called again
     * after each dismissal because an interstitial can be shown only once.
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

    /**
     * The dialog cannot be cancelled, so it closes only through Done, which also clears the
     * first-run flag for the current mode. The transparent window background leaves only the
     * inflated layout visible.
     */
    public void showDrawTutorial() {
        View view = LayoutInflater.from(this).inflate(R.layout.draw_splash, this.viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Const.isSplashView == 1) {
                    SharePreferenceUtil.setFirstDrawSplash(BlurActivityFrames.this, false);
                } else {
                    SharePreferenceUtil.setFirstDrawBlur(BlurActivityFrames.this, false);
                }
                dialog.dismiss();
            }
        });
        // getWindow() is used after create() and before show(), so the background is set before
        // the dialog appears.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Same flow as showDrawTutorial, but with the pinch-to-zoom layout and the shape first-run
     * flags.
     */
    public void showShapeTutorial() {
        View view = LayoutInflater.from(this).inflate(R.layout.pinch_to_zoom_splash, this.viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Const.isSplashView == 1) {
                    SharePreferenceUtil.setFirstShapeSplash(BlurActivityFrames.this, false);
                } else {
                    SharePreferenceUtil.setFirstShapeBlur(BlurActivityFrames.this, false);
                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Recycles only the bitmaps this activity derived. The source bitmap is just dereferenced,
     * since it came from the shared Const.finalImage.
     */
    public void onDestroy() {
        super.onDestroy();
        splashView.getSticker().release();
        if (this.blurBitmap != null) {
            this.blurBitmap.recycle();
        }
        this.blurBitmap = null;
        if (this.blackAndWhiteBitmap != null) {
            this.blackAndWhiteBitmap.recycle();
        }
        this.blackAndWhiteBitmap = null;
        this.bitmap = null;
    }




    /**
     * Called by SplashAdapter when the user picks a sticker; the choice goes straight to the view.
     */
    public void onSelected(SplashSticker splashSticker) {
        splashView.addSticker(splashSticker);
    }

    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * FLAG_NOT_TOUCHABLE stops the window from taking touches while the spinner shows; the delayed
     * runnable in onCreate clears the flag.
     */
    public void showLoading() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loadingView.setVisibility(View.VISIBLE);
    }
    /**
     * On the API 29+ path, IS_PENDING stays true while bytes are written and is set false
     * afterwards, so the entry stays hidden until the write is complete. Failures are logged and
     * otherwise ignored.
     */
    private void saveBitmap(Bitmap bitmap_saveDevice) {
        // From API 29 the image goes through MediaStore under Pictures/MelriTor; older
        // versions write a file under the external storage root and then register its path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final ContentValues contentValues = contentValues();
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + "MelriTor");
            contentValues.put(MediaStore.Images.Media.IS_PENDING, true);
            final Uri insert = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (insert != null) {
                try {
                    saveImageToStream(bitmap_saveDevice, getContentResolver().openOutputStream(insert));
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, false);
                    getContentResolver().update(insert, contentValues, null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + "MelriTor");
            if (!file.exists()) {
                file.mkdirs();
            }
            // Each file is named after the current time in milliseconds, so saves in different
            // milliseconds never overwrite one another.
            String imageName = System.currentTimeMillis() + ".png";
            File fileImage = new File(file, imageName);
            try {
                saveImageToStream(bitmap_saveDevice, new FileOutputStream(fileImage));
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, fileImage.getAbsolutePath());
                // The file is already written at this point; the insert only records its absolute
                // path in the media database through the DATA column.
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * DATE_ADDED is stored in seconds (milliseconds divided by 1000), while DATE_TAKEN, only set
     * from API 29, is stored in milliseconds.
     */
    private ContentValues contentValues() {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        }
        return contentValues;
    }

    /**
     * A null stream, such as one openOutputStream could not provide, is skipped. PNG is lossless,
     * so the quality value 100 does not change the output. Any exception is logged rather than
     * thrown.
     */
    private void saveImageToStream(final Bitmap bitmap, final OutputStream outputStream) {
        if (outputStream != null) {
            try {

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                // The stream is closed only after a successful compress; if compress throws, close
                // is never reached.
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts like the close button, but it does not raise Const.Ad_Ctr.
     */
    public void onBackPressed() {
        Const.blur_select = false;
        finish();
    }


    /**
     * Callback type for handing a finished bitmap to a listener through onSaveSplash.
     */
    public interface SplashDialogListener {
        void onSaveSplash(Bitmap bitmap);
    }

    /**
     * This inner task reads the activity's source bitmap on a background thread and sets the
     * result on the main thread. Its intensity comes from the constructor: 1.0f at startup, or the
     * number button value afterwards.
     */
    public class LoadBlurBitmap extends AsyncTask<Void, Bitmap, Bitmap> {
        private float intensity;

        public LoadBlurBitmap(float intensity) {
            this.intensity = intensity;
        }

        public void onPreExecute() {
        }

        public Bitmap doInBackground(Void... voids) {
            return FilterUtils.getBlurImageFromBitmap(bitmap, this.intensity);
        }

        public void onPostExecute(Bitmap bitmap) {
            // The blurred result replaces the view's image directly, without keeping a copy in the
            // activity.
            splashView.setImageBitmap(bitmap);
        }
    }

}
