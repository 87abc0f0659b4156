package com.MelriTor.Dinosaurphotoeditorframes.Adapters;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

/** The background picker's grid: the sticker grid over newMovie rows; a tap hands on the background's drawable id. */
public class bgs_ofline1 extends NeonStickerAdapter {

    public bgs_ofline1(Context context, List<Object> items, List<NativeAd> nativeAds) {
        super(context, items, nativeAds);
    }
}
