/*
 * Shared Kotlin helpers for views, toasts, the keyboard, Glide image loading and time formatting.
 * Several come in pairs of an extension and a plain function, one forwarding to the other, with
 * @JvmName keeping their JVM names apart.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Log tag of any class: its simple name.
 */
val Any.TAG: String
    @JvmName("tagOf") get() = getTAG(this)

fun getTAG(any: Any): String = any.javaClass.simpleName

/**
 * Formats a duration, e.g. ("mm:ss", 75000) gives "01:15".
 */
fun getTimeFromMillis(format: String, millis: Long): String {
    // UTC keeps the device's time zone from shifting the duration.
    val dateFormat = SimpleDateFormat(format, Locale.ENGLISH)
    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    return dateFormat.format(Date(millis))
}

fun Activity.hideKeyboard(view: View?) = hideKeyboard(this, view)

fun hideKeyboard(context: Context, view: View?) {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
}

fun Activity.toast(text: String) = toast(this, text, AppConstant.TOAST_SHORT)

fun toast(context: Context, text: String, duration: Int) {
    Toast.makeText(context, text, duration).show()
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * The extension View.gone() compiles to the same static gone(View), so these need their own JVM
 * names.
 */
@JvmName("goneView")
fun gone(view: View) = view.gone()

@JvmName("visibleView")
fun visible(view: View) = view.visible()

fun ImageView.loadUrl(url: String, placeholderRes: Int) {
    Glide.with(this).load(url).placeholder(placeholderRes).into(this)
}

fun TextView.rightDrawable(res: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0)
}

fun TextView.removeDrawable() {
    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
}
