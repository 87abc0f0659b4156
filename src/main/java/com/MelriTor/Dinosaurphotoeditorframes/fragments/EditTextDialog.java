/*
 * Runs a full-screen text editor for a sticker: the user types into editText, and previewTV
 * mirrors the text and takes the chosen font, solid colour, shadow, tiled texture or two-colour
 * gradient. Each styling panel sits in its own layout. The pane click classes swap which panel is
 * visible and create the colour, texture and gradient adapters the first time their panel opens.
 * Choices are copied into static fields of Const and can be read back through the static getters
 * here, which read the preview of the most recently built dialog. Colour, texture and gradient
 * replace one another, and picking one clears the selection marks of the others. Done or back
 * dismisses the dialog and passes the sticker view and its text to the CompleteCallBack, and done
 * may first show an interstitial ad once enough taps have been counted.
 */
package com.MelriTor.Dinosaurphotoeditorframes.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.view.FontProvider;
import com.MelriTor.Dinosaurphotoeditorframes.view.FontsAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.view.GradAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.view.Item;
import com.MelriTor.Dinosaurphotoeditorframes.view.Item2;
import com.MelriTor.Dinosaurphotoeditorframes.view.MyAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.view.ShaderAdapter;
import com.MelriTor.Dinosaurphotoeditorframes.view.ShaderAdapter2;
import com.MelriTor.Dinosaurphotoeditorframes.view.ShaderAdapter3;
import com.MelriTor.Dinosaurphotoeditorframes.view.ShaderItem;
import com.MelriTor.Dinosaurphotoeditorframes.view.StickerViewText3;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog styled with R.style.dialog_style. The constructor builds the whole UI through initView,
 * so setBubbleTextView and setCompleteCallBack are called on an already wired dialog, and the
 * callback must be set before back or done can deliver a result.
 */
public class EditTextDialog extends Dialog {

    /**
     * Sticker being edited. It is only read to seed the input text, and it is handed back
     * unchanged as the first argument of onComplete.
     */
    private StickerViewText3 bubbleTextView;
    /**
     * Receiver of the result. done skips it when null, but onBackPressed calls it directly.
     */
    private CompleteCallBack mCompleteCallBack;

    /**
     * Static, so constructing another dialog reassigns it. Every listener in this class reaches
     * the input through this field rather than through a per-instance reference.
     */
    public static EditText editText;
    /**
     * Preview that carries the applied style. It is static so that getTextColor, getTextShader and
     * the other static getters can read it without an instance, and it always refers to the
     * preview of the most recently constructed dialog.
     */
    public static TextView previewTV;

    private ImageView closeBack, done, coloriv, fontiv, shadowiv, textureiv, gradientiv;
    private RelativeLayout color_rl, font_rl, shadow_rl, texture_rl, gradient_rl;
    private LinearLayout fontPane, colorPane, shadowPane, texturePane, gradientPane;

    /**
     * Hex string of the last palette pick, taken from colorGrid. onBackPressed clears it before
     * passing it to the callback.
     */
    public static String str;
    /**
     * Index into gradList of the last tapped gradient, kept after the dialog closes because the
     * field is static.
     */
    public static int gradientPosition;
    /**
     * Becomes true after a colour comes from the grid or the slider. getColorDialog reads it while
     * choosing clr2.
     */
    private Boolean colorChosen;

    /**
     * Drawables behind the three texture grids. A grid position indexes straight into its list, so
     * list order is grid order.
     */
    private ArrayList<ShaderItem> shaderList;
    private ArrayList<ShaderItem> shaderList2;
    private ArrayList<ShaderItem> shaderList3;
    public GridView shaderGrid, shaderGrid2, shaderGrid3;
    private ShaderAdapter shaderAdapter;
    private ShaderAdapter2 shaderAdapter2;
    private ShaderAdapter3 shaderAdapter3;


    /**
     * gradientSelected is true while a gradient is the active fill. The colour and texture
     * listeners reset it and restore the gradient adapter's image.
     */
    public static Boolean gradientSelected = false, g1 = false;
    /**
     * Lazy-creation flags. IS_GRADIENT_INTIAL, IS_COlOR_INTIAL and IS_TEXTURE_INTIAL are set true
     * in initView and cleared when their pane first opens, so each adapter is created once per
     * dialog.
     */
    private boolean IS_GRADIENT_INTIAL = false;
    private boolean IS_COlOR_INTIAL;
    private boolean IS_TEXTURE_INTIAL;
    private boolean IS_TEXTURE_INTIAL2;
    private boolean IS_TEXTURE_INTIAL3;
    /**
     * IS_TEXTURE, IS_TEXTURE2 and IS_TEXTURE3 record which texture grid holds the current pick. A
     * tap in one grid clears the other two flags and their highlights, so at most one of the three
     * is true.
     */
    public boolean IS_TEXTURE;
    public boolean IS_TEXTURE2;
    public boolean IS_TEXTURE3;
    /**
     * IS_GRAD and IS_COLOR are set true by the first gradient or colour pick and are not cleared
     * anywhere in this class.
     */
    public boolean IS_GRAD;
    public boolean IS_COLOR;



    /**
     * Slider for the text colour, with an alpha bar. It is configured for 100 positions in
     * getColorDialog.
     */
    private ColorSeekBar colorSeekBar;
    /**
     * Slider for the shadow colour. Until a shadow seekbar has been moved, its bar position also
     * serves as the shadow radius.
     */
    private ColorSeekBar colorSeekBar2;
    GridView colorList;// Color_List

    /**
     * Last tapped index in texture grids 1, 2 and 3 and in the colour grid. A later pick of
     * another fill uses these indexes to clear that entry in each adapter's static
     * hashMapSelected.
     */
    private int cApostion,cWpostion,cNpostion,cColorpostion;



    /**
     * Context passed to the constructor. It is used for resources, the input method service,
     * toasts and loading the ad.
     */
    private Context mContext;
    /**
     * Vertical gradient, rebuilt on every gradient tap.
     */
    private LinearGradient gradientShader;

    public Dialog d;

    /**
     * Zoom-in animations for the three texture tabs, reloaded on each tab tap.
     */
    private Animation explode, explode1, explode2;

    /**
     * Containers of the three texture grids. A tab tap shows one container and hides the other
     * two.
     */
    private RelativeLayout firstshade, secondshade, thirdshade;
    private LinearLayout shader1, shader2, shader3;

    /**
     * Marker string compared with the sticker's text in setBubbleTextView to decide whether the
     * input is reset.
     */
    private final String defaultStr;
    /**
     * Full input text captured in onTextChanged and copied to the preview in afterTextChanged.
     */
    private String textChanged;


    private TextWatcher textWatcher;

    /**
     * Seekbars for the shadow radius, the X offset and the Y offset.
     */
    private SeekBar shadowseekbar, seekBar2, seekBar3;

    /**
     * Current shadow colour from the shadow slider. Until a colour is picked it is 0, and every
     * shadow drawn before then uses that value.
     */
    private int shadowclr;

