/*
 * Preference file name and boolean keys read and written by PreferenceUtils.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.util

object PreferenceConstants {
    const val preferenceName = "JLPTInEnglish-Preference"
    const val tokenSent = "tokenSent"
    const val isSubscribed = "isSubscribed"

}
