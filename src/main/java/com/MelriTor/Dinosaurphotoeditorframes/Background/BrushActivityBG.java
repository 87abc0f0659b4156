/*
 * Lets the user paint over a bitmap taken from Const.finalImage with a color, blur or magic brush,
 * then saves the painted result into shared Const fields and moves on to EditActivityBG. onCreate
 * wires the views, the two brush pickers and a PhotoEditor, then starts an AsyncTask that hands
 * the bitmap to the editor view, and updateLayout sizes that view to the image's aspect ratio. The
 * three mode buttons switch the PhotoEditor brush mode, the seek bar sets the brush size, and undo
 * and redo step through strokes. Most taps raise Const.Ad_Ctr, and saving shows a loaded
 * interstitial ad first once the counter reaches 5.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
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

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.AssetUtils;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.SystemUtil;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.ToolType;
import com.MelriTor.Dinosaurphotoeditorframes.features.draw.BrushColorListener;
import com.MelriTor.Dinosaurphotoeditorframes.features.draw.BrushMagicListener;
import com.MelriTor.Dinosaurphotoeditorframes.features.draw.ColorAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.features.draw.MagicBrushAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.photoeditor.DrawBitmapModel;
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

import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Receives editor callbacks (only logged here), view clicks, color picks from ColorAdapter and
 * bitmap picks from MagicBrushAdapter.
 */
