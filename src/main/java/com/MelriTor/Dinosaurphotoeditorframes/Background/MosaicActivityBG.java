/*
 * Lets the user paint a blur or mosaic effect over the shared image in Const.finalImage, then
 * passes the merged result on to EditActivityBG. onCreate wires the MosaicView, a blurred
 * background copy, a horizontal effect picker, the brush-size SeekBar and the undo and redo
 * buttons. Picking an effect in the adapter calls onSelected, which rebuilds adjustBitmap. On
 * save, mosaicView.getBitmap merges the source with adjustBitmap. Const.Ad_Ctr is a counter shared
 * with other screens; once it reaches 5 and an interstitial has loaded, the ad is shown before
 * navigation.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.FilterUtils;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.MosaicUtil;
import com.MelriTor.Dinosaurphotoeditorframes.features.mosaic.MosaicAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.features.mosaic.MosaicView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class MosaicActivityBG extends AppCompatActivity implements MosaicAdapter.MosaicChangeListener {

    private static final String TAG = "SplashDialog";
    private RelativeLayout loadingView;
    /**
     * Source image for the whole screen. adjustBitmap holds the blurred or mosaic copy of it shown
     * in backgroundView, and the save handler merges the two.
     */
    public Bitmap bitmap;

    public Bitmap adjustBitmap;
    public MosaicView mosaicView;

    private SeekBar mosaicSize;
    private RecyclerView rvMosaic;
    public MosaicDialogListener mosaicDialogListener;

    private ImageView backgroundView;

    /**
     * Set on the first save tap and never cleared in this class, so further taps on the save
     * button do nothing while the ad or the next screen opens.
     */
    private boolean save_select;
    public ImageView saveImg;
    public ImageView ImgGone;
    private InterstitialAd mInterstitialAd;
    private String TAG1 = "mInterstitsial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.mosaic_layout);
        // With edge-to-edge enabled, the root is padded by the system bar insets so content does
        // not sit under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        save_select = false;
        bitmap = Const.finalImage;
        mosaicView = findViewById(R.id.mosaicView);
        mosaicView.setImageBitmap(bitmap);
        // Starts in BLUR mode to match the blurred background built a few lines below; a different
        // starting item would leave the brush and the background out of step.
        mosaicView.setMosaicItem(new MosaicAdapter.MosaicItem(R.drawable.blue_mosoic, 0, MosaicAdapter.Mode.BLUR));
        loadingView = findViewById(R.id.loadingView);
        // Hidden here, but showLoading below makes it visible again straight away.
        loadingView.setVisibility(View.GONE);

