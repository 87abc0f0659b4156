/*
 * Shows the image held in Const.mBitmap_SaveDevice in a GL-backed editor view, builds small
 * previews of each overlay filter, and lets the user apply one and set its strength with a seek
 * bar. onCreate runs OnLoadBitmapFromUri, which sets the image, sizes the view through
 * updateLayout, and then starts LoadOverlayBitmap to fill the preview list. Saving runs
 * SaveFilterAsBitmap, which captures the GL surface and writes the result into
 * EditActivityBG.photoView and shared Const fields. Either that task or the interstitial ad
 * callback then opens a new EditActivityBG and finishes both this screen and
 * EditActivityBG.newact. Ad loading starts in onCreate and again after each dismissal; an ad is
 * shown only once Const.Ad_Ctr reaches 5.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.Adapters.FilterViewAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.AssetUtils;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.FilterUtils;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.SharePreferenceUtil;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.SystemUtil;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.ToolType;
import com.MelriTor.Dinosaurphotoeditorframes.features.adjust.AdjustAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.interfaces.FilterListener;
import com.MelriTor.Dinosaurphotoeditorframes.photoeditor.OnPhotoEditorListener;
import com.MelriTor.Dinosaurphotoeditorframes.photoeditor.PhotoEditor;
import com.MelriTor.Dinosaurphotoeditorframes.photoeditor.PhotoEditorView;
import com.MelriTor.Dinosaurphotoeditorframes.photoeditor.ViewType;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Acts as its own listener for editor events, clicks and filter picks, so the adapter and the
 * editor can call straight back into this screen.
 */
public class OverlayActivityBG extends AppCompatActivity implements OnPhotoEditorListener, View.OnClickListener, FilterListener {

