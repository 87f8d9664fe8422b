/*
 * Loads a Facebook native banner ad and passes it to onComplete once loaded, or null if loading
 * fails, so the caller can decide whether to show an ad view. Media, click and impression events
 * are ignored.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.util

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd

object NativeAdUtils {

    fun loadBannerAd(
        context: Context?, onComplete: (NativeBannerAd?) -> Unit
    ) {

        val placementId = "YOUR_FACEBOOK_PLACEMENT_ID"

        val nativeAd = NativeBannerAd(context, placementId)

        nativeAd.loadAd(
            nativeAd.buildLoadAdConfig().withAdListener(object : NativeAdListener {
                override fun onMediaDownloaded(ad: Ad) {

                }

                override fun onError(ad: Ad, adError: AdError) {
                    // Null tells the caller that no ad is available.
                    onComplete(null)
                }

                override fun onAdLoaded(ad: Ad) {
                    // Passes the NativeBannerAd built above, not the listener's Ad parameter.
                    onComplete(nativeAd)
                }

                override fun onAdClicked(ad: Ad) {
                }

                override fun onLoggingImpression(ad: Ad) {
                }
            }).build()
        )

    }
}
