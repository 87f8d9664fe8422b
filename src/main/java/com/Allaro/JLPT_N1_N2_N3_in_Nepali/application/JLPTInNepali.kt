/*
 * Initializes the Audience Network SDK when the process starts and keeps a process-wide timestamp
 * that throttles interstitial ads.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.application

import android.app.Application
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import com.facebook.ads.AudienceNetworkAds

class JLPTInNepali : Application(){
    override fun onCreate() {
        super.onCreate()
        AudienceNetworkAds.initialize(this)
    }

    companion object {
        var lastShownInterstitialAd: Long? = null
        /**
         * Returns true only when a time is stored and fewer than interstitialAdLimit milliseconds
         * have passed; with a limit of 60000 and an ad shown 20000 ms ago, it returns true.
         */
        fun isInterstitialAdShown(): Boolean {
            return if (lastShownInterstitialAd != null && System.currentTimeMillis() - (lastShownInterstitialAd
                    ?: 0L) < AppConstant.interstitialAdLimit
            ) {
                true
            } else {
                false
            }
        }
    }
}
