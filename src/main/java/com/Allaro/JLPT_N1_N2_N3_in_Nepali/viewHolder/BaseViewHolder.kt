/*
 * Common supertype for this package's row holders; it adds nothing to RecyclerView.ViewHolder.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
