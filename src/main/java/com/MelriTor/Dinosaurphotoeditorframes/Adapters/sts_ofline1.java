package com.MelriTor.Dinosaurphotoeditorframes.Adapters;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

/** The photo editor's sticker gallery: the same grid as the neon screen's. */
public class sts_ofline1 extends NeonStickerAdapter {
    public sts_ofline1(Context context, List<Object> items, List<NativeAd> nativeAds) {
        super(context, items, nativeAds);
    }
}
