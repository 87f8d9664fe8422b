/*
 * Holds a section title row whose text view the adapter sets directly; it has no click handling.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder

import android.view.View
import android.widget.TextView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.customview.CustomTextView

class CategoriesTitleViewHolder(itemView: View) : BaseViewHolder(itemView) {

    val txvTitle: TextView? = itemView.findViewById<CustomTextView>(R.id.txvTitle)

}