// Apply blur effect immediately
        backgroundView = findViewById(R.id.backgroundView);
        adjustBitmap = FilterUtils.getBlurImageFromBitmap(bitmap);
        backgroundView.setImageBitmap(adjustBitmap);

        mosaicSize = findViewById(R.id.mosaicSize);

        rvMosaic = findViewById(R.id.rvMosaic);
        rvMosaic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvMosaic.setHasFixedSize(true);
        // The activity is passed as the listener, so taps on an effect in the list come back
        // through onSelected.
        rvMosaic.setAdapter(new MosaicAdapter(this, this));

        showLoading();
        // The no-argument Handler posts to this thread's looper. After 1000 ms it clears the
        // FLAG_NOT_TOUCHABLE that showLoading set, so touches are blocked for about the first
        // second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadingView.setVisibility(View.GONE);
            }
        }, 1000);

        // imgSave1 is the working save button; imgSave from the same layout is kept hidden.
        saveImg = findViewById(R.id.imgSave1);
        saveImg.setVisibility(View.VISIBLE);
        ImgGone =  findViewById(R.id.imgSave);
        ImgGone.setVisibility(View.GONE);
        // Starts the interstitial load early, so an ad may be ready by the time the user saves.
        loadIntAdd();
        findViewById(R.id.imgSave1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!save_select) {
                    save_select = true;
                    // Merges the painted mask of mosaicView with the source and effect bitmaps;
                    // the result becomes both the new view bitmap and the reset copy.
                    Const.bmp_view = mosaicView.getBitmap(bitmap, adjustBitmap);
                    Const.background_view = null;
                    Const.resetBaggroud = Const.bmp_view;
                    // These fixed values go into the shared Const fields before EditActivityBG is
                    // started.
                    Const.x = 2;
                    Const.y = 1;
                    Const.xx = 2;
                    Const.yy = 1;
                    Const.exitvalue = 2;
                    Const.magicb_select = false;
                    // The counter is also raised by close, undo and redo. For example, four undo
                    // taps followed by a save bring it to 5, so the ad shows if one has loaded.
                    Const.Ad_Ctr++;

                    if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                        mInterstitialAd.show(MosaicActivityBG.this);
                        // The callback is set after show(), and navigation happens only on
                        // dismissal; if the ad fails to show, the screen goes on as when it is
                        // dismissed.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            public void onAdDismissedFullScreenContent() {
                                Log.d(TAG1, "The ad was dismissed.");
                                // The counter is reset only after an ad has been dismissed or has
                                // failed to show, and the next ad is requested at once.
                                Const.Ad_Ctr = 0;
                                loadIntAdd();
                                Intent intent = new Intent(MosaicActivityBG.this, EditActivityBG.class);
                                startActivity(intent);
                                finish();
                                // Finishes the EditActivityBG instance held in the static
                                // EditActivityBG.newact, so only the newly started one stays on
                                // the stack.
                                EditActivityBG.newact.finish();
                            }

                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(TAG1, "The ad failed to show.");
                                // The ad did not show, so the screen goes on as when it is dismissed.
                                onAdDismissedFullScreenContent();
                            }

                            public void onAdShowedFullScreenContent() {
                                // Clears the reference once the ad is on screen, so the same ad
                                // object is never shown twice.
                                mInterstitialAd = null;
                                Log.d(TAG1, "The ad was shown.");
                            }
                        });
                    } else {
                        // This path runs when no ad has loaded or the counter is below 5, and
                        // navigates at once.
                        Intent intent = new Intent(MosaicActivityBG.this, EditActivityBG.class);
                        startActivity(intent);
                        finish();
                        EditActivityBG.newact.finish();
                    }
                }
            }
        });
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing counts toward the ad threshold but shows no ad. It clears magicb_select,
                // as the back press does.
                Const.Ad_Ctr++;

                Const.magicb_select = false;
                finish();
            }
        });

        mosaicSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The brush size is offset by 25, so progress 0 gives 25 and progress 50 gives 75.
                mosaicView.setBrushBitmapSize(progress + 25);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // The brush is rebuilt only when the thumb is released, not on every progress
                // step.
                mosaicView.updateBrush();
            }
        });

        findViewById(R.id.undo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Undo and redo raise the shared ad counter as well, even though they never show
                // an ad themselves.
                Const.Ad_Ctr++;
                mosaicView.undo();
            }
        });
        findViewById(R.id.redo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Const.Ad_Ctr++;
                mosaicView.redo();
            }
        });
    }

    /**
     * Loads the interstitial asynchronously. Until onAdLoaded runs, mInterstitialAd stays null and
     * saving navigates directly; a failed load sets it back to null.
     */
    private void loadIntAdd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstial), adRequest, new InterstitialAdLoadCallback() {
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i(TAG1, "onAdLoaded");
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG1, loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    @Override
    public void onSelected(MosaicAdapter.MosaicItem item) {
        // BLUR and MOSAIC each rebuild adjustBitmap from the untouched source bitmap. Any other
        // mode leaves the previous effect in the background.
        if (item.mode == MosaicAdapter.Mode.BLUR) {
            adjustBitmap = FilterUtils.getBlurImageFromBitmap(bitmap);
            backgroundView.setImageBitmap(adjustBitmap);
        } else if (item.mode == MosaicAdapter.Mode.MOSAIC) {
            adjustBitmap = MosaicUtil.getMosaic(bitmap);
            backgroundView.setImageBitmap(adjustBitmap);
        }

        // Called after the background has changed, so the brush uses the new item while the
        // matching effect is already showing.
        mosaicView.setMosaicItem(item);
    }

    public void showLoading() {
        // Blocks all touches on the window until the delayed runnable in onCreate clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void setBitmap(Bitmap bitmap) {
        // Replaces only the field. mosaicView, backgroundView and adjustBitmap keep what they were
        // built from until onSelected or a save uses the new value.
        this.bitmap = bitmap;
    }

    /**
     * Finishes directly without calling super, after clearing magicb_select as the close button
     * does.
     */
    public void onBackPressed() {
        Const.magicb_select = false;
        finish();
    }

    /**
     * Callback type for handing a finished bitmap to a listener; the public mosaicDialogListener
     * field holds one.
     */
    public interface MosaicDialogListener {
        void onSaveMosaic(Bitmap bitmap);
    }
}
