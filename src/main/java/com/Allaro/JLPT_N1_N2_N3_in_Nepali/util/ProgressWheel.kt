/*
 * Draws a circular progress ring. The setters store a value and invalidate, and onDraw recomputes
 * the stroke, text size and bounds from the smaller side on every pass. It paints a grey full
 * circle, a green arc, then the centred text.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R

/**
 * A ring filled clockwise from the top by percentage, on a scale where 365 is the full ring, with
 * defText drawn in its centre.
 */
class ProgressWheel(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var percentage = 0
        private set
    var defText = ""
        private set

    private val rimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.LTGRAY }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = ContextCompat.getColor(context, R.color.green)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; color = Color.BLACK }
    private val bounds = RectF()

    fun setPercentage(percentage: Int) {
        this.percentage = percentage
        invalidate()
    }

    fun setDefText(text: String) {
        defText = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Bounds start at the top-left, so in a non-square view the ring sits in the left or top
        // square.
        val size = minOf(width, height).toFloat()
        val stroke = size / 10
        rimPaint.strokeWidth = stroke
        barPaint.strokeWidth = stroke
        textPaint.textSize = size / 5
        bounds.set(stroke, stroke, size - stroke, size - stroke)
        canvas.drawArc(bounds, 0f, 360f, false, rimPaint)
        // Starts from -90 degrees, 12 o'clock; for example, percentage 100 sweeps 100 * 360 / 365,
        // about 98.6 degrees.
        canvas.drawArc(bounds, -90f, percentage * 360f / 365, false, barPaint)
        // Moving the baseline by half of ascent plus descent centres the text vertically.
        canvas.drawText(defText, bounds.centerX(), bounds.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
    }
}
