/*
 * Shows a two-column grid of twenty bundled background drawables, and adds native ads to the same
 * adapter as they load. onCreate builds the item list from the drawable ids, then creates the
 * bgs_ofline1 adapter and attaches the click handler in initEvent3. Picking an item decodes that
 * drawable into the shared Const.background_view and opens AddPhotoBG. When Const.Ad_Ctr has
 * reached 5 and an interstitial is loaded, the ad runs first. Const.save_select is shared state
 * that blocks repeat picks. The cache directory is cleared and garbage collection is requested
 * before the list is built.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.MelriTor.Dinosaurphotoeditorframes.Adapters.bgs_ofline1;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.model.newMovie;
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
import java.util.ArrayList;
import java.util.List;

public class OuterBackgrooundsActivity extends AppCompatActivity {
    /**
     * The background drawables offered in the grid, twenty in all. onCreate copies this array into
     * FileNameStrings, which is what loadImagesown reads.
     */
    private int[] FileNameStrings1 = {
            R.drawable.b1,
            R.drawable.b2,
            R.drawable.b3,
            R.drawable.b4,
            R.drawable.b5,
            R.drawable.b6,
            R.drawable.b7,
            R.drawable.b8,
            R.drawable.b9,
            R.drawable.b10,
            R.drawable.b11,
            R.drawable.b12,
            R.drawable.b13,
            R.drawable.b14,
            R.drawable.b15,
            R.drawable.b16,
            R.drawable.b17,
            R.drawable.b18,
            R.drawable.b19,
            R.drawable.b20
    };
    private ImageView imgBack;
    private AdLoader adLoader2;
    private bgs_ofline1 bgadapter;
    private newMovie menuItem;
    /**
     * Filled by the native ad loader and handed to the adapter, so ads loaded later can appear
     * among the backgrounds.
     */
    private List<NativeAd> mNativeAds2;
    private String TAG = "mInterstitsial";
    private InterstitialAd mInterstitialAd;
    final Context context = this;
    /**
     * One newMovie per drawable, built by loadImagesown; the adapter is created from this list.
     */
    private List<Object> mownItems;
    private int[] FileNameStrings;
    private RecyclerView m_Recycler1;
    private AdRequest adRequest;
    private int resourceId;
    /**
     * Records the position of the last picked item; nothing else in this class reads it.
     */
    private int lockPosition;

    public OuterBackgrooundsActivity() {
        // FileNameStrings starts out empty; the grid has no items until onCreate copies the
        // drawable array into it.
        this.FileNameStrings = new int[0];
        this.mNativeAds2 = new ArrayList<>();
        this.mownItems = new ArrayList<>();
        this.lockPosition = 0;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.new_bglist);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        this.m_Recycler1 = findViewById(R.id.recycler_view);
        this.adRequest = new AdRequest.Builder().build();
        Const.save_select = false;
        Const.startselect = 0;
        // Starts the interstitial load before the grid exists, so an ad may be ready by the first
        // pick.
        loadIntAdd();
        freeMemory();
        deleteCache(this);
        initComponent();

        // The native ad request is sent before bgadapter is created. Its load callback uses
        // bgadapter, which offlinebg_views sets later in this same onCreate.
        loadnativeAdnew();
        // Two columns, vertical orientation; offlinebg_views sets the same manager again.
        this.m_Recycler1.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Must come before loadImagesown, which iterates FileNameStrings; otherwise it would read
        // the empty array set in the constructor.
        this.FileNameStrings = this.FileNameStrings1;
        loadImagesown();
        offlinebg_views();
    }

    private void loadImagesown() {
        // Appends one item per drawable id, passing index i as both the first and the last
        // argument. Twenty ids give items 0 to 19, and a second call would append duplicates.
        for (int i = 0; i < this.FileNameStrings.length; i++) {
            int drawableId = this.FileNameStrings[i];
            Log.d("contdada " + i, "k:asasas " + drawableId);
            this.menuItem = new newMovie(i, "BACKGROUNDS", drawableId, i);
            this.mownItems.add(this.menuItem);
        }
    }

    private void initComponent() {
        this.imgBack = findViewById(R.id.imgBack);
        this.imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The back button raises the shared ad counter and finishes without showing an ad.
                Const.Ad_Ctr++;
                ((OuterBackgrooundsActivity)OuterBackgrooundsActivity.this.context).finish();
            }
        });
    }

    public void offlinebg_views() {
        deleteCache(this);
        freeMemory();
        // The adapter receives mNativeAds2, the list that loadnativeAdnew appends to, and the
        // native ad callback calls notifyDataSetChanged on this adapter.
        this.bgadapter = new bgs_ofline1(this.context, this.mownItems, this.mNativeAds2);
        this.m_Recycler1.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        this.m_Recycler1.setHasFixedSize(true);
        // Removing the item animator means the refresh after each native ad load redraws the grid
        // without change animations.
        this.m_Recycler1.setItemAnimator(null);
        this.m_Recycler1.setAdapter(this.bgadapter);

        // Must run after bgadapter is assigned, since it registers the click listener on that
        // adapter.
        initEvent3();
    }

    private void initEvent3() {
        this.bgadapter.setOnItemClickListener(new bgs_ofline1.OnRecyclerViewItemClickListener() {
            public void onItemClick(View view, int drawableId, int position) {
                // Const.save_select stops a second pick while the first is still opening
                // AddPhotoBG; it is cleared only on ad dismissal (or a failed show) or the next
                // onCreate.
                if (!Const.save_select) {
                    Const.save_select = true;
                    // The click supplies the drawable id directly, so the item's position is only
                    // recorded here.
                    OuterBackgrooundsActivity.this.lockPosition = position;
                    deleteCache(OuterBackgrooundsActivity.this.context);
                    Const.x = 1;
                    Const.y = 1;
                    OuterBackgrooundsActivity.this.resourceId = drawableId;
                    // Decodes the chosen drawable at full resource size. The same Bitmap object is
                    // stored in all three Const fields, not separate copies.
                    Const.background_view = BitmapFactory.decodeResource(OuterBackgrooundsActivity.this.getResources(), OuterBackgrooundsActivity.this.resourceId);
                    Const.resetBaggroud = Const.background_view;
                    Const.resetBaggroudv = Const.background_view;
                    Const.Ad_Ctr++;
                    // As on the other screens, an ad is shown only when one has loaded and at
                    // least five counted actions have passed; otherwise the else branch opens
                    // AddPhotoBG at once.
                    if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                        mInterstitialAd.show(OuterBackgrooundsActivity.this);
                        // A failed show goes on as a dismissal: save_select is cleared and
                        // AddPhotoBG opens.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            public void onAdDismissedFullScreenContent() {
                                Log.d(TAG, "The ad was dismissed.");
                                Const.save_select = false;
                                // Resetting the counter and requesting a new ad here means the
                                // next ad needs another five counted actions.
                                Const.Ad_Ctr = 0;
                                loadIntAdd();
                                Intent intent = new Intent(getApplication(), AddPhotoBG.class);
                                ActivityOptions options = ActivityOptions.makeCustomAnimation(OuterBackgrooundsActivity.this.context, R.anim.zoom_in, R.anim.zoom_out);
                                startActivity(intent, options.toBundle());
                                ((OuterBackgrooundsActivity)OuterBackgrooundsActivity.this.context).finish();
                            }

                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(TAG, "The ad failed to show.");
                                // The ad did not show, so the screen goes on as when it is dismissed.
                                onAdDismissedFullScreenContent();
                            }

                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "The ad was shown.");
                            }
                        });
                    } else {
                        // On this path save_select stays true; the existing note above explains
                        // when it is cleared.
                        Intent intent = new Intent(getApplication(), AddPhotoBG.class);
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(OuterBackgrooundsActivity.this.context, R.anim.zoom_in, R.anim.zoom_out);
                        startActivity(intent, options.toBundle());
                        ((OuterBackgrooundsActivity)OuterBackgrooundsActivity.this.context).finish();
                    }
                }
            }
        });
    }

    private void loadIntAdd() {
        this.adRequest = new AdRequest.Builder().build();
        // Requests the interstitial. mInterstitialAd stays null until onAdLoaded, and a load
        // failure sets it back to null, so picks navigate without an ad.
        InterstitialAd.load(this, getString(R.string.interstial), this.adRequest, new InterstitialAdLoadCallback() {
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    public static class InternetConnection {
        /**
         * Returns true only when there is an active network of Wi-Fi or mobile type. With no
         * active network, or with any other type, it returns false.
         */
        public static boolean checkConnection(Context context) {
            NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetwork == null) {
                return false;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
            return false;
        }
    }

    public void deleteCache(Context context) {
        try {
            // Any exception from clearing the cache is swallowed, so a failed cleanup never stops
            // the screen from opening.
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    public boolean deleteDir(File dir) {
        // Deletes depth-first: children go before their parent directory. It stops and returns
        // false at the first child that cannot be removed, leaving the rest in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String file : children) {
                if (!deleteDir(new File(dir, file))) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir == null || !dir.isFile()) {
            return false;
        } else {
            return dir.delete();
        }
    }

    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Scales the longer side to maxSize and keeps the aspect ratio. For example, 2000x1000
        // with maxSize 500 gives a ratio of 2.0, so 500x250; 1000x2000 gives 250x500. A square
        // image goes to the else branch and becomes maxSize by maxSize.
        float bitmapRatio = ((float) width) / ((float) height);
        if (bitmapRatio > 1.0f) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public void freeMemory() {
        // These calls only ask the runtime to finalize and collect; they do not guarantee any
        // memory is freed.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Resets startselect after the default back handling, as onCreate does on entry.
        Const.startselect = 0;
    }

    private void loadnativeAdnew() {
        // A single loadAd request is sent. Each native ad it delivers is appended to mNativeAds2,
        // and the grid is refreshed.
        this.adLoader2 = new AdLoader.Builder(this, getString(R.string.nativeid))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                            Log.d("MainActivity00", "add10000000: " + OuterBackgrooundsActivity.this.mNativeAds2.size());
                            OuterBackgrooundsActivity.this.mNativeAds2.add(nativeAd);
                            // The adapter is refreshed as each ad arrives. The log below fires
                            // once the loader reports it has finished loading.
                            OuterBackgrooundsActivity.this.bgadapter.notifyDataSetChanged();
                            if (!OuterBackgrooundsActivity.this.adLoader2.isLoading())
                                Log.d("loaded", "loaded1111: " + OuterBackgrooundsActivity.this.mNativeAds2.size());
                        }

                })
                .withAdListener(new AdListener() {
                    // Failure is only logged; no new request is sent from here.
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d("MainActivity", "add1error load another.");
                        OuterBackgrooundsActivity.this.adLoader2.isLoading();
                    }
                })
                .withNativeAdOptions((new NativeAdOptions.Builder()).build()).build();
        this.adLoader2.loadAd((new AdRequest.Builder()).build());
    }
}
