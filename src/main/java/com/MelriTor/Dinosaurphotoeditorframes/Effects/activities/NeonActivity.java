/*
 * Turns a photo into a neon-effect edit. A static face bitmap, set through setFaceBitmap, is
 * resized to the image area and blurred into a background layer. It is also handed to
 * MLCropAsyncTask, whose result becomes the cut-out foreground, with spiral asset bitmaps layered
 * behind it (setback) and in front of it (setfront). A bottom TabLayout switches between the neon
 * list, an eraser screen whose result returns through onActivityResult, a sticker picker dialog
 * and a background-blur panel. Guard booleans and the shared Const.Ad_Ctr counter coordinate these
 * panels with interstitial ads, which show once the counter reaches 5 and are reloaded after each
 * dismissal. Saving snapshots mContentRootView through its drawing cache, writes it to shared
 * storage and opens ShareActivity.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Effects.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.MelriTor.Dinosaurphotoeditorframes.Adapters.NeonStickerAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.Begining.ShareActivity;
import com.MelriTor.Dinosaurphotoeditorframes.EditPage.AppUtility;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.adapters.NeonEffectListAdapterFinal;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.interfaces.MLOnCropTaskCompleted;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.interfaces.MenuItemClickLister;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.utils.Constants;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.utils.DHANVINE_MultiTouchListener;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.utils.FastBlur;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.utils.ImageUtils;
import com.MelriTor.Dinosaurphotoeditorframes.Effects.utils.MLCropAsyncTask;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.model.newMovie1;
import com.MelriTor.Dinosaurphotoeditorframes.view.StickerViewNeon;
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
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements MenuItemClickLister so the neon list adapter reports picks to onMenuListClick, and
 * View.OnClickListener for the check mark, close and list-switch buttons.
 */
public class NeonActivity extends AppCompatActivity implements MenuItemClickLister, View.OnClickListener {