public class BrushActivityBG extends AppCompatActivity implements
        OnPhotoEditorListener, View.OnClickListener, BrushColorListener, BrushMagicListener {

    private static final String TAG = BrushActivityBG.class.getSimpleName();

    /**
     * Static, so it can be reached without an instance of this screen; it is assigned in
     * initViews.
     */
    public static PhotoEditorView mPhotoEditorView;

    public PhotoEditor mPhotoEditor;
    private ImageView undo,redo;
    public RecyclerView mRvTools;
    private TextView brush;
    private TextView brushBlur;
    private TextView magicBrush;
    private RecyclerView mColorBush;
    private RecyclerView mMagicBrush;
    private SeekBar brushSize;

    /**
     * Set back to NONE when the result is saved.
     */
    public ToolType currentMode = ToolType.NONE;

    public RelativeLayout wrapPhotoView;
    private RelativeLayout loadingView;
    RelativeLayout relativeLayoutf;
    /**
     * Request code that onActivityResult matches before it reads a picked image.
     */
    private static final int SELECT_PHOTO_BACKGROUND = 123;

    // Edit Layout bottom option
    public static ConstraintLayout brushLayoutY;

    public static int MINTBRUSH2;
    private static final String TAG1 = "Interstitial_Ad";
    /**
     * Stays null until loadIntAd succeeds, and is set back to null once the ad has shown or has
     * failed to load.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * The order of steps matters: brush is looked up before initViews, which attaches its click
     * listener, and the editor and adapters exist before the delayed click and the load task use
     * them.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_new_fit);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });


        // Must be assigned here, before initViews, because initViews calls
        // brush.setOnClickListener.
        brush = findViewById(R.id.draw);
        // After 200 ms this fires the brush listener, which selects the color brush and also adds
        // one to Const.Ad_Ctr.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                brush.performClick();
            }
        },200);
        //initializing view
        initViews();
        loadIntAd();
        // The native filter library asks mLoadImageCallback for any image it needs by name.
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        mColorBush.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mColorBush.setHasFixedSize(true);
        ColorAdapter rvFiltersAdapter = new ColorAdapter(getApplicationContext(), this);
        mColorBush.setAdapter(rvFiltersAdapter);

        mMagicBrush.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mMagicBrush.setHasFixedSize(true);
        MagicBrushAdapter magicBrushAdapter = new MagicBrushAdapter(getApplicationContext(), this);
        mMagicBrush.setAdapter(magicBrushAdapter);

        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true)
                .build();

        mPhotoEditor.setOnPhotoEditorListener(this);

        // Hides the mode buttons and undo and redo until the bitmap has loaded; onPostExecute
        // shows them again.
        toogleDrawBottomToolbar(false);

        // The brush panel starts transparent so it is not seen while it is moved out of place.
        brushLayoutY.setAlpha(0.0f);

        final View contentView = findViewById(R.id.root_layout);
        // Posted so the slide runs after the first layout pass, when getHeight returns the panel's
        // real height and not 0.
        contentView.post(() -> slideDown(brushLayoutY));

        // After one second the panel is made visible again.
        new Handler().postDelayed(() -> brushLayoutY.setAlpha(1.0f), 1000);

        // Without extras no bitmap is loaded, and the loading view that initViews shows stays on
        // screen.
        Bundle extras = getIntent().getExtras();
        String parseTitle;
        if (extras != null) {
            parseTitle = extras.getString("Title");
            // The title is passed in, but the task takes its bitmap from Const.finalImage and
            // never reads this string.
            new OnLoadBitmapFromUri().execute(parseTitle);
        }

    }

    /**
     * Shows or hides (GONE) the three mode buttons and undo and redo together.
     */
    private void toogleDrawBottomToolbar(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        brush.setVisibility(visibility);
        magicBrush.setVisibility(visibility);
        brushBlur.setVisibility(visibility);

        undo.setVisibility(visibility);
        redo.setVisibility(visibility);
    }

    /**
     * Clears the highlight on all three mode buttons, hides the color list and puts the editor
     * into eraser mode.
     */
    public void showEraseBrush() {
        mColorBush.setVisibility(View.GONE);
        brush.setBackgroundResource(0);
        magicBrush.setBackgroundResource(0);
        brushBlur.setBackgroundResource(0);
        mPhotoEditor.brushEraser();
    }

    /**
     * Selects brush mode 2, the mode this file pairs with the blur button, marks the blur button
     * green and resets the color pick to the first entry.
     */
    public void showColorBlurBrush() {

        slideUp(brushLayoutY);
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.VISIBLE);
        mMagicBrush.setVisibility(View.GONE);

        magicBrush.setBackgroundResource(0);
        magicBrush.setTextColor(getResources().getColor(R.color.black));
        brush.setBackgroundResource(0);
        brush.setTextColor(getResources().getColor(R.color.black));
        brushBlur.setTextColor(getResources().getColor(R.color.greenmain));

        // Both calls need the adapter, so each is guarded against a list that has no adapter.
        ColorAdapter colorAdapter1 = (ColorAdapter) mColorBush.getAdapter();
        if (colorAdapter1 != null) {
            colorAdapter1.setSelectedColorIndex(0);
        }
        if (colorAdapter1 != null) {
            colorAdapter1.notifyDataSetChanged();
        }

        mPhotoEditor.setBrushMode(2);
        mPhotoEditor.setBrushDrawingMode(true);
        // Progress 20 becomes a brush size of 30 through the seek bar listener, which adds 10.
        brushSize.setProgress(20);
    }

    /**
     * Selects brush mode 1 for plain color painting, scrolls the color list back to its start and
     * highlights its first entry.
     */
    public void showColorBrush() {
        slideUp(brushLayoutY);

        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.VISIBLE);
        mColorBush.scrollToPosition(0);
        ColorAdapter colorAdapter = (ColorAdapter) mColorBush.getAdapter();
        if (colorAdapter != null) {
            colorAdapter.setSelectedColorIndex(0);
        }
        if (colorAdapter != null) {
            colorAdapter.notifyDataSetChanged();
        }
        mMagicBrush.setVisibility(View.GONE);

        magicBrush.setBackgroundResource(0);
        magicBrush.setTextColor(getResources().getColor(R.color.black));

        brush.setTextColor(getResources().getColor(R.color.greenmain));
        brushBlur.setBackgroundResource(0);
        brushBlur.setTextColor(getResources().getColor(R.color.black));
        mPhotoEditor.setBrushMode(1);
        mPhotoEditor.setBrushDrawingMode(true);
        brushSize.setProgress(20);

    }

    /**
     * Selects brush mode 3, showing the bitmap picker in place of the color list.
     */
    public void showMagicBrush() {
        slideUp(brushLayoutY);

        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.GONE);
        mMagicBrush.setVisibility(View.VISIBLE);

        magicBrush.setTextColor(getResources().getColor(R.color.greenmain));
        brush.setBackgroundResource(0);
        brush.setTextColor(getResources().getColor(R.color.black));
        brushBlur.setBackgroundResource(0);
        brushBlur.setTextColor(getResources().getColor(R.color.black));

        // The first model in the list is set before the mode changes, so the magic brush always
        // starts with a bitmap; the list must not be empty.
        mPhotoEditor.setBrushMagic(MagicBrushAdapter.lstDrawBitmapModel(getApplicationContext()).get(0));
        mPhotoEditor.setBrushMode( 3);
        mPhotoEditor.setBrushDrawingMode(true);

        MagicBrushAdapter magicBrushAdapter = (MagicBrushAdapter) mMagicBrush.getAdapter();
        if (magicBrushAdapter != null) {
            magicBrushAdapter.setSelectedBrushIndex(0);
        }

        mMagicBrush.scrollToPosition(0);
        if (magicBrushAdapter != null) {
            magicBrushAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Looks up the views and attaches the listeners. The editor view stays invisible until
     * updateLayout has sized it, and the loading view stays visible until showLoading(false).
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        mPhotoEditorView = findViewById(R.id.photoEditorView);
        mPhotoEditorView.setVisibility(View.INVISIBLE);
        mRvTools = findViewById(R.id.rvConstraintTools);
        brushLayoutY = findViewById(R.id.brushLayout);

        mColorBush = findViewById(R.id.rvColorBush);
        mMagicBrush = findViewById(R.id.rvMagicBush);

        wrapPhotoView = findViewById(R.id.wrap_photo_view);

        magicBrush = findViewById(R.id.brush_magic);

        undo = findViewById(R.id.undo);
        undo.setVisibility(View.GONE);
        redo = findViewById(R.id.redo);
        redo.setVisibility(View.GONE);
        brushBlur = findViewById(R.id.brush_blur);

        brushSize = findViewById(R.id.brushSize);


        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);

        // Each mode button adds one to Const.Ad_Ctr before it switches mode.
        brush.setOnClickListener(view -> {
            Const.Ad_Ctr++;
            showColorBrush();
        });

        brushBlur.setOnClickListener(view -> {
            Const.Ad_Ctr++;
            showColorBlurBrush();
        });

        magicBrush.setOnClickListener(view -> {
            Const.Ad_Ctr++;
            showMagicBrush();
        });

        brushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adding 10 keeps the brush at size 10 or more; for example, progress 0 gives 10
                // and progress 20 gives 30.
                mPhotoEditor.setBrushSize(progress + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touches while loading, so no strokes or taps land
     * on a half-ready editor.
     */
    public void showLoading(boolean show) {
        if (show) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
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

    /**
     * Handles close, save, undo and redo by view id.
     */
    @Override
    public void onClick(@NonNull View view) {
        int id = view.getId();
        if (id == R.id.imgCloseBrush) {
            Const.Ad_Ctr++;
            // Goes through onBackPressed, which clears Const.brush_select and finishes the screen
            // without saving.
            onBackPressed();

        } else if (id == R.id.imgSaveBrush) {
            // onClick already runs on the UI thread, so this block runs at once and the strokes
            // are merged before the scaled copy below is made.
            runOnUiThread(() -> {
                mPhotoEditor.setBrushDrawingMode(false);
                // Merges the strokes onto the current bitmap and makes the result the new image;
                // the stroke views are then cleared so they are not drawn a second time.
                mPhotoEditorView.setImageSource(mPhotoEditor.getBrushDrawingView().getDrawBitmap(mPhotoEditorView.getCurrentBitmap()));
                mPhotoEditor.clearBrushAllViews();
                showLoading(false);

            });
            currentMode = ToolType.NONE;

            // Stores a copy scaled to Const.srcwidth by Const.srcheight as the shared result and
            // clears the shared background.
            Const.bmp_view = Bitmap.createScaledBitmap(PhotoEditorView.currentBitmap, Const.srcwidth, Const.srcheight, false);
            Const.background_view = null;
            Const.resetBaggroud = Const.bmp_view;
            Const.x = 2;
            Const.y = 1;
            Const.xx = 2;
            Const.yy = 1;
            Const.exitvalue = 2;
            Const.brush_select = false;
            Const.Ad_Ctr++;

            // The ad shows only if one has loaded and the counter has reached 5. For example, the
            // startup click (1), blur (2), magic (3), undo (4) and this save (5) make it show.
            if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                mInterstitialAd.show(this);

                // Leaving for EditActivityBG waits for this callback, so the screen stays until
                // the ad closes or fails.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("Interstitial_Ad", "The ad was dismissed.");
                        // The counter is reset only after an ad is dismissed or has failed to
                        // show. A fresh ad is requested before the screen is left.
                        Const.Ad_Ctr = 0;
                        // Requests the next ad before the screen is left.
                        BrushActivityBG.this.loadIntAd();
                        Intent intent = new Intent(BrushActivityBG.this, EditActivityBG.class);
                        BrushActivityBG.this.startActivity(intent);
                        BrushActivityBG.this.finish();
                        // Finishes the earlier screen held in the static EditActivityBG.newact, so
                        // only the newly started one remains.
                        EditActivityBG.newact.finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("Interstitial_Ad", "The ad failed to show.");
                        // The ad did not show, so the screen goes on as when it is dismissed.
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        BrushActivityBG.this.mInterstitialAd = null;
                        Log.d("Interstitial_Ad", "The ad was shown.");
                    }
                });

            }else {
                // With no ad to show, the screen moves on to EditActivityBG at once, the same way.
                Intent intent = new Intent(BrushActivityBG.this, EditActivityBG.class);
                this.startActivity(intent);
                this.finish();
                EditActivityBG.newact.finish();
            }

        } else if (id == R.id.redo) {
            Const.Ad_Ctr++;
            undo.setImageResource(R.drawable.icundon);
            redo.setImageResource(R.drawable.icredodg);


            // Steps forward through the brush stroke history in PhotoEditor.
            mPhotoEditor.redoBrush();

        } else if (id == R.id.undo) {
            Const.Ad_Ctr++;
            undo.setImageResource(R.drawable.icundodg);
            redo.setImageResource(R.drawable.icredon);

            // Steps back through the brush stroke history in PhotoEditor.
            mPhotoEditor.undoBrush();

        }
    }

    /**
     * Moves the view from one height below its place back to its place.
     */
    public static void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
    }

    /**
     * Moves the view down by its own height; called before layout, getHeight is 0 and the view
     * does not move.
     */
    public void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", 0,  view.getHeight()).start();
    }

    // here, we override the back press
    @Override
    public void onBackPressed() {
        Const.brush_select = false;
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Serves the native library's image requests from the app's assets by name.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            // EXIF廻転ナシ
            // If the asset cannot be opened, null is returned to the native loader in place of a
            // bitmap.
            return AssetUtils.loadBitmapFromAssets(BrushActivityBG.this, name);
        }

        @Override
        public void loadImageOK(Bitmap bitmap, Object arg) {
            // Recycles the bitmap once the native side reports it has used it.
            bitmap.recycle();
        }
    };

    /**
     * parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException on any
     * string it cannot parse.
     */
    @Override
    public void onColorChanged(String colorCode) {
        mPhotoEditor.setBrushColor(Color.parseColor(colorCode));
    }
    @Override
    public void onMagicChanged(DrawBitmapModel drawBitmapModel) {
        mPhotoEditor.setBrushMagic(drawBitmapModel);
    }

    public static int MINTBRUSH;

    /**
     * Handles an image picked for SELECT_PHOTO_BACKGROUND; if the user cancels, the screen
     * finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_PHOTO_BACKGROUND) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    final int IMG_MAX_SIZE = 1280;
                    InputStream is = getContentResolver().openInputStream(data.getData());
                    Bitmap bmpOrg = BitmapFactory.decodeStream(is);
                    is.close();
                    float w = bmpOrg.getWidth();
                    float h = bmpOrg.getHeight();
                    // The scale factor keeps the longer side within 1280; for example, 4000x3000
                    // gives s = max(3.125, 2.34) = 3.125 and a 1280x960 bitmap. Images already
                    // within the limit keep their size.
                    float s = Math.max(w / IMG_MAX_SIZE, h / IMG_MAX_SIZE);
                    if (s > 1.0f) {
                        bmpOrg = Bitmap.createScaledBitmap(bmpOrg, (int) (w / s), (int) (h / s), false);
                    }
                    // EXIF情報があれば補正
                    // EXIF is read from a fresh stream, since decoding consumed the first one.
                    is = getContentResolver().openInputStream(data.getData());
                    ExifInterface exif = new ExifInterface(is);
                    is.close();
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // If rotation returns a new bitmap, the old one is recycled and replaced;
                    // otherwise it is kept as it is.
                    Bitmap bmpRot = SystemUtil.rotateBitmap(bmpOrg, orientation);
                    if (bmpRot != bmpOrg) {
                        bmpOrg.recycle();
                        bmpOrg = bmpRot;
                    }

                    mPhotoEditorView.setImageSource(bmpOrg);

                    updateLayout();

                } catch (Exception e) {
                    e.printStackTrace();
                    MsgUtil.toastMsg(this, "Error: Can not open image");
                }

            } else {
                finish();
            }
        }
    }

    /**
     * Runs in three steps: onPreExecute blocks touches and selects the color brush, the background
     * step stores the shared bitmap, and onPostExecute shows it.
     */
    class OnLoadBitmapFromUri extends AsyncTask<String, Bitmap, Bitmap> {
        @Override
        public void onPreExecute() {
            showLoading(true);
            showColorBrush();
        }

        @Override
        public Bitmap doInBackground(String... param) {
            // Copies Const.finalImage into Const.mBitmap_SaveDevice and returns it; no decoding
            // happens here.
            Const.mBitmap_SaveDevice = Const.finalImage;

            return Const.mBitmap_SaveDevice;
        }

        /**
         * Shows the toolbar, puts the bitmap in the editor with brush mode 1, then sizes the view,
         * which also hides the loading view.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            showColorBrush();
            slideUp(brushLayoutY);
            mPhotoEditor.setBrushDrawingMode(true);
            toogleDrawBottomToolbar(true);
            mPhotoEditorView.setImageSource(bitmap);

            magicBrush.setVisibility(View.VISIBLE);
            brushSize.setVisibility(View.VISIBLE);
            mColorBush.setVisibility(View.VISIBLE);

            mPhotoEditor.setBrushMode(1);

            updateLayout();
        }
    }

    /**
     * Posted so it runs after pending layout, when the container and render viewport have real
     * sizes. The image is fitted to the screen width; if that is too tall, it is fitted to the
     * container height instead.
     */
    public void updateLayout() {
        mPhotoEditorView.postDelayed(() -> {
            try {

                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int screenWidth = size.x;

                int containerHeight = wrapPhotoView.getHeight();

                // The image's aspect ratio is taken from the GL render viewport.
                int imgBmpWidth = mPhotoEditorView.getGLSurfaceView().getRenderViewport().width;
                int imgBmpHeight = mPhotoEditorView.getGLSurfaceView().getRenderViewport().height;

                int renderWidth = screenWidth;
                int renderHeight = (int) (((float) screenWidth) * imgBmpHeight / imgBmpWidth);

                RelativeLayout.LayoutParams lp1;
                // For example, screen 1080 and viewport 1000x1500 give a height of 1620. With a
                // container height of 1400 the width becomes 1400*1000/1500 = 933.
                if (renderHeight <= containerHeight) {
                    lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mPhotoEditorView.setLayoutParams(lp1);
                    mPhotoEditorView.setVisibility(View.VISIBLE);

                } else {

                    renderWidth = (int) (((float) containerHeight) * imgBmpWidth / imgBmpHeight);

                    lp1 = new RelativeLayout.LayoutParams(renderWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mPhotoEditorView.setLayoutParams(lp1);
                    mPhotoEditorView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any failure while sizing is only logged, and the loading view is still hidden
                // below.
                e.printStackTrace();
            }
            showLoading(false);
        }, 0);
    }

    /**
     * Loads an interstitial ad for the unit id in R.string.interstial; success stores it in
     * mInterstitialAd and failure clears it.
     */
    private void loadIntAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("BrushActivityBG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("BrushActivityBG", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });

    }

}
