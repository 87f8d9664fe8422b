/*
 * Declares a single no-argument callback, onPageChanged, for classes to implement.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener

interface MediaReleaseCallback {
    fun onPageChanged()
}
