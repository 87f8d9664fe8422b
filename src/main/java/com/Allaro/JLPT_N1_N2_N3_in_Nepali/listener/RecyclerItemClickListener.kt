package com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener

import android.view.View

/**
 * Single-level form of RecyclerChildClickListener, so only one position is passed.
 */
interface RecyclerItemClickListener {
    /**
     * Implementation on onItemClickEvent for handling
     * item click event for recycler view
     * */
    fun onItemClickEvent(view: View, position: Int, type:Int)
}
