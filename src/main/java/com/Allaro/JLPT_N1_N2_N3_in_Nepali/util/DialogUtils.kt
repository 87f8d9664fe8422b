/*
 * Builds two cancelable AlertDialogs that offer a subscription or an ad. Each button handler
 * dismisses the dialog before it calls the caller's callback.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.util

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R

object DialogUtils {

    fun showSelectionDialog(
        activity: Activity,
        onSubscribeClicked: () -> Unit,
        onAdClicked: () -> Unit
    ) {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setCancelable(true)
        
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The parent is null because the builder takes the view through setView.
        val contentView = inflater.inflate(R.layout.dialog_select_type, null)
        
        alertDialog.setView(contentView)
        
        // The dialog is created before the listeners are set so each listener can capture and
        // dismiss it. Back or an outside tap closes it without calling either callback.
        val dialog = alertDialog.create()
        
        val txvYearly = contentView.findViewById<TextView>(R.id.txvYearly)
        val txvAd = contentView.findViewById<TextView>(R.id.txvAd)

        txvYearly.setOnClickListener {
            dialog.dismiss()
            onSubscribeClicked()
        }
        
        txvAd.setOnClickListener {
            dialog.dismiss()
            onAdClicked()
        }

        dialog.show()
    }

    /**
     * Only the positive button runs onOkClicked. Cancel, back or an outside tap just close the
     * dialog.
     */
    fun showUnlockSectionDialog(context: Context, onOkClicked: () -> Unit) {
        val alert = AlertDialog.Builder(context)
        alert.setMessage(R.string.watch_ad)
        alert.setCancelable(true)
        alert.setPositiveButton(R.string.text_ok) { dialog, _ ->
            dialog.dismiss()
            onOkClicked()
        }
        alert.setNegativeButton(R.string.text_cancel) { dialog, _ ->
            dialog.dismiss()
        }
        val alertDialog = alert.create()
        alertDialog.show()
    }
}
