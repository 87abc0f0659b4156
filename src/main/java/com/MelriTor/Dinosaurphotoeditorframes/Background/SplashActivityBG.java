/*
 * Runs the splash and blur editing screen. The original picture is shown as a background, and a
 * black-and-white copy sits on top in splashView, where the user either places shape stickers or
 * paints by hand. The static show method stores the caller's listener and bitmaps in static fields
 * and sets Const.isSplashView before starting the activity, and onCreate reads them back when the
 * "splash" extra is present. Otherwise the picture comes from Const.finalImage. On save, the
 * rendered bitmap goes to the listener, or into Const fields followed by a move to EditActivityBG,
 * which waits for an interstitial ad once Const.Ad_Ctr reaches 5.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import android.app.Activity;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Implements SplashChangeListener so the sticker list in rvSplashView can pass the chosen sticker
 * back through onSelected.
 */
public class SplashActivityBG extends AppCompatActivity implements SplashAdapter.SplashChangeListener {

    private static final String TAG = "SplashDialog";
    /**
     * Source picture. It is shown in backgroundView, converted by LoadBlurBitmap, and passed to
     * splashView.getBitmap when saving.
     */
    public Bitmap bitmap;
    public LinearLayout drawLayout;
    public ImageView ImgGone;
    public ImageView saveImg;
    public TextView shape;
    public SplashView splashView;
    public RecyclerView rvSplashView;
    public TextView draw;
    /**
     * Filled only when the screen is opened through show, from index 2 of shownBitmaps; otherwise
     * it stays null.
     */
    private Bitmap blackAndWhiteBitmap;
    private FrameLayout frameLayout;
    private ImageView redo;
    private ImageView undo;
    private ElegantNumberButton blurNumber;
    private RelativeLayout loadingView;
    private SplashSticker splashSticker;
    private ViewGroup viewGroup;
    /**
     * Null until a load succeeds. It is set back to null after the ad is dismissed and a new load
     * starts, so a save can find it null while a load is still pending.
     */
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    private String TAG1 = "mInterstitsial";
    /**
     * Blocks repeat save taps: it becomes true on the first tap and is never reset while this
     * instance lives, so later taps do nothing.
     */
    private boolean save_select;


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Non-null only when the launch carried the "splash" extra and show had stored a listener. It
     * decides which branch the save button takes.
     */
    private SplashDialogListener splashDialogListener;
    /**
     * Static handoff from show to onCreate. Both fields keep their last values until show is
     * called again.
     */
    static SplashDialogListener shown;
    /**
     * Fixed order: index 0 is the picture, 1 the blur copy, 2 the black-and-white copy.
     */
    static Bitmap[] shownBitmaps;

    /**
     * The photo editor's Splash (this screen) and Blur (BlurActivityBG) on the editor's picture and
     * its black-and-white or blurred copy; Save hands the result to the listener.
     */
    public static void show(Activity activity, Bitmap bitmap, Bitmap blurBitmap, Bitmap blackAndWhiteBitmap, SplashDialogListener listener, boolean isSplash) {
        shown = listener;
        shownBitmaps = new Bitmap[]{bitmap, blurBitmap, blackAndWhiteBitmap};
        // Set before startActivity so that the target activity's onCreate already sees the chosen
        // mode; every later check here compares it with 1.
        Const.isSplashView = isSplash ? 1 : 0;
        // onCreate tests only for the presence of the "splash" key, so its boolean value does not
        // matter.
        activity.startActivity(new Intent(activity, isSplash ? SplashActivityBG.class : BlurActivityBG.class).putExtra("splash", true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Support edge-to-edge display
        EdgeToEdge.enable(this);

        setContentView(R.layout.splash_layout);
        // Because EdgeToEdge lets content draw behind the system bars, the root is padded by the
        // bar insets. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (mainView, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            mainView.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return windowInsets;
        });

        if (getIntent().hasExtra("splash")) {
            // Opened by show (the photo editor's Splash): its picture, black-and-white copy and listener.
            splashDialogListener = shown;
            setBitmap(shownBitmaps[0]);
            blackAndWhiteBitmap = shownBitmaps[2];
        } else {
        // Fallback when the screen is started without show: the picture comes from the shared
        // Const field.
        this.bitmap = Const.finalImage;
        }

        ImageView backgroundView = findViewById(R.id.backgroundView);
        // Reset on each creation so a fresh instance accepts one save.
        save_select = false;
        splashView = findViewById(R.id.splashView);
        this.drawLayout = findViewById(R.id.drawLayout);
        // The screen starts in shape mode: the draw controls are hidden and the sticker list is
        // visible.
        this.drawLayout.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.frameLayout);
        undo = findViewById(R.id.undo);
        blurNumber = findViewById(R.id.blurNumber);
        blurNumber.setVisibility(View.GONE);
        saveImg = findViewById(R.id.imgSave);
        saveImg.setVisibility(View.VISIBLE);
        ImgGone = findViewById(R.id.imgSave1);
        ImgGone.setVisibility(View.GONE);
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each counted tap raises the shared counter that the save handler compares with 5
                // before showing an ad.
                Const.Ad_Ctr++;

