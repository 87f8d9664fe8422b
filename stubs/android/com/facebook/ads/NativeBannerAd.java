// Stand-in for Facebook Audience Network (not served by any registry): every load gets no fill at once.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad {
    public NativeBannerAd(Context context, String placementId) {
    }

    public LoadConfig buildLoadAdConfig() { return new LoadConfig(); }

    public void loadAd(LoadConfig config) {
        if (config.listener != null) config.listener.onError(this, new AdError());
    }

    // Both the builder and the built configuration.
    public static class LoadConfig {
        NativeAdListener listener;

        public LoadConfig withAdListener(NativeAdListener listener) { this.listener = listener; return this; }

        public LoadConfig build() { return this; }
    }
}
