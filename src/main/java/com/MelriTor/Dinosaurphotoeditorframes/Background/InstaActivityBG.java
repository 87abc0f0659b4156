/*
 * Lets the user set a picture inside a resizable frame, choosing the frame's aspect ratio, its
 * background (a colour, a drawable or a pre-blurred copy of the picture), a border colour and a
 * margin around the photo. The picture comes either from the static fields that show fills just
 * before starting this activity, or from the shared Const.finalImage. On Save the frame view's
 * drawing cache becomes the result. When a listener came through show, a copy goes back to it on
 * the main thread after a background copy step. Otherwise the result is written into Const globals
 * and the edit screen opens, sometimes only after an interstitial ad is dismissed or fails to
 * show.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.FilterUtils;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.SystemUtil;
import com.MelriTor.Dinosaurphotoeditorframes.features.crop.adapter.AspectRatioPreviewAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.features.draw.BrushColorListener;
import com.MelriTor.Dinosaurphotoeditorframes.features.draw.ColorAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.features.insta.InstaAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.steelkiwi.cropiwa.AspectRatio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The aspect-ratio list, the background list and the colour list all call back into this activity,
 * which resizes or repaints the frame view in place.
 */
public class InstaActivityBG extends AppCompatActivity implements AspectRatioPreviewAdapter.OnNewSelectedListener,
        InstaAdapter.BackgroundInstaListener, BrushColorListener {

    private Dialog adDialog;
    public TextView ratio;
    public TextView background;
    public TextView border;
    public RecyclerView fixedRatioList;
    public RecyclerView rvBackground;
    public FrameLayout wrapInstagram;
    public ImageView instagramPhoto;
    public LinearLayout instagramPadding;
    private ConstraintLayout ratioLayout;

    public interface InstaSaveListener {
        void instaSavedBitmap(Bitmap mBitmap);
    }

    public InstaSaveListener instaSaveListener;
    /**
     * An Intent cannot carry a listener or large bitmaps, so show parks them here and onCreate
     * reads them when the "insta" extra is present. Each call to show overwrites them, and nothing
     * in this class clears them.
     */
    private static InstaSaveListener shown;
    private static Bitmap[] shownBitmaps;

    /** The photo editor's Fit: this screen on the editor's picture; Save hands the frame to the listener. */
    public static void show(Activity activity, InstaSaveListener listener, Bitmap bitmap, Bitmap blurBitmap) {
        shown = listener;
        shownBitmaps = new Bitmap[]{bitmap, blurBitmap};
        activity.startActivity(new Intent(activity, InstaActivityBG.class).putExtra("insta", true));
    }

    private ImageView blurView;

    /**
     * Runs only on the path opened by show. It clones the snapshot on a worker thread, recycles
     * the bitmap it was given and hands the clone to instaSaveListener on the main thread.
     * Clearing params[0] only clears the array slot. The post step runs after the activity has
     * called finish, so it relies only on the listener and not on any views.
     */
    class SaveInstaView extends AsyncTask<Bitmap, Bitmap, Bitmap> {

        @Override
        public void onPreExecute() {
        }

        public Bitmap doInBackground(Bitmap... params) {
            Bitmap mBitmap = FilterUtils.cloneBitmap(params[0]);
            params[0].recycle();
            params[0] = null;
            return mBitmap;
        }

        @Override
        public void onPostExecute(Bitmap mBitmap) {
            instaSaveListener.instaSavedBitmap(mBitmap);
        }
    }

    private RelativeLayout loadingView;
    private InterstitialAd mInterstitialAd;
    private Bitmap bitmap;
    private Bitmap blurBitmap;
    /**
     * Guards Save against a second tap. It is set back to false only in onCreate, so after the
     * first tap any later tap does nothing.
     */
    private boolean save_select;
    private String TAG1 = "mInterstitsial";

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBlurBitmap(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.insta_layout_bg);

        // With edge-to-edge enabled the layout draws under the status and navigation bars, so the
        // root is padded by their insets to keep the controls reachable.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout),
                (v, insets) -> {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                    return insets;
                });

        AspectRatioPreviewAdapter adapter = new AspectRatioPreviewAdapter(true);
        adapter.setListener(this);

        // Both branches must set bitmap and blurBitmap before instagramPhoto and blurView are
        // filled further down. In the else branch the blurred copy is built here from
        // Const.finalImage.
        if (getIntent().hasExtra("insta")) {
            // Opened by show (the photo editor's Fit): its picture, blurred copy and listener.
            instaSaveListener = shown;
            setBitmap(shownBitmaps[0]);
            setBlurBitmap(shownBitmaps[1]);
        } else {
        bitmap = Const.finalImage;

        blurBitmap = FilterUtils.getBlurImageFromBitmap(Const.finalImage);
        }

        save_select = false;

        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);

        fixedRatioList = findViewById(R.id.fixed_ratio_list);
        fixedRatioList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fixedRatioList.setAdapter(adapter);

        // Starts at 1:1 to match the square size given to wrapInstagram below.
        currentAspect = new AspectRatio(1, 1);

        rvBackground = findViewById(R.id.rv_background);
        rvBackground.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvBackground.setAdapter(new InstaAdapter(this, this));
        rvBackground.setVisibility(View.GONE);

        ratio = findViewById(R.id.ratio);

        loadIntAdd();

        // showLoading makes the overlay visible again and blocks all touches on the window. The
        // delayed task below lifts both after 1000 ms, so the screen ignores input for its first
        // second.
        showLoading();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadingView.setVisibility(View.GONE);
            }
        }, 1000);

        // The three tab handlers use background, border and instagramPadding, which are assigned
        // later in onCreate. This works because a click can only arrive after onCreate returns.
        // Each tab shows its own panel, hides the other two, and moves the accent colour and
        // bottom border to itself.
        ratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                fixedRatioList.setVisibility(View.VISIBLE);
                rvBackground.setVisibility(View.GONE);
                instagramPadding.setVisibility(View.GONE);
                ratio.setTextColor(getResources().getColor(R.color.colorAccent));
                ratio.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border_bottom));
                background.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                border.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                background.setBackgroundResource(0);
                border.setBackgroundResource(0);
            }
        });

        background = findViewById(R.id.background);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                fixedRatioList.setVisibility(View.GONE);
                rvBackground.setVisibility(View.VISIBLE);
                instagramPadding.setVisibility(View.GONE);

                background.setTextColor(getResources().getColor(R.color.colorAccent));
                background.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border_bottom));
                ratio.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                border.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                ratio.setBackgroundResource(0);
                border.setBackgroundResource(0);
            }
        });

        instagramPadding = findViewById(R.id.instagramPadding);
        instagramPadding.setVisibility(View.GONE);

        border = findViewById(R.id.border);
        border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                instagramPadding.setVisibility(View.VISIBLE);
                fixedRatioList.setVisibility(View.GONE);
                rvBackground.setVisibility(View.GONE);

                border.setTextColor(getResources().getColor(R.color.colorAccent));
                border.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border_bottom));
                background.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                ratio.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                background.setBackgroundResource(0);
                ratio.setBackgroundResource(0);
            }
        });

        RecyclerView rvColors = findViewById(R.id.rv_colors);
        rvColors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvColors.setHasFixedSize(true);
        rvColors.setAdapter(new ColorAdapter(this, this, true));

        SeekBar paddingInsta = findViewById(R.id.paddingInsta);
        paddingInsta.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is taken as dp and applied as an equal margin on all four sides of the
                // photo, so the frame's background shows around it. Progress 0 means the photo
                // touches the frame edges.
                int px = SystemUtil.dpToPx(InstaActivityBG.this, progress);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) instagramPhoto.getLayoutParams();
                params.setMargins(px, px, px, px);
                instagramPhoto.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        instagramPhoto = findViewById(R.id.instagramPhoto);
        instagramPhoto.setImageBitmap(bitmap);
        instagramPhoto.setAdjustViewBounds(true);

        // Display.getSize gives the usable width in pixels, and the frame starts as a size.x by
        // size.x square. For example, on a screen 1080 pixels wide it is 1080 by 1080.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        ratioLayout = findViewById(R.id.ratioLayout);

        blurView = findViewById(R.id.blurView);
        blurView.setImageBitmap(blurBitmap);

        wrapInstagram = findViewById(R.id.wrapInstagram);
        wrapInstagram.setLayoutParams(new ConstraintLayout.LayoutParams(size.x, size.x));

        // Constraining all four sides to the parent with zero margins centres the fixed-size frame
        // in ratioLayout.
        ConstraintSet set = new ConstraintSet();
        set.clone(ratioLayout);
        set.connect(wrapInstagram.getId(), ConstraintSet.TOP, ratioLayout.getId(), ConstraintSet.TOP, 0);
        set.connect(wrapInstagram.getId(), ConstraintSet.LEFT, ratioLayout.getId(), ConstraintSet.LEFT, 0);
        set.connect(wrapInstagram.getId(), ConstraintSet.BOTTOM, ratioLayout.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(wrapInstagram.getId(), ConstraintSet.RIGHT, ratioLayout.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(ratioLayout);

        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                Const.fit_select = false;
                InstaActivityBG.this.finish();
            }
        });

        findViewById(R.id.imgSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!save_select) {
                    save_select = true;

                    // The drawing cache holds what the frame currently shows: the background or
                    // blur, the photo with its margin and the border colour.
                    wrapInstagram.setDrawingCacheEnabled(true);
                    wrapInstagram.buildDrawingCache();
                    Bitmap mBitmap = wrapInstagram.getDrawingCache();
                    if (instaSaveListener != null) {
                        // Opened by show: the frame goes back to the photo editor.
                        Const.fit_select = false;
                        new SaveInstaView().execute(Bitmap.createBitmap(mBitmap));
                        finish();
                        return;
                    }
                    // Takes a full-size copy of the cached bitmap before the cache is destroyed on
                    // the next line, so Const.finalImage stays valid afterwards.
                    Const.finalImage = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                    wrapInstagram.destroyDrawingCache();

                    Const.bmp_view = Const.finalImage;
                    Const.background_view = null;

                    Const.resetBaggroud = Const.bmp_view;
                    Const.x = 2;
                    Const.y = 1;

                    Const.xx = 2;
                    Const.yy = 1;
                    Const.exitvalue = 2;

                    Const.fit_select = false;

                    Const.Ad_Ctr++;

                    // With an ad loaded and the counter at 5 or more, moving on to the editor
                    // waits for the ad to be dismissed or to fail to show. Otherwise the editor
                    // opens straight away. The counter is reset only on the dismissal path.
                    if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {

                        mInterstitialAd.show(InstaActivityBG.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(TAG1, "The ad was dismissed.");
                                // Resetting Ad_Ctr to 0 and loading a new ad here means the next
                                // ad can only show after five more counted taps.
                                Const.save_select = false;
                                Const.Ad_Ctr = 0;
                                loadIntAdd();
                                Intent gotomainmenu = new Intent(InstaActivityBG.this, EditActivityBG.class);
                                startActivity(gotomainmenu);
                                InstaActivityBG.this.finish();
                                // Besides closing this screen, this also finishes the activity
                                // held in EditActivityBG.newact.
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
                        Const.save_select = false;
                        Intent gotomainmenu = new Intent(InstaActivityBG.this, EditActivityBG.class);
                        startActivity(gotomainmenu);
                        InstaActivityBG.this.finish();
                        EditActivityBG.newact.finish();

                    }
                }
            }

        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private AspectRatio currentAspect;

    /**
     * Fits the chosen ratio inside the on-screen area, with getRatio used as width over height, as
     * these formulas do. For ratios taller than wide it starts from the full ratioLayout height
     * and shrinks to the screen width if needed. For example, 9:16 with a height of 1600 and a
     * width of 1080 gives 1600 × 0.5625 = 900, which is under 1080, so the result is {900, 1600}.
     * For other ratios it starts from the full width: 16:9 gives 1080 / 1.78 ≈ 607, which fits, so
     * the result is {1080, 607}. It reads ratioLayout.getHeight(), so it needs the layout to have
     * been measured already.
     */
    private int[] calculateWidthAndHeight(AspectRatio aspect, Point size) {
        int height = ratioLayout.getHeight();
        if (aspect.getHeight() > aspect.getWidth()) {
            int width = (int) (height * aspect.getRatio());

            if (width < size.x) {
                return new int[]{width, height};
            } else {
                return new int[]{size.x, (int) (size.x / aspect.getRatio())};
            }
        } else {
            height = (int) (size.x / aspect.getRatio());
            if (height > ratioLayout.getHeight()) {
                return new int[]{(int) (ratioLayout.getHeight() * aspect.getRatio()), ratioLayout.getHeight()};
            } else {
                return new int[]{size.x, height};
            }
        }
    }


    /**
     * Uses the same fitting rules as calculateWidthAndHeight, but the picture's pixel height takes
     * the place of the layout height. For example, 1:1 with a 1080-wide screen and an
     * 800-pixel-high bitmap gives a height of 1080, which exceeds 800, so the result is {800,
     * 800}.
     */
    private int[] calculateWidthAndHeightReal(AspectRatio aspect, Point size) {
        int height = bitmap.getHeight();
        if (aspect.getHeight() > aspect.getWidth()) {
            int width = (int) (height * aspect.getRatio());

            if (width < size.x) {
                return new int[]{width, height};
            } else {
                return new int[]{size.x, (int) (size.x / aspect.getRatio())};
            }
        } else {
            height = (int) (size.x / aspect.getRatio());
            if (height > bitmap.getHeight()) {
                return new int[]{(int) (bitmap.getHeight() * aspect.getRatio()), bitmap.getHeight()};
            } else {
                return new int[]{size.x, height};
            }
        }
    }

    @Override
    public void onNewAspectRatioSelected(AspectRatio aspect) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        currentAspect = aspect;
        int[] widthAndHeight = calculateWidthAndHeight(aspect, size);

        wrapInstagram.setLayoutParams(new ConstraintLayout.LayoutParams(widthAndHeight[0], widthAndHeight[1]));

        ConstraintSet set = new ConstraintSet();
        set.clone(ratioLayout);
        set.connect(wrapInstagram.getId(), ConstraintSet.TOP, ratioLayout.getId(), ConstraintSet.TOP, 0);
        set.connect(wrapInstagram.getId(), ConstraintSet.LEFT, ratioLayout.getId(), ConstraintSet.LEFT, 0);
        set.connect(wrapInstagram.getId(), ConstraintSet.BOTTOM, ratioLayout.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(wrapInstagram.getId(), ConstraintSet.RIGHT, ratioLayout.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(ratioLayout);
    }

    /**
     * Loading is asynchronous, so mInterstitialAd stays null, or keeps the earlier ad, until a
     * callback fires. A failed load sets it to null, and Save then goes straight to the editor.
     */
    private void loadIntAdd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG1, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG1, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    public void showLoading() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackgroundSelected(InstaAdapter.SquareView item) {

        if (item.isColor) {
            wrapInstagram.setBackgroundColor(item.drawableId);
            blurView.setVisibility(View.GONE);
        } else {
            // Blur only shows the pre-blurred image view over the frame and leaves the previous
            // background in place. Any other item, a colour too, hides it again.
            if (item.text.equals("Blur")) {
                blurView.setVisibility(View.VISIBLE);
            } else {
                wrapInstagram.setBackgroundResource(item.drawableId);
                blurView.setVisibility(View.GONE);
            }

        }
        wrapInstagram.invalidate();
    }

    @Override
    public void onColorChanged(String colorCode) {
        // The colour fills the photo view's background, and the padding set below lets it show as
        // a thin border around the image.
        instagramPhoto.setBackgroundColor(Color.parseColor(colorCode));

        // The fully transparent code means no border, so the padding is removed. Any other code
        // gives a 3 dp padding on each side.
        if (!colorCode.equals("#00000000")) {
            int padding = SystemUtil.dpToPx(this, 3);
            instagramPhoto.setPadding(padding, padding, padding, padding);
        } else {
            instagramPhoto.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The view must already be laid out. A width or height of 0 makes Bitmap.createBitmap throw.
     */
    public Bitmap getBitmapFromView(View v) {
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }

    /**
     * From Android Q on, the image goes into MediaStore under Pictures/DemoPhotos. It is marked
     * pending while it is written, so other apps do not see a partial file, and it is un-pended
     * after the write. On older versions a millisecond-named PNG is written under external storage
     * and then registered by its path.
     */
    private void saveBitmap(Bitmap bm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final ContentValues values = contentValues();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + "DemoPhotos");
            values.put(MediaStore.Images.Media.IS_PENDING, true);

            final Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // If insert returns null, nothing is written and the method returns without an error.
            // A missing output stream is also skipped, inside saveImageToStream.
            if (uri != null) {
                try {
                    saveImageToStream(bm, getContentResolver().openOutputStream(uri));
                    values.put(MediaStore.Images.Media.IS_PENDING, false);
                    getContentResolver().update(uri, values, null, null);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            File directory = new File(Environment.getExternalStorageDirectory().toString() + '/' + "DemoPhotos");

            if (!directory.exists()) {
                directory.mkdirs();
            }
            String fileName = System.currentTimeMillis() + ".png";
            File file = new File(directory, fileName);
            try {
                saveImageToStream(bm, new FileOutputStream(file));
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private ContentValues contentValues() {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // MediaStore expects DATE_ADDED in seconds and DATE_TAKEN in milliseconds, so only the
        // first is divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        }
        return values;
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect on the output. The stream is
     * closed here, so callers must not reuse it.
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
        // Back does the same as the close button except for the Ad_Ctr increment. It clears
        // fit_select and finishes, without saving.
        Const.fit_select = false;
        InstaActivityBG.this.finish();
    }
}
