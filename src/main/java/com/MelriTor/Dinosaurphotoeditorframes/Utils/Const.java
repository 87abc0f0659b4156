/*
 * Holds process-wide mutable state as public static fields: bitmaps, a URI, strings, flags,
 * counters and text-styling values that any class can read or write without passing them through
 * calls. Nothing here synchronizes or resets the fields, so each value lasts for the life of the
 * process until some other code overwrites it. Readers and writers must agree on the order of
 * access themselves. Each Bitmap stays reachable until its field is set to another value or null.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Utils;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;

import com.MelriTor.Dinosaurphotoeditorframes.R;

/**
 * Fields with no initializer start at Java defaults: false for booleans, 0 for ints and floats,
 * null for references.
 */
public class Const {
    public static int HEIGHT;
    public static Bitmap cropimg,cambitmap;
    public static int getpicsts;
    public static Bitmap background_view, finalImage,mBitmap_SaveDevice;
    public static Bitmap stickerbmp;
    public static Uri imguri;
    public static String edittextData;
    public static String textdata;
    public static Bitmap frames_view,bmp_view;
    public static Bitmap addphoto,Erase_Bitmap;

    public static boolean bgtouch = false;
    public static int croptouch;
    public static boolean bg_select = false, viewstop = true, bg_old = false;
    public static boolean sticker_select = false, cut_select = false, effect_select = false, blur_select = false;
    public static boolean text_select = false, sticker_ok = false, text_ok = false;
    public static boolean magicb_select;
    public static boolean save_select;
    /**
     * These four counters start at 1, not 0, so code that reads them before any write sees 1.
     */
    public static int x = 1, y = 1, xx = 1, yy = 1;
    public static int bgfr,photobg,deault_backgrouud;
    public static int okval = 0, exitvalue = 1, dripint, isSplashView = 1, position = 1, drip_position = 1, neo_position = 1, wings_position = 1, neonint, wingint;
    public static int mMode, eMode, stlock = 0, bglock = 0, cutrotate, cutrtval = 0;
    public static int tab1position = 0, framesval = 0, stickercatid = 0, stickval = 0, bgval = 0, dailogselect = 0;
    public static int ratiosid;
    public static int srcwidth;
    public static int srcheight;
    public static boolean privacy_select = false;
    public static boolean start_select, splash_select = false;
    /**
     * Starts as an empty string rather than null, so string methods can be called on it before it
     * is assigned.
     */
    public static String Frame_Type = "";
    public static boolean reedit = false;
    public static Bitmap resetBaggroud,resetBaggroudv,resetdrip,resetneon,resetwing,ResetBimmap,mresetFrame;
    public static int cropres=0,textsticker=0;
    public static boolean overlay_selct = false;
    public static boolean fit_select = false, texture_gradient;
    public static int startselect;
    public static boolean erase_select;
    public static int texturepicked;
    public static boolean rateus_select = false;
    public static boolean shareapp_select = false;
    public static boolean removesticker = false;
    public static Shader textureShader;
    public static int cropselect;
    public static boolean brush_select = false;
    public static int Ad_Ctr = 0;
    public static boolean IS_SAVED = false;
    public static boolean stop = true;
    public static int tabsts;
    public static int openadShow = 0;
    public static int imgsts;
    public static String ALLSUIT_FACE = "allsuit face";
    public static String color;
    public static boolean filter_ok = false;
    public static int color1 = 0;
    public static int color2;
    /**
     * Stays null until a font is picked, so readers must handle null before calling setTypeface.
     */
    public static Typeface fontpicked = null;

    public static int colorpicked=0;
    /**
     * Both default to 0f.
     */
    public static float xaxis,yaxis;
    public static float shadowradius=0f;
    /**
     * Holds a color resource ID, not an ARGB value, so it must be resolved through Resources or
     * ContextCompat before it is used as a paint or shadow color.
     */
    public static int shadowcolorpicked= R.color.black;

}
