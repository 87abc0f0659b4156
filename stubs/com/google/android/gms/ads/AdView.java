/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no ad is ever loaded or shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}