    private static final String TAG = "EditImageActivity";
    /**
     * Static, so it can be reached without an instance; each initViews call replaces it with the
     * newest screen's view.
     */
    public static PhotoEditorView mPhotoEditorView;
    public RecyclerView mRvTools, mRvOverlays;
    public PhotoEditor mPhotoEditor;
    public ToolType currentMode = ToolType.NONE;
    public AdjustAdapter mAdjustAdapter;
    public ArrayList lstBitmapWithFilter = new ArrayList<Bitmap>();
    /**
     * Filled on a background thread by LoadOverlayBitmap and only handed to the adapter afterwards
     * on the UI thread; clearing it first keeps repeated loads from stacking up entries.
     */
    public List<Bitmap> lstBitmapWithOverlay = new ArrayList<Bitmap>();
    public ConstraintLayout overlayLayout;
    public SeekBar overlayIntensity;
    public ImageView CimgSaveOverlay;
    public RelativeLayout wrapPhotoView;
    public ImageView compareOverlay;
    private ConstraintLayout mRootView;
    private RelativeLayout loadingView;
    private TextView adtextCrop;
    /**
     * Registered with CGENativeLibrary in onCreate, so that when the native filter code needs an
     * image by name it is read from the app's assets.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String file, Object o) {
            return AssetUtils.loadBitmapFromAssets(OverlayActivityBG.this, file);
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object o) {
            // The bitmap passed back here is recycled at once, so nothing may keep using it after
            // this call.
            bmp.recycle();
        }
    };
    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener onCompareTouchListener = (view, motionEvent) -> {
        // Holding the compare button hides the filtered GL surface so the view underneath shows
        // through; releasing, or a cancelled press, restores it.
        switch (motionEvent.getAction()) {
            // Returning true claims the press, which is what makes the view receive the matching
            // ACTION_UP or ACTION_CANCEL.
            case MotionEvent.ACTION_DOWN:
                mPhotoEditorView.getGLSurfaceView().setAlpha(0.0f);
                compareOverlay.setImageDrawable(getResources().getDrawable(R.drawable.fnc));
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mPhotoEditorView.getGLSurfaceView().setAlpha(1.0f);
                compareOverlay.setImageDrawable(getResources().getDrawable(R.drawable.fn));
                // Returning false on ACTION_UP and ACTION_CANCEL leaves the event to other
                // handlers.
                return false;
        }
        // Other actions such as ACTION_MOVE are consumed, so the comparison stays shown while the
        // finger moves.
        return true;
    };
    /**
     * Log tag kept apart from TAG so that ad events can be filtered on their own.
     */
    private final String TAG1 = "mInterstitsial";
    /**
     * Stays null until a load succeeds, and goes back to null when a load fails or the ad has been
     * shown; onClick shows an ad only when this is not null.
     */
    private InterstitialAd mInterstitialAd;
    // Set by a save without an ad: SaveFilterAsBitmap opens the next screen once its capture is in.
    private boolean openEditWhenSaved;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Steps run in order: the ad load starts first so an ad may be ready by save time, views
        // are bound before anything uses them, and the asset callback is set before any image is
        // loaded.
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_new_overlay);

        // With edge-to-edge on, padding the root by the system bar insets keeps the content clear
        // of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        loadIntAdd();


        initViews();


        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        // Overlay previews scroll sideways in one row.
        mRvOverlays.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvOverlays.setHasFixedSize(true);
        LinearLayoutManager llmTools = new LinearLayoutManager(OverlayActivityBG.this, LinearLayoutManager.HORIZONTAL, false);

        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true) // set flag to make text scalable when pinch
                .build(); // build photo editor sdk

        mPhotoEditor.setOnPhotoEditorListener(this);
        // The panel is made transparent while the post below moves it down by its own height, and
        // it only becomes visible again 1000 ms later; posting is needed because getHeight is 0
        // until layout has run, which would make the slide a no-op.
        overlayLayout.setAlpha(0.0f);
        findViewById(R.id.root_layout).post(() -> slideDown(overlayLayout));
        new Handler().postDelayed(() -> overlayLayout.setAlpha(1.0f), 1000);

        // Keyboard height is reset to 0 whenever this screen opens.
        SharePreferenceUtil.setHeightOfKeyboard(getApplicationContext(), 0);

        // For purchased users the photo area gets a 5 dp top margin instead of the layout's own
        // value.
        if (SharePreferenceUtil.isPurchased(getApplicationContext())) {
            ((ConstraintLayout.LayoutParams) wrapPhotoView.getLayoutParams()).topMargin = SystemUtil.dpToPx(getApplicationContext(), 5);
        }

        // The "Title" extra is passed along, but OnLoadBitmapFromUri does not read it. Without
        // extras no load starts, and the loading view set visible in initViews stays up.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String action = extras.getString("Title");
            new OnLoadBitmapFromUri().execute(action);
        }
    }

    private void initViews() {
        // The photo view starts invisible and stays so until updateLayout has sized it, so the
        // user never sees the image at the wrong size.
        mPhotoEditorView = findViewById(R.id.photoEditorView);
        mPhotoEditorView.setVisibility(View.INVISIBLE);

        mRvTools = findViewById(R.id.rvConstraintTools);
        mRvOverlays = findViewById(R.id.rvOverlayView);
        mRootView = findViewById(R.id.rootView);
        overlayLayout = findViewById(R.id.overlayLayout);
        overlayIntensity = findViewById(R.id.overlayIntensity);

        wrapPhotoView = findViewById(R.id.wrap_photo_view);

        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);

        CimgSaveOverlay = findViewById(R.id.imgSaveOverlay);
        compareOverlay = findViewById(R.id.compareOverlay);
        compareOverlay.setOnTouchListener(onCompareTouchListener);
        // Hidden until LoadOverlayBitmap has finished, so the compare button cannot be pressed
        // before any image exists.
        compareOverlay.setVisibility(View.GONE);

        overlayIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps seek bar progress to a filter intensity fraction, for example progress 70
                // gives 0.7.
                mPhotoEditorView.setFilterIntensity(progress / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches while loading, so every
     * showLoading(true) needs a later showLoading(false) or the screen stays frozen. updateLayout
     * and LoadOverlayBitmap make that call.
     */
    public void showLoading(boolean isShow) {
        if (isShow) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // region photo editor

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        // The editor callbacks below only log; none of them changes any state here.
        Log.d(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Handles the close and save buttons only; any other view id falls through with no effect.
        switch (view.getId()) {

            case R.id.imgCloseOverlay:
                // Closing also counts toward the ad threshold checked on save, but it never shows
                // an ad itself.
                Const.Ad_Ctr++;
                onBackPressed();
                break;

            case R.id.imgSaveOverlay:

                // The overlay controls are hidden for the rest of this screen's life, since the
                // screen closes once saving finishes.
                mRvOverlays.setVisibility(View.GONE);
                overlayIntensity.setVisibility(View.GONE);
                compareOverlay.setVisibility(View.GONE);
                CimgSaveOverlay.setVisibility(View.GONE);

                // These shared Const values are read by other screens; this screen only writes
                // them.
                Const.background_view = null;

                Const.exitvalue = 2;
                Const.x = 2;
                Const.y = 1;
                Const.xx = 2;
                Const.yy = 1;
                Const.bg_old = true;
                Const.overlay_selct = false;
                // Saving runs asynchronously and is started before navigation. Without an ad the
                // next screen opens once the result is written; with one, on the ad's dismissal,
                // and the result may be written to EditActivityBG and the Const fields after that.
                new SaveFilterAsBitmap().execute();
                // The counter goes up on every save and close, so for example four closes followed
                // by a save reaches 5 and shows an ad if one has loaded. Only the dismissal
                // callback sets it back to 0.
                Const.Ad_Ctr++;
                if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                    mInterstitialAd.show(this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(TAG1, "The ad was dismissed.");
                            Const.Ad_Ctr = 0;
                            loadIntAdd();
                            // With the ad path, the next screen opens only after the ad is
                            // dismissed or has failed to show.
                            Intent intent = new Intent(OverlayActivityBG.this, EditActivityBG.class);
                            startActivity(intent);
                            finish();
                            // The earlier EditActivityBG instance is finished so the one just
                            // started replaces it instead of stacking on top of it.
                            EditActivityBG.newact.finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d(TAG1, "The ad failed to show.");
                            // The ad did not show, so the screen goes on as when it is dismissed.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Cleared as soon as the ad shows so it cannot be shown twice; the
                            // next ad is requested only after dismissal.
                            mInterstitialAd = null;
                            Log.d(TAG1, "The ad was shown.");
                        }
                    });
                } else {
                    // This screen and its GL view stay until the capture is delivered; then
                    // SaveFilterAsBitmap.onPostExecute opens the next screen.
                    openEditWhenSaved = true;

                }


                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFilterSelected(String filterName) {

        // Applies the filter and then resets the strength to 70. The seek bar listener only fires,
        // and so only sets intensity 0.7, when the progress was not already 70.
        mPhotoEditor.setFilterEffect(filterName);
        overlayIntensity.setProgress(70);
    }

    public void slideUp(View view) {
        // Both slides use the view's current height and the default animation duration, so calling
        // them before layout moves the view by 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        animator.start();
    }

    public void slideDown(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        animator.start();
    }

    @Override
    public void onBackPressed() {

        Const.overlay_selct = false;
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onColorChanged(String colorCode) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and this
        // method does not catch it.
        mPhotoEditor.setBrushColor(Color.parseColor(colorCode));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 123 is the only one handled; results for other codes are passed to the
            // superclass and otherwise ignored.
            case 123:
                // Any result other than RESULT_OK, including cancel, closes this screen.
                if (resultCode == Activity.RESULT_OK) {
                    Uri photoUri = data.getData();
                    Bitmap image = null;

                    try {
                        InputStream input = getContentResolver().openInputStream(photoUri);
                        image = BitmapFactory.decodeStream(input);
                        input.close();
                        float width = image.getWidth();
                        float height = image.getHeight();
                        float maxLen = 1280.0f;
                        // Picks the scale factor from the longer side relative to 1280, for
                        // example a 4000x3000 image gives ratio 3.125 and is scaled to 1280x960,
                        // while images that already fit keep their size.
                        float ratio = Math.max(width / maxLen, height / maxLen);

                        if (ratio > 1.0f) {
                            image = Bitmap.createScaledBitmap(image, (int) (width / ratio), (int) (height / ratio), false);
                        }

                        // EXIF is read from a fresh stream, since decodeStream consumed the
                        // first one.
                        input = getContentResolver().openInputStream(photoUri);
                        ExifInterface exif = new ExifInterface(input);
                        input.close();
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        Bitmap bmpRotated = SystemUtil.rotateBitmap(image, orientation);
                        // rotateBitmap may return the same object when no rotation is needed; only
                        // a new bitmap allows the old one to be recycled.
                        if (bmpRotated != image) {
                            image.recycle();
                            image = bmpRotated;
                        }
                        mPhotoEditorView.setImageSource(image);
                        updateLayout();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure to open, decode or rotate ends here with a toast, and the
                        // screen stays open with its previous image.
                        MsgUtil.toastMsg(this, "Error: Can not open image");
                    }
                } else {
                    finish();
                }
        }
    }

    public void updateLayout() {
        // Runs 300 ms later on the UI thread and reads the GL render viewport for the image size,
        // so it must come after setImageSource.
        mPhotoEditorView.postDelayed(() -> {
            try {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);


                int screenWidth = size.x;
                int parentHeight = wrapPhotoView.getHeight();
                int imageWidth = mPhotoEditorView.getGLSurfaceView().getRenderViewport().width;
                int imageHeight = mPhotoEditorView.getGLSurfaceView().getRenderViewport().height;
                // First tries fitting to the screen width, for example a 1080 px wide screen and a
                // 1280x960 image give a height of 810, which fits inside a 1500 px parent.
                int height = (int) (screenWidth * (float) imageHeight / imageWidth);
                RelativeLayout.LayoutParams lp;
                if (height <= parentHeight) {
                    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mPhotoEditorView.setLayoutParams(lp);
                    mPhotoEditorView.setVisibility(View.VISIBLE);

                } else {
                    // If the width fit is too tall it fits to the parent height instead, for
                    // example a 960x1920 image in a 1500 px parent gives a width of 750.
                    int width = (int) (parentHeight * (float) imageWidth / imageHeight);
                    lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mPhotoEditorView.setLayoutParams(lp);
                    mPhotoEditorView.setVisibility(View.VISIBLE);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sits outside the try, so the loading view is hidden and touches come back even when
            // sizing fails.
            showLoading(false);
        }, 300);
    }


    /**
     * Takes no data from its argument; it hands the shared Const.mBitmap_SaveDevice through to the
     * UI thread.
     */
    class OnLoadBitmapFromUri extends AsyncTask<String, Bitmap, Bitmap> {

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(String... strings) {

            return Const.mBitmap_SaveDevice;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // Order matters here: LoadOverlayBitmap builds its previews from the editor's current
            // bitmap, so it may only start after the source has been set.
            mPhotoEditorView.setImageSource(bitmap);
            updateLayout();
            new LoadOverlayBitmap().execute();
        }
    }

    class SaveFilterAsBitmap extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... params) {

            // Background thread polls every 100 ms until the GL surface callback fills the
            // reference; if the callback never delivers, the loop ends when the screen is left.
            final AtomicReference<Bitmap> bitmap = new AtomicReference<>();

            // An AtomicReference is used because the lambda can only capture an effectively final
            // local; the callback sets it from whatever thread it runs on, and this loop sees it.
            mPhotoEditorView.saveGLSurfaceViewAsBitmap(bmp -> bitmap.set(bmp));

            // wait until the GL surface has delivered the bitmap
            while (!isFinishing()) {
                if (bitmap.get() != null) {
                    return bitmap.get();
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The screen was left first: the task is cancelled, so onPostExecute writes nothing.
            cancel(false);
            return null;
        }

        /**
         * Runs only when the capture arrived; the same Bitmap object goes to the image view and to
         * both Const fields, so recycling it anywhere affects all three.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            EditActivityBG.photoView.setImageBitmap(bitmap);
            Const.resetBaggroud = bitmap;
            Const.bmp_view = bitmap;
            // True only on the path with no ad; on the ad path the dismissal callback opens the
            // next screen instead.
            if (openEditWhenSaved) {
                Intent intent = new Intent(OverlayActivityBG.this, EditActivityBG.class);
                startActivity(intent);
                finish();
                EditActivityBG.newact.finish();
            }
        }
    }

    class LoadOverlayBitmap extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Void doInBackground(Void... params) {
            lstBitmapWithOverlay.clear();
            // Each overlay is applied to a centre-cropped 100x100 thumbnail, not to the full
            // image, so the previews are quick to build.
            lstBitmapWithOverlay.addAll(FilterUtils.getLstBitmapWithOverlay(ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(), 100, 100)));
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            // Previews and OVERLAY_CONFIG entries are passed side by side, and this activity is
            // passed as the FilterListener that receives the picks.
            mRvOverlays.setAdapter(new FilterViewAdapter(lstBitmapWithOverlay, OverlayActivityBG.this, getApplicationContext(), Arrays.asList(FilterUtils.OVERLAY_CONFIG)));
            slideDown(mRvTools);
            slideUp(overlayLayout);
            compareOverlay.setVisibility(View.VISIBLE);
            // New previews start at full strength; picking an overlay later drops it to 70.
            overlayIntensity.setProgress(100);
            showLoading(false);
        }

    }

    // ads

    private void loadIntAdd() {

        // The load runs asynchronously and its result only arrives in the callbacks below; this
        // method is called in onCreate and again after each ad dismissal.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstial), adRequest, new InterstitialAdLoadCallback() {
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
                // A failed load leaves the reference null, so the next save goes ahead without an
                // ad.
                mInterstitialAd = null;
            }
        });


    }


}
