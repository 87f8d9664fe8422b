/*
 * Shows the score of a finished test. onCreate starts the ad (only for non-subscribers), sets up
 * the toolbar, then reads the AnswerResult parcelable stored under "answerResult" and fills the
 * progress wheel and the wrong, right and total counters. The back arrow, the check-answer button
 * and the system back all go through onBackPressed. That hands result code 7778 to the caller and
 * closes the screen.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.customview.CustomTextView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.AnswerResult
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.PreferenceUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.ProgressWheel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.hideKeyboard
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.FacebookAdapterConfiguration
import com.mopub.mobileads.MoPubView

import java.util.HashMap

import kotlin.math.roundToInt

class AnswerResultActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_result)
        loadNativeAd()
        setToolBar()
        getBundleExtra()
    }

    private fun setToolBar() {
        findViewById<CustomTextView>(R.id.txtTitle)?.setText(R.string.test_result)
        findViewById<ImageView>(R.id.imgBack)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgBack)?.setOnClickListener(this)
        findViewById<Button>(R.id.btnCheckAnswer)?.setOnClickListener(this)
    }

    private fun getBundleExtra() {
        val result = intent.getParcelableExtra<AnswerResult>("answerResult")
        // If the extra is missing, result is null, so every derived value below is null as well.
        val correct: Int? = result?.correctAnswer
        // Fraction of correct answers; a null or zero total divides by 1.
        val fraction: Float? = correct?.toFloat()?.div(result?.totalQuestion?.takeIf { it != 0 }?.toFloat() ?: 1f)
        // The wheel gets the fraction scaled by 365, while the label uses a 0–100 scale: 8 correct
        // of 10 gives 0.8, so 292 for the wheel and "80%" for the text.
        val percentage: Float? = fraction?.times(365)
        val percentageText: Int? = fraction?.times(100)?.roundToInt()
        // A null percentage falls back to 0, so the wheel still draws.
        findViewById<ProgressWheel>(R.id.prwResult)?.setPercentage(percentage?.roundToInt() ?: 0)
        findViewById<ProgressWheel>(R.id.prwResult)?.setDefText("$percentageText%")
        findViewById<TextView>(R.id.txvWrong)?.text = result?.wrongAnswer?.toString()
        findViewById<TextView>(R.id.txvRight)?.text = correct?.toString()
        findViewById<TextView>(R.id.txvTotalQuestions)?.text = result?.totalQuestion?.toString()
    }

    override fun onClick(view: View?) {
        hideKeyboard(view)
        // Matches the clicked view by reference against the views found by id; a view outside both
        // branches does nothing.
        when (view) {
            findViewById<ImageView>(R.id.imgBack) -> onBackPressed()
            findViewById<Button>(R.id.btnCheckAnswer) -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // Every exit path returns result code 7778 to the launching activity before finishing.
        setResult(7778)
        finish()
    }

    private fun loadNativeAd() {
        // Subscribers skip SDK setup entirely, so no ad view is ever loaded for them.
        if (!PreferenceUtils.isSubscribed(this)) {
            val mediatedNetworks: MutableMap<String, String> = HashMap()
            val sdkConfiguration = SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
                    .withMediatedNetworkConfiguration(FacebookAdapterConfiguration::class.java.name, mediatedNetworks)
                    .build()
            // The ad unit is set and loaded only in the initialization callback, because the view
            // needs the SDK to be ready before it can request an ad.
            MoPub.initializeSdk(this, sdkConfiguration, object : SdkInitializationListener {
                override fun onInitializationFinished() {
                    findViewById<MoPubView>(R.id.moAdView)?.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID")
                    findViewById<MoPubView>(R.id.moAdView)?.loadAd()
                }
            })
        }
    }
}
