/*
 * Runs a photo editing screen: the bitmap in Const.bmp_view is shown in a PhotoEditorView, and a
 * tool bar opens panels for adjust, filter, overlay, brush, fit, blur, splash, stickers and text.
 * Panels slide in and out with translationY animations, and currentMode tells onBackPressed and
 * the close buttons which panel to discard. Bitmap work runs in AsyncTask subclasses that toggle a
 * touch-blocking loading overlay, and their results come back through setImageSource followed by
 * updateLayout. Stickers and text are separate views that are merged into the picture only on
 * save. Shared Const flags guard against repeat taps, and Const.Ad_Ctr decides when interstitial
 * ads show.
 */
package com.MelriTor.Dinosaurphotoeditorframes.EditPage;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.MelriTor.Dinosaurphotoeditorframes.Adapters.FilterViewAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.Adapters.sts_ofline1;
import com.MelriTor.Dinosaurphotoeditorframes.Background.InstaActivityBG;
import com.MelriTor.Dinosaurphotoeditorframes.Background.SplashActivityBG;
import com.MelriTor.Dinosaurphotoeditorframes.Begining.lastpage;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.AssetUtils;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.FileUtils;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.FilterUtils;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.SharePreferenceUtil;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.SystemUtil;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.ToolType;
import com.MelriTor.Dinosaurphotoeditorframes.features.adjust.AdjustAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.features.adjust.AdjustListener;
import com.MelriTor.Dinosaurphotoeditorframes.features.draw.BrushColorListener;
import com.MelriTor.Dinosaurphotoeditorframes.features.draw.BrushMagicListener;
import com.MelriTor.Dinosaurphotoeditorframes.features.draw.ColorAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.features.draw.MagicBrushAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.fragments.EditTextDialog;
import com.MelriTor.Dinosaurphotoeditorframes.interfaces.FilterListener;
import com.MelriTor.Dinosaurphotoeditorframes.model.newMovie1;
import com.MelriTor.Dinosaurphotoeditorframes.photoeditor.DrawBitmapModel;
import com.MelriTor.Dinosaurphotoeditorframes.photoeditor.OnPhotoEditorListener;
import com.MelriTor.Dinosaurphotoeditorframes.photoeditor.PhotoEditor;
import com.MelriTor.Dinosaurphotoeditorframes.photoeditor.PhotoEditorView;
import com.MelriTor.Dinosaurphotoeditorframes.photoeditor.ViewType;
import com.MelriTor.Dinosaurphotoeditorframes.view.StickerTextView3;
import com.MelriTor.Dinosaurphotoeditorframes.view.StickerView;
import com.MelriTor.Dinosaurphotoeditorframes.view.StickerViewText3;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Acts as the listener for its own tool adapters, the photo editor, the fit and splash dialogs and
 * the buttons handled in onClick, so callbacks from all of those components land in this one
 * object and share its fields.
 */
public class BluractivityUI extends AppCompatActivity implements OnPhotoEditorListener, BrushMagicListener, InstaActivityBG.InstaSaveListener, View.OnClickListener, BrushColorListener, FilterListener, AdjustListener, SplashActivityBG.SplashDialogListener {

    private static final String TAG = "BluractivityUI";
    /**
     * Starts at NONE, so a back press before any panel opens goes to the save-or-discard dialog;
     * each panel sets its own mode when it opens and resets it to NONE when closed or saved.
     */
    private ToolType currentMode = ToolType.NONE;
    private ConstraintLayout mRootView;
    /**
     * Static, so the view is visible class-wide and outlives this instance until initViews assigns
     * it again.
     */
    public static PhotoEditorView mPhotoEditorView;
    public RecyclerView mRvFilters, mRvOverlays;
    private RecyclerView mRvAdjust, mColorBush, mMagicBrush;
    private PhotoEditor mPhotoEditor;
    private LinearLayout mBack, mAdjust, mFilter,
            mOverlay, mStickers, mText, mFit, mBlur, mSplash, mBrush, mSave;
    private ConstraintLayout filterLayout, overlayLayout, adjustLayout, brushLayout;
    private ImageView compareFilter, compareOverlay, compareAdjust, undo, redo;
    private TextView brush, magicBrush, brushBlur;
    private SeekBar filterIntensity, overlayIntensity, adjustSeekBar, brushSize;
    /**
     * Filter preview thumbnails; LoadFilterBitmap refills it and onBackPressed empties
     * it when the filter panel is dismissed.
     */
    private List<Bitmap> lstBitmapWithFilter = new ArrayList<>();
    /**
     * Overlay preview thumbnails; LoadOverlayBitmap refills this list and onBackPressed empties it
     * when the overlay panel closes.
     */
    private List<Bitmap> lstBitmapWithOverlay = new ArrayList<>();
    private AdjustAdapter mAdjustAdapter;
    private RelativeLayout loadingView;
    private boolean addphoto_select, back_select;
    private RelativeLayout mRvTools;
    private RelativeLayout wrapPhotoView;
    /**
     * mVgLayout's drawing cache is what gets flattened onto the photo when saving; mTextVg is used
     * only to find the parent that stickers and text are added to.
     */
    public static RelativeLayout mVgLayout, mTextVg;
    /**
     * Static handle to the running instance, assigned in onCreate.
     */
    public static Activity bluract;
    /**
     * Parent of mTextVg; every text and image sticker view is added here.
     */
    private ViewGroup vg;