    /**
     * Last colour reported by the text colour slider.
     */
    private int seekbarclr;
    //Store Seekbar History
    private int colori;
    /**
     * colori and alphai hold the slider's bar and alpha positions. They are restored only in the
     * clr == 1 branch of getColorDialog.
     */
    private int alphai;

    private Boolean shadowc; // Shadow_Color
    /**
     * shadowsizec becomes true on any move of the radius, X or Y seekbar and then stays true. It
     * decides whether the shadow slider uses its own bar position or shadowRadius as the radius.
     */
    private Boolean shadowsizec; // Shadow_Size

    /**
     * Radius built from relative moves of the radius seekbar. The radius listener explains how it
     * accumulates.
     */
    private int shadowRadius;
    /**
     * setx and sety are the shadow offsets. setxprogress and setyProgress hold the last reported
     * progress, which turns absolute progress into a change.
     */
    private int setx, sety, setxprogress, setyProgress;
    private Boolean fontsize;
    private Boolean fontc;
    /**
     * clr becomes 1 once the slider has been used, and clr2 is 1 while a grid colour is the pick.
     * getColorDialog reads the pair to decide how to set up the slider.
     */
    private int clr; //Color Seekbar
    /**
     * Last progress of the radius seekbar, which is the baseline for the next change.
     */
    private int saveprogres2;
    private int clr2; // For Color Selection Shared Selection
    /**
     * Last bar position of the shadow slider. Its starting value places the bar in initView.
     */
    private int colorshad;

    private FontsAdapter fontsAdapter;
    /**
     * Supplies the font names for the grid. It must exist before getFontDialog runs.
     */
    private FontProvider fontProvider;

