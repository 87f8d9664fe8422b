/*
 * Feeds push messages to the messaging service as intent extras and checks which notifications it
 * posts and which activity each one opens. It also checks that the splash screen routes the same
 * extras to the same screens, and that the device token reaches the server once. Each message is
 * an array of string pairs, turned into an intent by the helpers below.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.fcm.MyFirebaseMessagingService
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.stubs.ApiReplacement
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.CategoryItemDetailActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.QuestionsActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.SplashActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A "jlpt" message names its grammar group and carries the category as JSON; a type "4"
     * message names a test by id and title.
     */
    private val jlpt = arrayOf("type" to "jlpt", "id" to "101", "group" to "grammar", "category" to """{"name":"JLPT N5 Grammar"}""")
    private val question = arrayOf("type" to "4", "id" to "1101", "gcm.notification.title" to "Reading")

    /**
     * Every value goes in as a String extra; the intents checked below carry the ids as ints.
     */
    private fun intent(vararg extras: Pair<String, String>) = Intent().apply { extras.forEach { putExtra(it.first, it.second) } }

    /**
     * Hands a pushed message to the service as the system would, and returns the intents of the
     * notifications then showing.
     */
    private fun push(vararg extras: Pair<String, String>, clear: Boolean = true): List<Intent> {
        val manager = app.getSystemService(NotificationManager::class.java)
        // Clearing first means the returned list holds only this message's notification; clear =
        // false keeps the earlier ones.
        if (clear) manager.cancelAll()
        // create() followed by one start command hands the intent to the service.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent(*extras)).create().startCommand(0, 1)
        return shadowOf(manager).allNotifications.map { shadowOf(it.contentIntent).savedIntent }
    }

    @Test
    fun jlptMessageNotifiesAndOpensTheItemFromTheServer() {
        // single() also checks that the message posted exactly one notification.
        val opened = push(*jlpt).single()
        assertEquals(CategoryItemDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("JLPT N5 Grammar", opened.getStringExtra("CATEGORY_NAME"))
        assertEquals("grammar", opened.getStringExtra("TYPE"))
        val detail = Robolectric.buildActivity(CategoryItemDetailActivity::class.java, opened).setup().get()
        // The detail screen loads the item from the server, so the test waits until the grammar
        // text is filled.
        waitUntil { detail.findViewById<TextView>(R.id.txtGrammar).text.isNotEmpty() }
        assertEquals("〜です", detail.findViewById<TextView>(R.id.txtGrammar).text.toString())
    }

    @Test
    fun questionMessageNotifiesWithTheTestAndOtherTypesPostNothing() {
        val opened = push(*question).single()
        assertEquals(QuestionsActivity::class.java.name, opened.component!!.className)
        assertEquals(1101, opened.getIntExtra(AppConstant.ID, 0))
        assertEquals("Reading", opened.getStringExtra(AppConstant.TITLE))
        // A type "3" message posts no notification at all.
        assertTrue(push("type" to "3", "id" to "1").isEmpty())
    }

    @Test
    fun eachOfTwoNotificationsOpensItsOwnTest() {
        push(*question)
        // A later second, so that the second message gets its own notification.
        val second = System.currentTimeMillis() / 1000
        while (System.currentTimeMillis() / 1000 == second) Thread.sleep(10)
        // With clear set to false both notifications are returned, and the set compares their ids
        // without relying on order.
        val opened = push("type" to "4", "id" to "1102", clear = false)
        assertEquals(setOf(1101, 1102), opened.map { it.getIntExtra(AppConstant.ID, 0) }.toSet())
    }

    @Test
    fun splashRoutesEachNotificationType() {
        fun routed(vararg extras: Pair<String, String>): Intent {
            val splash = Robolectric.buildActivity(SplashActivity::class.java, intent(*extras)).setup().get()
            // Advancing the main looper 2 seconds lets the splash start its next activity before
            // the intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            return shadowOf(splash).nextStartedActivity
        }
        val detail = routed(*jlpt)
        assertEquals(CategoryItemDetailActivity::class.java.name, detail.component!!.className)
        // The message's "101" arrives here as the int extra 101.
        assertEquals(101, detail.getIntExtra("CATEGORY_ID", 0))
        assertEquals("JLPT N5 Grammar", detail.getStringExtra("CATEGORY_NAME"))
        val questions = routed(*question)
        assertEquals(QuestionsActivity::class.java.name, questions.component!!.className)
        assertEquals(1101, questions.getIntExtra(AppConstant.ID, 0))
    }

    @Test
    fun tokenIsPostedOnceAndNotAgainAfterSuccess() {
        TestApi.baseUrl
        // Counts the tokens already received, so only those added by this test are compared.
        val posted = ApiReplacement.tokens().size
        openMainScreen()
        // Waits until the stored sent flag is true before counting.
        waitUntil { PreferenceUtils.getTokenSent(app) == true }
        assertEquals(posted + 1, ApiReplacement.tokens().size)
        openMainScreen()
        // A second open, with the flag already set, posts no further token.
        assertEquals(posted + 1, ApiReplacement.tokens().size)
    }
}
