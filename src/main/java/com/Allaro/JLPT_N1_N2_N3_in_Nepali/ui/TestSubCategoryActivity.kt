package com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter.TestSubCategoryAdapter
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.api.ApiUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.application.JLPTInNepali
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.helper.PaginationScrollListener
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener.RecyclerItemClickListener
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.TestSubCategoryModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.TestSubCategoryResponse
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.InterstitialUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.LogUtil
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.PreferenceUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.gone
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.getTAG
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.hideKeyboard
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.toast
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.visible
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.FacebookAdapterConfiguration

import kotlinx.android.synthetic.main.activity_test_sub_category.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TestSubCategoryActivity : BaseActivity(), View.OnClickListener, RecyclerItemClickListener {
    lateinit var adapter: TestSubCategoryAdapter
    var arrayListTestSubCategory: ArrayList<TestSubCategoryModel>? = null
    var isLoading: Boolean = false
    var page: Int = 1
    var isLastPage: Boolean = false
    var recyclerItemClickListener: RecyclerItemClickListener? = null
    private var testCategoryId: Int = 0
    private var testCategoryName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_sub_category)
        initializeView()
    }

    /**
     * Handles the initialization of UI elements and sets up the views.
     */
    override fun initializeView() {
        // The banner is requested only for non-subscribers, and only after MoPub reports that
        // initialization has finished.
        loadNativeAd()

        setToolBar()
        // Stored so the adapter receives this activity as its item click listener.
        recyclerItemClickListener = this
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvSubTestCategory.layoutManager = linearLayoutManager
        rvSubTestCategory.isNestedScrollingEnabled = false
        // Without an ID extra, nothing is loaded and no pagination listener is attached.
        if (intent.hasExtra(AppConstant.ID)) {
            testCategoryId = intent.getIntExtra(AppConstant.ID, 0)
            // A TITLE extra must accompany the ID. The non-null assertion throws if it is absent.
            testCategoryName = intent.getStringExtra(AppConstant.TITLE)!!
            setToolBarTitle(testCategoryName)
            getSubTestCategoryAPI(testCategoryId)
            loadMoreRecyclerView(linearLayoutManager)
        }
    }

    /**
     * Sets up the toolbar with title.
     */
    private fun setToolBar() {
        imgBack.visibility = View.VISIBLE
        imgBack.setOnClickListener { finish() }
        // testCategoryName is still empty at this point because the extras are read later.
        // setToolBarTitle replaces the text once they are.
        txtTitle.text = testCategoryName
    }

    /**
     * Sets the title for the toolbar.
     * @param title The title of the toolbar.
     */
    private fun setToolBarTitle(title: String) {
        txtTitle.text = title
    }

    /**
     * Handles click events for the "Back" button.
     * @param view The clicked view.
     */
    override fun onClick(view: View?) {
        hideKeyboard(this@TestSubCategoryActivity, view)
        when (view?.id) {
            R.id.imgBack -> finish()
        }
    }

    /**
     * Handles item click events.
     * @param view The clicked view.
     * @param position The position of the clicked item.
     * @param type The type of the item click event.
     */
    override fun onItemClickEvent(view: View, position: Int, type: Int) {
        // Clicks before any data arrives are ignored, because position indexes into
        // arrayListTestSubCategory.
        if (arrayListTestSubCategory.isNullOrEmpty().not()) {
            //Check If User is Purchase
            if (!PreferenceUtils.isSubscribed(this) && !JLPTInNepali.isInterstitialAdShown()) {
                showProgress()
                InterstitialUtils.showAd(this)
                {
                    // Records when this interstitial was shown.
                    JLPTInNepali.lastShownInterstitialAd = System.currentTimeMillis()
                    hideProgress()
                    val intent = Intent(applicationContext, QuestionsActivity::class.java)
                    intent.putExtra(AppConstant.ID, arrayListTestSubCategory!![position].id)
                    intent.putExtra(AppConstant.TITLE, testCategoryName)
                    startActivity(intent)
                }
            } else {
                val intent = Intent(applicationContext, QuestionsActivity::class.java)
                intent.putExtra(AppConstant.ID, arrayListTestSubCategory!![position].id)
                intent.putExtra(AppConstant.TITLE, testCategoryName)
                startActivity(intent)
            }
        }
    }

    /**
     * Loads more items when the RecyclerView reaches the end of its current data set.
     * @param linearLayoutManager The LinearLayoutManager associated with the RecyclerView.
     */
    private fun loadMoreRecyclerView(linearLayoutManager: LinearLayoutManager) {
        rvSubTestCategory?.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {
            override fun loadMoreItems() {
                // isLoading is set before the request so the scroll listener does not fire again
                // while this page is in flight.
                isLoading = true
                // The page number must be advanced before the call because getSubTestCategoryAPI
                // reads the page field, not a parameter.
                ++page
                getSubTestCategoryAPI(testCategoryId)
            }

            override fun isLastPage(): Boolean = isLastPage
            override fun isLoading(): Boolean = isLoading

        })
    }

    /**
     * Adds more data to the adapter for pagination.
     * @param arrayList The new data to be added.
     */
    fun addLoadMoreData(arrayList: ArrayList<TestSubCategoryModel>) {
        if (::adapter.isInitialized) {
            adapter.addItems(arrayList)
            isLoading = false
        } else {
            // This branch runs only if no adapter exists yet. It builds one from the activity's
            // accumulated list.
            adapter = TestSubCategoryAdapter(arrayListTestSubCategory, recyclerItemClickListener!!)
            rvSubTestCategory.adapter = adapter
            isLoading = false
        }
    }

    /**
     * Retrieves sub-category data from the server for a given test category.
     * @param testCategoryId The ID of the test category.
     */
    private fun getSubTestCategoryAPI(testCategoryId: Int) {
        showProgress()
        ApiUtils.apiServiceTest.getTestSubCategory(testCategoryId, AppConstant.API_KEY_TEST, page)
            .enqueue(object : Callback<TestSubCategoryResponse> {
                override fun onResponse(
                    call: Call<TestSubCategoryResponse>,
                    response: Response<TestSubCategoryResponse>
                ) {
                    hideProgress()
                    // Only HTTP 200 is handled. Any other code just hides the progress and leaves
                    // the list unchanged, and a later page is asked for again by the next scroll.
                    if (response.code() == 200) {
                        if (response.body()?.data.isNullOrEmpty().not()) {
                            val models: ArrayList<TestSubCategoryModel>? = response.body()?.data
                            // A first page, or a list that has not been filled yet, starts a fresh
                            // list so reloading page 1 never keeps rows from an earlier load.
                            if (arrayListTestSubCategory.isNullOrEmpty() || page == 1) {
                                arrayListTestSubCategory = ArrayList()
                            }
                            arrayListTestSubCategory?.addAll(models!!)
                            if (page == 1) {
                                // Page 1 always gets a new adapter. Later pages are appended
                                // through addLoadMoreData instead of replacing the adapter.
                                adapter = TestSubCategoryAdapter(
                                    models,
                                    recyclerItemClickListener!!
                                )
                                rvSubTestCategory.adapter = adapter
                                // Paging stops only when the first page is short. For example,
                                // with a limit of 10, a first page of 7 items sets isLastPage and
                                // no more requests follow.
                                if (arrayListTestSubCategory.isNullOrEmpty()
                                        .not() && arrayListTestSubCategory!!.size < AppConstant.PAGE_LIMIT
                                ) {
                                    isLastPage = true
                                }
                            } else {
                                addLoadMoreData(models!!)
                            }
                            showHideDesignView(1)
                        } else {
                            // An empty first page shows the no-data view. An empty later page
                            // keeps the list and only shows a toast.
                            if (page == 1) {
                                showHideDesignView(2)
                            } else {
                                toast(
                                    this@TestSubCategoryActivity,
                                    "No more data found",
                                    Toast.LENGTH_SHORT
                                )
                            }
                        }
                    } else {
                        pageNotLoaded()
                    }
                }

                override fun onFailure(call: Call<TestSubCategoryResponse>, t: Throwable) {
                    hideProgress()
                    pageNotLoaded()
                    LogUtil.e(getTAG(this), "=====onFailure====" + t.printStackTrace())
                }
            })
    }

    /**
     * A later page that did not load is asked for again by the next scroll to the end.
     */
    private fun pageNotLoaded() {
        if (isLoading) {
            isLoading = false
            --page
        }
    }

    /**
     * Shows or hides design views based on the data loading status.
     * @param type The type of data loading status.
     */
    fun showHideDesignView(type: Int) {
        // Type 1 shows the list and type 2 shows the empty state. Any other value changes nothing.
        if (type == 1) {
            visible(rvSubTestCategory)
            gone(rlMainNoData)
        } else if (type == 2) {
            tvNoData.text= getString(R.string.msg_no_data_found)
            imgNoData.setImageResource(R.drawable.ic_phrase)
            gone(rvSubTestCategory)
            visible(rlMainNoData)
            gone(tvRetry)
        }
    }
    private fun loadNativeAd() {
        //Check If User is Purchase
        if (!PreferenceUtils.isSubscribed(this))
        {
            // MOPUB
            val adapterConfigurationName = FacebookAdapterConfiguration::class.java.name
            val map = HashMap<String, String>()

            val sdkConfiguration = SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
                .withMediatedNetworkConfiguration(adapterConfigurationName, map)
                .build()

            MoPub.initializeSdk(this@TestSubCategoryActivity, sdkConfiguration, object : SdkInitializationListener {
                override fun onInitializationFinished() {
                    moAdView?.adUnitId = "YOUR_MOPUB_AD_UNIT_ID"
                    moAdView?.loadAd()
                }
            })

        }
    }

}
