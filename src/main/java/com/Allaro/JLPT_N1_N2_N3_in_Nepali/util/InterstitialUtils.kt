/*
 * Initializes the MoPub SDK with the Facebook mediation adapter, then loads an interstitial and
 * shows it as soon as it loads. The caller's onComplete runs after the ad is dismissed or fails to
 * load, so the caller's flow continues either way. The interstitial is created only inside the
 * initialization callback, so loading never starts before the SDK reports it is ready. The SDK is
 * initialized again on each call.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.util

import android.app.Activity
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.FacebookAdapterConfiguration
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial

object InterstitialUtils {

    fun showAd(context: Activity, onComplete: () -> Unit) {


        // Passed empty, so the Facebook adapter receives no extra configuration values.
        val mediatedNetworks: MutableMap<String, String> = HashMap()

        val sdkConfiguration: SdkConfiguration = SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
            .withMediatedNetworkConfiguration(
                FacebookAdapterConfiguration::class.java.name,
                mediatedNetworks
            ).build()
        MoPub.initializeSdk(context, sdkConfiguration, object : SdkInitializationListener {
            override fun onInitializationFinished() {
                val interstitialAd = MoPubInterstitial(context, "YOUR_MOPUB_AD_UNIT_ID")
                interstitialAd.setInterstitialAdListener(object : MoPubInterstitial.InterstitialAdListener {
                    override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
                        // Showing right away means no loaded ad is kept for later use.
                        interstitialAd.show()
                    }

                    override fun onInterstitialFailed(
                        interstitial: MoPubInterstitial?,
                        errorCode: MoPubErrorCode?
                    ) {
                        // A failed load also ends the flow, so the caller is never left waiting
                        // for a dismissal.
                        onComplete()
                    }

                    override fun onInterstitialShown(interstitial: MoPubInterstitial?) {

                    }

                    override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {

                    }

                    override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
                        // Runs only after a successful show, when the user closes the ad.
                        onComplete()
                    }
                })
                interstitialAd.load()

            }
        })
    }
}
