/*
 * Writes messages through android.util.Log at the chosen level, each prefixed with the line number
 * of the calling code, as "42=>".
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.util

import android.util.Log

object LogUtil {

    /**
     * Gates every public method; when false, nothing is logged and no stack trace is read.
     */
    private val showLog =  true
    private fun buildHeader(): String {
        val lineNumber: Int
        // Frame of the code that called the public logging method
        val code: StackTraceElement? = Thread.currentThread().stackTrace[4]
        if (code != null) {
            lineNumber = code.lineNumber
        } else {
            return "UNKNOWN"
        }
        return "$lineNumber=>"
    }

    fun v(TAG: String, msg: Any) {
        if (showLog) Log.v(TAG, buildHeader() + msg.toString())
    }

    fun d(TAG: String, msg: Any) {
        if (showLog) Log.d(TAG, buildHeader() + msg.toString())
    }

    fun i(TAG: String, msg: Any) {
        if (showLog) Log.i(TAG, buildHeader() + msg.toString())
    }

    fun w(TAG: String, msg: Any) {
        if (showLog) Log.w(TAG, buildHeader() + msg.toString())
    }

    fun e(TAG: String, msg: Any) {
        if (showLog)  Log.e(TAG, buildHeader() + msg.toString())
    }


}
