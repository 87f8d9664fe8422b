/*
 * Fetches one grammar or vocabulary entry from the API, using the id passed in the intent extras,
 * and shows it on screen. onCreate reads the extras into fields, sets up the top and bottom banner
 * ads for users who are not subscribed, and then calls getCategoryDetail only when the device is
 * online. The Retrofit callback fills one of two layouts, chosen by the type the server returns.
 * The pending call and the progress dialog are kept in fields so that onDestroy can cancel and
 * dismiss them, and onFailure skips its alert for a call that was cancelled that way.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.api.APIService
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.api.ApiUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.customview.CustomTextView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.CategoryDetailMainModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.PreferenceUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.ViewUtils
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.FacebookAdapterConfiguration
import com.mopub.mobileads.MoPubView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryItemDetailActivity : AppCompatActivity() {

    lateinit var mActivity: Activity
    private var mProgressDialog: ProgressDialog? = null
    private var mAPIService: APIService? = null
    /**
     * Holds the request in flight so that onDestroy can cancel it, which is what makes
     * call.isCanceled true in onFailure.
     */
    private var mCall: Call<CategoryDetailMainModel>? = null
    var mBundle: Bundle? = null
    /**
     * Stays 0 when the extras lack CATEGORY_ID, and that 0 is still sent as the id in the request.
     */
    var mID: Int = 0
    var mType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_item_detail)

        // Subscribers keep the ad views in the layout, but those views never get a unit id and
        // never load.
        if (!PreferenceUtils.isSubscribed(this)) {
            val mediatedNetworks: MutableMap<String, String> = HashMap()
            val configBuilder = SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
            configBuilder.withMediatedNetworkConfiguration(FacebookAdapterConfiguration::class.java.name, mediatedNetworks)

            // The unit ids are set and the ads loaded only once SDK initialization finishes; the
            // safe calls allow a layout that lacks either view.
            MoPub.initializeSdk(this, configBuilder.build(), object : SdkInitializationListener {
                override fun onInitializationFinished() {
                    val mMoPubView = findViewById<MoPubView>(R.id.moAdView)
                    mMoPubView?.adUnitId = "YOUR_MOPUB_AD_UNIT_ID"
                    val mMoPubViewTop = findViewById<MoPubView>(R.id.moAdViewTop)
                    mMoPubViewTop?.adUnitId = "YOUR_MOPUB_AD_UNIT_ID"

                    mMoPubView?.loadAd()
                    mMoPubViewTop?.loadAd()
                }
            })
        }
        mActivity = this
        mAPIService = ApiUtils.apiService
        mBundle = intent.extras
        // Each extra is read only when its key is present, so any missing key keeps its default: a
        // hidden back button and the layout's title, mID 0, mType empty.
        if (mBundle != null) {

            if (mBundle!!.containsKey("CATEGORY_NAME")) {
                findViewById<ImageView>(R.id.imgBack).visibility = View.VISIBLE
                findViewById<CustomTextView>(R.id.txtTitle).text =
                    mBundle!!.getString("CATEGORY_NAME")
            }

            if (mBundle!!.containsKey("CATEGORY_ID")) {
                mID = mBundle!!.getInt("CATEGORY_ID", 0)
            }
            if (mBundle!!.containsKey("TYPE")) {
                mType = mBundle!!.getString("TYPE") ?: ""
            }
        }

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }

        // When offline, no request is made and no dialog is created; the user sees only the alert.
        if (ViewUtils.isOnline(mActivity)) {
            getCategoryDetail()
        } else {
            ViewUtils.showAlert(mActivity, getString(R.string.internet_connection), getString(R.string.check_internet_connection), getString(R.string.ok))
        }
    }

    override fun onBackPressed() {
        // When nothing sits below this activity in its task, back opens CategoriesActivity and
        // finishes this one instead of just closing it.
        if (isTaskRoot) {
            startActivity(Intent(this, CategoriesActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // A detail request still loading is cancelled with its dialog, and the ad views go too.
        mCall?.cancel()
        mProgressDialog?.dismiss()
        findViewById<MoPubView>(R.id.moAdView)?.destroy()
        findViewById<MoPubView>(R.id.moAdViewTop)?.destroy()
        super.onDestroy()
    }

    private fun getCategoryDetail() {
        // Both branches show the dialog. Each callback dismisses it and sets the field to null, so
        // a later request builds a fresh dialog.
        if (mProgressDialog == null) {
            mProgressDialog = ViewUtils.createProgressDialog(mActivity)
            mProgressDialog!!.show()
        } else {
            mProgressDialog!!.show()
        }
        // The call is stored in mCall before it is enqueued, so it can be cancelled even while it
        // is waiting.
        val call = mAPIService!!.getCategoryDetail(mID, AppConstant.API_KEY)
        mCall = call
        call.enqueue(object : Callback<CategoryDetailMainModel> {
            override fun onResponse(call: Call<CategoryDetailMainModel>, response: Response<CategoryDetailMainModel>) {
                // The dialog is dismissed first, so it closes whatever the response turns out to
                // hold.
                if (mProgressDialog != null) {
                    mProgressDialog!!.dismiss()
                    mProgressDialog = null
                }
                // A failed status, or a success code other than 200, leaves both content layouts
                // untouched and shows no alert.
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        val details = response.body()!!

                        if (details != null) {
                            // The returned type decides which layout is visible; a type that
                            // matches neither constant leaves both at their layout defaults.
                            if (details.type == AppConstant.GRAMMER_TYPE) {
                                findViewById<LinearLayout>(R.id.llGrammar).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llVocabulary).visibility = View.GONE

                                findViewById<CustomTextView>(R.id.txtGrammar).text = details.word
                                findViewById<CustomTextView>(R.id.txtMeaning).text = details.meaning
                                findViewById<CustomTextView>(R.id.txtStructure).text = details.structure
                                findViewById<CustomTextView>(R.id.txtExample).text = details.examples
                            } else if (details.type == AppConstant.WORD_TYPE) {
                                findViewById<LinearLayout>(R.id.llGrammar).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llVocabulary).visibility = View.VISIBLE

                                // In the vocabulary layout, the word and its meaning go to
                                // separate views from the grammar ones, and the pronunciation is
                                // shown as text.
                                findViewById<CustomTextView>(R.id.txtWord).text = details.word
                                findViewById<CustomTextView>(R.id.txtPronounciation).text = details.pronunciation.toString()
                                findViewById<CustomTextView>(R.id.txtNepaliMeaning).text = details.meaning
                                findViewById<CustomTextView>(R.id.txtWordExample).text = details.examples
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<CategoryDetailMainModel>, t: Throwable) {
                // Cancelled when the screen was left: there is nothing to show.
                if (call.isCanceled) return
                // When a request fails for real, the dialog is dismissed before the alert, so the
                // two never stack.
                if (mProgressDialog != null) {
                    mProgressDialog!!.dismiss()
                    mProgressDialog = null
                }
                ViewUtils.showAlert(mActivity, getString(R.string.app_name), getString(R.string.something_went_wrong), getString(R.string.ok))
                Log.e("CategoryItemDetailActivity", "Unable to submit post to API.")
            }
        })
    }
}
