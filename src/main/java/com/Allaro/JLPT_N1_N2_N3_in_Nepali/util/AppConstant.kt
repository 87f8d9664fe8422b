/*
 * Holds app-wide constants in one singleton: content type tags, a page size, key strings, a date
 * pattern, toast codes, and ad and subscription identifiers.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.util

object AppConstant {
    /**
     * This is a var, like API_KEY, GRAMMER_TYPE and WORD_TYPE, so any caller can reassign it and
     * later readers see the new value.
     */
    var interstitialAdLimit = 900000
    var API_KEY = "YOUR_API_KEY"
    val API_KEY_TEST = "YOUR_TEST_API_KEY"

    var GRAMMER_TYPE = "grammar"
    var WORD_TYPE = "word"

    val PAGE_LIMIT = 25

    val ID = "ID"
    val ARRAY_LIST = "ARRAY_LIST"
    val TITLE = "TITLE"
    val NAME = "NAME"
    val IMAGE = "IMAGE"

    val AUDIO = "AUDIO"
    val AUDIO_DURATION = "AUDIO_DURATION"

    const val DEFAULT_DATE_FORMAT = "yyyy-MM-dd"
    /**
     * 0 and 1 match Android's Toast.LENGTH_SHORT and Toast.LENGTH_LONG values.
     */
    const val TOAST_SHORT = 0
    const val TOAST_LONG = 1
    const val interstitialID = "YOUR_INTERSTITIAL_PLACEMENT_ID"
    const val nativeID = "YOUR_NATIVE_PLACEMENT_ID"
    const val monthlyId = "sub_monthly"
    const val yearlyId = "sub_yearly"
    const val biYearlyId = "subs_bi_yearly"
    const val interstitialMoPubID = "YOUR_MOPUB_INTERSTITIAL_ID"
    const val bannerAdMoPubID = "YOUR_MOPUB_BANNER_ID"
}
