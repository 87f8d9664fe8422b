/*
 * Base for the app's fragments that share one progress dialog, and subclasses must implement
 * initializeView.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.fragment

import android.app.ProgressDialog
import androidx.fragment.app.Fragment
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.ViewUtils

abstract class BaseFragment : Fragment() {

    var flagTemp = true
    private var progressDialog: ProgressDialog? = null

    abstract fun initializeView()

    fun showProgress() {
        // Closes any dialog still showing so only one is tracked. The call needs an attached
        // activity.
        hideProgress()
        progressDialog = ViewUtils.createProgressDialog(activity!!)
    }

    fun hideProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.cancel()
        }
    }

}
