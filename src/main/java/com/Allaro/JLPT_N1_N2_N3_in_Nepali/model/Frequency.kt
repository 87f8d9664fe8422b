package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.SerializedName

/**
 * Milliseconds to wait between two interstitial ads.
 */
data class Frequency(@SerializedName("frequency") val frequency: Int? = null)
