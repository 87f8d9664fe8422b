/*
 * Holds a single category card with its text label. The adapter sets txvCategory, and a tap on the
 * card sends the row's current adapter position to the callback.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.customview.CustomTextView

class CategoriesListViewHolder(itemView: View, private val onCategoryClicked: (position: Int) -> Unit) : BaseViewHolder(itemView) {

    val crvCategory: CardView? = itemView.findViewById(R.id.crvCategory)
    val txvCategory: TextView? = itemView.findViewById<CustomTextView>(R.id.txvCategory)

    init {
        crvCategory?.setOnClickListener {
            onCategoryClicked.invoke(adapterPosition)
        }
    }

}