    /**
     * Static input image that must be set through setFaceBitmap before this activity starts.
     * onCreate copies it into selectedBit, and initBMPNew does nothing while it is null.
     */
    private static Bitmap faceBitmap;
    /**
     * Native ads collected by loadnativeAdnew and handed to NeonStickerAdapter. Because the list
     * is static it outlives a single activity instance, and this class only ever appends to it.
     */
    public static List<NativeAd> mNativeAds2 = new ArrayList<>();
    /**
     * Sticker views currently placed on the photo, in the order kept by onTop. onCreate empties it
     * and each sticker's delete callback removes that sticker.
     */
    public static ArrayList<View> mViews;
    /**
     * Spiral layer drawn above the cut-out. Its alpha follows the frame opacity slider together
     * with setback.
     */
    public static ImageView setfront;
    /**
     * Sticker currently in edit mode. setCurrentEdit and onEdit switch the previous one off before
     * switching the new one on.
     */
    public static StickerViewNeon mCurrentView = null;
    /**
     * Keeps StickerEraseActivity from being launched twice. Only a RESULT_OK return in
     * onActivityResult clears it.
     */
    public static Boolean erasetab;
    /**
     * Read in onActivityResult; when it is non-null it replaces cutBit as the foreground.
     */
    public static Bitmap eraserResultBmp;
    private Dialog mDialog;
    /**
     * Committed neon position, copied from previewPosition when apply is pressed and used by
     * cancel and back to restore the applied effect; 0 means no effect is committed.
     */
    int appliedPosition;
    SeekBar sbBackgroundOpacity;
    /**
     * Neon position currently previewed, set by onMenuListClick; onCreate starts it at 1.
     */
    int previewPosition = 0;
    /**
     * Tick counter for the crop progress bar: each tick sets progress to mCount * 5, so the fourth
     * tick gives 20. cutmaskNew does not reset it.
     */
    public int mCount = 0;
    /**
     * Lets the delayed start-up runnable in onCreate call initBMPNew only while it is still true.
     */
    boolean isFirstTime = true;
    private Context mContext;
    private LinearLayout linEffect;
    private TabLayout tabLayout;
    private RecyclerView recyclerNeonEffect;
    private RecyclerView m_Recycler1;
    private NeonEffectListAdapterFinal neonEffectListAdapter;
    private Animation slideUpAnimation, slideDownAnimation;
    private ViewGroup vg;
    private ImageView iv_face, mNeoOk, mNeoBack, mBack, mSave;
    private ImageView setback, setimg;
    /**
     * backspiral and fronspiral hold the previewed effect. backspiral1 and fronspiral1 hold the
     * committed copies that cancel and back redraw.
     */
    private Bitmap backspiral, fronspiral;
    private Bitmap backspiral1, fronspiral1;
    /**
     * selectedBit is the resized input photo. cutBit is the cut-out foreground, coming from the
     * crop task or from the eraser screen.
     */
    private Bitmap selectedBit, cutBit;
    private int resid;
    private RelativeLayout mContentRootView, mLayout_header, mLayoutBlur;
    private LinearLayout opacictylayout, linBackgroundBlur, linThirdDivisionOption;
    private Dialog adDialog;
    private InterstitialAd mInterstitialAd;
    private String TAG = "mInterstitialAd";
    private NeonStickerAdapter stadapter;
    private Bitmap mBitmap;
    private AdLoader adLoader2;
    private Uri savedImageUri;
    /**
     * Repeat-press guards: mDismiss blocks further sticker picks while one is being handled, and
     * neoDismiss blocks repeat presses of the neon apply button.
     */
    private Boolean mDismiss = false, neoDismiss = false;
    /**
     * True while the neon list is open from tab 0, so selecting that tab again does not rebuild
     * the list.
     */
    private Boolean tab1 = false;
    /**
     * Inclusive upper bounds for the generated names. The range 0..57 gives 58 neon names, b_0 to
     * b_57, and 1..35 gives shape_1 to shape_35 after the leading none, 36 shape entries in total.
     */
    protected int spiral = 57;
    private int shape = 35;
    /**
     * Asset folder and name prefix of the effect list, and the Const.cropselect that "no" in the back
     * dialog sets; the drip and wings screens set their own.
     */
    protected String dir = "spiral", prefix = "b_";
    protected int cropselect = 2;
    private ArrayList<String> neonEffect = new ArrayList<>();
    private ArrayList<String> shapeEffect = new ArrayList<>();
    /**
     * Sticker labels paired by index with FileNameStick1. The sticker tab loop indexes both arrays
     * up to FileNameStick1.length, so this array must be at least as long; here both hold 30
     * entries, with labels 1 to 10 repeated three times.
     */
    private String[] FileNameStringsnames = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "10", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Drawable ids of the 30 stickers offered in the picker; each becomes one newMovie1 row.
     */
    private int[] FileNameStick1 = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5,
            R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11, R.drawable.s12,
            R.drawable.s13, R.drawable.s14, R.drawable.s15, R.drawable.s16, R.drawable.s17, R.drawable.s18,
            R.drawable.s19, R.drawable.s20, R.drawable.s21, R.drawable.s22, R.drawable.s23, R.drawable.s24,
            R.drawable.s25, R.drawable.s26, R.drawable.s27, R.drawable.s28, R.drawable.s29, R.drawable.s30};

    private newMovie1 menustck;
    /**
     * Rows for the sticker picker dialog, cleared and rebuilt each time the sticker tab opens the
     * picker.
     */
    private List<Object> mRecyclerViewItems1;

    /**
     * Must be called before the activity starts, because onCreate reads this static value into
     * selectedBit only once.
     */
    public static void setFaceBitmap(Bitmap bitmap) {
        faceBitmap = bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws behind the system bars. The insets listener below pads root_layout by the system
        // bar sizes so the controls stay clear of them.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_neon_tool);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        mRecyclerViewItems1 = new ArrayList<>();
        mContext = NeonActivity.this;
        // Resets the local guards and the shared Const selection flags, so flags left set by an
        // earlier instance cannot block the tabs, the sticker picker or the save button.
        mDismiss = false;
        neoDismiss = false;
        tab1 = false;
        erasetab = false;
        Const.save_select = false;
        Const.sticker_select = false;
        selectedBit = faceBitmap;
        RelativeLayout adView = findViewById(R.id.adView);
        // Both ad loads are asynchronous: native ads feed the sticker picker, and the interstitial
        // fills mInterstitialAd when ready.
        loadnativeAdnew();
        loadIntAdd();
        mViews = new ArrayList<>();
        mViews.clear();
        // After one second, waits for setimg to be laid out (through post) so its size is known,
        // then runs initBMPNew if isFirstTime is still set and an input image exists.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setimg.post(new Runnable() {
                    public void run() {
                        if (isFirstTime && selectedBit != null) {
                            isFirstTime = false;
                            initBMPNew();
                        }
                    }
                });
            }
        }, 1000);

        opacictylayout = findViewById(R.id.opacictylayout);
        // Builds the effect name lists: neonEffect gets b_0..b_57 and shapeEffect gets none
        // followed by shape_1..shape_35. These names become asset path fragments in
        // onMenuListClick.
        shapeEffect.add("none");
        for (int i = 0; i <= spiral; i++) {
            neonEffect.add(prefix + i);
        }
        for (int i = 1; i <= shape; i++) {
            shapeEffect.add("shape_" + i);
        }

        mNeoBack = findViewById(R.id.neo_back);
        mNeoOk = findViewById(R.id.neo_applay);
        mBack = findViewById(R.id.iv_back);
        mSave = findViewById(R.id.tv_applay);

        mLayout_header = findViewById(R.id.lout_header);
        // Init has to run here, after the header buttons are found, because it changes their
        // visibility. It also creates neonEffectListAdapter, which the start-up effect lookup
        // below reads.
        Init();
        setTollbarData();
        // Preselects neon position 1 as previewPosition and appliedPosition, so the screen opens
        // with an effect applied. The adapter was filled from neonEffect, whose entry 1 is b_1,
        // which gives spiral/back/b_1_back.png and spiral/front/b_1_front.png.
        previewPosition = 1;
        appliedPosition = 1;
        Const.neo_position = 1;
        if (previewPosition != 0) {
            backspiral = ImageUtils.getBitmapFromAsset(mContext, dir + "/back/" + neonEffectListAdapter.getItemList().get(previewPosition) + "_back.png");
            fronspiral = ImageUtils.getBitmapFromAsset(mContext, dir + "/front/" + neonEffectListAdapter.getItemList().get(previewPosition) + "_front.png");
            setback.setImageBitmap(backspiral);
            setfront.setImageBitmap(fronspiral);
            // Stores the same bitmaps as the committed copies, so cancelling straight away
            // restores this start effect.
            fronspiral1 = fronspiral;
            backspiral1 = backspiral;

        } else {
            setback.setImageResource(0);
            setfront.setImageResource(0);
        }
        // Makes the back spiral layer draggable through the multi-touch listener.
        setback.setOnTouchListener(new DHANVINE_MultiTouchListener(this, true));
    }

    /**
     * Fits the input to setimg's current size and sizes mContentRootView to the result, so the
     * saved snapshot matches the photo. It then shows a blurred copy as the background and starts
     * the cut-out. It needs setimg to be laid out, which is why every caller runs it through
     * setimg.post.
     */
    private void initBMPNew() {
        if (faceBitmap != null) {
            selectedBit = ImageUtils.getBitmapResize(mContext, faceBitmap, setimg.getWidth(), setimg.getHeight());
            mContentRootView.setLayoutParams(new LinearLayout.LayoutParams(selectedBit.getWidth(), selectedBit.getHeight()));

            if (selectedBit != null && iv_face != null) {
                // Blur radius follows the background slider with 0 mapped to 1: progress 0 gives
                // 1, and progress 25 gives 25.
                iv_face.setImageBitmap(new FastBlur().processBlur(selectedBit, 1.0f, sbBackgroundOpacity.getProgress() == 0 ? 1 : sbBackgroundOpacity.getProgress()));
            }
            // Starts the asynchronous cut-out on the freshly resized selectedBit.
            cutmaskNew();
        }
    }

    /**
     * Binds the editing views, builds the tab bar and neon list, and wires the two opacity
     * sliders. The screen opens with the neon panel visible and the tab bar hidden.
     */
    private void Init() {
        // The blur panel's backdrop stays hidden until tab 3 is chosen.
        findViewById(R.id.lout_bg).setVisibility(View.GONE);
        mContentRootView = findViewById(R.id.mContentRootView);
        setfront = findViewById(R.id.setfront);
        setback = findViewById(R.id.setback);
        iv_face = findViewById(R.id.iv_face);
        setimg = findViewById(R.id.setimg);
        // Stickers are added to this parent of iv_face, so they sit over the photo inside the same
        // container.
        vg = (ViewGroup) iv_face.getParent();

        // Tapping the photo switches edit mode off on the current sticker.
        iv_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            }
        });
        linEffect = findViewById(R.id.linEffect);
        tabLayout = findViewById(R.id.tabs);

        // The initial state matches an open neon panel: apply and cancel are shown, back and save
        // are hidden.
        mBack.setVisibility(View.GONE);
        mSave.setVisibility(View.GONE);
        mNeoOk.setVisibility(View.VISIBLE);
        mNeoBack.setVisibility(View.VISIBLE);
        linEffect.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);

        // Tabs are added in the order neon, erase, stickers, blur, which gives the positions 0 to
        // 3 that onBottomTabSelected switches on.
        createTabIcons();
        tabLayout.getTabAt(0);
        // Reselecting a tab also runs the handler, so a tab can be reopened after its panel was
        // closed. The per-tab guard flags stop duplicate work.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onBottomTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onBottomTabSelected(tab);
            }
        });
        recyclerNeonEffect = findViewById(R.id.recyclerNeonEffect);
        recyclerNeonEffect.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        linBackgroundBlur = findViewById(R.id.linBackgroundBlur);
        // Needs recyclerNeonEffect to have its layout manager already. It creates
        // neonEffectListAdapter, which onCreate reads right after Init.
        setUpBottomList();
        AppCompatImageView aivCheckMark = findViewById(R.id.ivCheckMark);
        aivCheckMark.setOnClickListener(this);
        AppCompatImageView aivClose = findViewById(R.id.ivClose);
        aivClose.setOnClickListener(this);
        linThirdDivisionOption = findViewById(R.id.linThirdDivisionOption);
        // Slides the neon panel in and the tab bar out; the tab bar becomes GONE when its
        // slide-down animation ends.
        viewSlideUpDown(linEffect, tabLayout);
        linEffect.setVisibility(View.VISIBLE);
        findViewById(R.id.ivShowHomeOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_face.setRotationY(0);
        // Also queued after layout so setimg has a size; unlike the delayed runnable in onCreate,
        // this call does not check isFirstTime.
        setimg.post(new Runnable() {
            @Override
            public void run() {
                initBMPNew();
            }
        });
        ((SeekBar) findViewById(R.id.sbFrameOpacity)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to alpha at 0.01 per step, so 50 gives 0.5 on both spiral layers.
                if (setback != null && setfront != null) {
                    setback.setAlpha(progress * 0.01F);
                    setfront.setAlpha(progress * 0.01F);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Only onStopTrackingTouch reacts, so the blur runs once when the finger lifts rather than
        // on every progress change.
        sbBackgroundOpacity = findViewById(R.id.sbBackgroundOpacity);
        sbBackgroundOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (selectedBit != null && iv_face != null) {
                    // Uses the same 0-to-1 mapping as initBMPNew and always blurs the unblurred
                    // selectedBit, not the image already shown.
                    iv_face.setImageBitmap(new FastBlur().processBlur(selectedBit, 1.0f, (seekBar.getProgress() == 0 ? 1 : seekBar.getProgress() )));
                }
            }
        });

    }

    /**
     * Shows the sticker picker as a full-screen dialog with a two-column staggered grid of the
     * given rows and the native ads. A pick either shows an interstitial first, when one is loaded
     * and the counter is at 5 or more, and adds the sticker on dismissal, or adds the sticker at
     * once.
     */
    private void offlinegallery1(List<Object> stickerRows) {
        mDialog = new Dialog(this, R.style.dialog_style);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        EdgeToEdge.enable(this);
        mDialog.setContentView(R.layout.recycle);
        ViewCompat.setOnApplyWindowInsetsListener(mDialog.findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        mDialog.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the picker counts toward the interstitial threshold and clears the flag,
                // so the sticker tab can open the picker again.
                Const.Ad_Ctr++;
                Const.sticker_select = false;
                mDialog.cancel();
            }
        });
        // Back clears the sticker flag and dismisses the dialog. Returning true consumes
        // every key event, including ones not handled here.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Const.sticker_select = false;
                    mDialog.dismiss();
                }
                return true;
            }
        });
        m_Recycler1 = mDialog.findViewById(R.id.recycler_view);
        m_Recycler1.setVisibility(View.VISIBLE);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        m_Recycler1.setLayoutManager(layoutManager);
        m_Recycler1.setHasFixedSize(true);
        stadapter = new NeonStickerAdapter(this, stickerRows, mNativeAds2);
        m_Recycler1.setAdapter(stadapter);

        stadapter.setOnItemClickListener(new NeonStickerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int id, int pos) {
                // mDismiss drops further picks until this one is handled. The id is stored in
                // Const.stickercatid so the ad callback can add the same sticker later.
                if (!mDismiss) {
                    mDismiss = true;
                    Const.stickercatid = id;
                    Const.sticker_select = false;
                    Const.Ad_Ctr++;

                    if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                        mInterstitialAd.show(NeonActivity.this);
                        // The callback is attached after show(). Dismissal resets the counter,
                        // adds the stored sticker and requests the next ad. When the ad shows,
                        // mInterstitialAd becomes null, so later checks skip ads until loadIntAdd
                        // delivers another.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("newtagc", "The ad was dismissed.");
                                mDismiss = false;
                                Const.Ad_Ctr = 0;
                                Const.sticker_select = false;
                                addStickerofline(Const.stickercatid);
                                loadIntAdd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(TAG, "The ad failed to show.");
                                // If the ad cannot show, only the pick guard is released and the
                                // sticker is not added.
                                mDismiss = false;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                mInterstitialAd = null;
                                Log.d(TAG, "The ad was shown.");
                                mDismiss = false;
                            }
                        });
                    } else {
                        mDismiss = false;
                        Const.sticker_select = false;
                        addStickerofline(Const.stickercatid);
                    }
                }
            }
        });

        mDialog.show();
    }

    /**
     * Creates a sticker view from the drawable id and stacks it over the photo at setimg's size.
     * It records the view in mViews, makes it the sticker being edited and closes the picker
     * dialog.
     */
    private void addStickerofline(int drawableId) {

        StickerViewNeon stickerView = new StickerViewNeon(this);
        stickerView.setOnTouchListener(null);
        BitmapFactory.decodeResource(getResources(), drawableId);
        stickerView.setImageResource(drawableId);

        Log.d("mViews: " + mViews, "mViews: " + mViews);
        // Delete removes the view from both mViews and the container. When none remain,
        // StickerViewNeon.islock is set true; adding a sticker sets it back to false.
        stickerView.setOperationListener(new StickerViewNeon.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                ViewGroup parent = (ViewGroup) iv_face.getParent();
                parent.removeView(stickerView);
                if (mViews.size() == 0) {
                    StickerViewNeon.islock = true;
                }
            }

            @Override
            public void onEdit(StickerViewNeon sticker) {
                mCurrentView.setInEdit(false);
                mCurrentView = sticker;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerViewNeon sticker) {
                // Moves the sticker to the end of mViews and does nothing if it is already last.
                // For example, with three stickers the one at position 0 is removed and appended,
                // becoming index 2.
                int position = mViews.indexOf(sticker);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerViewNeon moved = (StickerViewNeon) mViews.remove(position);
                mViews.add(mViews.size(), moved);
            }
        });
        // The sticker's layout covers setimg's area, so its coordinates line up with the photo.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(setimg.getWidth(), setimg.getHeight());
        vg.addView(stickerView, params);
        mViews.add(stickerView);
        Const.exitvalue = 2;
        setCurrentEdit(stickerView);
        StickerViewNeon.islock = false;
        mDialog.cancel();
    }

    /**
     * Keeps one sticker in edit mode at a time: the previous current view leaves edit mode before
     * the new one enters it.
     */
    private void setCurrentEdit(StickerViewNeon stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Requests native ads with the nativeid string and appends each loaded ad to mNativeAds2 for
     * the sticker picker. Load failures are only logged.
     */
    private void loadnativeAdnew() {
        adLoader2 = new AdLoader.Builder(this, getString(R.string.nativeid))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        Log.d("MainActivity00", "add10000000: " + mNativeAds2.size());
                        mNativeAds2.add(nativeAd);
                        if (!adLoader2.isLoading()) {
                            Log.d("loaded", "loaded1111: " + mNativeAds2.size());
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d("MainActivity", "add1error load another.");
                        adLoader2.isLoading();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader2.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Dispatches on tab position: 0 reopens the neon list, 1 opens the eraser screen on cutBit, 2
     * builds sticker rows and opens the picker, and 3 shows the blur panel. Tabs 1 and 2 may show
     * an interstitial first, in which case their action runs from onAdDismissedFullScreenContent.
     */
    private void onBottomTabSelected(TabLayout.Tab tab) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        // tab1 stops a repeat selection from rebuilding the list while the panel is already open.
        if (tab.getPosition() == 0) {
            if (!tab1) {
                Const.Ad_Ctr++;
                tab1 = true;
                neoDismiss = false;
                mBack.setVisibility(View.GONE);
                mSave.setVisibility(View.GONE);
                mNeoOk.setVisibility(View.VISIBLE);
                mNeoBack.setVisibility(View.VISIBLE);
                linEffect.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                viewSlideUpDown(linEffect, tabLayout);
                linEffect.setVisibility(View.VISIBLE);
                // Refills the name lists and gives the recycler a fresh adapter.
                NeonList();
            }
        } else if (tab.getPosition() == 2) {
            Const.Ad_Ctr++;
            // Const.sticker_select stays true until the picker is closed, so repeated taps do not
            // stack dialogs.
            if (!Const.sticker_select) {
                Const.sticker_select = true;
                int i = 0;
                if (mRecyclerViewItems1 != null) {
                    mRecyclerViewItems1.clear();
                }
                // Walks FileNameStick1 and FileNameStringsnames in parallel, creating one
                // newMovie1 per index with the drawable id in both id slots. After the last index
                // it opens the picker, possibly behind an ad, and returns.
                while (true) {
                    if (i < FileNameStick1.length) {
                        String label = FileNameStringsnames[i];
                        int drawableId = FileNameStick1[i];
                        Log.d("contdada " + i, "k:asasas " + drawableId);
                        menustck = new newMovie1(i, label, drawableId, drawableId);
                        mRecyclerViewItems1.add(menustck);
                        i++;
                    } else {
                        // The interstitial rule used throughout: an ad shows only when one is
                        // loaded and the counter has reached 5. Starting from 0, the fifth counted
                        // action meets the threshold, and dismissal sets the counter back to 0 and
                        // loads another ad.
                        if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                            mInterstitialAd.show(NeonActivity.this);
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("newtagc", "The ad was dismissed.");
                                    Const.Ad_Ctr = 0;
                                    loadIntAdd();
                                    offlinegallery1(mRecyclerViewItems1);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.d(TAG, "The ad failed to show.");
                                    mDismiss = false;
                                    // The ad did not show, so the picker opens as when it is dismissed.
                                    onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    mInterstitialAd = null;
                                    Log.d(TAG, "The ad was shown.");
                                    mDismiss = false;
                                }
                            });
                        } else {
                            offlinegallery1(mRecyclerViewItems1);
                        }
                        return;
                    }
                }
            }
        } else if (tab.getPosition() == 1) {

            // erasetab stops the eraser from being launched twice before it returns.
            if (!erasetab) {
                erasetab = true;
                Const.Ad_Ctr++;
                if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                    mInterstitialAd.show(NeonActivity.this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("newtagc", "The ad was dismissed.");
                            Const.Ad_Ctr = 0;
                            loadIntAdd();
                            // The bitmap to erase is passed through the static
                            // StickerEraseActivity.cutOut, not through the intent. Request code 1024
                            // matches the check in onActivityResult.
                            StickerEraseActivity.cutOut = cutBit;
                            Intent intent = new Intent(NeonActivity.this, StickerEraseActivity.class);
                            intent.putExtra(Constants.KEY_OPEN_FROM, Constants.VALUE_OPEN_FROM_NEON);
                            startActivityForResult(intent, 1024);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d(TAG, "The ad failed to show.");
                            mDismiss = false;
                            // The ad did not show, so the eraser opens as when it is dismissed.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            mInterstitialAd = null;
                            Log.d(TAG, "The ad was shown.");
                            mDismiss = false;
                        }
                    });
                } else {
                    StickerEraseActivity.cutOut = cutBit;
                    Intent intent = new Intent(NeonActivity.this, StickerEraseActivity.class);
                    intent.putExtra(Constants.KEY_OPEN_FROM, Constants.VALUE_OPEN_FROM_NEON);
                    startActivityForResult(intent, 1024);
                }

            }
        } else if (tab.getPosition() == 3) {
            // Blur tab: shows the blur panel and its backdrop, slides the tab bar away and hides
            // the header; onBackPressed undoes all three.
            Const.Ad_Ctr++;
            findViewById(R.id.lout_bg).setVisibility(View.VISIBLE);
            viewSlideUpDown(linBackgroundBlur, tabLayout);
            mLayout_header.setVisibility(View.GONE);

        }
    }

    /**
     * Any result of request 1024 clears the eraser guard; on RESULT_OK a non-null eraserResultBmp
     * becomes the new cut-out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024) {
            erasetab = false;
        }
        if (resultCode == RESULT_OK && requestCode == 1024) {
            if (eraserResultBmp != null) {
                cutBit = eraserResultBmp;
                setimg.setImageBitmap(cutBit);
            }
        }
    }

    /**
     * Each tab uses the same custom layout with a different icon, and the order of adding defines
     * the positions that onBottomTabSelected tests.
     */
    private void createTabIcons() {
        View neonTab = LayoutInflater.from(this).inflate(R.layout.custom_neon_start, null);
        ((ImageView) neonTab.findViewById(R.id.image)).setImageResource(R.drawable.ic_neon);
        tabLayout.addTab(tabLayout.newTab().setCustomView(neonTab));

        View eraseTab = LayoutInflater.from(this).inflate(R.layout.custom_neon_start, null);
        ((ImageView) eraseTab.findViewById(R.id.image)).setImageResource(R.drawable.ic_erase);
        tabLayout.addTab(tabLayout.newTab().setCustomView(eraseTab));

        View stickersTab = LayoutInflater.from(this).inflate(R.layout.custom_neon_start, null);
        ((ImageView) stickersTab.findViewById(R.id.image)).setImageResource(R.drawable.ic_stickers);
        tabLayout.addTab(tabLayout.newTab().setCustomView(stickersTab));

        View blurTab = LayoutInflater.from(this).inflate(R.layout.custom_neon_start, null);
        ((ImageView) blurTab.findViewById(R.id.image)).setImageResource(R.drawable.blur);
        tabLayout.addTab(tabLayout.newTab().setCustomView(blurTab));
    }

    /**
     * Slides show in and hide out. hide is set to GONE only when its animation ends, so it stays
     * visible while sliding. Both animations are reloaded on every call.
     */
    public void viewSlideUpDown(View show, View hide) {
        show.setVisibility(View.VISIBLE);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        show.startAnimation(slideUpAnimation);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        hide.startAnimation(slideDownAnimation);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hide.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Closes the innermost open layer first: the neon panel, restoring the committed effect, then
     * the blur panel, then the third-division options through the close button. Only when none of
     * these is visible does it ask whether to save.
     */
    @Override
    public void onBackPressed() {
        Const.sticker_select = false;
        findViewById(R.id.lout_bg).setVisibility(View.GONE);
        if (linEffect.getVisibility() == View.VISIBLE) {
            mBack.setVisibility(View.VISIBLE);
            mSave.setVisibility(View.VISIBLE);
            mNeoOk.setVisibility(View.GONE);
            mNeoBack.setVisibility(View.GONE);
            linEffect.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            tab1 = false;
            neoDismiss = false;
            // Discards the preview. When appliedPosition is non-zero, the committed bitmaps are redrawn
            // and the opacity controls shown; when it is 0, both layers are cleared and the
            // controls hidden.
            if (appliedPosition != 0) {
                opacictylayout.setVisibility(View.VISIBLE);
                Const.neo_position = appliedPosition;
                setback.setImageBitmap(backspiral1);
                setfront.setImageBitmap(fronspiral1);
            } else {
                Const.neo_position = appliedPosition;
                opacictylayout.setVisibility(View.GONE);
                setback.setImageResource(0);
                setfront.setImageResource(0);
            }
        } else if (linBackgroundBlur.getVisibility() == View.VISIBLE) {
            // The second call ends with the tab bar shown and the blur panel hidden once its
            // slide-down finishes.
            viewSlideUpDown(linBackgroundBlur, tabLayout);
            mLayout_header.setVisibility(View.VISIBLE);
            viewSlideUpDown(tabLayout, linBackgroundBlur);
        } else if (linThirdDivisionOption.getVisibility() == View.VISIBLE) {
            findViewById(R.id.ivClose).performClick();
        } else {
            showBackDialog();
        }
    }

    /**
     * Wires the header buttons. Apply commits the previewed neon effect, cancel restores the
     * committed one, back opens the save prompt, and save captures the canvas, writes it to
     * storage and opens ShareActivity.
     */
    public void setTollbarData() {
        mNeoOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!neoDismiss) {
                    tab1 = false;
                    neoDismiss = true;
                    Const.Ad_Ctr++;
                    // Commits the preview into appliedPosition; for a non-zero position the previewed
                    // bitmaps become the committed copies that cancel and back restore later.
                    appliedPosition = previewPosition;
                    if (previewPosition != 0) {
                        opacictylayout.setVisibility(View.VISIBLE);
                        Const.neo_position = previewPosition;
                        fronspiral1 = fronspiral;
                        backspiral1 = backspiral;
                        setback.setImageBitmap(backspiral);
                        setfront.setImageBitmap(fronspiral);

                        tab1 = false;
                        neoDismiss = false;
                        mBack.setVisibility(View.VISIBLE);
                        mSave.setVisibility(View.VISIBLE);
                        mNeoOk.setVisibility(View.GONE);
                        mNeoBack.setVisibility(View.GONE);
                        linEffect.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.VISIBLE);


                    } else {
                        mBack.setVisibility(View.VISIBLE);
                        mSave.setVisibility(View.VISIBLE);
                        mNeoOk.setVisibility(View.GONE);
                        mNeoBack.setVisibility(View.GONE);
                        linEffect.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.VISIBLE);
                        // Position 0 commits no effect: both layers are cleared and the opacity
                        // controls hidden.
                        Const.neo_position = previewPosition;
                        tab1 = false;
                        neoDismiss = false;
                        opacictylayout.setVisibility(View.GONE);
                        setback.setImageResource(0);
                        setfront.setImageResource(0);
                    }
                }
            }
        });
        mNeoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves appliedPosition and the copies untouched and redraws them, undoing any
                // preview picked since the last apply.
                Const.Ad_Ctr++;
                tab1 = false;
                neoDismiss = false;
                mBack.setVisibility(View.VISIBLE);
                mSave.setVisibility(View.VISIBLE);
                mNeoOk.setVisibility(View.GONE);
                mNeoBack.setVisibility(View.GONE);
                linEffect.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
                if (appliedPosition != 0) {
                    opacictylayout.setVisibility(View.VISIBLE);
                    Const.neo_position = appliedPosition;
                    setback.setImageBitmap(backspiral1);
                    setfront.setImageBitmap(fronspiral1);
                } else {
                    Const.neo_position = appliedPosition;
                    opacictylayout.setVisibility(View.GONE);
                    setback.setImageResource(0);
                    setfront.setImageResource(0);
                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                showBackDialog();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Const.save_select blocks repeat saves until the screen moves on to ShareActivity,
                // so Save works again after coming back.
                if (!Const.save_select) {
                    Const.save_select = true;
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }
                    // Captures the composed view (photo, spiral layers and stickers) into
                    // Const.mBitmap_SaveDevice before the cache is destroyed. Sticker edit mode is
                    // switched off first, so the capture shows the sticker outside its edit state.
                    mContentRootView.setDrawingCacheEnabled(true);
                    mContentRootView.buildDrawingCache();
                    Bitmap cache = mContentRootView.getDrawingCache();
                    Const.mBitmap_SaveDevice = Bitmap.createBitmap(cache, 0, 0, cache.getWidth(), cache.getHeight());
                    mContentRootView.destroyDrawingCache();
                    mContentRootView.setDrawingCacheEnabled(false);
                    // imgsave takes its own capture of the same view and writes it to storage.
                    // ShareActivity then opens, either straight away or when the interstitial is
                    // dismissed.
                    imgsave();
                    Const.Ad_Ctr++;
                    if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                        mInterstitialAd.show(NeonActivity.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("newtagc", "The ad was dismissed.");
                                Const.Ad_Ctr = 0;
                                Const.save_select = false;
                                Intent intent = new Intent(NeonActivity.this, ShareActivity.class);
                                startActivity(intent);
                                loadIntAdd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(TAG, "The ad failed to show.");
                                mDismiss = false;
                                // The ad did not show, so the share screen opens as when it is dismissed.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                mInterstitialAd = null;
                                Log.d(TAG, "The ad was shown.");
                            }
                        });
                    } else {
                        Const.save_select = false;
                        Intent intent = new Intent(NeonActivity.this, ShareActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Three-button prompt. Yes captures and saves like the save button but without the ad or the
     * save guard, no sets Const.cropselect to this screen's own (2 for neon) and finishes the
     * activity, and cancel only closes the dialog.
     */
    private void showBackDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit);
        TextView textView = dialog.findViewById(R.id.textView);
        textView.setText("Do you want to save these changes ?");
        textView.setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        Button yes = dialog.findViewById(R.id.button);
        Button no = dialog.findViewById(R.id.button1);
        Button cancel = dialog.findViewById(R.id.button2);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mContentRootView.setDrawingCacheEnabled(true);
                mContentRootView.buildDrawingCache();
                Bitmap cache = mContentRootView.getDrawingCache();
                Const.mBitmap_SaveDevice = Bitmap.createBitmap(cache, 0, 0, cache.getWidth(), cache.getHeight());
                mContentRootView.destroyDrawingCache();
                mContentRootView.setDrawingCacheEnabled(false);
                imgsave();
                Intent intent = new Intent(NeonActivity.this, ShareActivity.class);
                startActivity(intent);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.cropselect = cropselect;
                finish();
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Creates a new adapter on each call, registers this activity for onMenuListClick and loads
     * the adapter with neonEffect. NeonList relies on this to show the refilled names.
     */
    public void setUpBottomList() {
        neonEffectListAdapter = new NeonEffectListAdapterFinal(mContext);
        neonEffectListAdapter.setClickListener(this);
        recyclerNeonEffect.setAdapter(neonEffectListAdapter);
        neonEffectListAdapter.addData(neonEffect);
    }

    /**
     * Previews the effect at position without committing it. It loads the back and front PNGs
     * named by the adapter item, or clears both layers for position 100, then reattaches the drag
     * listener to setback. Resetting tab1 lets tab 0 rebuild the list when selected again.
     */
    @Override
    public void onMenuListClick(View view, int position) {
        previewPosition = position;
        tab1 = false;
        if (previewPosition != 100) {
            // Asset paths follow spiral/back/<name>_back.png and spiral/front/<name>_front.png.
            // For example, position 3 of the neon list, whose name is b_3, loads
            // spiral/back/b_3_back.png and spiral/front/b_3_front.png.
            backspiral = ImageUtils.getBitmapFromAsset(mContext, dir + "/back/" + neonEffectListAdapter.getItemList().get(previewPosition) + "_back.png");
            fronspiral = ImageUtils.getBitmapFromAsset(mContext, dir + "/front/" + neonEffectListAdapter.getItemList().get(previewPosition) + "_front.png");
            setback.setImageBitmap(backspiral);
            setfront.setImageBitmap(fronspiral);
        } else {
            setback.setImageResource(0);
            setfront.setImageResource(0);
        }
        setback.setOnTouchListener(new DHANVINE_MultiTouchListener(this, true));
    }

    /**
     * Shows crop_progress_bar, advances it with a five-second timer and runs MLCropAsyncTask,
     * which is given the same bar. On completion the task's first bitmap is scaled to
     * selectedBit's size and shown in setimg as the foreground.
     */
    public void cutmaskNew() {
        final ProgressBar progressBar = findViewById(R.id.crop_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        // Advances the progress bar while the crop task runs
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCount++;
                // Progress is raised only while it is 90 or below, each tick setting it to mCount
                // * 5; the second tick gives 10.
                if (progressBar.getProgress() <= 90) {
                    progressBar.setProgress(mCount * 5);
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
        new MLCropAsyncTask(new MLOnCropTaskCompleted() {
            @Override
            public void onTaskCompleted(Bitmap bitmap, Bitmap image, int left, int top) {
                // Builds an ARGB mask the size of selectedBit from a zero-filled pixel array and
                // gets cutBit from ImageUtils.getMask. Only that result's width and height are
                // then used, to scale the task's bitmap.
                int width = selectedBit.getWidth();
                int height = selectedBit.getHeight();
                int size = width * height;
                int[] pixels = new int[size];
                selectedBit.getPixels(pixels, 0, width, 0, 0, width, height);
                int[] emptyPixels = new int[size];
                Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                maskBitmap.setPixels(emptyPixels, 0, width, 0, 0, width, height);
                cutBit = ImageUtils.getMask(mContext, selectedBit, maskBitmap, width, height);
                cutBit = Bitmap.createScaledBitmap(bitmap, cutBit.getWidth(), cutBit.getHeight(), false);
                // Palette analysis and the image update run through runOnUiThread, since views may
                // only be changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null dominant swatch means Palette found no colour in the cut-out, so
                        // the not-detected message is shown. The result is displayed either way.
                        if (Palette.from(cutBit).generate().getDominantSwatch() == null) {
                            Toast.makeText(NeonActivity.this, getString(R.string.txt_not_detect_human), Toast.LENGTH_SHORT).show();
                        }
                        setimg.setImageBitmap(cutBit);
                    }
                });
            }
        }, this, progressBar).execute();
    }

    /**
     * The check mark and close buttons only clear tab1. The two list buttons swap the adapter data
     * between neon and shape names.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCheckMark:
            case R.id.ivClose:
                tab1 = false;
                break;
            case R.id.tvNeonList:
                neonEffectListAdapter.addData(neonEffect);
                tabSelected(1);
                break;
            case R.id.tvShapeList:
                neonEffectListAdapter.addData(shapeEffect);
                tabSelected(2);
                break;

        }
    }

    /**
     * Writes the drawing cache of mContentRootView as a quality-100 JPEG. On API 29 and later it
     * inserts a MediaStore image under Pictures/DemoEditor and returns null. Below 29 it writes
     * IMG_<yyyyMMdd_HHmmss>.jpg into AppUtility.photodir on external storage, asks the media
     * scanner to index the file and returns its path; if that directory cannot be created it
     * returns null.
     */
    public String imgsave() {
        mContentRootView.setDrawingCacheEnabled(true);
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mContentRootView.setDrawingCacheEnabled(true);
            mBitmap = mContentRootView.getDrawingCache();
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + "DemoEditor");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            OutputStream fos;
            try {
                fos = resolver.openOutputStream(imageUri);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                mContentRootView.setDrawingCacheEnabled(false);
                fos.flush();
                fos.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            File myDir = new File(root, AppUtility.photodir);
            if (myDir.exists() || myDir.mkdirs()) {
                // The name has a timestamp precise to the second, so two saves within the same
                // second produce the same file name.
                String fname = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

                File file = new File(myDir.getPath() + File.separator + fname);
                Log.e("PATH", file.getAbsolutePath());

                mContentRootView.setDrawingCacheEnabled(true);
                mBitmap = mContentRootView.getDrawingCache();

                try {
                    FileOutputStream out = new FileOutputStream(file);
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    mContentRootView.setDrawingCacheEnabled(false);
                    out.flush();
                    out.close();

                } catch (FileNotFoundException e) {
                    Log.e("GREC", e.getMessage(), e);
                } catch (IOException e) {
                    Log.e("GREC", e.getMessage(), e);
                }
                // Scanning makes the new file visible to gallery apps; completion is only logged.
                MediaScannerConnection.scanFile(NeonActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
                return file.getAbsolutePath();
            }
        }
        Log.d("MyCameraApp", "failed to create directory");
        return null;
    }

    /**
     * Clears and then refills both name lists, so repeated calls keep 58 neon and 36 shape entries
     * instead of appending duplicates. It then binds a new adapter.
     */
    public void NeonList() {
        shapeEffect.clear();
        neonEffect.clear();
        shapeEffect.add("none");
        for (int i = 0; i <= spiral; i++) {
            neonEffect.add(prefix + i);
        }
        for (int i = 1; i <= shape; i++) {
            shapeEffect.add("shape_" + i);
        }
        setUpBottomList();
    }

    private void tabSelected(int id) {
    }

    /**
     * Requests an interstitial with the interstial string id. Success stores the ad in
     * mInterstitialAd and failure sets it to null, so every place that shows an ad checks for
     * null. Each dismissal handler calls this again, because a shown ad is cleared.
     */
    private void loadIntAdd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstial
        ), adRequest, new
                InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // mInterstitialAd stays null until an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }
}
