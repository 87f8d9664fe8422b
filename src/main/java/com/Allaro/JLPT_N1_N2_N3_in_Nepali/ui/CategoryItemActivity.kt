/*
 * Shows one category's items as a list fetched page by page from the API, with a banner ad for
 * users who are not subscribed. onCreate reads the category id, type and title from the intent
 * extras, builds the list and its scroll listener, then loads page 1 through getCategoryItem if
 * the device is online. Scrolling near the end calls loadMoreItems, which raises the loading flag,
 * advances page and, after a one-second delay, calls LoadMoreData to append that page. A failed or
 * offline attempt goes through pageNotLoaded to roll page back. The fields isScrolling,
 * IsLastPage, page and totalPages are shared by the listener and both request callbacks, and
 * tapping an item opens its detail screen.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter.RecyclerViewAdapter
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.api.APIService
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.api.ApiUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener.PaginationScrollListener
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.CategoryItemDataModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.CategoryItemMainModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.PreferenceUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.ViewUtils
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.FacebookAdapterConfiguration
import java.io.Serializable
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_category_item.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryItemActivity : AppCompatActivity(), RecyclerViewAdapter.OnItemClickListener {
    lateinit var mActivity: Activity
    var mBundle: Bundle? = null
    lateinit var recycleCategories: RecyclerView
    /**
     * Category id sent to the API; it stays 0 when the intent has no CATEGORY_ID extra.
     */
    var mID = 0
    /**
     * Type string sent to the API and forwarded to the detail screen; it stays empty when no TYPE
     * extra is given.
     */
    var mType = ""

    private var mAPIService: APIService? = null
    private var mProgressDialog: ProgressDialog? = null
    private var recyclerViewAdapter: RecyclerViewAdapter? = null

    /**
     * Serves as the loading flag the scroll listener reads through isLoading; it is true from the
     * moment a next page is asked for until that page's response is handled.
     */
    var isScrolling = false
    var IsLastPage = false
    /**
     * Number of the page most recently requested; getCategoryItem resets it to 1 and loadMoreItems
     * raises it before the request is sent.
     */
    var page = 1
    /**
     * Derived from the response total at 20 items a page, so a total of 45 gives ceil(2.25) = 3.
     */
    var totalPages = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_item)

        loadNativeAd()
        mActivity = this
        mAPIService = ApiUtils.apiService

        val mIntent: Intent = intent
        mBundle = mIntent.extras
        if (mBundle != null) {
            // The back arrow is shown only when a title was passed in.
            if (mBundle!!.containsKey("CATEGORY_NAME")) {
                imgBack.visibility = View.VISIBLE
                txtTitle.text = mBundle!!.getString("CATEGORY_NAME")
            }

            if (mBundle!!.containsKey("CATEGORY_ID")) {
                mID = mBundle!!.getInt("CATEGORY_ID", 0)
            }
            if (mBundle!!.containsKey("TYPE")) {
                mType = mBundle!!.getString("TYPE") ?: ""
            }
        }
        recycleCategories = findViewById<RecyclerView>(R.id.recycleCategories);

        // When offline, the no-data view and an alert are shown instead, and the refresh button
        // can retry later.
        if (ViewUtils.isOnline(mActivity)) {
            getCategoryItem()
        } else {
            if (mActivity != null) {
                llNoDataFound.visibility = View.VISIBLE
                recycleCategories.visibility = View.GONE
            }
            val internetTitle: String = getString(R.string.internet_connection)
            val internetMessage: String = getString(R.string.check_internet_connection)
            val internetOk: String = getString(R.string.ok)

            ViewUtils.showAlert(mActivity, internetTitle, internetMessage, internetOk)
        }

        imgBack.setOnClickListener { finish() }
        txtRefresh.setOnClickListener {
            if (ViewUtils.isOnline(mActivity)) {
                getCategoryItem()
            } else {
                llNoDataFound.visibility = View.VISIBLE
                recycleCategories.visibility = View.GONE
                val internetTitle: String = getString(R.string.internet_connection)
                val internetMessage: String = getString(R.string.check_internet_connection)
                val internetOk: String = getString(R.string.ok)

                ViewUtils.showAlert(mActivity, internetTitle, internetMessage, internetOk)
            }
        }

        // With splitting off, touches are not spread across several rows, so two items cannot be
        // tapped at the same time.
        recycleCategories.isMotionEventSplittingEnabled = false
        // Call PaginationScrollListener on scroll load more item
        val linearLayoutManager = LinearLayoutManager(mActivity)
        recycleCategories.layoutManager = linearLayoutManager
        recyclerViewAdapter = RecyclerViewAdapter(mActivity, this)

        recycleCategories.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {
            // These getters read the activity's fields on every call, so the listener sees
            // whatever state the callbacks last set.
            override val totalPageCount: Int
                get() = totalPages
            override val isLastPage: Boolean
                get() = IsLastPage
            override val isLoading: Boolean
                get() = isScrolling

            override fun loadMoreItems() {
                // Set before the delay so that isLoading reports true during the wait.
                isScrolling = true
                // page now holds the number LoadMoreData will request, and pageNotLoaded undoes
                // this if the request cannot be made or fails.
                ++page
                // The request runs one second later on the looper of the thread that posted it.
                Handler().postDelayed(Runnable {
                    if (mActivity != null) {
                        if (ViewUtils.isOnline(mActivity)) {
                            LoadMoreData()
                        } else {
                            // Display alert message
                            val internetTitle: String = getString(R.string.internet_connection)
                            val internetMessage: String =
                                getString(R.string.check_internet_connection)
                            val internetOk: String = getString(R.string.ok)

                            pageNotLoaded()
                            ViewUtils.showAlert(
                                mActivity,
                                internetTitle,
                                internetMessage,
                                internetOk
                            )
                        }
                    }
                }, 1000)
            }
        })

        recycleCategories.adapter = recyclerViewAdapter
    }

    override fun onItemClick(mCategoryItemDataModel: CategoryItemDataModel) {
        val intent = Intent(mActivity, CategoryItemDetailActivity::class.java)
        intent.putExtra("CATEGORY_NAME", txtTitle.text.toString())
        // The item id goes in as a Serializable, under the same key this activity reads its own
        // category id from.
        intent.putExtra("CATEGORY_ID", mCategoryItemDataModel.id as Serializable)
        intent.putExtra("TYPE", mType)
        startActivity(intent)
    }

    fun LoadMoreData() {
        // Asks for the current page of the same category and type, using page as loadMoreItems
        // left it.
        val call = mAPIService!!.getCategoryItem(mID, mType, AppConstant.API_KEY, page)
        call.enqueue(object : Callback<CategoryItemMainModel> {
            override fun onResponse(
                call: Call<CategoryItemMainModel>,
                response: Response<CategoryItemMainModel>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        val mTemp = response.body()!!

                        // An empty page ends paging and takes the footer away.
                        if (mTemp.data != null && mTemp.data!!.size > 0) {
                            // The loading footer comes off before the rows are appended, and goes
                            // back on below only if more pages remain.
                            recyclerViewAdapter!!.removeLoadingFooter()
                            isScrolling = false
                            recyclerViewAdapter!!.addItems(response.body()!!.data!!)

                            recyclerViewAdapter!!.notifyDataSetChanged()
                            val totalCountInDouble: Double = response.body()!!.total!!.toDouble()
                            val totalCountByPerPageItem: Double = 20.toDouble()
                            // totalPages is worked out again for every page, so a changed total
                            // from the server is picked up.
                            totalPages =
                                Math.ceil(totalCountInDouble / totalCountByPerPageItem).toInt()

                            // With 3 pages in all, page 2 adds the footer again, and page 3 sets
                            // IsLastPage, which isLastPage then reports to the listener.
                            if (page != totalPages) {
                                recyclerViewAdapter!!.addLoadingFooter()
                            } else {
                                IsLastPage = true
                            }
                        } else {
                            recyclerViewAdapter!!.removeLoadingFooter()
                            isScrolling = false
                            IsLastPage = true
                        }
                    } else {
                        // A success code other than 200 is treated like a failed page: page is
                        // rolled back and no alert is shown.
                        pageNotLoaded()
                    }
                } else {
                    pageNotLoaded()
                }
            }

            override fun onFailure(call: Call<CategoryItemMainModel>, t: Throwable) {
                // The rollback comes first so the same page is asked for again on the next
                // attempt; a generic error alert follows.
                pageNotLoaded()
                val appTitle: String = getString(R.string.app_name)
                val appMessage: String = getString(R.string.something_went_wrong)
                val appOk: String = getString(R.string.ok)

                ViewUtils.showAlert(mActivity, appTitle, appMessage, appOk)
                Log.e("CategoryItemActivity", "Unable to submit post to API.")
            }
        })
    }

    /**
     * A next page that did not load is asked for again by the next scroll to the end.
     */
    private fun pageNotLoaded() {
        isScrolling = false
        --page
    }

    private fun getCategoryItem() {
        // The dialog is built once and reused while it is still held; the callbacks null it after
        // dismissing, so a later call builds a new one.
        if (mProgressDialog == null) {
            mProgressDialog = ViewUtils.createProgressDialog(mActivity)
            mProgressDialog!!.show()
        } else {
            mProgressDialog!!.show()
        }

        // Always asks for page 1, since later pages come through LoadMoreData.
        val call = mAPIService!!.getCategoryItem(mID, mType, AppConstant.API_KEY, 1)
        call.enqueue(object : Callback<CategoryItemMainModel> {
            override fun onResponse(
                call: Call<CategoryItemMainModel>,
                response: Response<CategoryItemMainModel>
            ) {
                // The dialog is dismissed before any result is handled, whatever the response
                // turns out to be.
                if (mProgressDialog != null) {
                    mProgressDialog!!.dismiss()
                    mProgressDialog = null
                }
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        // A response with no data list shows the no-data view.
                        val mTemp = response.body()!!.data ?: ArrayList()
                        if (mTemp != null && mTemp.size > 0) {
                            llNoDataFound.visibility = View.GONE
                            recycleCategories.visibility = View.VISIBLE
                            // addAll is used for this first page, while LoadMoreData appends later
                            // pages with addItems.
                            recyclerViewAdapter!!.addAll(response.body()!!.data!!)
                            val totalCountInDouble: Double = response.body()!!.total!!.toDouble()
                            val totalCountByPerPageItem: Double = 20.toDouble()
                            totalPages =
                                Math.ceil(totalCountInDouble / totalCountByPerPageItem).toInt()
                            Log.d("Total Pages:::", totalPages.toString())
                            // page is reset so a refresh starts paging again from 1. A total of 20
                            // gives 1 page, so IsLastPage becomes true and no footer is added,
                            // while a total of 45 gives 3 pages and a footer.
                            page = 1
                            if (page < totalPages) {
                                recyclerViewAdapter!!.addLoadingFooter()
                                IsLastPage = false
                            } else {
                                IsLastPage = true
                            }
                        } else {

                            llNoDataFound.visibility = View.VISIBLE
                            recycleCategories.visibility = View.GONE
                        }
                    } else {
                        // A success code other than 200 shows the no-data view, while an
                        // unsuccessful response only dismisses the dialog.
                        llNoDataFound.visibility = View.VISIBLE
                        recycleCategories.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(call: Call<CategoryItemMainModel>, t: Throwable) {
                if (mProgressDialog != null) {
                    mProgressDialog!!.dismiss()
                    mProgressDialog = null
                } else {
                    // The no-data view is switched on here only when no dialog was held at the
                    // time of the failure; the alert below is shown in both cases.
                    llNoDataFound.visibility = View.VISIBLE
                    recycleCategories.visibility = View.GONE
                }

                val appTitle: String = getString(R.string.app_name)
                val appMessage: String = getString(R.string.something_went_wrong)
                val appOk: String = getString(R.string.ok)

                ViewUtils.showAlert(mActivity, appTitle, appMessage, appOk)
                Log.e("CategoryItemActivity", "Unable to submit post to API.")
            }
        })
    }

    private fun loadNativeAd() {
        // Ads load only for users whom PreferenceUtils does not report as subscribed.
        if (!PreferenceUtils.isSubscribed(this)) {

            val adUnitId = "YOUR_MOPUB_AD_UNIT_ID"
            val facebookConfig = HashMap<String, String>()
            // The SDK is set up with Facebook as a mediated network, passing it an empty
            // configuration map.
            val configBuilder = SdkConfiguration.Builder(adUnitId).withMediatedNetworkConfiguration(
                FacebookAdapterConfiguration::class.java.name,
                facebookConfig
            )
            MoPub.initializeSdk(this, configBuilder.build(), object : SdkInitializationListener {
                override fun onInitializationFinished() {
                    // The ad view gets its unit id and loads only once the SDK reports that
                    // initialization has finished; the safe calls skip both steps if the layout
                    // view is absent.
                    moAdView?.adUnitId = adUnitId
                    moAdView?.loadAd()
                }
            })
        }
    }
}
