/*
 * Base for activities that share one lazily created progress dialog; each subclass must implement
 * initializeView.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui

import android.app.ProgressDialog

import androidx.appcompat.app.AppCompatActivity

import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.ViewUtils

abstract class BaseActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    fun showProgress() {
        // Cancels any dialog already showing, then shows it again; the dialog is built only on the
        // first call and reused after that.
        hideProgress()
        if (progressDialog == null) {
            progressDialog = ViewUtils.createProgressDialog(this)
            progressDialog!!.show()
        } else progressDialog!!.show()

    }

    fun hideProgress() {
        progressDialog?.let {
            if (it.isShowing) {
                it.cancel()
            }
        }
    }

    abstract fun initializeView()
}
