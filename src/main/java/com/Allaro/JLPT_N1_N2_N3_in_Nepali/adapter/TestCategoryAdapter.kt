/*
 * Shows TestChildrenModel items as title cards in a RecyclerView, reading from a nullable
 * arrayList filled by the constructor or by addItems. onCreateViewHolder stores the parent's
 * context, and onBindViewHolder needs it to resolve the alternating background colours, so binding
 * relies on a holder having been created first. Each card's click goes to the
 * RecyclerItemClickListener with the card's current adapter position and the fixed value 1.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.customview.CustomTextView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener.RecyclerItemClickListener
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.TestChildrenModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.LogUtil
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.TAG

class TestCategoryAdapter(var arrayList: ArrayList<TestChildrenModel>?, val recyclerItemClickListener: RecyclerItemClickListener) : RecyclerView.Adapter<TestCategoryAdapter.ViewHolder>() {

    var context: Context? = null
    fun getAdapterArrayList(): ArrayList<TestChildrenModel>? {
        return arrayList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Kept because onBindViewHolder reads context!!; the field stays null until the first
        // holder is created.
        context = parent.context
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_test_category, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemModel: TestChildrenModel = arrayList!![position]

        holder.bindItems(itemModel, recyclerItemClickListener)

        // Even positions get colorPrimary and odd ones get dark_gray, so position 2 is
        // colorPrimary and position 5 is dark_gray.
        if (position % 2 == 0) {
            holder.itemView.findViewById<CardView>(R.id.cardViewContent)
                .setBackground(
                    ColorDrawable(
                        ContextCompat.getColor(
                            context!!,
                            R.color.colorPrimary
                        )
                    )
                )
        } else {
            holder.itemView.findViewById<CardView>(R.id.cardViewContent)
                .setBackground(
                    ColorDrawable(
                        ContextCompat.getColor(
                            context!!,
                            R.color.dark_gray
                        )
                    )
                )
        }

        // Passes every bound position to LogUtil.e under TAG.
        LogUtil.e(TAG, "=====position====$position")
    }

    override fun getItemCount(): Int {
        // A null arrayList makes this throw, so a list must be set before the RecyclerView asks
        // for the count.
        return arrayList!!.size
    }

    fun addItems(arrayListNew: ArrayList<TestChildrenModel>?) {
        // A null or empty list is swapped for a new one, so an empty list the caller passed in is
        // no longer the adapter's list; getAdapterArrayList returns whichever list is current.
        if (this.arrayList.isNullOrEmpty()) {
            this.arrayList = ArrayList()
        }
        // A null argument throws here, before anything is added.
        this.arrayList!!.addAll(arrayListNew!!)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(
            model: TestChildrenModel,
            recyclerItemClickListener: RecyclerItemClickListener
        ) {
            itemView.findViewById<CustomTextView>(R.id.tvTitle).text = model.name

            itemView.setOnClickListener {
                LogUtil.e(TAG, "=====llItem====$adapterPosition")
                // adapterPosition is negative when the holder is no longer tied to an item, and
                // such clicks are dropped rather than reported.
                if (adapterPosition >= 0) {
                    recyclerItemClickListener.onItemClickEvent(it, adapterPosition, 1)
                }
            }
        }
    }

}