    /**
     * Order matters here: initViews must run before the recycler views, seek bars and editor are
     * configured, since they are looked up there, and the native image-load callback is registered
     * before any filter can render.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.new_activity_edit_image);

        // Pads the root by the system bar insets, because edge-to-edge drawing would otherwise put
        // content under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        bluract = this;
        // Ads are requested up front, so a native list and an interstitial may already be ready
        // when the sticker gallery or an ad-gated action needs them.
        loadnativeAdnew();
        loadIntAdd();
        // mViews is static, so each launch replaces it with a fresh list; the clear that follows
        // acts on that new, empty list.
        mViews = new ArrayList<View>();
        mViews.clear();
        initViews();

        // The Const flags are statics that outlive this activity, so they are all reset here; a
        // flag left true by an earlier screen would otherwise block its button.
        addphoto_select = false;
        back_select = false;
        Const.bg_select = false;
        Const.cut_select = false;
        Const.text_select = false;
        Const.sticker_select = false;
        Const.effect_select = false;
        Const.brush_select = false;
        Const.save_select = false;
        Const.splash_select = false;
        Const.blur_select = false;
        Const.fit_select = false;
        Const.magicb_select = false;

        Const.overlay_selct = false;
        Const.erase_select = false;

        // True means no sticker has been placed yet, which lets the fit tool skip its removal
        // warning; addStickerofline's item click turns it false.
        Const.removesticker = true;


        // Lets the native filter library fetch the images it names by reading them from the app
        // assets through mLoadImageCallback.
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);

        // Below Android O, the window neither resizes nor pans when the keyboard appears.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }


        mRvFilters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvFilters.setHasFixedSize(true);

        mRvOverlays.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvOverlays.setHasFixedSize(true);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Adjust tools are laid out as a four-column grid, while filters, overlays, colors and
        // magic brushes scroll horizontally.
        mRvAdjust.setLayoutManager(new GridLayoutManager(this, 4));
        mRvAdjust.setHasFixedSize(true);

        mAdjustAdapter = new AdjustAdapter(getApplicationContext(), this);
        mRvAdjust.setAdapter(mAdjustAdapter);

        mColorBush.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mColorBush.setHasFixedSize(true);

        mColorBush.setAdapter(new ColorAdapter(getApplicationContext(), this));
        mMagicBrush.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mMagicBrush.setHasFixedSize(true);
        mMagicBrush.setAdapter(new MagicBrushAdapter(getApplicationContext(), this));
        // The editor wraps the static view and reports view add, remove and change events back to
        // this activity, which only logs them.
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true)
                .build();
        mPhotoEditor.setOnPhotoEditorListener(this);
        // The panels start transparent and are moved below their own height once laid out. The
        // post is needed because getHeight is zero before the first layout pass. Alpha comes back
        // after one second, so the initial slide is not seen.
        brushLayout.setAlpha(0);
        adjustLayout.setAlpha(0);
        filterLayout.setAlpha(0);
        overlayLayout.setAlpha(0);
        findViewById(R.id.root_layout).post(() -> {
            slideDown(brushLayout);
            slideDown(adjustLayout);
            slideDown(filterLayout);
            slideDown(overlayLayout);
        });
        new Handler().postDelayed(() -> {
            brushLayout.setAlpha(1);
            adjustLayout.setAlpha(1);
            filterLayout.setAlpha(1);
            overlayLayout.setAlpha(1);
        }, 1000);
        // The stored keyboard height is reset to zero on every launch.
        SharePreferenceUtil.setHeightOfKeyboard(getApplicationContext(), 0);
        // When the purchase flag is set, the photo wrapper's top margin is set to 5 dp converted
        // to pixels.
        if (SharePreferenceUtil.isPurchased(getApplicationContext())) {
            int marginTop = SystemUtil.dpToPx(getApplicationContext(), 5);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) wrapPhotoView.getLayoutParams();
            params.topMargin = marginTop;
        }
        // The Title extra only decides whether loading starts, because OnLoadBitmapFromUri ignores
        // its argument. updateLayout, reached from that task, is what reveals the photo and hides
        // the loading overlay shown by initViews.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String imageUri = extras.getString("Title");
            OnLoadBitmapFromUri uriBitmap = new OnLoadBitmapFromUri();
            uriBitmap.execute(imageUri);
        }
    }

    /**
     * Switches strokes to the eraser, hides the size, color and magic-brush pickers and clears all
     * three tab backgrounds.
     */
    public void showEraseBrush() {
        brushSize.setVisibility(View.GONE);
        mColorBush.setVisibility(View.GONE);

        mMagicBrush.setVisibility(View.GONE);
        brush.setBackgroundResource(0);
        magicBrush.setBackgroundResource(0);
        brushBlur.setBackgroundResource(0);

        mPhotoEditor.brushEraser();
    }

    /**
     * Selects blur brush mode 2: shows the size and color pickers, resets the color selection to
     * the first entry, highlights only the blur tab and sets the size slider to 20, which the
     * slider listener turns into a brush size of 30 when the position changes.
     */
    public void showColorBlurBrush() {
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.VISIBLE);
        // The adapter is cast without a type check, so mColorBush must hold a ColorAdapter; the
        // null checks only cover the case where no adapter was set.
        ColorAdapter colorPickerAdapter = (ColorAdapter) mColorBush.getAdapter();
        if (colorPickerAdapter != null) {
            colorPickerAdapter.setSelectedColorIndex(0);
        }

        mColorBush.scrollToPosition(0);

        if (colorPickerAdapter != null) {
            colorPickerAdapter.notifyDataSetChanged();
        }


        mMagicBrush.setVisibility(View.GONE);

        magicBrush.setBackgroundResource(0);
        magicBrush.setTextColor(getResources().getColor(R.color.black));

        brush.setBackgroundResource(0);
        brush.setTextColor(getResources().getColor(R.color.black));

        brushBlur.setTextColor(getResources().getColor(R.color.greenmain));

