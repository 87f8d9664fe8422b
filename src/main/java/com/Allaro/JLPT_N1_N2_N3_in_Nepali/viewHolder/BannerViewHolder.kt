/*
 * Holds a banner row and passes any tap on its card to the callback given at construction; it
 * binds no data.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder

import android.view.View
import androidx.cardview.widget.CardView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R

class BannerViewHolder(itemView: View, private val onBannerClicked: () -> Unit) : BaseViewHolder(itemView) {

    private val crvBanner: CardView? = itemView.findViewById(R.id.crvBanner)

    init {
        // A layout without crvBanner yields null here, so the row has no click handling at all.
        crvBanner?.setOnClickListener { onBannerClicked.invoke() }
    }
}
