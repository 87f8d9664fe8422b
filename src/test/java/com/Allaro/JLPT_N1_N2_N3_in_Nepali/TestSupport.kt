package com.Allaro.JLPT_N1_N2_N3_in_Nepali

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.stubs.ApiReplacement
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.CategoriesActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The host's part: starts the API replacement once, points ApiUtils at it, and lets Retrofit see
 * Android, as on a device, so that its callbacks come on the main looper.
 */
object TestApi {
    val baseUrl: String by lazy {
        val url = ApiReplacement.start()
        System.setProperty("api.baseUrl", url)
        System.setProperty("api.testBaseUrl", url + "api/")
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Class.forName("retrofit2.Platform", true, TestApi::class.java.classLoader)
        System.setProperty("java.vm.name", vmName)
        url
    }
}

/**
 * Runs the main looper until done() holds, while the app's requests reach the replacement.
 */
fun waitUntil(done: () -> Boolean) {
    TestApi.baseUrl
    val end = System.currentTimeMillis() + 10000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/**
 * Opens the main screen and waits until its rows from the API replacement are laid out.
 */
fun openMainScreen(): CategoriesActivity {
    TestApi.baseUrl
    val activity = Robolectric.buildActivity(CategoriesActivity::class.java).setup().get()
    val list = activity.findViewById<RecyclerView>(R.id.rcvCategories)
    waitUntil { (list.adapter?.itemCount ?: 0) > 1 && ShadowDialog.getLatestDialog()?.isShowing != true }
    activity.layOut()
    return activity
}

/**
 * Lays the activity's views out again at the window's size, as the next frame would.
 */
fun Activity.layOut() {
    val root = window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, root.width, root.height)
}

fun CategoriesActivity.row(position: Int): View =
    findViewById<RecyclerView>(R.id.rcvCategories).findViewHolderForAdapterPosition(position)!!.itemView

/**
 * The JLPT category at index in the row of circles.
 */
fun CategoriesActivity.circle(index: Int): View =
    row(2).findViewById<RecyclerView>(R.id.rcvCategory).findViewHolderForAdapterPosition(index)!!.itemView
