/*
 * Applies a Helvetica typeface from app assets to an EditText, choosing it from the first
 * attribute of the CustomEditText styleable. A value of 2 picks the bold file, and any other
 * value, including an unset one, picks the medium file. The one-argument constructor skips this,
 * so views created in code keep their default typeface. If loading fails, the error is logged and
 * setTypeface(null) is applied, which leaves the paint on the default typeface.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.widget.EditText
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R

/**
 *
 *         This class is used to set fonts to the EditText
 */

class CustomEditText : EditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        this.setCustomFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {

        this.setCustomFont(context, attrs)
    }

    private fun setCustomFont(ctx: Context, attrs: AttributeSet) {

        val styledAttrs = this.getContext().obtainStyledAttributes(attrs, R.styleable.CustomEditText)
        // Reads by index 0, the styleable's first attribute, and defaults to 0 when the attribute
        // is absent, which lands in the else branch.
        val fontID = styledAttrs.getInt(0, 0)

        if (fontID == HELVETICA_REGULAR) {

            setCustomFont(ctx, "HelveticaNeue Medium.ttf")

        } else if (fontID == HELVETICA_BOLD) {

            setCustomFont(ctx, "Helvetica Neu Bold.ttf")
        } else {

            setCustomFont(ctx, "HelveticaNeue Medium.ttf")
        }

        // Returns the TypedArray to the framework pool, so it must not be read after this.
        styledAttrs.recycle()
    }

    /**
     * Public so callers can switch fonts at runtime; the asset name must match a file under assets
     * exactly, spaces included.
     */
    fun setCustomFont(ctx: Context, asset: String) {

        var typeface: Typeface? = null

        try {

            typeface = Typeface.createFromAsset(ctx.assets, asset)

        } catch (e: Exception) {

            Log.e(TAG, "Could not get typeface: " + e.message)

        }

        setTypeface(typeface)
    }

    companion object {

        private val TAG = "TextView"
        private val HELVETICA_REGULAR = 1
        private val HELVETICA_BOLD = 2
    }
}
