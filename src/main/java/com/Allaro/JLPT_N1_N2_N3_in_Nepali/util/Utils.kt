/*
 * Formats a date with a pattern in English; a null date gives null.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utils {

    fun convertDateToString(date: Date?, format: String): String? {
        return date?.let { SimpleDateFormat(format, Locale.ENGLISH).format(it) }
    }
}
