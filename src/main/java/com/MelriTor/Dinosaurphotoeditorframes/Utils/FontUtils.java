/*
 * Maps font file names to Typefaces loaded from the app's assets/fonts folder. It also supplies
 * the fixed list of font names that are available.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FontUtils {

    public static void setFontByName(Context context, TextView textView, String nameFont) {
        // The name is appended to "fonts/", so values from getListFonts resolve to asset files. A
        // name with no matching asset makes createFromAsset throw.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + nameFont));
    }

    public static List<String> getListFonts() {
        // A new list is built on each call, so a caller may change it without affecting other
        // callers.
        List<String> listFont = new ArrayList<>();
        listFont.add("1.ttf");
        listFont.add("Grinched.ttf");
        listFont.add("MetalMacabre.ttf");
        listFont.add("TheGodfather_v2.ttf");
        listFont.add("Cabin-Italic.ttf");
        listFont.add("Kenia-Regular.ttf");
        return listFont;
    }
}
