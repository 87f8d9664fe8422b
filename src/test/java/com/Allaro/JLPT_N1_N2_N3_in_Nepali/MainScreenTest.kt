/*
 * Opens the main category screen through openMainScreen and checks what it shows and where each
 * tap leads, reading rows, circles and intents built from the server's category data. Taps are
 * checked through the intent Robolectric records as the next started activity, or through the
 * latest dialog and the fragment manager. The first four tests start from a freshly opened screen.
 * The last test builds the screen with no active network and compares the request counter before
 * and after.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.fragment.PremiumFragment
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.stubs.ApiReplacement
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.CategoriesActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.CategoryItemActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.TestCategoryActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class MainScreenTest {

    /**
     * Reads the text of each listed TextView in id order; an id missing from view makes
     * findViewById yield null and the .text call throw, rather than giving an empty string.
     */
    private fun texts(view: View, ids: List<Int>) = ids.map { view.findViewById<TextView>(it).text.toString() }

    @Test
    fun showsBothListsFromTheServerAndTakesTheAdFrequency() {
        // The preset differs from the expected 60000, so the last assertion passes only if opening
        // the screen replaced it with the value the server sends.
        AppConstant.interstitialAdLimit = 900000
        val activity = openMainScreen()
        // There are seven adapter items in all: row 1 carries the section title, circles 0 to 2
        // the level cards, and rows 4 to 6 the three test levels checked below.
        assertEquals(7, activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvCategories).adapter!!.itemCount)
        assertEquals(listOf("JLPT Grammar and Vocabulary"), texts(activity.row(1), listOf(R.id.txvTitle)))
        assertEquals(listOf("N5", "N5", "N4"), (0..2).map { texts(activity.circle(it), listOf(R.id.txvSeries))[0] })
        // Only the third circle shows imvNext, and clicking that circle opens a dialog instead of
        // an activity, as the locked-category test shows.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), (0..2).map { activity.circle(it).findViewById<View>(R.id.imvNext).visibility })
        assertEquals(listOf("JLPT N1", "JLPT N2", "JLPT N3"), (4..6).map { texts(activity.row(it), listOf(R.id.txvCategory))[0] })
        assertEquals(60000, AppConstant.interstitialAdLimit)
    }

    @Test
    fun freeCategoryOpensItsItems() {
        val activity = openMainScreen()
        // Circle 0 starts CategoryItemActivity on a single click, with its name, id 1 and the
        // grammar type in the extras.
        activity.circle(0).findViewById<View>(R.id.crvCategory).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CategoryItemActivity::class.java.name, intent.component!!.className)
        assertEquals("JLPT N5 Grammar", intent.getStringExtra("CATEGORY_NAME"))
        assertEquals(1, intent.getIntExtra("CATEGORY_ID", 0))
        assertEquals(AppConstant.GRAMMER_TYPE, intent.getStringExtra("TYPE"))
    }

    @Test
    fun lockedCategoryOffersSubscribeOrAdAndOpensOnlyAfterTheAd() {
        val activity = openMainScreen()
        activity.circle(2).findViewById<View>(R.id.crvCategory).performClick()
        // A locked circle starts nothing and shows a dialog; its yearly and ad choices are tried
        // in turn.
        assertNull(shadowOf(activity).nextStartedActivity)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txvYearly).performClick()
        // The premium sheet is added through a fragment transaction, which runs only once the main
        // looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.fragments.single { it is PremiumFragment })
        assertNull(shadowOf(activity).nextStartedActivity)

        // Clicking again reopens the dialog; after choosing the ad, the next started activity is
        // already the category with id 3.
        activity.circle(2).findViewById<View>(R.id.crvCategory).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txvAd).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CategoryItemActivity::class.java.name, intent.component!!.className)
        assertEquals(3, intent.getIntExtra("CATEGORY_ID", 0))
    }

    @Test
    fun testRowOpensItsTestCategory() {
        val activity = openMainScreen()
        // Row 5 is the second test level, so the intent carries id 2 and the title "JLPT N2".
        activity.row(5).findViewById<View>(R.id.crvCategory).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TestCategoryActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra(AppConstant.ID, 0))
        assertEquals("JLPT N2", intent.getStringExtra(AppConstant.TITLE))
    }

    @Test
    fun offlineShowsTheAlertAndMakesNoRequest() {
        // Evaluated only for its side effect before the activity is built; the value is discarded.
        TestApi.baseUrl
        val app = RuntimeEnvironment.getApplication()
        // A null active network makes the device look offline to ConnectivityManager.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // This snapshot is taken before the screen exists, so an equal count after the sleep means
        // the screen made no request.
        val requests = ApiReplacement.requestCount()
        Robolectric.buildActivity(CategoriesActivity::class.java).setup()
        // Gives any background request 300 ms to arrive before counting again.
        Thread.sleep(300)
        assertEquals(requests, ApiReplacement.requestCount())
        val alert = ShadowDialog.getLatestDialog()
        // The dialog is an AppCompat alert, so its title is found under the appcompat alertTitle
        // id.
        assertEquals(app.getString(R.string.internet_connection), alert.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text)
        assertEquals(app.getString(R.string.check_internet_connection), alert.findViewById<TextView>(android.R.id.message).text)
    }
}
