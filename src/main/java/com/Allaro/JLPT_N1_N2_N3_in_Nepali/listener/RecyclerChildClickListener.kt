package com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener

import android.view.View

/**
 * Used for handling child item click events
 * identified by parent and child position
 * */

interface RecyclerChildClickListener {
 /**
  * parentPosition selects the outer row, and childPosition the item inside that row.
  */
 fun onItemClickEvent(view: View, parentPosition: Int, childPosition: Int, type:Int)
}
