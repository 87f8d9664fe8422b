/*
 * Gives an AppCompat radio button a Helvetica typeface loaded from assets. The choice is read from
 * the CustomTextView styleable, not a styleable of its own, so the font attribute declared for the
 * text view also drives this widget. As in the other custom views, views built with only a Context
 * keep the default font. A failed load is reported through LogUtil and a null typeface is set.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.LogUtil

/**
 *
 *         This class is used to set fonts to the radio button
 */

class CustomRadioButton : AppCompatRadioButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        this.setCustomFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {

        this.setCustomFont(context, attrs)
    }

    private fun setCustomFont(ctx: Context, attrs: AttributeSet) {

        // Index 0 is the first attribute of the CustomTextView styleable, and it defaults to 0
        // when unset.
        val styledAttrs = this.getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView)
        val fontID = styledAttrs.getInt(0, 0)

        when {
            // For example, 2 selects the bold file, while 0 (unset) or 3 fall through to the
            // medium file.
            fontID == HELVETICA_REGULAR -> setCustomFont(ctx, "HelveticaNeue Medium.ttf")
            fontID == HELVETICA_BOLD -> setCustomFont(ctx, "Helvetica Neu Bold.ttf")
            else -> setCustomFont(ctx, "HelveticaNeue Medium.ttf")
        }

        // Releases the TypedArray; no reads may follow.
        styledAttrs.recycle()
    }

    /**
     * Public, so code can load any asset font by exact file name after construction.
     */
    fun setCustomFont(ctx: Context, asset: String) {

        var typeface: Typeface? = null

        try {

            typeface = Typeface.createFromAsset(ctx.assets, asset)

        } catch (e: Exception) {

            LogUtil.e(TAG, "Could not get typeface: " + e.message)

        }

        setTypeface(typeface)
    }

    companion object {

        private val TAG = "TextView"
        private val HELVETICA_REGULAR = 1
        private val HELVETICA_BOLD = 2
    }
}
