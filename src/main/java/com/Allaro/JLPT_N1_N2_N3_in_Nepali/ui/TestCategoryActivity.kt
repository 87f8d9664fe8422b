/*
 * Fetches every test category from the test API and lists the children of the one whose id matches
 * the ID extra, in reversed order. Tapping a row opens TestSubCategoryActivity with that child's
 * id and name as extras. The list field is written by the network callback and read by the click
 * handler, so taps before a successful response open nothing. A native ad is loaded first unless
 * the user is subscribed.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter.TestCategoryAdapter
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.api.ApiUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener.RecyclerItemClickListener
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.TestCategoryResponse
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.TestChildrenModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.LogUtil
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.PreferenceUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.TAG
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.gone
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.visible
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.FacebookAdapterConfiguration
import kotlinx.android.synthetic.main.activity_test_category.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TestCategoryActivity : BaseActivity(), RecyclerItemClickListener {
    /**
     * Null until a response contains the matching category. The adapter gets this same list, so
     * row positions index it directly.
     */
    var arrayListTestNumber: ArrayList<TestChildrenModel>? = null
    var recyclerItemClickListener: RecyclerItemClickListener? = null
    /**
     * Stays 0 when the ID extra is absent, in which case only a category with id 0 can match.
     */
    var testCategoryId: Int = 0

    lateinit var adapter: TestCategoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_category)
        initializeView()
    }

    override fun initializeView() {
        loadNativeAd()
        setToolBar()
        // Kept as a field so the adapter created later in the callback can route clicks back here.
        recyclerItemClickListener = this
        rvTestCategory.layoutManager = LinearLayoutManager(
            applicationContext,
            LinearLayoutManager.VERTICAL,
            false
        )
        rvTestCategory.isNestedScrollingEnabled = false
        if (intent.hasExtra(AppConstant.ID)) {
            testCategoryId = intent.getIntExtra(AppConstant.ID, 0)
        }
        getTestCategoryAPI()
    }

    private fun setToolBar() {
        imgBack.visibility = View.VISIBLE
        imgBack.setOnClickListener {
            finish()
        }

        if (intent.extras != null) {
            // The title shown in the toolbar comes from the TITLE extra.
            txtTitle.text = intent.extras!!.getString(AppConstant.TITLE)
        }
    }

    override fun onItemClickEvent(view: View, position: Int, type: Int) {
        // The position is used as an index into the list the adapter was built from.
        if (arrayListTestNumber != null && arrayListTestNumber!!.isNotEmpty()) {
            val intent = Intent(applicationContext, TestSubCategoryActivity::class.java)
            intent.putExtra(AppConstant.ID, arrayListTestNumber!![position].id)
            intent.putExtra(AppConstant.TITLE, arrayListTestNumber!![position].name)
            startActivity(intent)
        }
    }

    private fun getTestCategoryAPI() {
        showProgress()
        ApiUtils.apiServiceTest.getTestCategory(AppConstant.API_KEY_TEST)
            .enqueue(object : Callback<TestCategoryResponse> {
                override fun onResponse(
                    call: Call<TestCategoryResponse>,
                    response: Response<TestCategoryResponse>
                ) {
                    hideProgress()
                    // Any code other than 200 hides the progress but leaves both the list and the
                    // no-data view as they were.
                    if (response.code() == 200) {
                        LogUtil.e(TAG, "=====onResponse====" + response.body())
                        // The response body and its data are assumed to be non-null here.
                        if (response.body()?.data!!.isNotEmpty()) {
                            for (category in response.body()?.data!!) {
                                if (category.id == testCategoryId) {
                                    val categoryList = category.children!!
                                    arrayListTestNumber = ArrayList()
                                    // The children are copied in reverse, so API order [A, B, C]
                                    // shows as rows C, B, A.
                                    arrayListTestNumber!!.addAll(categoryList.reversed())
                                    if (arrayListTestNumber!!.isNotEmpty()) {
                                        adapter = TestCategoryAdapter(arrayListTestNumber, recyclerItemClickListener!!)
                                        rvTestCategory.adapter = adapter

                                    }
                                    // Only the first category with a matching id is used.
                                    break
                                }
                            }
                            // A category with no children, or none matched, shows the no-data view.
                            showHideDesignView(if (arrayListTestNumber.isNullOrEmpty()) 2 else 1)
                        } else {
                            showHideDesignView(2)
                        }

                    }
                }

                override fun onFailure(call: Call<TestCategoryResponse>, t: Throwable) {
                    hideProgress()
                    t.printStackTrace()
                    LogUtil.e(TAG, "=====onFailure====" + Unit)
                }
            })
    }

    /**
     * 1 shows the list, and 2 shows the no-data message with the retry control hidden. Any other
     * value changes nothing.
     */
    fun showHideDesignView(type: Int) {
        when (type) {
            1 -> {
                rvTestCategory.visible()
                rlMainNoData.gone()
            }
            2 -> {
                tvNoData.text = getString(R.string.msg_no_data_found)
                imgNoData.setImageResource(R.drawable.ic_phrase)
                rvTestCategory.gone()
                rlMainNoData.visible()
                tvRetry.gone()
            }

        }

    }

    private fun loadNativeAd() {
        // Subscribers skip both SDK initialisation and the ad request.
        if (!PreferenceUtils.isSubscribed(this)){
            val networkConfigs = hashMapOf<String, String>()
            val sdkConfiguration =
                SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
                    .withMediatedNetworkConfiguration(
                        FacebookAdapterConfiguration::class.java.name, networkConfigs)
                    .build()
            // The ad is requested only in the initialisation callback, after the SDK reports it is
            // ready. The ?. skips the request if the ad view is null.
            MoPub.initializeSdk(this, sdkConfiguration, object : SdkInitializationListener {
                override fun onInitializationFinished() {
                    moAdView?.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID")
                    moAdView?.loadAd()
                }
            })
        }
    }
}
