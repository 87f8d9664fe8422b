/*
 * Opens the premium sheet from the main screen's banner and checks both billing outcomes. A plan
 * tap that does not complete leaves the user unsubscribed. A purchase handed to onPurchasesUpdated
 * stores the subscription, unlocks the locked circle and switches the sheet to its thank-you
 * state.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali

import android.os.Looper
import android.view.View
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.fragment.PremiumFragment
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.CategoriesActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.PreferenceUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    private fun openSheet(activity: CategoriesActivity): View {
        activity.row(0).findViewById<View>(R.id.crvBanner).performClick()
        // The sheet is added by a fragment transaction, which runs only once the main looper is
        // idled; last() takes the newest sheet.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<PremiumFragment>().last().requireView()
    }

    @Test
    fun planTapFromTheBannerReachesBillingAndLeavesTheUserUnpaid() {
        val activity = openMainScreen()
        val sheet = openSheet(activity)
        assertTrue(sheet.findViewById<View>(R.id.mcvYearly).isEnabled)
        sheet.findViewById<View>(R.id.mcvYearly).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The billing flow does not complete in this run, so the tap ends in the failure toast and
        // the subscribed flag stays unset.
        assertEquals(activity.getString(R.string.subscription_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(PreferenceUtils.isSubscribed(activity))
    }

    @Test
    fun purchaseSetsTheFlagUnlocksCategoriesAndTheSheetThanks() {
        val activity = openMainScreen()
        assertEquals(View.VISIBLE, activity.circle(2).findViewById<View>(R.id.imvNext).visibility)
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // Delivers a purchase with purchaseState 0 and an OK result straight to the activity's
        // listener; the signature argument is empty.
        activity.onPurchasesUpdated(ok, mutableListOf(Purchase("""{"productId":"sub_yearly","purchaseToken":"t1","purchaseState":0,"acknowledged":false}""", "")))
        assertTrue(PreferenceUtils.isSubscribed(activity))
        // Laying out again rebinds the rows, so circle 2 now hides its lock mark.
        activity.layOut()
        assertEquals(View.GONE, activity.circle(2).findViewById<View>(R.id.imvNext).visibility)
        val sheet = openSheet(activity)
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.txvThankYou).visibility)
        // Once the user is subscribed, the plan cards are disabled and the thank-you text shows.
        assertFalse(sheet.findViewById<View>(R.id.mcvMonthly).isEnabled)
        sheet.findViewById<View>(R.id.imvClose).performClick()
        // Removing the sheet is also a fragment transaction, committed only when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is PremiumFragment })
    }
}
