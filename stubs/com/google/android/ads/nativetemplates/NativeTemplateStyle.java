/* Stand-in for the native-ad template views (an ad service, not rebuilt here): no ad is ever shown. */
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
