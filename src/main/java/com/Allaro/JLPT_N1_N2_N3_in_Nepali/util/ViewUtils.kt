/*
 * Activity UI helpers: a blocking progress dialog, a connectivity check and a one-button alert.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.util

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.net.ConnectivityManager
import androidx.appcompat.app.AlertDialog

object ViewUtils {

    /**
     * Returns the dialog already showing; callers keep it to dismiss it when their request ends.
     */
    fun createProgressDialog(context: Context): ProgressDialog {
        val progressDialog = ProgressDialog(context)
        // Not cancelable, so only the caller's dismiss removes it.
        progressDialog.setCancelable(false)
        progressDialog.show()
        return progressDialog
    }

    fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing active network gives false, the same as one that is not connected.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun showAlert(activity: Activity, title: String, message: String, ok: String) {
        // The button only dismisses; the alert reports nothing back to the caller.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
