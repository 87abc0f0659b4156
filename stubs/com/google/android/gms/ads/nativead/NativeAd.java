/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no ad is ever loaded or shown. */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