    /**
     * Fixed palette of twenty hex colours. A grid position indexes into this list.
     */
    ArrayList<Item> colorGrid = new ArrayList<>();// Color_list
    private MyAdapter myAdapter;
    /**
     * Labels of the three texture tabs. The active tab's label takes buttonColor and the other two
     * are black.
     */
    TextView t1, t2, t3;
    GridView gradListview;
    /**
     * Sixteen pairs of start and end colours for the gradient list, filled in loadAdapterData.
     */
    ArrayList<Item2> gradList = new ArrayList<>();
    private GradAdapter gradAdapter;
    /**
     * Blocks repeat taps on done while the ad is showing. The done method explains when it is
     * cleared.
     */
    private Boolean mDismiss;
    /**
     * Loaded interstitial. It is null until loading succeeds and again once the ad has shown.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Sets all style state to a neutral start before initView runs. getColorDialog and
     * getShadowDialog read colorChosen, colori, alphai, shadowRadius and colorshad while they
     * attach listeners and place bars, so these assignments must come before initView.
     */
    public EditTextDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        shadowclr = 0;
        seekbarclr = 0;
        colori = 0;
        alphai = 0;
        shadowRadius = 0;
        colorshad = 0;
        shadowc = false;
        shadowsizec = false;
        fontsize = false;
        fontc = false;
        colorChosen = false;
        // Const.texture_gradient is static, so each new dialog resets it.
        Const.texture_gradient = false;
        mContext = context;
        defaultStr = "";
        initView();
    }

    /**
     * Takes the sticker to edit and seeds the input from it. When the sticker's text equals
     * defaultStr, the field is cleared and its size, colour, typeface, shadow, background and
     * shader are reset to plain defaults. Otherwise the sticker's text is put in, and the watcher
     * copies it to the preview. Only editText is reset here, and previewTV keeps whatever style it
     * had.
     */
    public void setBubbleTextView(StickerViewText3 bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
        if (defaultStr.equals(bubbleTextView.getmStr())) {
            editText.setText("");
            // setTextSize with a single argument uses scaled pixels, so 22 means 22sp.
            editText.setTextSize(22);
            editText.setTextColor(Color.BLACK);
            editText.setTypeface(null);
            editText.setShadowLayer(0, 0, 0, 0);
            editText.setBackground(null);
            // The shader is cleared so that the black text colour shows, because a shader on the
            // paint is drawn in place of the paint's colour.
            editText.getPaint().setShader(null);


        } else {
            editText.setText(bubbleTextView.getmStr());
        }

    }

    /**
     * Inflates the layout, looks up the views, fills the data lists and attaches all listeners.
     * Order matters here. Each view lookup must come before the get*Dialog call that registers
     * listeners on that view, and loadAdapterData must run before getGradientDialog because
     * loadAdapterData assigns gradListview.
     */
    private void initView() {
        setContentView(R.layout.edittext_dialog);

        View rootView = findViewById(R.id.root_layout);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Pad the root view by the system bar insets on all sides.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            // Returning the same insets leaves them unconsumed, so child views still receive them.
            return insets;
        });

        editText = findViewById(R.id.et_bubble_input);
        // Focus goes to the input at once so that typing can start.
        editText.requestFocus();
        t1 = findViewById(R.id.tv1);
        t2 = findViewById(R.id.tv2);
        t3 = findViewById(R.id.tv3);
        // The ad load starts here and finishes asynchronously, so an ad may be ready by the time
        // done is tapped.
        loadIntAdd();
        mDismiss = false;
        // Only the three INTIAL flags read by the pane clicks matter for adapter creation. All
        // fill-type flags start false for the new dialog.
        IS_GRADIENT_INTIAL = true;
        IS_COlOR_INTIAL = true;
        IS_TEXTURE_INTIAL = true;
        IS_TEXTURE_INTIAL2 = true;
        IS_TEXTURE_INTIAL3 = true;
        IS_TEXTURE = false;
        IS_TEXTURE2 = false;
        IS_TEXTURE3 = false;
        IS_COLOR = false;
        IS_GRAD = false;

        previewTV = findViewById(R.id.tv_bubble_input);

        closeBack = findViewById(R.id.close);
        done = findViewById(R.id.done);
        // Setting a click listener, even a null one, marks the top menu as clickable. Taps on it
        // are then consumed there and do not reach the views behind it.
        findViewById(R.id.texttopmeu).setOnClickListener(null);
        fontPane = findViewById(R.id.fontpane);
        colorPane = findViewById(R.id.colorpane);
        shadowPane = findViewById(R.id.shadowpane);
        texturePane = findViewById(R.id.shaderpane);
        gradientPane = findViewById(R.id.gradientpane);

        font_rl = findViewById(R.id.font_rl);
        color_rl = findViewById(R.id.color_rl);
        shadow_rl = findViewById(R.id.shadow_rl);
        texture_rl = findViewById(R.id.texture_rl);
        gradient_rl = findViewById(R.id.gradient_rl);

        fontiv = findViewById(R.id.fontiv);
        coloriv = findViewById(R.id.coloriv);
        textureiv = findViewById(R.id.textureiv);
        gradientiv = findViewById(R.id.gradientiv);
        shadowiv = findViewById(R.id.shadowiv);


        Const.bgfr = 1;


        colorSeekBar = findViewById(R.id.colorslider);
        colorList = findViewById(R.id.colorgridview);


        // Palette order fixes grid positions, and cColorpostion indexes into this order.
        colorGrid.add(new Item("#000080"));
        colorGrid.add(new Item("#ff4040"));
        colorGrid.add(new Item("#8a2be2"));
        colorGrid.add(new Item("#003366"));
        colorGrid.add(new Item("#800000"));
        colorGrid.add(new Item("#008080"));

        colorGrid.add(new Item("#000000"));
        colorGrid.add(new Item("#ccff00"));
        colorGrid.add(new Item("#daa520"));
        colorGrid.add(new Item("#00ffff"));
        colorGrid.add(new Item("#ff00ff"));
        colorGrid.add(new Item("#c39797"));


        colorGrid.add(new Item("#00FF00"));
        colorGrid.add(new Item("#0000FF"));
        colorGrid.add(new Item("#FFFFFF"));
        colorGrid.add(new Item("#5ac18e"));
        colorGrid.add(new Item("#808000"));
        colorGrid.add(new Item("#7f00ff"));


        colorGrid.add(new Item("#d64161"));
        colorGrid.add(new Item("#87bdd8"));


        colorSeekBar2 = findViewById(R.id.shadowcolorslider);
        shadowseekbar = findViewById(R.id.shadowsize);
        seekBar2 = findViewById(R.id.shadowXangle);
        seekBar3 = findViewById(R.id.shadowYangle);


        // The shadow slider spans 100 positions. While no size has been set, the position becomes
        // the shadow radius directly.
        colorSeekBar2.setMaxPosition(100);
        colorSeekBar2.setColorSeeds(com.rtugeek.android.colorseekbar.R.array.material_colors);
        // colorshad is 0 at this point, so the bar starts at its first position.
        colorSeekBar2.setColorBarPosition(colorshad);
        colorSeekBar2.setBarHeight(10);
        colorSeekBar2.setThumbHeight(30);
        colorSeekBar2.setBarMargin(10);


        shaderGrid = findViewById(R.id.shaderGridView);
        shaderGrid2 = findViewById(R.id.shaderGridView2);
        shaderGrid3 = findViewById(R.id.shaderGridView3);

        firstshade = findViewById(R.id.firstShade);
        secondshade = findViewById(R.id.secondShade);
        thirdshade = findViewById(R.id.thirdShade);
        shader1 = findViewById(R.id.shader1);
        shader2 = findViewById(R.id.shader2);
        shader3 = findViewById(R.id.shader3);

        // Fills the texture lists and gradient pairs and finds gradListview, which
        // getGradientDialog needs.
        loadAdapterData();


        fontPane.setOnClickListener(new fontpaneClick());



        // The provider must be built before getFontDialog asks it for font names.
        fontProvider = new FontProvider(getContext().getResources());

        getFontDialog();


        colorPane.setOnClickListener(new colorpaneClick());
        shadowPane.setOnClickListener(new shadowpaneClick());
        texturePane.setOnClickListener(new texturepaneClick());
        gradientPane.setOnClickListener(new gradientpaneClick());

        closeBack.setOnClickListener(new backBtnClick());
        done.setOnClickListener(new okayBtnClick());

        getShadowDialog();

        getTextureDialog();

        getGradientDialog();

        getColorDialog();


        // This text is set before the watcher is attached. The preview therefore needs its own
        // setText, and the done button's visibility is not adjusted for this initial text.
        editText.setText(Const.edittextData);
        previewTV.setText(Const.edittextData);

        // Keeps done visible only while the field has text. Deleting one of three characters
        // reports count 0 and hides done, and then afterTextChanged sees length 2 and shows it
        // again. Deleting the last character hides it, and length 0 leaves it hidden.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed range, so textChanged always holds
                // the full text.
                EditTextDialog.this.textChanged = editText.getText().toString();

                if (count > 0) {
                    done.setVisibility(View.VISIBLE);
                } else {
                    done.setVisibility(View.GONE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The preview follows every edit, including edits made by setText.
                previewTV.setText(textChanged);

                if (s.length() >= 1) {
                    done.setVisibility(View.VISIBLE);
                }

            }
        };
        editText.addTextChangedListener(textWatcher);

        // Tapping the field brings the keyboard back after a panel has hidden it.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });


    }


    /**
     * Builds the data behind the texture grids and the gradient list. The adapters are created
     * later, when the texture or gradient pane first opens. Each texture list holds eighteen
     * drawables, and the click listeners index into them by grid position.
     */
    private void loadAdapterData() {


        shaderList = new ArrayList<>();
        shaderList.add(new ShaderItem(R.drawable.one));
        shaderList.add(new ShaderItem(R.drawable.two));
        shaderList.add(new ShaderItem(R.drawable.three));
        shaderList.add(new ShaderItem(R.drawable.four));
        shaderList.add(new ShaderItem(R.drawable.five));
        shaderList.add(new ShaderItem(R.drawable.six));
        shaderList.add(new ShaderItem(R.drawable.seven));
        shaderList.add(new ShaderItem(R.drawable.eight));
        shaderList.add(new ShaderItem(R.drawable.nine));
        shaderList.add(new ShaderItem(R.drawable.ten));
        shaderList.add(new ShaderItem(R.drawable.eleven));
        shaderList.add(new ShaderItem(R.drawable.thirteen));
        shaderList.add(new ShaderItem(R.drawable.fourteen));
        shaderList.add(new ShaderItem(R.drawable.fifteen));
        shaderList.add(new ShaderItem(R.drawable.twelve));
        shaderList.add(new ShaderItem(R.drawable.sixteen));
        shaderList.add(new ShaderItem(R.drawable.seventeen));
        shaderList.add(new ShaderItem(R.drawable.eighteen));


        shaderList2 = new ArrayList<>();
        shaderList2.add(new ShaderItem(R.drawable.wone));
        shaderList2.add(new ShaderItem(R.drawable.wtwo));
        shaderList2.add(new ShaderItem(R.drawable.wthree));
        shaderList2.add(new ShaderItem(R.drawable.wfour));
        shaderList2.add(new ShaderItem(R.drawable.wfive));
        shaderList2.add(new ShaderItem(R.drawable.wsix));
        shaderList2.add(new ShaderItem(R.drawable.wseven));
        shaderList2.add(new ShaderItem(R.drawable.weight));
        shaderList2.add(new ShaderItem(R.drawable.wnine));
        shaderList2.add(new ShaderItem(R.drawable.wten));
        shaderList2.add(new ShaderItem(R.drawable.weleven));
        shaderList2.add(new ShaderItem(R.drawable.wthirteen));
        shaderList2.add(new ShaderItem(R.drawable.wfourteen));
        shaderList2.add(new ShaderItem(R.drawable.wfifteen));
        shaderList2.add(new ShaderItem(R.drawable.wtwelve));
        shaderList2.add(new ShaderItem(R.drawable.wsixteen));
        shaderList2.add(new ShaderItem(R.drawable.wseventeen));
        shaderList2.add(new ShaderItem(R.drawable.weighteen));


        shaderList3 = new ArrayList<>();
        shaderList3.add(new ShaderItem(R.drawable.natone));
        shaderList3.add(new ShaderItem(R.drawable.ntwo));
        shaderList3.add(new ShaderItem(R.drawable.nthree));
        shaderList3.add(new ShaderItem(R.drawable.nfour));
        shaderList3.add(new ShaderItem(R.drawable.nfive));
        shaderList3.add(new ShaderItem(R.drawable.nsix));
        shaderList3.add(new ShaderItem(R.drawable.nseven));
        shaderList3.add(new ShaderItem(R.drawable.neight));
        shaderList3.add(new ShaderItem(R.drawable.nnine));
        shaderList3.add(new ShaderItem(R.drawable.nten));
        shaderList3.add(new ShaderItem(R.drawable.neleven));
        shaderList3.add(new ShaderItem(R.drawable.nthirteen));
        shaderList3.add(new ShaderItem(R.drawable.nfourteen));
        shaderList3.add(new ShaderItem(R.drawable.nfifteen));
        shaderList3.add(new ShaderItem(R.drawable.ntwele));
        shaderList3.add(new ShaderItem(R.drawable.nsixteen));
        shaderList3.add(new ShaderItem(R.drawable.nseventeen));
        shaderList3.add(new ShaderItem(R.drawable.neighteen));


        // gradListview is looked up here rather than in initView, and getGradientDialog relies on
        // this method having run first.
        gradListview = findViewById(R.id.gradientlistview);
        // Each Item2 holds the start and end colour of a vertical gradient. The strings must stay
        // parseable by Color.parseColor, as these #RRGGBB values are.
        gradList.add(new Item2("#F97C3C", "#11209F"));
        gradList.add(new Item2("#FC575E", "#F7B42C"));
        gradList.add(new Item2("#2E3192", "#1BFFFF"));
        gradList.add(new Item2("#D4145A", "#FBB03B"));
        gradList.add(new Item2("#009B77", "#DD4124"));
        gradList.add(new Item2("#009245", "#FCEE21"));
        gradList.add(new Item2("#662D8C", "#ED1E79"));
        gradList.add(new Item2("#FF512F", "#DD2476"));
        gradList.add(new Item2("#11998E", "#38EF7D"));
        gradList.add(new Item2("#D8B5FF", "#1EAE98"));
        gradList.add(new Item2("#DE4DAA", "#F6D327"));
        gradList.add(new Item2("#4E65FF", "#92EFFD"));
        gradList.add(new Item2("#009B77", "#DD4124"));
        gradList.add(new Item2("#20BF55", "#01BAEF"));
        gradList.add(new Item2("#EC9F05", "#FF4E00"));
        gradList.add(new Item2("#37D5D6", "#36096D"));


    }


    /**
     * Fills the font grid from FontProvider. On a tap it loads the matching .ttf file from assets,
     * applies it to the preview and stores it in Const.fontpicked.
     */
    private void getFontDialog() {
        final List<String> fonts = fontProvider.getFontNames();
        GridView gridView = findViewById(R.id.fontlistview);

        fontsAdapter = new FontsAdapter(getContext(), fonts, fontProvider);
        gridView.setAdapter(fontsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);

                // Passes the tapped position to makeAllUnselect and redraws the grid so that it
                // shows the new pick.
                fontsAdapter.makeAllUnselect(position);
                fontsAdapter.notifyDataSetChanged();
                // The asset path is built from the font name, so every name from getFontNames
                // needs a file fonts/<name>.ttf in assets. A new Typeface is created on every tap.
                Const.fontpicked = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fonts.get(position) + ".ttf");

                previewTV.setTypeface(Const.fontpicked);
                fontsAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Registers the palette grid listener and the colour slider listener, and sets up the slider.
     * It runs once, from initView. At that point clr is forced to 0 and colorChosen is still
     * false, so clr2 is 0 and the second branch places both bars at position 0.
     */
    private void getColorDialog() {


        clr = 0;
        if (colorChosen == true) {
            clr2 = 1;
        } else {
            clr2 = 0;
        }

        //******************COLOr LIST*********************************************

        colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records a grid pick with colorChosen true and clr2 = 1.
                colorChosen = true;
                ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                clr2 = 1;
                IS_COLOR = true;

                // Kept so that a later texture, gradient or slider pick can clear this grid entry.
                cColorpostion = position;
                // myAdapter exists only after the colour pane has been opened, which is also the
                // only way this grid gets items.
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                    myAdapter.makeAllUnselect(position);
                }
                // The three texture adapters are created together in texturepaneClick, so they are
                // either all null or all set. The guard skips this block until the texture pane
                // has been opened, and otherwise clears the saved position in each texture grid.
                if (shaderAdapter != null || shaderAdapter2 != null || shaderAdapter3 != null) {
                    ShaderAdapter.hashMapSelected.put(cApostion, false);
                    shaderAdapter.notifyDataSetChanged();

                    ShaderAdapter2.hashMapSelected.put(cWpostion, false);
                    shaderAdapter2.notifyDataSetChanged();

                    ShaderAdapter3.hashMapSelected.put(cNpostion, false);
                    shaderAdapter3.notifyDataSetChanged();
                }
                // The grid item's hex string becomes Const.color and the preview's colour.
                str = colorGrid.get(position).getColor();
                Const.color = str;
                // Removes any texture or gradient shader, which would otherwise be drawn in place
                // of the text colour.
                previewTV.getPaint().setShader(null);

                str = colorGrid.get(position).getColor();
                Const.color = str;
                previewTV.setText(editText.getText().toString());
                // The hint takes the same colour, so an empty preview shows its hint in the picked
                // colour.
                previewTV.setHintTextColor(Color.parseColor(Const.color));
                previewTV.setTextColor(Color.parseColor(Const.color));


                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                if (gradAdapter != null) {
                    // gradientSelected marks that a gradient is active. Picking a colour clears it
                    // and resets the gradient adapter's image.
                    if (gradientSelected == true) {
                        gradientSelected = false;
                        gradAdapter.iv.setImageResource(R.drawable.ok);
                        gradAdapter.notifyDataSetChanged();

                    }
                }


            }
        });


        //**********************COLOR_SEEKBAR***********************************************************
        if (clr == 1 && clr2 == 0) {
            // Restores the slider's saved bar and alpha positions from colori and alphai.
            colorSeekBar.setMaxPosition(100);
            colorSeekBar.setColorSeeds(com.rtugeek.android.colorseekbar.R.array.material_colors);
            colorSeekBar.setColorBarPosition(colori);
            colorSeekBar.setAlphaBarPosition(alphai);
            colorSeekBar.setShowAlphaBar(true);
            colorSeekBar.setBarHeight(10);
            colorSeekBar.setThumbHeight(30);
            colorSeekBar.setBarMargin(10);
        }


        // Fresh slider with both bars at position 0 and the alpha bar visible.
        if (clr == 0 && clr2 == 0) {
            colorSeekBar.setMaxPosition(100);
            colorSeekBar.setColorSeeds(com.rtugeek.android.colorseekbar.R.array.material_colors);
            colorSeekBar.setColorBarPosition(0);
            colorSeekBar.setAlphaBarPosition(0);
            colorSeekBar.setShowAlphaBar(true);
            colorSeekBar.setBarHeight(10);
            colorSeekBar.setThumbHeight(30);
            colorSeekBar.setBarMargin(10);
        }


        // Every slider change replaces the fill with the picked colour. It clears the shader, sets
        // the text and hint colours, saves the bar positions, and clears the highlights in the
        // texture grids, the colour grid and the gradient list.
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // colorChosen and clr = 1 record that the colour came from the slider, not the
                // grid; clr2 = 0 marks that the grid selection no longer applies.
                colorChosen = true;
                clr2 = 0;
                clr = 1;
                IS_COLOR = true;
                seekbarclr = color;
                previewTV.getPaint().setShader(null);

                if (clr == 1 && clr2 == 0) {

                    // The slider's colour, alpha included, goes to Const.colorpicked. Const.color,
                    // which the grid writes, is left unchanged.
                    Const.colorpicked = seekbarclr;

                    ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);

                    previewTV.setHintTextColor(Const.colorpicked);

                    previewTV.setTextColor(Const.colorpicked);


                    colori = colorBarPosition;
                    alphai = alphaBarPosition;

                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    // The same all-or-none guard as in the grid listener: texture highlights are
                    // cleared only after the texture adapters exist.
                    if (shaderAdapter != null || shaderAdapter2 != null || shaderAdapter3 != null) {
                        ShaderAdapter.hashMapSelected.put(cApostion, false);
                        shaderAdapter.notifyDataSetChanged();

                        ShaderAdapter2.hashMapSelected.put(cWpostion, false);
                        shaderAdapter2.notifyDataSetChanged();

                        ShaderAdapter3.hashMapSelected.put(cNpostion, false);
                        shaderAdapter3.notifyDataSetChanged();
                    }
                    // Unlike a grid tap, a slider change also clears the colour grid's own
                    // highlight.
                    if (myAdapter != null) {
                        MyAdapter.hashMapSelected.put(cColorpostion, false);
                        myAdapter.notifyDataSetChanged();
                    }

                }

                if (gradAdapter != null) {
                    if (gradientSelected == true) {
                        gradientSelected = false;
                        gradAdapter.iv.setImageResource(R.drawable.ok);
                        gradAdapter.notifyDataSetChanged();

                    }
                }


                colorSeekBar.getAlphaValue();


            }
        });


    }


    /**
     * Wires the shadow colour slider and the radius, X and Y seekbars. Every handler redraws
     * previewTV's shadow layer from the shared values shadowRadius, setx, sety and shadowclr and
     * copies them into Const, so the four controls combine into a single shadow.
     */
    private void getShadowDialog() {

        // This first colour listener is overwritten by the one registered further down
        // in this method.
        colorSeekBar2.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                shadowc = true;

                if (shadowc == true) {

                    if (!shadowsizec) {

                        previewTV.setShadowLayer(colorBarPosition,
                                setx,
                                sety,
                                shadowclr);

                        Const.shadowradius = colorBarPosition;
                        Const.xaxis = setx;
                        Const.yaxis = sety;
                        Const.shadowcolorpicked = shadowclr;


                    }
                    if (shadowsizec == true) {
                        ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);

                        previewTV.setShadowLayer(shadowRadius,
                                setx,
                                sety,
                                shadowclr);

                        Const.shadowradius = shadowRadius;
                        Const.xaxis = setx;
                        Const.yaxis = sety;
                        Const.shadowcolorpicked = shadowclr;


                    }

                }
                // In this listener the colour is stored only after the shadow has been drawn, so
                // each redraw uses the colour from the previous call.
                shadowclr = color;
                colorshad = colorBarPosition;


            }
        });


        // shadowRadius is 0 here, which matches saveprogres2, so the radius bar starts in step
        // with the stored radius.
        shadowseekbar.setProgress(shadowRadius);
        shadowseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // From now on the shadow colour slider uses shadowRadius instead of its own bar
                // position.
                shadowsizec = true;

                // The seekbar reports absolute progress, but shadowRadius accumulates the change
                // since the last report. For example, moving from 10 to 15 adds 5 to shadowRadius.
                // Because shadowRadius and saveprogres2 both start at 0, shadowRadius tracks the
                // progress until something else writes shadowRadius.
                shadowRadius = shadowRadius + (progress - saveprogres2);

                saveprogres2 = progress;

                // The arguments are radius, dx, dy and colour. A radius of 0 removes the shadow.
                previewTV.setShadowLayer(shadowRadius, setx, sety, shadowclr);


                // Const mirrors exactly what the preview shows after every radius change.
                Const.shadowradius = shadowRadius;
                Const.xaxis = setx;
                Const.yaxis = sety;
                Const.shadowcolorpicked = shadowclr;


            }
        });


        // This listener replaces the one above and stays registered. Before any seekbar has moved,
        // the slider position doubles as the radius: with the bar at 40, the shadow gets radius 40
        // at offsets setx and sety in the picked colour.
        colorSeekBar2.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                shadowc = true;
                // The shadow is drawn with the colour just picked.
                shadowclr = color;

                if (shadowc == true) {

                    if (!shadowsizec) {

                        previewTV.setShadowLayer(colorBarPosition,
                                setx,
                                sety,
                                shadowclr);

                        Const.shadowradius = colorBarPosition;
                        Const.xaxis = setx;
                        Const.yaxis = sety;
                        Const.shadowcolorpicked = shadowclr;


                    }
                    // Once any shadow seekbar has set shadowsizec, the accumulated shadowRadius is
                    // used instead.
                    if (shadowsizec == true) {
                        ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);

                        previewTV.setShadowLayer(shadowRadius,
                                setx,
                                sety,
                                shadowclr);

                        Const.shadowradius = shadowRadius;
                        Const.xaxis = setx;
                        Const.yaxis = sety;
                        Const.shadowcolorpicked = shadowclr;


                    }

                }
                // The position is recorded, but nothing reads it back while this dialog is open.
                colorshad = colorBarPosition;


            }
        });


        // setx is 0 here, which matches setxprogress, so the first move makes setx equal to the
        // progress.
        seekBar2.setProgress(setx);

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                shadowsizec = true;

                // Uses the same relative scheme as the radius: moving from progress 20 to 35 adds
                // 15 to setx.
                setx = setx + (progress - setxprogress);
                setxprogress = progress;
                // The shadow keeps the current radius and colour and only moves sideways.
                previewTV.setShadowLayer(shadowRadius, setx, sety, shadowclr);

                Const.shadowradius = shadowRadius;
                Const.xaxis = setx;
                Const.yaxis = sety;
                Const.shadowcolorpicked = shadowclr;


            }
        });


        // sety starts at 0 as well, so this bar begins in step with setyProgress.
        seekBar3.setProgress(sety);

        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                shadowsizec = true;

                // The vertical offset changes the same way: moving from progress 10 to 4 lowers
                // sety by 6.
                sety = sety + (progress - setyProgress);
                setyProgress = progress;
                previewTV.setShadowLayer(shadowRadius, setx, sety, shadowclr);

                Const.shadowradius = shadowRadius;
                Const.xaxis = setx;
                Const.yaxis = sety;
                Const.shadowcolorpicked = shadowclr;


            }
        });


    }


    /**
     * Registers the three texture grids and their tab buttons. A grid tap tiles the tapped
     * drawable over the preview text as a BitmapShader, stores it in Const.textureShader, and
     * clears the highlights of the other grids, the colour grid and the gradient list. The tabs
     * only switch which grid is visible.
     */
    private void getTextureDialog() {

        //*********SHADER LIST 1***********************************************************************

        shaderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // The grid position maps straight into shaderList, so list order and grid order
                // must match.
                int drawableId = shaderList.get(position).getShadeImage();

                // Kept so that a later pick elsewhere can clear this entry in
                // ShaderAdapter.hashMapSelected.
                cApostion = position;
                IS_TEXTURE = true;

                // The guard passes whenever this grid has items, since the adapters are created
                // together. Only the other grids whose flag is set have their highlight cleared.
                if (shaderAdapter != null || shaderAdapter2 != null || shaderAdapter3 != null) {
                    shaderAdapter.makeAllUnselect(position);
                    shaderAdapter.notifyDataSetChanged();

                    if (IS_TEXTURE2) {
                        IS_TEXTURE2 = false;
                        ShaderAdapter2.hashMapSelected.put(cWpostion, false);
                        shaderAdapter2.notifyDataSetChanged();
                    }
                    if (IS_TEXTURE3) {
                        IS_TEXTURE3 = false;
                        ShaderAdapter3.hashMapSelected.put(cNpostion, false);
                        shaderAdapter3.notifyDataSetChanged();
                    }

                }
                // Drops the colour grid highlight, because the texture now replaces the colour.
                if (myAdapter != null) {
                    MyAdapter.hashMapSelected.put(cColorpostion, false);
                    myAdapter.notifyDataSetChanged();
                }


                // The cast requires each texture resource to be a bitmap image. The bitmap is
                // tiled in both directions, so a small tile covers text of any size.
                Drawable drawable = getContext().getResources().getDrawable(drawableId);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);


                previewTV.setText(editText.getText().toString());
                // The shader on the paint takes over from the text colour until a colour pick sets
                // it back to null.
                previewTV.getPaint().setShader(shader);
                Const.textureShader = shader;


                // A texture replaces any gradient, so the gradient mark and the adapter's image
                // are reset.
                if (gradAdapter != null) {
                    if (gradientSelected == true) {
                        gradientSelected = false;
                        gradAdapter.iv.setImageResource(R.drawable.ok);
                        gradAdapter.notifyDataSetChanged();

                    }
                }

                if (shaderAdapter != null) {
                    shaderAdapter.notifyDataSetChanged();
                }


            }
        });


        //*****************SHADER LIST 2*********************************************************

        shaderGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // Same flow as the first grid, using shaderList2 and cWpostion.
                int drawableId = shaderList2.get(position).getShadeImage();

                IS_TEXTURE2 = true;

                cWpostion = position;

                if (shaderAdapter != null || shaderAdapter2 != null || shaderAdapter3 != null) {
                    shaderAdapter2.makeAllUnselect(position);
                    shaderAdapter2.notifyDataSetChanged();

                    if (IS_TEXTURE) {
                        IS_TEXTURE = false;
                        ShaderAdapter.hashMapSelected.put(cApostion, false);
                        shaderAdapter.notifyDataSetChanged();
                    }
                    if (IS_TEXTURE3) {
                        IS_TEXTURE3 = false;
                        ShaderAdapter3.hashMapSelected.put(cNpostion, false);
                        shaderAdapter3.notifyDataSetChanged();
                    }

                }
                if (myAdapter != null) {
                    MyAdapter.hashMapSelected.put(cColorpostion, false);
                    myAdapter.notifyDataSetChanged();

                }

                Drawable drawable = getContext().getResources().getDrawable(drawableId);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                previewTV.setText(editText.getText().toString());
                previewTV.getPaint().setShader(shader);
                Const.textureShader = shader;



                if (gradAdapter != null) {

                    if (gradientSelected == true) {
                        gradientSelected = false;
                        gradAdapter.iv.setImageResource(R.drawable.ok);
                        gradAdapter.notifyDataSetChanged();

                    }
                }
                // This redraw of the second grid runs only when gradAdapter exists, which means
                // only after the gradient pane has been opened.
                if (gradAdapter != null) {
                    shaderAdapter2.notifyDataSetChanged();
                }


            }
        });


        //***************** SHADER LIST3*******************************************************

        shaderGrid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // Same flow as the first grid, using shaderList3 and cNpostion.
                int drawableId = shaderList3.get(position).getShadeImage();

                cNpostion = position;
                IS_TEXTURE3 = true;

                if (shaderAdapter != null || shaderAdapter2 != null || shaderAdapter3 != null) {

                    shaderAdapter3.makeAllUnselect(position);
                    shaderAdapter3.notifyDataSetChanged();

                    if (IS_TEXTURE) {
                        IS_TEXTURE = false;
                        ShaderAdapter.hashMapSelected.put(cApostion, false);
                        shaderAdapter.notifyDataSetChanged();
                    }
                    if (IS_TEXTURE2) {
                        IS_TEXTURE2 = false;

                        ShaderAdapter2.hashMapSelected.put(cWpostion, false);
                        shaderAdapter2.notifyDataSetChanged();
                    }

                }
                if (myAdapter != null) {
                    MyAdapter.hashMapSelected.put(cColorpostion, false);
                    myAdapter.notifyDataSetChanged();
                }

                Drawable drawable = getContext().getResources().getDrawable(drawableId);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                previewTV.setText(editText.getText().toString());
                previewTV.getPaint().setShader(shader);
                Const.textureShader = shader;

                if (gradAdapter != null) {
                    if (gradientSelected == true) {
                        gradientSelected = false;
                        gradAdapter.iv.setImageResource(R.drawable.ok);
                        gradAdapter.notifyDataSetChanged();

                    }
                }

                if (shaderAdapter3 != null) {
                    shaderAdapter3.notifyDataSetChanged();
                }


            }
        });



        // Tab 1 highlights its label, hides the other two grids with their animations cleared, and
        // zooms the first grid into view.
        shader1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);

                // The animation is loaded on each tap so that it starts from its beginning.
                explode = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
                t1.setTextColor(mContext.getResources().getColor(R.color.buttonColor));
                t2.setTextColor(mContext.getResources().getColor(R.color.black));
                t3.setTextColor(mContext.getResources().getColor(R.color.black));

                secondshade.clearAnimation();
                thirdshade.clearAnimation();
                secondshade.setVisibility(View.INVISIBLE);
                thirdshade.setVisibility(View.INVISIBLE);
                firstshade.getContext();

                firstshade.startAnimation(explode);
                firstshade.setVisibility(View.VISIBLE);
            }
        });

        // Tab 2 follows the same steps as tab 1 for the second grid.
        shader2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);

                explode1 = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
                t2.setTextColor(mContext.getResources().getColor(R.color.buttonColor));
                t1.setTextColor(mContext.getResources().getColor(R.color.black));
                t3.setTextColor(mContext.getResources().getColor(R.color.black));
                firstshade.clearAnimation();
                thirdshade.clearAnimation();
                firstshade.setVisibility(View.INVISIBLE);
                thirdshade.setVisibility(View.INVISIBLE);
                secondshade.getContext();
                secondshade.startAnimation(explode1);
                secondshade.setVisibility(View.VISIBLE);
            }
        });

        // Tab 3 follows the same steps for the third grid.
        shader3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);

                explode2 = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
                t3.setTextColor(mContext.getResources().getColor(R.color.buttonColor));
                t2.setTextColor(mContext.getResources().getColor(R.color.black));
                t1.setTextColor(mContext.getResources().getColor(R.color.black));
                firstshade.setVisibility(View.INVISIBLE);
                secondshade.setVisibility(View.INVISIBLE);
                firstshade.clearAnimation();
                secondshade.clearAnimation();
                thirdshade.getContext();
                thirdshade.startAnimation(explode2);
                thirdshade.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * On a tap, builds a vertical LinearGradient from the item's two colours, applies it to the
     * preview, stores it in Const.textureShader, and clears the colour and texture highlights.
     */
    private void getGradientDialog() {

        gradListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // gradAdapter is set by the time this runs, because gradListview only gets items
                // once gradientpaneClick has created the adapter. Its iv image is cleared here,
                // and colour and texture picks set it back.
                gradAdapter.iv.setImageBitmap(null);


                IS_GRAD = true;
                ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                gradientSelected = true;
                if (shaderAdapter != null || shaderAdapter2 != null || shaderAdapter3 != null) {

                    ShaderAdapter.hashMapSelected.put(cApostion, false);
                    shaderAdapter.notifyDataSetChanged();

                    ShaderAdapter2.hashMapSelected.put(cWpostion, false);
                    shaderAdapter2.notifyDataSetChanged();

                    ShaderAdapter3.hashMapSelected.put(cNpostion, false);
                    shaderAdapter3.notifyDataSetChanged();
                }
                if (myAdapter != null) {
                    MyAdapter.hashMapSelected.put(cColorpostion, false);
                    myAdapter.notifyDataSetChanged();
                }
                // Static field, so the picked index is still available after this dialog is gone.
                gradientPosition = position;
                String color1 = gradList.get(position).getcolor1();
                String color2 = gradList.get(position).getcolor2();

                // Runs from y = 0 down to one line height of editText, not of the preview, with
                // REPEAT. The gradient therefore restarts every line: with a 60 px line height,
                // the colours cycle every 60 px down the preview.
                gradientShader = new LinearGradient(0, 0, 0, editText.getLineHeight(),
                        Color.parseColor(color1), Color.parseColor(color2),
                        Shader.TileMode.REPEAT);

                previewTV.setText(editText.getText().toString());
                previewTV.getPaint().setShader(gradientShader);
                Const.textureShader = gradientShader;

                if (gradAdapter != null) {
                    gradAdapter.notifyDataSetChanged();
                }


            }
        });

    }

    /**
     * Each pane click adds one to Const.Ad_Ctr, marks its own icon as selected, resets the other
     * four icons and shows only its own panel. Unlike the other panes, this one leaves the
     * keyboard as it is.
     */
    private final class fontpaneClick implements View.OnClickListener {
        public void onClick(View view) {
            Const.Ad_Ctr++;
            fontiv.setImageResource(R.drawable.font_selected);
            shadowiv.setImageResource(R.drawable.shadow);
            textureiv.setImageResource(R.drawable.texture);
            coloriv.setImageResource(R.drawable.color);
            gradientiv.setImageResource(R.drawable.gradient);


            font_rl.setVisibility(View.VISIBLE);
            color_rl.setVisibility(View.GONE);
            shadow_rl.setVisibility(View.GONE);
            texture_rl.setVisibility(View.GONE);
            gradient_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the palette adapter on the first open only. Later opens reuse it and keep its
     * selection.
     */
    private final class colorpaneClick implements View.OnClickListener {
        public void onClick(View view) {
            Const.Ad_Ctr++;
            if (IS_COlOR_INTIAL) {
                IS_COlOR_INTIAL = false;

                myAdapter = new MyAdapter(getContext(), R.layout.grid_view_items, colorGrid);
                colorList.setAdapter(myAdapter);

            }
            ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            fontiv.setImageResource(R.drawable.font);
            shadowiv.setImageResource(R.drawable.shadow);
            textureiv.setImageResource(R.drawable.texture);
            coloriv.setImageResource(R.drawable.color_selected);
            gradientiv.setImageResource(R.drawable.gradient);

            font_rl.setVisibility(View.GONE);
            color_rl.setVisibility(View.VISIBLE);
            shadow_rl.setVisibility(View.GONE);
            texture_rl.setVisibility(View.GONE);
            gradient_rl.setVisibility(View.GONE);
        }
    }

    private final class shadowpaneClick implements View.OnClickListener {
        public void onClick(View view) {
            Const.Ad_Ctr++;
            ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            fontiv.setImageResource(R.drawable.font);
            shadowiv.setImageResource(R.drawable.shadow_selected);
            textureiv.setImageResource(R.drawable.texture);
            coloriv.setImageResource(R.drawable.color);
            gradientiv.setImageResource(R.drawable.gradient);

            font_rl.setVisibility(View.GONE);
            color_rl.setVisibility(View.GONE);
            shadow_rl.setVisibility(View.VISIBLE);
            texture_rl.setVisibility(View.GONE);
            gradient_rl.setVisibility(View.GONE);
        }
    }

    /**
     * All three texture adapters are created together on the first open. This is why the texture
     * and colour listeners can treat them as either all null or all set.
     */
    private final class texturepaneClick implements View.OnClickListener {
        public void onClick(View view) {
            Const.Ad_Ctr++;
            ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            if (IS_TEXTURE_INTIAL) {
                IS_TEXTURE_INTIAL = false;

                shaderAdapter = new ShaderAdapter(getContext(), R.layout.grid_view_items, shaderList);
                shaderGrid.setAdapter(shaderAdapter);

                shaderAdapter2 = new ShaderAdapter2(getContext(), R.layout.grid_view_items, shaderList2);
                shaderGrid2.setAdapter(shaderAdapter2);

                shaderAdapter3 = new ShaderAdapter3(getContext(), R.layout.grid_view_items, shaderList3);
                shaderGrid3.setAdapter(shaderAdapter3);

            }
            fontiv.setImageResource(R.drawable.font);
            shadowiv.setImageResource(R.drawable.shadow);
            textureiv.setImageResource(R.drawable.texture_selected);
            coloriv.setImageResource(R.drawable.color);
            gradientiv.setImageResource(R.drawable.gradient);

            font_rl.setVisibility(View.GONE);
            color_rl.setVisibility(View.GONE);
            shadow_rl.setVisibility(View.GONE);
            texture_rl.setVisibility(View.VISIBLE);
            gradient_rl.setVisibility(View.GONE);
        }
    }

    /**
     * The gradient adapter is created on the first open, which is also when the gradient list
     * first gets items to tap.
     */
    private final class gradientpaneClick implements View.OnClickListener {
        public void onClick(View view) {
            Const.Ad_Ctr++;
            ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);

            if (IS_GRADIENT_INTIAL) {
                IS_GRADIENT_INTIAL = false;
                gradAdapter = new GradAdapter(getContext(), R.layout.grad_list_items, gradList);
                gradListview.setAdapter(gradAdapter);
            }
            fontiv.setImageResource(R.drawable.font);
            shadowiv.setImageResource(R.drawable.shadow);
            textureiv.setImageResource(R.drawable.texture);
            coloriv.setImageResource(R.drawable.color);
            gradientiv.setImageResource(R.drawable.gradient_selected);

            font_rl.setVisibility(View.GONE);
            color_rl.setVisibility(View.GONE);
            shadow_rl.setVisibility(View.GONE);
            texture_rl.setVisibility(View.GONE);
            gradient_rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts the tap, hides the keyboard and takes the same path as the system back button.
     */
    private final class backBtnClick implements View.OnClickListener {
        public void onClick(View view) {
            Const.Ad_Ctr++;
            ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            onBackPressed();
        }
    }

    /**
     * Done goes through done(), which counts its own tap.
     */
    private final class okayBtnClick implements View.OnClickListener {
        public void onClick(View view) {
            done();
        }
    }

    /**
     * Cancels the edit. The dialog closes, the input and str are cleared, Const.text_select is
     * reset, and the callback receives the sticker with the cleared str. mCompleteCallBack must
     * have been set, because it is called here without a check.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the field runs the watcher, which hides done and empties the preview.
        editText.setText("");
        str = "";
        Const.text_select = false;
        this.dismiss();
        mCompleteCallBack.onComplete(bubbleTextView, str);
    }

    /**
     * Receives the edited sticker view and the final text. After back, the text is the cleared
     * str.
     */
    public interface CompleteCallBack {
        void onComplete(View view, String msg);
    }

    /**
     * Must be called before back or done can deliver a result.
     */
    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        mCompleteCallBack = completeCallBack;
    }

    /**
     * Hides the keyboard and counts the tap. When an ad is loaded and Ad_Ctr has reached 5, it
     * shows the ad and defers the result to the ad callback. Otherwise it finishes at once.
     * Finishing refuses text longer than 30 characters with a toast and keeps the dialog open;
     * otherwise it dismisses the dialog and hands the text to the callback. Example: with Ad_Ctr
     * at 3 after three pane taps, done makes it 4 and finishes directly, and a later done makes it
     * 5 and shows the ad.
     */
    private void done() {
        // mDismiss guards against a second tap on done while an ad is showing; it is cleared when
        // the ad is dismissed, so done acts again after a refused text and when the dialog is
        // shown again.
        if (!mDismiss) {
            ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            Const.Ad_Ctr++;
            // mInterstitialAd is null until the load succeeds and again after the ad has shown,
            // and loadIntAdd runs only from initView. So early taps skip the ad, and at most one
            // ad shows per dialog.
            if (mInterstitialAd != null && Const.Ad_Ctr >= 5) {
                mDismiss = true;
                mInterstitialAd.show(getOwnerActivity());
                // The callback is attached after show(), so the result is delivered when the ad is
                // dismissed, or at once if it fails to show.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {
                        // The counter restarts, so another ad needs five more counted taps.
                        Const.Ad_Ctr = 0;
                        mDismiss = false;

                        // Thirty characters is the limit. A 31-character text shows the toast and
                        // leaves the dialog open for editing.
                        if (editText.getText().toString().length() > 30) {
                            Toast.makeText(mContext, mContext.getString(R.string.over_text_limit), Toast.LENGTH_SHORT).show();
                        } else if (mCompleteCallBack != null) {
                            // An empty field yields an empty string.
                            String text = TextUtils.isEmpty(editText.getText()) ? "" : editText.getText().toString();
                            Const.text_select = false;
                            // The dialog is dismissed before onComplete runs, so the callback sees
                            // a closed dialog.
                            dismiss();
                            mCompleteCallBack.onComplete(bubbleTextView, text);
                        }
                    }

                    public void onAdShowedFullScreenContent() {
                        // Clearing the reference sends later done taps down the direct path.
                        mInterstitialAd = null;
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The ad did not show, so the text is handed back as when it is dismissed.
                        onAdDismissedFullScreenContent();
                    }
                });
            } else {

                // Same length rule and hand-off as the ad callback, without waiting for an ad.
                if (editText.getText().toString().length() > 30) {
                    Toast.makeText(mContext, mContext.getString(R.string.over_text_limit), Toast.LENGTH_SHORT).show();
                } else if (mCompleteCallBack != null) {
                    String text = TextUtils.isEmpty(editText.getText()) ? "" : editText.getText().toString();
                    Const.text_select = false;
                    dismiss();
                    mCompleteCallBack.onComplete(bubbleTextView, text);
                }
            }
        }
    }


    /**
     * These static getters read the preview of the most recently constructed dialog, so a dialog
     * must have been built first. This one returns the solid text colour even while a shader is
     * drawn instead.
     */
    public static int getTextColor() {
        return previewTV.getCurrentTextColor();
    }

    /**
     * Returns the preview's typeface, which a tap in the font grid replaces.
     */
    public static Typeface getTextfont() {
        return previewTV.getTypeface();
    }

    /**
     * The shadow getters return the values last passed to setShadowLayer on the preview.
     */
    public static int getscolor() {
        return previewTV.getShadowColor();
    }

    public static float getsx() {
        return previewTV.getShadowDx();
    }

    public static float getsy() {
        return previewTV.getShadowDy();
    }

    public static float getsr() {
        return previewTV.getShadowRadius();
    }

    /**
     * Returns the texture or gradient shader, or null after a colour pick has cleared it.
     */
    public static Shader getTextShader() {
        return previewTV.getPaint().getShader();
    }

    /**
     * Returns the preview text, which the watcher keeps equal to the input.
     */
    public static String getText() {
        return previewTV.getText().toString();
    }


    //**********ADMOB Interstitial*****************************

    private void loadIntAdd() {
        // Starts an asynchronous interstitial load with the ad unit id from string resources. The
        // callbacks fill or clear mInterstitialAd, which done checks.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mContext, mContext.getString(R.string.interstial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                         // No retry is made after a failure, so done skips the ad for this dialog.
                         mInterstitialAd = null;
                    }
                });
    }


}
