/*
 * Robolectric checks of start-up. The splash built from the launcher intent must start
 * CategoriesActivity within two seconds of looper time and finish, and CustomTextView must choose
 * its typeface from the fontType attribute.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali

import android.graphics.Typeface
import android.os.Looper
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.customview.CustomTextView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.CategoriesActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherSplashGoesOnToTheMainScreen() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(CategoriesActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // isFinishing shows the splash removes itself rather than staying beneath the main screen.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun customTextViewTakesTheBoldFontOnlyForTheBoldCode() {
        // Created only, not started or resumed; it serves as a context with the app's assets.
        val context = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        val bold = Robolectric.buildAttributeSet().addAttribute(R.attr.fontType, "bold").build()
        val medium = Typeface.createFromAsset(context.assets, "HelveticaNeue Medium.ttf")
        val boldFont = Typeface.createFromAsset(context.assets, "Helvetica Neu Bold.ttf")
        // If both files gave equal typefaces, the two asserts below could not tell bold from
        // medium.
        assertNotEquals(medium, boldFont)
        assertEquals(boldFont, CustomTextView(context, bold).typeface)
        // With no fontType attribute at all, the medium face is used.
        assertEquals(medium, CustomTextView(context, Robolectric.buildAttributeSet().build()).typeface)
    }
}
