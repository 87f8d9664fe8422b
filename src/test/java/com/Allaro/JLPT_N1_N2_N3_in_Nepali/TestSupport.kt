package com.Allaro.JLPT_N1_N2_N3_in_Nepali

import android.os.Looper
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.stubs.ApiReplacement
import org.robolectric.Shadows.shadowOf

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
