/*
 * Maps twenty font keys to TTF files in the assets "fonts/" folder and loads each Typeface only
 * when it is first asked for. The constructor fills the key-to-file table and copies its keys into
 * the list that the font picker shows. getTypeface turns a key into a Typeface and caches it, so
 * later requests for the same key reuse the loaded object. FontsAdapter calls getTypeface once per
 * row it draws. The cache and the list belong to each instance and are not synchronized.
 */
package com.MelriTor.Dinosaurphotoeditorframes.view;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontProvider {

  /**
   * Key returned by getDefaultFontName; it is one of the twenty keys put into the table in the
   * constructor.
   */
  private static final String DEFAULT_FONT_NAME = "font12";

  private final Resources resources;

  /**
   * Cache of loaded typefaces keyed by font name, filled the first time each name is requested.
   */
  private final Map<String, Typeface> typefaces;
  private final Map<String, String> fontNameToTypefaceFile;
  private final List<String> fontNames;

  public FontProvider(Resources resources) {
    this.resources = resources;
    typefaces = new HashMap<>();
    fontNameToTypefaceFile = new HashMap<>();
    fontNameToTypefaceFile.put("font1", "font1.ttf");
    fontNameToTypefaceFile.put("font2", "font2.ttf");
    fontNameToTypefaceFile.put("font3", "font3.ttf");
    fontNameToTypefaceFile.put("font4", "font4.ttf");
    fontNameToTypefaceFile.put("font5", "font5.ttf");
    fontNameToTypefaceFile.put("font6", "font6.ttf");
    fontNameToTypefaceFile.put("font7", "font7.ttf");
    fontNameToTypefaceFile.put("font8", "font8.ttf");
    fontNameToTypefaceFile.put("font9", "font9.ttf");
    fontNameToTypefaceFile.put("font10", "font10.ttf");
    fontNameToTypefaceFile.put("font11", "font11.ttf");
    fontNameToTypefaceFile.put("font12", "font12.ttf");
    fontNameToTypefaceFile.put("font13", "font13.ttf");
    fontNameToTypefaceFile.put("font14", "font14.ttf");
    fontNameToTypefaceFile.put("font15", "font15.ttf");
    fontNameToTypefaceFile.put("font16", "font16.ttf");
    fontNameToTypefaceFile.put("font17", "font17.ttf");
    fontNameToTypefaceFile.put("font18", "font18.ttf");
    fontNameToTypefaceFile.put("font19", "font19.ttf");
    fontNameToTypefaceFile.put("font20", "font20.ttf");
    // Built from keySet, so the list order follows HashMap iteration, not the order of the put
    // calls above.
    fontNames = new ArrayList<String>(fontNameToTypefaceFile.keySet());
  }

  public Typeface getTypeface(String fontName) {
    // A null or "" name returns the platform default typeface and touches neither the cache nor
    // the assets.
    if (TextUtils.isEmpty(fontName)) {
      return Typeface.DEFAULT;
    }
    if ((typefaces.get(fontName) == null)) {
      // The asset path is "fonts/" plus the mapped file, so "font3" loads "fonts/font3.ttf".
      typefaces.put(fontName, Typeface.createFromAsset(resources.getAssets(), "fonts/" + fontNameToTypefaceFile.get(fontName)));
    }
    return typefaces.get(fontName);
  }

  public List<String> getFontNames() {
    return fontNames;
  }

  public String getDefaultFontName() {
    return DEFAULT_FONT_NAME;
  }
}