                splashView.undo();
                // Swaps the two icons so undo and redo show opposite states; the redo listener
                // does the reverse.
                undo.setImageResource(R.drawable.icundodg);
                redo.setImageResource(R.drawable.icredon);
            }
        });

        // redo is assigned only after the undo listener is built. That listener reads the field
        // when clicked, by which time it is set.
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

        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);

        // Starts loading the ad early so it may be ready by the time the user saves.
        loadIntAdd();
        showLoading();
        // Handler() with no argument uses the looper of the current thread, the main thread here,
        // so the runnable runs on the UI thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // FLAG_NOT_TOUCHABLE is set by showLoading; clearing it after one second lets
                // touches reach the window again, whether or not the blur task has finished.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadingView.setVisibility(View.GONE);
            }
        }, 1000);

        // The unmodified picture sits under splashView.
        backgroundView.setImageBitmap(this.bitmap);

        shape = findViewById(R.id.shape);
        draw = findViewById(R.id.draw);

        if (Const.isSplashView == 1) {
            // The task runs asynchronously; the converted image reaches splashView only through
            // onPostExecute. The intensity argument is stored but never read by doInBackground.
            new LoadBlurBitmap(1).execute();
            // This passes the field as it stands here, null unless show supplied it, so the
            // visible image comes from the async task's result.
            splashView.setImageBitmap(blackAndWhiteBitmap);

            // Splash mode only. A horizontal bias of 0.30 puts 30% of the free space left of the
            // shape tab and 70% right, and 0.70 does the opposite for the draw tab.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) shape.getLayoutParams();
            layoutParams.horizontalBias = 0.30f;
            shape.setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) draw.getLayoutParams();
            layoutParams1.horizontalBias = 0.70f;
            draw.setLayoutParams(layoutParams1);
        }

        this.rvSplashView = findViewById(R.id.rvSplashView);
        this.rvSplashView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        this.rvSplashView.setHasFixedSize(true);
        // The boolean tells the adapter whether to list splash or blur items; this activity is
        // passed as the change listener.
        SplashAdapter adapter = new SplashAdapter(this, this, Const.isSplashView == 1);
        this.rvSplashView.setAdapter(adapter);
        if (Const.isSplashView == 1) {
            // Places an initial sticker built from two asset images so shape mode has a shape on
            // screen from the start.
            splashSticker = new SplashSticker(AssetUtils.loadBitmapFromAssets(this, "splash/icons/mask1.webp"), AssetUtils.loadBitmapFromAssets(this, "splash/icons/frame1.webp"));
            splashView.addSticker(splashSticker);
        }
        splashView.refreshDrawableState();

        // Starts on a hardware layer. The draw tab switches to a software layer, and the shape tab
        // never switches back, so after the first draw click the view stays software for this
        // instance.
        splashView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        this.shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;

                draw.setBackgroundResource(0);
                draw.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                shape.setBackgroundResource(R.drawable.border_bottom);
                shape.setTextColor(getResources().getColor(R.color.colorAccent));
                // Mode 0 matches the shape tab and mode 1 the draw tab.
                splashView.setCurrentSplashMode(0);
                drawLayout.setVisibility(View.GONE);
                rvSplashView.setVisibility(View.VISIBLE);
                splashView.refreshDrawableState();
                splashView.invalidate();

                // Splash and blur keep separate first-use flags. The tutorial returns on every
                // click until its Done button clears the matching flag.
                if (Const.isSplashView == 1) {
                    if (SharePreferenceUtil.isFirstShapeSplash(SplashActivityBG.this)) {
                        showShapeTutorial();
                    }
                } else {
                    if (SharePreferenceUtil.isFirstShapeBlur(SplashActivityBG.this)) {
                        showShapeTutorial();
                    }
                }
            }
        });


        draw.setOnClickListener(new View.OnClickListener() {

            @Override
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
                    if (SharePreferenceUtil.isFirstDrawSplash(SplashActivityBG.this)) {
                        showDrawTutorial();
                    }
                } else {
                    if (SharePreferenceUtil.isFirstDrawBlur(SplashActivityBG.this)) {
                        showDrawTutorial();
                    }
                }

            }
        });


        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;

                // Clears the shared flag and leaves without producing any result.
                Const.splash_select = false;
                finish();
            }
        });

        findViewById(R.id.imgSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!save_select) {
                    save_select = true;
                    if (splashDialogListener != null) {
                        // Opened by show: the result goes back to the photo editor.
                        Const.splash_select = false;
                        // With a listener, the result goes straight back and the method returns,
                        // skipping the Const writes, the counter and the ad.
                        splashDialogListener.onSaveSplash(splashView.getBitmap(bitmap));
                        finish();
                        return;
                    }
                    // The rendered result is published through Const fields for EditActivityBG,
                    // and the earlier background_view is cleared.
                    Const.bmp_view = splashView.getBitmap(bitmap);
                    Const.background_view = null;
                    Const.resetBaggroud = Const.bmp_view;
                    Const.x = 2;
                    Const.y = 1;
                    Const.xx = 2;
                    Const.yy = 1;
                    Const.exitvalue = 2;
                    Const.splash_select = false;

                    // The save counts too. For example, after four counted taps the counter is 4,
                    // this makes it 5, and the ad shows if one has loaded.
                    Const.Ad_Ctr++;

                    // Below 5, or with no loaded ad, the else branch navigates at once.
                    if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                        // The callback is attached after show(), so the flow depends on the
                        // dismiss or failed-to-show event still arriving; navigation to
                        // EditActivityBG happens only on one of them.
                        mInterstitialAd.show(SplashActivityBG.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(TAG1, "The ad was dismissed.");

                                // Resets the counter so five more counted actions are needed
                                // before the next ad, then starts loading a replacement.
                                Const.Ad_Ctr = 0;
                                mInterstitialAd = null;
                                loadIntAdd();

                                // A new EditActivityBG is started and the instance held in
                                // EditActivityBG.newact is finished, so the new one replaces it.
                                Intent intent = new Intent(SplashActivityBG.this, EditActivityBG.class);
                                startActivity(intent);
                                SplashActivityBG.this.finish();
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
                        Intent intent = new Intent(SplashActivityBG.this, EditActivityBG.class);
                        startActivity(intent);
                        SplashActivityBG.this.finish();
                        EditActivityBG.newact.finish();
                    }

                }

            }
        });
    }

    /**
     * Asynchronous load; the ad unit id comes from a string resource. The field is written only in
     * the callbacks, so callers must expect null until onAdLoaded runs.
     */
    private void loadIntAdd() {
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i(TAG1, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG1, loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    public void showDrawTutorial() {
        // viewGroup is not assigned in this class, so the layout is inflated with no parent and
        // the dialog supplies the container.
        final View customLayout = LayoutInflater.from(this).inflate(R.layout.draw_splash, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Non-cancelable: back and outside taps do nothing, and only btnDone closes it and clears
        // the first-use flag.
        builder.setCancelable(false);
        builder.setView(customLayout);
        final AlertDialog dialog = builder.create();

        View btnDone = customLayout.findViewById(R.id.btnDone);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Const.isSplashView == 1) {
                    SharePreferenceUtil.setFirstDrawSplash(SplashActivityBG.this, false);
                } else {
                    SharePreferenceUtil.setFirstDrawBlur(SplashActivityBG.this, false);
                }
                dialog.dismiss();
            }
        });
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Same pattern as showDrawTutorial, using the pinch-to-zoom layout and the shape first-use
     * flags.
     */
    public void showShapeTutorial() {
        final View customLayout = LayoutInflater.from(this).inflate(R.layout.pinch_to_zoom_splash, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(customLayout);
        final AlertDialog dialog = builder.create();

        View btnDone = customLayout.findViewById(R.id.btnDone);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Const.isSplashView == 1) {
                    SharePreferenceUtil.setFirstShapeSplash(SplashActivityBG.this, false);
                } else {
                    SharePreferenceUtil.setFirstShapeBlur(SplashActivityBG.this, false);
                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onSelected(SplashSticker splashSticker) {
        this.splashView.addSticker(splashSticker);
    }

    public void showLoading() {
        // Setting FLAG_NOT_TOUCHABLE on both value and mask blocks all touch input on the window
        // until the delayed runnable clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Paired with the delayed runnable in onCreate, which hides this view and clears the flag
        // after one second.
        this.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * From Android Q on, the image is inserted through MediaStore with is_pending true so it stays
     * hidden while being written, then updated to false. Before Q, a PNG with a
     * millisecond-timestamp name is written under external storage in FrameEditor and registered
     * by its _data path. Failures are only printed.
     */
    private void saveBitmap(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = contentValues();
            contentValues.put("relative_path", "Pictures/FrameEditor");
            contentValues.put("is_pending", true);
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (uri != null) {
                try {
                    saveImageToStream(bitmap, getContentResolver().openOutputStream(uri));
                    contentValues.put("is_pending", false);
                    getContentResolver().update(uri, contentValues, null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            File directory = new File(Environment.getExternalStorageDirectory().toString() + "/FrameEditor");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File file = new File(directory, System.currentTimeMillis() + ".png");
            try {
                saveImageToStream(bitmap, new FileOutputStream(file));
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", file.getAbsolutePath());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private ContentValues contentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("mime_type", "image/png");
        // date_added is in seconds and datetaken in milliseconds; for example, 1,500,000 ms gives
        // 1500 s.
        contentValues.put("date_added", System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put("datetaken", System.currentTimeMillis());
        }
        return contentValues;
    }

    /**
     * A null stream is skipped. PNG is lossless, so the quality value 100 has no effect. The
     * stream is closed after the write.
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

    @Override
    public void onBackPressed() {
        // Back behaves like the close button: the flag is cleared and nothing is saved.
        Const.splash_select = false;
        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Despite its name, it produces a black-and-white copy of the activity's bitmap on a worker
     * thread, and onPostExecute puts it into splashView on the main thread.
     */
    public class LoadBlurBitmap extends AsyncTask<Void, Bitmap, Bitmap> {
        private float intensity;

        public LoadBlurBitmap(float intensity) {
            this.intensity = intensity;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // Reads the activity's bitmap field from the worker thread; onCreate sets it before
            // the task starts.
            return FilterUtils.getBlackAndWhiteImageFromBitmap(SplashActivityBG.this.bitmap);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            SplashActivityBG.this.splashView.setImageBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * Receives the rendered bitmap when the screen was opened through show and the user saves.
     */
    public interface SplashDialogListener {
        void onSaveSplash(Bitmap bitmap);
    }
}
