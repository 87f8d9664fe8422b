/*
 * Runs a full Robolectric launch. The launcher activity is resolved from the package manager
 * rather than named, the main looper is advanced so the splash's pending start runs, and the
 * activity started next is built from its recorded intent. After that screen's list fills,
 * printTexts walks the view tree and the window is drawn into a PNG.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as Android would, with the API replacement as its server: the manifest's launcher
 * activity, then the screen it opens, whose text is printed and whose picture is saved as
 * target/main-screen.png. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
class AppStart {

    @Test
    fun start() {
        println("API replacement at " + TestApi.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // Two seconds of virtual looper time pass; the started intent is then read from the
        // splash's shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rcvCategories)
        // The banner row alone would give 1, so a higher count means fetched rows arrived.
        waitUntil { (list.adapter?.itemCount ?: 0) > 1 }
        screen.layOut()
        val root = screen.window.decorView
        println("${screen.javaClass.simpleName} shows:")
        printTexts(root)
        // The bitmap takes the decor view's laid-out size, set by the w400dp-h760dp qualifier.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/main-screen.png")
    }

    private fun printTexts(view: View) {
        // A hidden view's whole subtree is skipped, so text under a GONE parent is not printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
