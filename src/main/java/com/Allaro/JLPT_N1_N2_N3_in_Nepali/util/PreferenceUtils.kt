/*
 * Reads and writes two boolean flags in the app's private shared preference file. With a null
 * context the setters do nothing, getTokenSent returns null and isSubscribed returns false. Writes
 * use apply, so they are saved in the background.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.util

import android.content.Context
import android.content.SharedPreferences

object PreferenceUtils {

    private fun getPreference(context: Context?): SharedPreferences? {
        return context?.getSharedPreferences(PreferenceConstants.preferenceName, Context.MODE_PRIVATE)
    }

    /**
     * Calling without isSent stores false and clears the flag.
     */
    fun setTokenSent(context: Context?, isSent: Boolean = false) {
        val preference = getPreference(context)
        val editor = preference?.edit()
        editor?.putBoolean(PreferenceConstants.tokenSent, isSent)
        editor?.apply()
    }

    fun getTokenSent(context: Context?): Boolean? {
        val preference = getPreference(context)
        // Gives false when the key has never been written.
        return preference?.getBoolean(PreferenceConstants.tokenSent, false)
    }

    fun isSubscribed(context: Context?): Boolean {
        val preference = getPreference(context)
        return preference?.getBoolean(PreferenceConstants.isSubscribed, false) ?: false
    }

    fun setIsSubscribed(context: Context?, isSubscribed: Boolean) {
        val preference = getPreference(context)
        val editor = preference?.edit()
        editor?.putBoolean(PreferenceConstants.isSubscribed, isSubscribed)
        editor?.apply()
    }
}
