/*
 * Row holder that binds no views and handles no clicks.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder

import android.view.View

class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView) {

}
