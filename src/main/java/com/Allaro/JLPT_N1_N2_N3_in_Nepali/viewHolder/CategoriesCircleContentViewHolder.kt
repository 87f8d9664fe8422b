/*
 * Holds one tappable category card with a series label and a next icon. The adapter fills the
 * public fields directly, and a tap reports the row's adapter position to the callback.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.customview.CustomTextView

class CategoriesCircleContentViewHolder(itemView: View, private val onCategoryClicked: (position: Int) -> Unit) : BaseViewHolder(itemView) {

    val crvCategory: CardView? = itemView.findViewById(R.id.crvCategory)
    val txvSeries: TextView? = itemView.findViewById<CustomTextView>(R.id.txvSeries)
    val imvNext: ImageView? = itemView.findViewById(R.id.imvNext)

    init {
        crvCategory?.setOnClickListener {
            // adapterPosition is read when the tap happens, so moves since binding are reflected.
            // During removal it can be RecyclerView.NO_POSITION (-1).
            onCategoryClicked.invoke(adapterPosition)
        }
    }

}