        mPhotoEditor.setBrushMode(2);
        mPhotoEditor.setBrushDrawingMode(true);
        brushSize.setProgress(20);
    }

    /**
     * Selects plain color brush mode 1, which the brush panel also uses when it opens; like the
     * blur variant, it resets the color selection to index 0 and the size slider to 20.
     */
    public void showColorBrush() {
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.VISIBLE);
        undo.setVisibility(View.VISIBLE);
        redo.setVisibility(View.VISIBLE);
        mColorBush.scrollToPosition(0);
        ColorAdapter colorPickerAdapter = (ColorAdapter) mColorBush.getAdapter();
        if (colorPickerAdapter != null) {
            colorPickerAdapter.setSelectedColorIndex(0);
        }

        if (colorPickerAdapter != null) {
            colorPickerAdapter.notifyDataSetChanged();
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
     * Selects magic brush mode 3 and starts with the first model from
     * MagicBrushAdapter.lstDrawBitmapModel, so a pattern is set before any choice arrives through
     * onMagicChanged; that list must not be empty, or get(0) throws.
     */
    public void showMagicBrush() {
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.GONE);
        mMagicBrush.setVisibility(View.VISIBLE);

        magicBrush.setTextColor(getResources().getColor(R.color.greenmain));

        brush.setBackgroundResource(0);
        brush.setTextColor(getResources().getColor(R.color.black));

        brushBlur.setBackgroundResource(0);
        brushBlur.setTextColor(getResources().getColor(R.color.black));

        mPhotoEditor.setBrushMagic(MagicBrushAdapter.lstDrawBitmapModel(getApplicationContext()).get(0));
        mPhotoEditor.setBrushMode(3);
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
     * Shows or hides the three brush tabs together with undo and redo in one step.
     */
    private void toogleDrawBottomToolbar(boolean visible) {
        int visibleState = visible ? View.VISIBLE : View.GONE;
        brush.setVisibility(visibleState);
        magicBrush.setVisibility(visibleState);
        brushBlur.setVisibility(visibleState);
        undo.setVisibility(visibleState);
        redo.setVisibility(visibleState);
    }

    /**
     * Builds the overlay previews. Thumbnails are made off the UI thread, and the adapter and
     * panel changes happen in onPostExecute, because views may only be touched on the UI thread.
     */
    class LoadOverlayBitmap extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Void doInBackground(Void... params) {
            lstBitmapWithOverlay.clear();
            lstBitmapWithOverlay.addAll(FilterUtils.getLstBitmapWithOverlay(
                    ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(),
                            100, 100)));
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Installs the previews with OVERLAY_CONFIG, swaps the tool bar for the overlay panel
            // and sets the slider to full intensity before the loading overlay ends.
            mRvOverlays.setAdapter(new FilterViewAdapter(lstBitmapWithOverlay, BluractivityUI.this, getApplicationContext(), Arrays.asList(FilterUtils.OVERLAY_CONFIG)));
            slideDown(mRvTools);
            slideUp(overlayLayout);
            compareOverlay.setVisibility(View.VISIBLE);
            overlayIntensity.setProgress(100);
            showLoading(false);
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE stops the window from taking touches while the overlay shows, so no
     * second tool can start during a background task; every showLoading(true) needs a matching
     * false, or the screen stays frozen.
     */
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The editor callbacks below only log; this class keeps the sticker and text state itself.
     */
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
     * Handles the panel close and save buttons plus brush undo and redo; each tap counts toward
     * Const.Ad_Ctr, although no ad is shown from here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All four close buttons go through onBackPressed, so the currentMode switch there
            // decides how each panel is discarded.
            case R.id.imgCloseAdjust:
            case R.id.imgCloseBrush:
            case R.id.imgCloseFilter:
            case R.id.imgCloseOverlay:
                Const.Ad_Ctr++;
                onBackPressed();
                break;
            // Saving a filter reads the GL render back into a bitmap in SaveFilterAsBitmap; the
            // panel closes at once while the loading overlay covers the wait.
            case R.id.imgSaveFilter:
                Const.Ad_Ctr++;
                new SaveFilterAsBitmap().execute();
                compareFilter.setVisibility(View.GONE);
                slideDown(filterLayout);
                slideUp(mRvTools);
                currentMode = ToolType.NONE;
                break;
            case R.id.imgSaveOverlay:
                Const.Ad_Ctr++;
                // Clearing the guard lets the overlay button open the panel again.
                Const.overlay_selct = false;
                new SaveFilterAsBitmap().execute();


                slideDown(overlayLayout);
                slideUp(mRvTools);
                compareOverlay.setVisibility(View.GONE);
                currentMode = ToolType.NONE;
                break;
            case R.id.imgSaveAdjust:
                Const.Ad_Ctr++;
                new SaveFilterAsBitmap().execute();
                compareAdjust.setVisibility(View.GONE);
                slideDown(adjustLayout);
                slideUp(mRvTools);
                currentMode = ToolType.NONE;
                break;

            // Merges the strokes into the photo: getDrawBitmap draws them over the current bitmap,
            // the result becomes the new source, and only then are the stroke views cleared,
            // because clearing first would lose them. updateLayout then re-fits the view and hides
            // the loading overlay.
            case R.id.imgSaveBrush:
                Const.Ad_Ctr++;
                showLoading(true);
                runOnUiThread(() -> {
                    mPhotoEditor.setBrushDrawingMode(false);
                    undo.setVisibility(View.GONE);
                    redo.setVisibility(View.GONE);
                    slideDown(brushLayout);
                    slideUp(mRvTools);

                    mPhotoEditorView.setImageSource(mPhotoEditor.getBrushDrawingView().getDrawBitmap(mPhotoEditorView.getCurrentBitmap()));
                    mPhotoEditor.clearBrushAllViews();
                    showLoading(false);
                    updateLayout();
                });

                currentMode = ToolType.NONE;
                break;
            // Undo and redo are passed straight to the editor's brush history.
            case R.id.undo:
                Const.Ad_Ctr++;
                mPhotoEditor.undoBrush();
                break;
            case R.id.redo:
                Const.Ad_Ctr++;
                mPhotoEditor.redoBrush();
                break;

        }
    }

    /**
     * Looks up every view and wires the tool buttons; the photo view stays invisible and the
     * loading overlay stays visible until updateLayout has sized the view for the first image.
     */
    private void initViews() {
        mPhotoEditorView = findViewById(R.id.photoEditorView);
        mPhotoEditorView.setVisibility(View.INVISIBLE);
        mRvFilters = findViewById(R.id.rvFilterView);
        mRvOverlays = findViewById(R.id.rvOverlayView);
        mRvAdjust = findViewById(R.id.rvAdjustView);
        mRootView = findViewById(R.id.rootView);
        filterLayout = findViewById(R.id.filterLayout);
        overlayLayout = findViewById(R.id.overlayLayout);
        adjustLayout = findViewById(R.id.adjustLayout);
        filterIntensity = findViewById(R.id.filterIntensity);
        overlayIntensity = findViewById(R.id.overlayIntensity);
        brushLayout = findViewById(R.id.brushLayout);
        mColorBush = findViewById(R.id.rvColorBush);
        mMagicBrush = findViewById(R.id.rvMagicBush);
        wrapPhotoView = findViewById(R.id.wrap_photo_view);
        brush = findViewById(R.id.draw);
        magicBrush = findViewById(R.id.brush_magic);
        undo = findViewById(R.id.undo);
        undo.setVisibility(View.GONE);
        redo = findViewById(R.id.redo);
        redo.setVisibility(View.GONE);
        brushBlur = findViewById(R.id.brush_blur);
        brushSize = findViewById(R.id.brushSize);
        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);

        mRvTools = findViewById(R.id.rvTools);
        mBack = findViewById(R.id.ll_back);
        mAdjust = findViewById(R.id.ll_adjust);
        mFilter = findViewById(R.id.ll_filter);
        mOverlay = findViewById(R.id.ll_overlay);
        mStickers = findViewById(R.id.ll_sticker);
        mText = findViewById(R.id.ll_text);
        mFit = findViewById(R.id.ll_fit);
        mBlur = findViewById(R.id.ll_blur);
        mSplash = findViewById(R.id.ll_splash);
        mBrush = findViewById(R.id.ll_brush);
        mSave = findViewById(R.id.ll_save);

        mTextVg = findViewById(R.id.text_vg);


        compareAdjust = findViewById(R.id.compareAdjust);
        // All three compare buttons share one touch listener, which hides the filtered render
        // while the button is pressed.
        compareAdjust.setOnTouchListener(onCompareTouchListener);
        compareAdjust.setVisibility(View.GONE);
        compareFilter = findViewById(R.id.compareFilter);
        compareFilter.setOnTouchListener(onCompareTouchListener);
        compareFilter.setVisibility(View.GONE);
        compareOverlay = findViewById(R.id.compareOverlay);
        compareOverlay.setOnTouchListener(onCompareTouchListener);
        compareOverlay.setVisibility(View.GONE);

        brush.setOnClickListener(v -> showColorBrush());
        magicBrush.setOnClickListener(v -> showMagicBrush());
        brushBlur.setOnClickListener(v -> showColorBlurBrush());
        mVgLayout = findViewById(R.id.for_text);
        // Stickers and text are added to mTextVg's parent rather than to mTextVg itself.
        vg = (ViewGroup) mTextVg.getParent();


        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;

                onBackPressed();
            }
        });


        // Opening adjust makes a fresh adapter each time, so the tool selection restarts at index
        // 0 and its filter config is applied before the panel slides in.
        mAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;
                currentMode = ToolType.ADJUST;
                // Any sticker or text in edit mode is deselected first, so its handles are not
                // shown while a tool is in use; the same step comes before every tool.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                    mCurrentEditTextView.setControlsVisibility(false);
                }
                compareAdjust.setVisibility(View.VISIBLE);
                mAdjustAdapter = new AdjustAdapter(getApplicationContext(), BluractivityUI.this);
                mRvAdjust.setAdapter(mAdjustAdapter);
                mAdjustAdapter.setSelectedAdjust(0);
                mPhotoEditor.setAdjustFilter(mAdjustAdapter.getFilterConfig());
                slideUp(adjustLayout);
                slideDown(mRvTools);
            }
        });

        // Filter has no repeat guard; LoadFilterBitmap opens the panel once the previews are
        // ready.
        mFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;
                currentMode = ToolType.FILTER;
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                    mCurrentEditTextView.setControlsVisibility(false);
                }
                new LoadFilterBitmap().execute();
            }
        });


        mOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // overlay_selct blocks repeat taps until onBackPressed or the overlay save button
                // clears it.
                if (!Const.overlay_selct) {
                    Const.overlay_selct = true;
                    Const.Ad_Ctr++;
                    currentMode = ToolType.OVERLAY;
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }

                    if (mCurrentEditTextView != null) {
                        mCurrentEditTextView.setInEdit(false);
                        mCurrentEditTextView.setControlsVisibility(false);
                    }
                    new LoadOverlayBitmap().execute();
                }

            }
        });

        // Rebuilds the sticker item list from the two parallel arrays, then opens the gallery
        // either directly or after an interstitial.
        mStickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Const.sticker_select) {
                    Const.sticker_select = true;
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }

                    if (mCurrentEditTextView != null) {
                        mCurrentEditTextView.setInEdit(false);
                        mCurrentEditTextView.setControlsVisibility(false);
                    }

                    updateLayout();
                    if (mRecyclerViewItems1 != null) {
                        mRecyclerViewItems1.clear();

                    }
                    // Loops over FileNameStick1 and indexes FileNameStringsnames with the same j,
                    // so the names array must be at least as long; both hold 30 entries, giving
                    // items 0 to 29.
                    for (int j = 0; j < FileNameStick1.length; j++) {
                        String name = FileNameStringsnames[j];
                        int drawableId = FileNameStick1[j];
                        Log.d("contdada " + j, "k:asasas " + drawableId);
                        // The same drawable id is passed twice, as both image and thumbnail.
                        stickerItem = new newMovie1(j, name, drawableId, drawableId);
                        mRecyclerViewItems1.add(stickerItem);

                    }
                    // The ad gate shared by several actions: the counter is bumped, and when an
                    // interstitial is loaded and the count is at least five, the ad shows and the
                    // action waits for it to be dismissed or to fail to show; otherwise the action
                    // runs at once.
                    // For example, after four earlier counted taps, this tap makes five and shows
                    // the ad.
                    Const.Ad_Ctr++;
                    if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                        mInterstitialAd.show(BluractivityUI.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("newtagc", "The ad was dismissed.");
                                // Dismissal resets the counter and requests the next interstitial
                                // before moving on to the gallery.
                                Const.Ad_Ctr = 0;
                                loadIntAdd();
                                offlinegallery1(mRecyclerViewItems1);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("BluractivityUI", "The ad failed to show.");
                                // The ad did not show, so the action goes on as when it is dismissed.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                                // Dropping the reference once the ad is shown keeps the same ad
                                // from showing twice; loadIntAdd supplies the next one.
                                mInterstitialAd = null;
                                Log.d("BluractivityUI", "The ad was shown.");
                            }
                        });

                    } else {
                        offlinegallery1(mRecyclerViewItems1);
                    }
                }
            }
        });

        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // text_select blocks repeat taps until onBackPressed clears it.
                if (!Const.text_select) {
                    Const.text_select = true;
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }

                    if (mCurrentEditTextView != null) {
                        mCurrentEditTextView.setInEdit(false);
                        mCurrentEditTextView.setControlsVisibility(false);
                    }

                    Const.Ad_Ctr++;
                    if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {

                        mInterstitialAd.show(BluractivityUI.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("newtagc", "The ad was dismissed.");
                                Const.Ad_Ctr = 0;
                                loadIntAdd();
                                AddText();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("BluractivityUI", "The ad failed to show.");
                                // The ad did not show, so the action goes on as when it is dismissed.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                                mInterstitialAd = null;
                                Log.d("BluractivityUI", "The ad was shown.");
                            }
                        });

                    } else {
                        AddText();
                    }
                }
            }
        });

        // Fit adds a confirmation step once stickers exist: with removesticker false it asks
        // first, otherwise it goes straight to ShowInstaDialog. fit_select stops a second launch
        // until onBackPressed clears it.
        mFit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                    mCurrentEditTextView.setControlsVisibility(false);
                }
                Const.Ad_Ctr++;
                if (!Const.removesticker) {
                    final Dialog dialog = new Dialog(BluractivityUI.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.remove_stickedlg);

                    TextView tv = dialog.findViewById(R.id.textView);
                    tv.setText("Stickers and text will be removed");
                    tv.setGravity(Gravity.CENTER);

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    Button yes = dialog.findViewById(R.id.button);
                    Button button1 = dialog.findViewById(R.id.button1);
                    Button button2 = dialog.findViewById(R.id.button2);

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Const.fit_select) {
                                Const.fit_select = true;
                                dialog.cancel();
                                new ShowInstaDialog().execute();
                            }
                        }
                    });

                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    dialog.show();
                } else {
                    if (!Const.fit_select) {
                        Const.fit_select = true;
                        new ShowInstaDialog().execute();
                    }
                }
            }
        });


        // Blur bumps the ad counter on every tap, even when blur_select blocks the action;
        // ShowSplashDialog(false) prepares a blurred copy.
        mBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Ad_Ctr++;
                if (!Const.blur_select) {
                    Const.blur_select = true;
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }

                    if (mCurrentEditTextView != null) {
                        mCurrentEditTextView.setInEdit(false);
                        mCurrentEditTextView.setControlsVisibility(false);
                    }
                    new ShowSplashDialog(false).execute();
                }

            }
        });


        // Splash passes true, so the dialog gets a black-and-white copy instead of a blurred one.
        mSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Const.splash_select) {
                    Const.Ad_Ctr++;
                    Const.splash_select = true;
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }

                    if (mCurrentEditTextView != null) {
                        mCurrentEditTextView.setInEdit(false);
                        mCurrentEditTextView.setControlsVisibility(false);
                    }
                    new ShowSplashDialog(true).execute();
                }

            }
        });
        // Opens the brush panel in color mode 1; the setBrushDrawingMode and setBrushMode calls
        // repeat what showColorBrush already set.
        mBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Const.Ad_Ctr++;
                currentMode = ToolType.BRUSH;
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                    mCurrentEditTextView.setControlsVisibility(false);
                }
                showColorBrush();
                mPhotoEditor.setBrushDrawingMode(true);
                slideDown(mRvTools);
                slideUp(brushLayout);
                mPhotoEditor.setBrushMode(1);
                // updateLayout re-fits the view and hides the loading overlay.
                updateLayout();
            }
        });

        // Save flattens the overlay layer onto the photo, stores the result, then moves on to
        // lastpage, possibly after an interstitial.
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Const.save_select) {
                    Const.save_select = true;

                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }

                    if (mCurrentEditTextView != null) {
                        mCurrentEditTextView.setInEdit(false);
                        mCurrentEditTextView.setControlsVisibility(false);
                    }
                    // The mVgLayout snapshot holds the stickers and text. It is copied, scaled to
                    // the photo's pixel size and drawn over the photo with mergeToPin; because
                    // both bitmaps then have the same size, the merge offset is zero.
                    mVgLayout.setDrawingCacheEnabled(true);
                    mVgLayout.buildDrawingCache();
                    Bitmap screenshot = mVgLayout.getDrawingCache();
                    Bitmap stickerimg = Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), screenshot.getHeight());
                    stickerimg = Bitmap.createScaledBitmap(stickerimg, mPhotoEditorView.getCurrentBitmap().getWidth(), mPhotoEditorView.getCurrentBitmap().getHeight(), false);
                    Const.mBitmap_SaveDevice = mergeToPin(mPhotoEditorView.getCurrentBitmap(), stickerimg);
                    // The merged image is written out before the ad check, so it is saved even if
                    // the user never continues past the ad.
                    saveBitmap(Const.mBitmap_SaveDevice);


                    Const.Ad_Ctr++;
                    if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {

                        mInterstitialAd.show(BluractivityUI.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("newtagc", "The ad was dismissed.");
                                Const.Ad_Ctr = 0;
                                // save_select is cleared only when moving on, so it blocks repeat
                                // saves while the ad is up.
                                Const.save_select = false;

                                loadIntAdd();
                                Intent intent = new Intent(BluractivityUI.this, lastpage.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("BluractivityUI", "The ad failed to show.");
                                // The ad did not show, so the action goes on as when it is dismissed.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                mInterstitialAd = null;
                                Log.d("BluractivityUI", "The ad was shown.");
                            }
                        });

                    } else {
                        Const.save_select = false;

                        Intent intent = new Intent(BluractivityUI.this, lastpage.class);
                        startActivity(intent);
                    }

                }

            }
        });
        // Tapping the overlay area takes every sticker and text view out of edit mode.
        mVgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);

                }


                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);

                    mCurrentEditTextView.setControlsVisibility(false);
                }

            }
        });
        // The slider progress is offset by 10, so the brush size is never below 10; for example,
        // progress 20 gives size 30.
        brushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPhotoEditor.setBrushSize(progress + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        adjustSeekBar = findViewById(R.id.adjustLevel);
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is scaled to 0..1 by the bar's maximum: with a maximum of 100, progress
                // 40 gives 0.4. onAdjustSelected does the reverse.
                mAdjustAdapter.getCurrentAdjustModel().setIntensity(mPhotoEditor, progress / (float) seekBar.getMax(), true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The filter and overlay sliders both drive the same view intensity, as progress over 100;
        // for example, 70 gives 0.7.
        filterIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPhotoEditorView.setFilterIntensity(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        overlayIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPhotoEditorView.setFilterIntensity(progress / 100f);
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
     * Requests native ads for the sticker gallery; each loaded ad is appended to the static
     * mNativeAds2, which this class never clears, so ads from earlier launches stay in the list.
     */
    private void loadnativeAdnew() {
        adLoader2 = new AdLoader.Builder(this, getString(R.string.nativeid))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        Log.d("MainActivity00", "add10000000: " + mNativeAds2.size());
                        mNativeAds2.add(nativeAd);


                        if (adLoader2.isLoading()) {
                            // The adLoader is still loading ads.
                            // Expect more adLoaded or onAdFailedToLoad callbacks.
                        } else {

                            Log.d("loaded", "loaded1111: " + mNativeAds2.size());
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("MainActivity", "add1error load another.");
                        adLoader2.isLoading();
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader2.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads one interstitial; the field stays null until it arrives and is reset to null on
     * failure, which is what the null checks in the ad gates test.
     */
    private void loadIntAdd() {
        AdRequest adRequest = new AdRequest.Builder().build();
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
     * Returns true on ACTION_DOWN so the view keeps receiving the gesture through ACTION_UP (or a
     * cancel, which ends it the same way); all three compare icons switch together.
     */
    View.OnTouchListener onCompareTouchListener = (view, motionEvent) -> {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: // display original image
                mPhotoEditorView.getGLSurfaceView().setAlpha(0.0f);
                compareFilter.setImageResource(R.drawable.fnc);
                compareAdjust.setImageResource(R.drawable.fnc);
                compareOverlay.setImageResource(R.drawable.fnc);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: // display filtered image
                mPhotoEditorView.getGLSurfaceView().setAlpha(1.0f);
                compareFilter.setImageResource(R.drawable.fn);
                compareAdjust.setImageResource(R.drawable.fn);
                compareOverlay.setImageResource(R.drawable.fn);
                break;
            default:
                return true;
        }
        return false;
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Applies the chosen effect and resets the filter slider to full; in overlay mode the overlay
     * slider goes to 70 and the GL surface intensity to 0.7, so the render matches that slider
     * position.
     */
    @Override
    public void onFilterSelected(String filterName) {
        mPhotoEditor.setFilterEffect(filterName);
        filterIntensity.setProgress(100);
        if (currentMode == ToolType.OVERLAY) {
            // Only in overlay mode: the overlay slider's listener sets the render's intensity, so
            // a filter picked in filter mode stays at the filter slider's 100.
            overlayIntensity.setProgress(70);
            mPhotoEditorView.getGLSurfaceView().setFilterIntensity(0.7f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Draws back over a copy of front. The result has front's size and config, front goes at the
     * origin, and back is offset by half the width difference on both axes, halved as ints. For
     * front 1001 wide and back 800 wide, move is 100 and back lands at (100, 100); the callers
     * scale back to front's size, so move is 0.
     */
    static public Bitmap mergeToPin(Bitmap front, Bitmap back) {
        Bitmap result = Bitmap.createBitmap(front.getWidth(), front.getHeight(), front.getConfig());
        Canvas canvas = new Canvas(result);
        int widthBack = back.getWidth();
        int widthFront = front.getWidth();
        float move = (widthFront - widthBack) / 2;
        canvas.drawBitmap(front, 0f, 0f, null);
        canvas.drawBitmap(back, move, move, null);
        return result;
    }

    /**
     * Does the same thumbnail work as LoadFilterBitmap.doInBackground, but on the calling thread.
     */
    private void doInBackground() {
        lstBitmapWithFilter.clear();
        lstBitmapWithFilter.addAll(FilterUtils.getLstBitmapWithFilter(
                ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(),
                        100, 100)));
        Log.d("XXXXXXXX", "LoadFilterBitmap " + lstBitmapWithFilter.size());
    }

    /**
     * Display names for the sticker items, read by index alongside FileNameStick1.
     */
    private String[] FileNameStringsnames = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"
    };

    /**
     * Drawable ids for the 30 sticker items built in the sticker click handler.
     */
    private int[] FileNameStick1 = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11,
            R.drawable.s12, R.drawable.s13, R.drawable.s14, R.drawable.s15, R.drawable.s16, R.drawable.s17, R.drawable.s18, R.drawable.s19, R.drawable.s20, R.drawable.s21, R.drawable.s22,
            R.drawable.s23, R.drawable.s24, R.drawable.s25, R.drawable.s26, R.drawable.s27, R.drawable.s28, R.drawable.s29, R.drawable.s30
    };

    /**
     * Supplies images to the native filter library: loadImage reads the named asset, closes it and
     * returns null if it cannot be opened, and loadImageOK recycles the bitmap once the library reports it
     * is done, so that bitmap must not be used afterwards.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            return AssetUtils.loadBitmapFromAssets(BluractivityUI.this, name);
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            bmp.recycle();
        }
    };

    /**
     * Slides a view up from one height below into place; the height is read at call time, so
     * before layout it is zero and nothing moves.
     */
    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
    }

    /**
     * Moves a view down by its own height, out of its slot.
     */
    public void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight()).start();
    }

    /**
     * Back first clears the repeat guards, then acts on currentMode: an open panel is dismissed
     * without applying its changes, and with no panel open the user is asked whether to save.
     */
    @Override
    public void onBackPressed() {
        Const.save_select = false;
        Const.overlay_selct = false;
        Const.fit_select = false;
        Const.splash_select = false;
        Const.blur_select = false;
        Const.text_select = false;

        if (currentMode != null) {
            try {
                switch (currentMode) {
                    // Brush strokes are thrown away here, unlike imgSaveBrush, which draws them
                    // into the photo first.
                    case BRUSH:
                        slideDown(brushLayout);
                        slideUp(mRvTools);
                        undo.setVisibility(View.GONE);
                        redo.setVisibility(View.GONE);
                        mPhotoEditor.setBrushDrawingMode(false);
                        mPhotoEditor.clearBrushAllViews();
                        currentMode = ToolType.NONE;
                        updateLayout();
                        break;
                    case ADJUST:
                        mPhotoEditor.setFilterEffect("");
                        compareAdjust.setVisibility(View.GONE);
                        slideDown(adjustLayout);
                        slideUp(mRvTools);
                        currentMode = ToolType.NONE;
                        break;
                    case FILTER:
                        slideDown(filterLayout);
                        slideUp(mRvTools);
                        mPhotoEditor.setFilterEffect("");
                        compareFilter.setVisibility(View.GONE);
                        // The previews are dropped so the next open rebuilds them from the current
                        // image.
                        lstBitmapWithFilter.clear();
                        if (mRvFilters.getAdapter() != null) {
                            mRvFilters.getAdapter().notifyDataSetChanged();
                        }
                        currentMode = ToolType.NONE;
                        break;
                    case OVERLAY:
                        Const.overlay_selct = false;
                        mPhotoEditor.setFilterEffect("");
                        compareOverlay.setVisibility(View.GONE);
                        lstBitmapWithOverlay.clear();
                        slideUp(mRvTools);
                        slideDown(overlayLayout);
                        mRvOverlays.getAdapter().notifyDataSetChanged();
                        currentMode = ToolType.NONE;
                        break;
                    // These modes, NONE included, all go to the save-or-discard dialog rather than
                    // leaving directly.
                    case BEAUTY:
                    case NONE:
                    case MOSAIC:
                    case BLUR:
                    case SPLASH:
                    case CROP:
                        showDiscardDialog();
                        break;
                    // Any other ToolType value falls back to the normal back handling, which
                    // finishes the activity.
                    default:
                        super.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Yes saves the flattened image and opens lastpage, the second button finishes without saving,
     * and the third only closes the dialog.
     */
    private void showDiscardDialog() {
        final Dialog dialog = new Dialog(BluractivityUI.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit);

        TextView tv = dialog.findViewById(R.id.textView);
        tv.setText("Do you want to save this image?");
        tv.setGravity(Gravity.CENTER);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button yes = dialog.findViewById(R.id.button);
        Button button1 = dialog.findViewById(R.id.button1);
        Button button2 = dialog.findViewById(R.id.button2);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // save_select and the disabled button keep a double tap from saving twice.
                if (!Const.save_select) {
                    Const.save_select = true;
                    yes.setClickable(false);

                    dialog.cancel();
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }

                    if (mCurrentEditTextView != null) {
                        mCurrentEditTextView.setInEdit(false);
                        mCurrentEditTextView.setControlsVisibility(false);
                    }

                    // These are the same flatten-and-save steps as the tool bar save button.
                    mVgLayout.setDrawingCacheEnabled(true);
                    mVgLayout.buildDrawingCache();
                    Bitmap screenshot = mVgLayout.getDrawingCache();
                    Bitmap stickerimg = Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), screenshot.getHeight());
                    stickerimg = Bitmap.createScaledBitmap(stickerimg, mPhotoEditorView.getCurrentBitmap().getWidth(), mPhotoEditorView.getCurrentBitmap().getHeight(), false);
                    Const.mBitmap_SaveDevice = mergeToPin(mPhotoEditorView.getCurrentBitmap(), stickerimg);
                    saveBitmap(Const.mBitmap_SaveDevice);
                    // Cleared as the tool bar's save clears it, so the tool bar's save works again
                    // after coming back from lastpage.
                    Const.save_select = false;

                    Intent intent = new Intent(BluractivityUI.this, lastpage.class);
                    startActivity(intent);

                }
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Moves the slider to the selected tool's stored intensity: sliderIntensity 0.5 with a maximum
     * of 100 gives progress 50, which the slider listener applies back to the editor when the
     * position changes.
     */
    @Override
    public void onAdjustSelected(AdjustAdapter.AdjustModel adjustModel) {
        Log.d("XXXXXXXX", "onAdjustSelected " + adjustModel.sliderIntensity + " " + adjustSeekBar.getMax());
        adjustSeekBar.setProgress((int) (adjustModel.sliderIntensity * adjustSeekBar.getMax()));
    }

    /**
     * Sets the cropped bitmap as the new image, leaves crop mode and re-fits the view.
     */
    public void finishCrop(Bitmap img) {
        mPhotoEditorView.setImageSource(img);
        currentMode = ToolType.NONE;
        updateLayout();
    }

    /**
     * colorCode goes through Color.parseColor, which throws IllegalArgumentException for a string
     * it cannot parse.
     */
    @Override
    public void onColorChanged(String colorCode) {
        mPhotoEditor.setBrushColor(Color.parseColor(colorCode));
    }

    /**
     * Receives the fit dialog's result, replaces the image and re-fits the view to the new aspect
     * ratio.
     */
    @Override
    public void instaSavedBitmap(Bitmap finalBitmap) {
        mPhotoEditorView.setImageSource(finalBitmap);
        currentMode = ToolType.NONE;
        updateLayout();
    }

    @Override
    public void onMagicChanged(DrawBitmapModel drawBitmapModel) {
        mPhotoEditor.setBrushMagic(drawBitmapModel);
    }

    /**
     * The splash, mosaic and beauty results replace the image and reset the mode; these three do
     * not call updateLayout.
     */
    @Override
    public void onSaveSplash(Bitmap img) {
        mPhotoEditorView.setImageSource(img);
        currentMode = ToolType.NONE;
    }

    public void onSaveMosaic(Bitmap img) {
        mPhotoEditorView.setImageSource(img);
        currentMode = ToolType.NONE;
    }

    public void onBeautySave(Bitmap img) {
        mPhotoEditorView.setImageSource(img);
        currentMode = ToolType.NONE;
    }

    /**
     * Handles the image picker with request code 123: a cancelled pick finishes the activity, and
     * a read or decode error shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri fileUri = data.getData();

                    InputStream input = getContentResolver().openInputStream(fileUri);

                    Bitmap image = BitmapFactory.decodeStream(input);

                    // Downscales so that neither side exceeds 1280 px while keeping the aspect
                    // ratio: a 4000 by 3000 image gives realValue 3.125 and becomes 1280 by 960,
                    // and images already within bounds are left alone.
                    final float maxValue = 1280;
                    float originWidth = image.getWidth();
                    float originHeight = image.getHeight();
                    float realValue = Math.max(originWidth / maxValue, originHeight / maxValue);
                    if (realValue > 1.0f) {
                        image = Bitmap.createScaledBitmap(image, (int) (originWidth / realValue), (int) (originHeight / realValue), false);
                    }
                    ExifInterface exif = new ExifInterface(input);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    // rotateBitmap may return the same bitmap, so the original is recycled only
                    // when a new one came back, which keeps the image in use from being recycled.
                    Bitmap rotatedBitmap = SystemUtil.rotateBitmap(image, orientation);
                    if (rotatedBitmap != image) {
                        image.recycle();
                        image = rotatedBitmap;
                    }

                    mPhotoEditorView.setImageSource(image);
                    updateLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                    MsgUtil.toastMsg(BluractivityUI.this, "Error: Can not open image");
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Fits the photo view to the render viewport's aspect ratio inside wrapPhotoView. It is posted
     * so it runs after pending layout and reads real sizes. If the height at full screen width
     * fits, the view spans the width; otherwise it spans the height with a narrower width. It also
     * ends the loading overlay.
     */
    public void updateLayout() {
        mPhotoEditorView.postDelayed(() -> {
            try {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                int screenWidth = size.x;
                int photoEditViewerHeight = wrapPhotoView.getHeight();
                int width = mPhotoEditorView.getGLSurfaceView().getRenderViewport().width;
                int height = mPhotoEditorView.getGLSurfaceView().getRenderViewport().height;
                // Example: a screen width of 1080 and a viewport of 1000 by 750 give newHeight
                // 810; with a wrapper 1500 tall it fits, so the view matches the width and wraps
                // its height.
                int newHeight = (int) ((float) screenWidth * height / width);
                if (newHeight <= photoEditViewerHeight) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mPhotoEditorView.setLayoutParams(params);
                    mPhotoEditorView.setVisibility(View.VISIBLE);
                } else {
                    // Example: a viewport of 1000 by 2000 with a wrapper 1500 tall gives newHeight
                    // 2160, which is too tall, so newWidth is 1500 * 1000 / 2000 = 750.
                    int newWidth = (int) ((float) photoEditViewerHeight * width / height);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            newWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mPhotoEditorView.setLayoutParams(params);
                    mPhotoEditorView.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The overlay is hidden even when sizing threw.
            showLoading(false);
        }, 0);


    }

    /**
     * Bakes the current GL render into the image. The view delivers the bitmap through a callback
     * on another thread, so a one-element array lets the lambda write the result that
     * doInBackground waits on; afterwards the result replaces the source and the preview effect is
     * cleared.
     */
    class SaveFilterAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            final Bitmap[] filterResultBitmap = {null};
            mPhotoEditorView.saveGLSurfaceViewAsBitmap(result -> filterResultBitmap[0] = result);
            // Poll until the GL surface has delivered its bitmap
            while (filterResultBitmap[0] == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return filterResultBitmap[0];
        }

        @Override
        public void onPostExecute(Bitmap result) {
            mPhotoEditorView.setImageSource(result);
            mPhotoEditorView.setFilterEffect("");
            showLoading(false);
        }
    }

    /**
     * Prepares the fit dialog: a blurred copy of the current bitmap, with radius argument 5, is
     * made off the UI thread, and the dialog gets the original and that copy; its result comes
     * back in instaSavedBitmap.
     */
    class ShowInstaDialog extends AsyncTask<Void, Bitmap, Bitmap> {

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            return FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 5);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            showLoading(false);
            InstaActivityBG.show(BluractivityUI.this, BluractivityUI.this, mPhotoEditorView.getCurrentBitmap(), result);
        }
    }

    /**
     * Prepares the splash or blur dialog. The list always holds the current bitmap at 0 and the
     * derived copy at 1, and onPostExecute puts the copy in the blur slot or the black-and-white
     * slot, with null in the other. Results come back through onSaveSplash.
     */
    class ShowSplashDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {

        boolean isSplash;

        public ShowSplashDialog(boolean isSplash) {
            this.isSplash = isSplash;
        }

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... params) {
            Bitmap currentBitmap = mPhotoEditorView.getCurrentBitmap();
            List<Bitmap> list = new ArrayList<>();
            list.add(currentBitmap);
            if (isSplash) {
                list.add(FilterUtils.getBlackAndWhiteImageFromBitmap(currentBitmap));
            } else {
                list.add(FilterUtils.getBlurImageFromBitmap(currentBitmap, 3));
            }
            return list;
        }

        @Override
        public void onPostExecute(List<Bitmap> result) {
            if (isSplash) {
                SplashActivityBG.show(BluractivityUI.this, result.get(0), null, result.get(1), BluractivityUI.this, true);
            } else {
                SplashActivityBG.show(BluractivityUI.this, result.get(0), result.get(1), null, BluractivityUI.this, false);
            }
            showLoading(false);
        }
    }

    /**
     * Loads the starting image; the string argument is not read, and the bitmap is whatever
     * Const.bmp_view holds when the task runs.
     */
    class OnLoadBitmapFromUri extends AsyncTask<String, Bitmap, Bitmap> {
        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            return Const.bmp_view;
        }

        /**
         * This updateLayout call makes the photo visible and hides the loading overlay for the
         * first time.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            mPhotoEditorView.setImageSource(bitmap);
            updateLayout();
        }
    }

    /**
     * Follows the same pattern as LoadOverlayBitmap, but with EFFECT_CONFIGS and the filter panel.
     */
    class LoadFilterBitmap extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Void doInBackground(Void... params) {
            lstBitmapWithFilter.clear();
            lstBitmapWithFilter.addAll(FilterUtils.getLstBitmapWithFilter(
                    ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(),
                            100, 100)));
            Log.d("XXXXXXXX", "LoadFilterBitmap " + lstBitmapWithFilter.size());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            mRvFilters.setAdapter(new FilterViewAdapter(lstBitmapWithFilter, BluractivityUI.this, getApplicationContext(), Arrays.asList(FilterUtils.EFFECT_CONFIGS)));
            slideDown(mRvTools);
            slideUp(filterLayout);
            compareFilter.setVisibility(View.VISIBLE);
            filterIntensity.setProgress(100);
            showLoading(false);

        }
    }

    /**
     * Writes PhotoEditorView.currentBitmap twice: once through MediaStore.insertImage, and once as
     * a JPEG at quality 100 in FileUtils.photodir under DCIM, named IMG_ plus the current time as
     * yyyyMMdd_HHmmss. It returns null on every path.
     */
    public String imgsave1() {
        File myImaDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                FileUtils.photodir);

        // The directory is created only when it does not already exist.
        if (myImaDir.exists() || myImaDir.mkdirs()) {
            String fname =
                    "IMG_"
                            + new SimpleDateFormat("yyyyMMdd_HHmmss")
                            .format(new Date()) + ".jpg";
            File mypath = new File(myImaDir.getPath() + File.separator + fname);
            Log.e("PATH",mypath.getAbsolutePath());
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), PhotoEditorView.currentBitmap, "IMG_"+ Calendar.getInstance().getTime(), null);
                FileOutputStream fos = new FileOutputStream(mypath);
                PhotoEditorView.currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
            }
        }
        Log.d("MyCameraApp", "failed to create directory");
        return null;
    }

    /**
     * On API 29 and later, inserts a MediaStore row under Pictures/SampleEditor marked pending,
     * writes the PNG through the returned uri, then clears the pending flag so the image becomes
     * visible to other apps. Older versions write a PNG file into a SampleEditor folder and
     * register its path.
     */
    private void saveBitmap(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = contentValues();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + "SampleEditor");
            values.put(MediaStore.Images.Media.IS_PENDING, true);
            // RELATIVE_PATH and IS_PENDING are introduced in API 29.

            Uri uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try {
                    saveImageToStream(bitmap, BluractivityUI.this.getContentResolver().openOutputStream(uri));
                    values.put(MediaStore.Images.Media.IS_PENDING, false);
                    BluractivityUI.this.getContentResolver().update(uri, values, null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            File directory = new File(Environment.getExternalStorageDirectory().toString() + '/' + "SampleEditor");
            // getExternalStorageDirectory is deprecated in API 29

            if (!directory.exists()) {
                directory.mkdirs();
            }
            // The file name comes from System.currentTimeMillis.
            String fileName = System.currentTimeMillis() + ".png";
            File file = new File(directory, fileName);
            try {
                saveImageToStream(bitmap, new FileOutputStream(file));
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                // .DATA is deprecated in API 29
                BluractivityUI.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * DATE_ADDED is stored in seconds, hence the division by 1000, while DATE_TAKEN is stored in
     * milliseconds.
     */
    private ContentValues contentValues() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        }
        return values;
    }

    /**
     * A null stream, which openOutputStream can return, is skipped; the stream is closed after
     * writing, and the quality value has no effect on PNG, which is lossless.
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
     * Opens the text dialog, then 100 ms later creates the text sticker, binds it to the dialog
     * and adds it to vg; the dialog's completion callback copies the text, color, font, shader and
     * shadow onto the sticker.
     */
    private void AddText() {
        System.out.println("textview sticker");
        final EditTextDialog mEditTextDialog = new EditTextDialog(BluractivityUI.this);
        mEditTextDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final StickerViewText3 tv_sticker = new StickerTextView3(BluractivityUI.this);
                tv_sticker.setControlsVisibility(false);
                tv_sticker.setOperationListener(new StickerViewText3.OperationListener() {
                    @Override
                    public void onEdit(StickerViewText3 editedTextView) {
                        if (mCurrentView != null) {
                            mCurrentView.setInEdit(false);
                        }
                        mCurrentEditTextView.setInEdit(false);
                        mCurrentEditTextView.setControlsVisibility(false);
                        mCurrentEditTextView = editedTextView;
                        mCurrentEditTextView.setInEdit(true);
                        mCurrentEditTextView.setControlsVisibility(true);
                    }

                    @Override
                    public void onClick(StickerViewText3 clickedTextView) {
                        mEditTextDialog.show();
                    }

                    @Override
                    public void onDeleteClick() {

                    }

                    @Override
                    public void onTop(StickerViewText3 textView) {

                    }
                });
                mEditTextDialog.setBubbleTextView(tv_sticker);
                mEditTextDialog.setCompleteCallBack(new EditTextDialog.CompleteCallBack() {
                    @Override
                    public void onComplete(View view, String text) {
                        tv_sticker.setControlsVisibility(true);
                        // An empty result removes the sticker view from its parent.
                        if (mEditTextDialog.getText().equals("")) {
                            ViewGroup parent = (ViewGroup) tv_sticker.getParent();
                            parent.removeView(tv_sticker);
                        }
                        String dialogText = mEditTextDialog.getText();
                        int textColor = mEditTextDialog.getTextColor();
                        Typeface textFont = mEditTextDialog.getTextfont();
                        Shader textShader = mEditTextDialog.getTextShader();
                        Shader textShader1 = mEditTextDialog.getTextShader();
                        int shadowColor = mEditTextDialog.getscolor();
                        float shadowX = mEditTextDialog.getsx();
                        float shadowY = mEditTextDialog.getsy();
                        float shadowRadius = mEditTextDialog.getsr();
                        StickerTextView3 textView = (StickerTextView3) view;
                        textView.setText(dialogText);
                        textView.setColor(textColor);
                        textView.setFontFace(textFont);
                        textView.setShader(textShader);
                        textView.setShader(textShader1);
                        textView.setShadow(shadowRadius, shadowX, shadowY, shadowColor);
                    }
                });
                vg.addView(tv_sticker);
                setCurrentEdit(tv_sticker);
            }
        }, 100);
    }

    /**
     * Keeps at most one text sticker in edit mode: the previous one loses its edit state and
     * controls before the new one gains them.
     */
    private void setCurrentEdit(StickerViewText3 stickerView) {
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
            mCurrentEditTextView.setControlsVisibility(false);
        }
        mCurrentEditTextView = stickerView;
        mCurrentEditTextView.setInEdit(true);
        mCurrentEditTextView.setControlsVisibility(true);
    }

    /**
     * Static edit targets: at most one text sticker and one image sticker are tracked as current.
     */
    public static StickerViewText3 mCurrentEditTextView;
    private Dialog mDialog;
    private sts_ofline1 stadapter;
    private RecyclerView m_Recycler1;

    /**
     * Static list of placed image stickers in stacking order, used by delete and onTop.
     */
    public static ArrayList<View> mViews;// Sticker View

    public static StickerView mCurrentView;// Sticker View

    private newMovie1 stickerItem;

    /**
     * Sticker items, rebuilt on each sticker-button tap and handed to the gallery adapter.
     */
    private List<Object> mRecyclerViewItems1 = new ArrayList<Object>();

    /**
     * Shows the sticker gallery as a full-screen dialog with a two-column staggered grid of items
     * plus native ads; picking an item adds it as a sticker, possibly after an interstitial.
     */
    private void offlinegallery1(List<Object> mRecyclerViewItems) {

        mDialog = new Dialog(BluractivityUI.this, R.style.dialog_style);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        EdgeToEdge.enable(this);
        mDialog.setContentView(R.layout.recycle);
        ViewCompat.setOnApplyWindowInsetsListener(mDialog.findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.setCancelable(true);

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        ImageView imgBack = mDialog.findViewById(R.id.imgBack);
        // sticker_ok lets only the first item click per opening through, so a fast double tap adds
        // only one sticker.
        Const.sticker_ok = false;
        imgBack.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                Const.sticker_select = false;
                mDialog.cancel();
            }

        });

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Const.sticker_select = false;
                    mDialog.dismiss();
                }
                // Returning true consumes every key while the dialog is shown, not only back.
                return true;
            }
        });
        m_Recycler1 = mDialog.findViewById(R.id.recycler_view);
        m_Recycler1.setVisibility(View.VISIBLE);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        m_Recycler1.setLayoutManager(layoutManager);
        m_Recycler1.setHasFixedSize(true);
        stadapter = new sts_ofline1(BluractivityUI.this, mRecyclerViewItems, mNativeAds2);
        m_Recycler1.setAdapter(stadapter);

        stadapter.setOnItemClickListener(new sts_ofline1.OnRecyclerViewItemClickListener() {


            @Override
            public void onItemClick(View itemView, int stickercatid, int pos) {
                if (!Const.sticker_ok) {
                    Const.sticker_ok = true;

                    Const.stickercatid = stickercatid;
                    // Placing a sticker turns removesticker off, so the fit tool will warn before
                    // it runs.
                    Const.removesticker = false;
                    Const.sticker_select = false;
                    Const.Ad_Ctr++;
                    if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {

                        mInterstitialAd.show(BluractivityUI.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("newtagc", "The ad was dismissed.");
                                Const.Ad_Ctr = 0;
                                addStickerofline(Const.stickercatid);
                                loadIntAdd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("BluractivityUI", "The ad failed to show.");
                                // The ad did not show, so the action goes on as when it is dismissed.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {


                                Log.d("BluractivityUI", "The ad was shown.");
                            }
                        });

                    } else {
                        addStickerofline(Const.stickercatid);

                        loadIntAdd();
                    }
                }


            }
        });

        mDialog.show();

    }


    /**
     * Adds an image sticker sized to the photo view, records it in mViews, makes it current and
     * unlocks sticker editing through StickerView.islock, then closes the gallery.
     */
    private void addStickerofline(int drawableId) {
        final StickerView sticker = new StickerView(this);
        sticker.setOnTouchListener(null);
        Bitmap stickerbmp = BitmapFactory.decodeResource(getResources(), drawableId);
        sticker.setImageResource(drawableId);

        Log.d("mViews: " + mViews, "mViews: " + mViews);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(sticker);
                ViewGroup parent = (ViewGroup) mTextVg.getParent();
                parent.removeView(sticker);
                // When the last sticker is deleted, StickerView.islock is set back to true.
                if (mViews.size() == 0) {
                    StickerView.islock = true;
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                    mCurrentEditTextView.setControlsVisibility(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // onTop only moves the sticker to the end of mViews; the order of the views inside
                // vg is not changed here.
                int position = mViews.indexOf(stickerView);
                // A sticker already at the end has nothing to move.
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        // The sticker view takes the photo view's current pixel size, so it covers the same area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mPhotoEditorView.getWidth(), mPhotoEditorView.getHeight());

        vg.addView(sticker, layoutParams);
        mViews.add(sticker);// Added StickerView
        Const.exitvalue = 2;
        setCurrentEdit(sticker);
        StickerView.islock = false;

        mDialog.cancel();
    }

    /**
     * Image-sticker counterpart of the text overload: clears edit state from both current
     * trackers, then marks the new sticker as current.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
            mCurrentEditTextView.setControlsVisibility(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Native ads shared with the gallery adapter; the list is static, so it persists across
     * activity instances.
     */
    public static List<NativeAd> mNativeAds2 = new ArrayList<NativeAd>();//new list for pure native ads


    /**
     * Null until loadIntAdd succeeds, and null again after an ad has been shown.
     */
    private InterstitialAd mInterstitialAd;
    private AdLoader adLoader2;

}
