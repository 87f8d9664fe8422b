/*
 * Builds the home list from network data and runs subscription purchases. When online, start-up
 * sends the ad-frequency, category and token requests. The category request chains into the
 * test-category request, and showCategories flattens both results into categoriesList, the one
 * list the adapter reads. Row taps come back through the adapter's lambdas and open other screens
 * or the premium dialog. subscribe drives Play Billing, and onPurchasesUpdated stores the outcome
 * and refreshes the list.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter.CategoriesCircularAdapter
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter.CategoriesMainAdapter
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.api.ApiUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.fragment.PremiumFragment
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.Categories
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.CategoriesModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.Frequency
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.TestCategoryModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.TestCategoryResponse
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.CategoriesConstants
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.DialogUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.InterstitialUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.PreferenceUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.ViewUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.messaging.FirebaseMessaging
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The main screen: the premium banner, the JLPT categories in one row of circles and the test
 * categories as a list, all from the API.
 */
class CategoriesActivity : BaseActivity(), PurchasesUpdatedListener {

    /**
     * Shared with CategoriesMainAdapter as the same instance, so it is cleared and refilled in
     * place, never replaced.
     */
    private val categoriesList = ArrayList<Categories>()
    /**
     * Stays null if the category request fails; showCategories then leaves the JLPT section out.
     */
    private var jlptCategories: List<CategoriesModel>? = null
    /**
     * Set only by a successful test-category response; null or empty omits the test section.
     */
    private var testCategories: List<TestCategoryModel>? = null
    /**
     * Built on first access in subscribe, with this activity registered as the purchase listener.
     */
    private val billingClient by lazy {
        BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)
        initializeView()
    }

    override fun initializeView() {
        findViewById<TextView>(R.id.txtTitle).text = getString(R.string.app_name)
        val recyclerView = findViewById<RecyclerView>(R.id.rcvCategories)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The three lambdas route row taps to showPremium, openTestCategory and openCategory.
        recyclerView.adapter = CategoriesMainAdapter(this, categoriesList, { showPremium() }, { openTestCategory(it) }, { openCategory(it) })

        // Offline, none of the three requests is sent and only the alert shows; nothing in this
        // class sends them later.
        if (ViewUtils.isOnline(this)) {
            getAdFrequency()
            getCategories()
            sendToken()
        } else {
            ViewUtils.showAlert(this, getString(R.string.internet_connection), getString(R.string.check_internet_connection), getString(R.string.ok))
        }
    }

    private fun getAdFrequency() {
        ApiUtils.apiService.getAdFrequency(AppConstant.API_KEY).enqueue(object : Callback<Frequency> {
            override fun onResponse(call: Call<Frequency>, response: Response<Frequency>) {
                // A missing body or frequency, like a failure, keeps the current
                // AppConstant.interstitialAdLimit.
                response.body()?.frequency?.let { AppConstant.interstitialAdLimit = it }
            }

            override fun onFailure(call: Call<Frequency>, t: Throwable) {
            }
        })
    }

    /**
     * Asks for the JLPT categories, then the test categories, and shows the rows once both
     * answered; a failure shows the alert and the rows of what did arrive.
     */
    private fun getCategories() {
        // Hidden on every path through the chain, either by the test-category success or by
        // onFailure.
        showProgress()
        ApiUtils.apiService.getCategories(AppConstant.API_KEY).enqueue(object : Callback<ArrayList<CategoriesModel>> {
            override fun onResponse(call: Call<ArrayList<CategoriesModel>>, response: Response<ArrayList<CategoriesModel>>) {
                if (response.isSuccessful) {
                    // A successful response with no body leaves null, which showCategories treats
                    // as empty.
                    jlptCategories = response.body()
                    // Test categories are fetched only after the first request succeeds; a first
                    // failure skips them.
                    getTestCategories()
                } else onFailure()
            }

            override fun onFailure(call: Call<ArrayList<CategoriesModel>>, t: Throwable) = onFailure()
        })
    }

    private fun getTestCategories() {
        ApiUtils.apiServiceTest.getTestCategory(AppConstant.API_KEY_TEST).enqueue(object : Callback<TestCategoryResponse> {
            override fun onResponse(call: Call<TestCategoryResponse>, response: Response<TestCategoryResponse>) {
                if (response.isSuccessful) {
                    testCategories = response.body()?.data
                    hideProgress()
                    showCategories()
                } else onFailure()
            }

            override fun onFailure(call: Call<TestCategoryResponse>, t: Throwable) = onFailure()
        })
    }

    /**
     * Example: JLPT categories arrive and the test request fails, so the list holds the banner,
     * the JLPT title and the circle row under the alert.
     */
    private fun onFailure() {
        hideProgress()
        showCategories()
        ViewUtils.showAlert(this, getString(R.string.app_name), getString(R.string.something_went_wrong), getString(R.string.ok))
    }

    /**
     * Clears before refilling, so repeated calls never duplicate rows. Example: 5 JLPT and 2 test
     * categories give the banner, the JLPT title, one circle row holding all 5, the test title and
     * 2 list rows, 6 rows in all.
     */
    private fun showCategories() {
        categoriesList.clear()
        categoriesList.add(Categories(type = CategoriesConstants.typeBanner))
        if (!jlptCategories.isNullOrEmpty()) {
            categoriesList.add(Categories(type = CategoriesConstants.typeTitle, title = getString(R.string.title_jlpt_categories)))
            categoriesList.add(Categories(type = CategoriesConstants.typeCategoryCircle, categories = jlptCategories))
        }
        if (!testCategories.isNullOrEmpty()) {
            categoriesList.add(Categories(type = CategoriesConstants.typeTitle, title = getString(R.string.title_test_categories)))
            testCategories?.forEach {
                categoriesList.add(Categories(type = CategoriesConstants.typeCategoryList, title = it.name, id = it.id))
            }
        }
        // notifyDataSetChanged is needed because categoriesList was changed in place.
        findViewById<RecyclerView>(R.id.rcvCategories).adapter?.notifyDataSetChanged()
    }

    private fun showPremium() {
        PremiumFragment().show(supportFragmentManager, PremiumFragment::class.java.simpleName)
    }

    /**
     * A locked category opens only after the user subscribes or watches an ad.
     */
    private fun openCategory(category: CategoriesModel) {
        if (CategoriesCircularAdapter.isUnlocked(this, category)) {
            openCategoryItems(category)
        } else {
            // The first lambda opens the premium dialog, the second the ad path.
            DialogUtils.showSelectionDialog(this, { showPremium() }, {
                // openCategoryItems is handed to InterstitialUtils.showAd as its callback, so when
                // it runs is up to that helper.
                InterstitialUtils.showAd(this) { openCategoryItems(category) }
            })
        }
    }

    private fun openCategoryItems(category: CategoriesModel) {
        // The extra keys are literal strings, not AppConstant keys as in openTestCategory; the
        // receiving screen must read these names.
        val intent = Intent(this, CategoryItemActivity::class.java)
        intent.putExtra("CATEGORY_NAME", category.name)
        intent.putExtra("CATEGORY_ID", category.id ?: 0)
        intent.putExtra("TYPE", category.type)
        startActivity(intent)
    }

    private fun openTestCategory(categories: Categories?) {
        // The callback's argument is nullable; a null row opens nothing.
        categories ?: return
        val intent = Intent(this, TestCategoryActivity::class.java)
        // A missing id is sent as 0, as in openCategoryItems.
        intent.putExtra(AppConstant.ID, categories.id ?: 0)
        intent.putExtra(AppConstant.TITLE, categories.title)
        startActivity(intent)
    }

    /**
     * Posts the device token once: the flag is set only when the server took it, so a failure is
     * tried again at the next start.
     */
    private fun sendToken() {
        if (PreferenceUtils.getTokenSent(this) == true) return
        // With no failure listener, a failed token lookup sends nothing and leaves the flag unset.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            val body = RequestBody.create(MediaType.parse("application/json"), JSONObject().put("token", token).toString())
            ApiUtils.apiService.setToken(body, AppConstant.API_KEY).enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (response.isSuccessful) PreferenceUtils.setTokenSent(this@CategoriesActivity, true)
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                }
            })
        }
    }

    /**
     * Buys the plan through Google Play: connect, look the plan up as a subscription, launch the
     * purchase flow; onPurchasesUpdated gets the outcome.
     */
    fun subscribe(planId: String) {
        // Each call runs startConnection again; the lookup and the purchase flow wait inside its
        // callback until setup answers.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode != BillingClient.BillingResponseCode.OK) return showBillingError()
                val params = SkuDetailsParams.newBuilder().setSkusList(listOf(planId)).setType(BillingClient.SkuType.SUBS).build()
                billingClient.querySkuDetailsAsync(params) { queryResult, skuDetails ->
                    val plan = skuDetails?.firstOrNull()
                    if (queryResult.responseCode != BillingClient.BillingResponseCode.OK || plan == null) {
                        showBillingError()
                    } else {
                        billingClient.launchBillingFlow(this@CategoriesActivity, BillingFlowParams.newBuilder().setSkuDetails(plan).build())
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * A purchased plan unlocks the app and is acknowledged, as Google Play requires; any other
     * answer leaves the user as they were.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // Pending entries are dropped, so a result holding only pending purchases takes the error
        // path.
        val purchased = purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        // Cancelled, failed and empty results all give the same toast.
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchased.isNullOrEmpty()) return showBillingError()
        // The flag is written before acknowledging, whatever the acknowledgement's outcome.
        PreferenceUtils.setIsSubscribed(this, true)
        // Already acknowledged purchases are skipped; acknowledgement results go to an empty
        // callback.
        purchased.filter { !it.isAcknowledged }.forEach {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()) {}
        }
        findViewById<RecyclerView>(R.id.rcvCategories).adapter?.notifyDataSetChanged()
    }

    private fun showBillingError() {
        // runOnUiThread lets billing callbacks call this whatever thread they run on.
        runOnUiThread { toast(getString(R.string.subscription_failed)) }
    }
}
