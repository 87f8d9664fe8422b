/*
 * Shows TestSubCategoryModel items as title cards in a RecyclerView, reusing the
 * adapter_test_category layout and filling tvTitle from each model's title. Its data lives in a
 * nullable arrayList supplied by the constructor or by addItems. onCreateViewHolder keeps the
 * parent context, which onBindViewHolder needs for the alternating card colours. Clicks go to the
 * RecyclerItemClickListener with the clicked adapter position and the fixed value 1.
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
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.TestSubCategoryModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.LogUtil
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.TAG

class TestSubCategoryAdapter(var arrayList: ArrayList<TestSubCategoryModel>?, val recyclerItemClickListener: RecyclerItemClickListener) : RecyclerView.Adapter<TestSubCategoryAdapter.ViewHolder>() {

    var context: Context? = null
    fun getAdapterArrayList(): ArrayList<TestSubCategoryModel>? {
        return arrayList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // onBindViewHolder dereferences this context with !!, so it must be set here before any
        // bind.
        context = parent.context
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_test_category, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemModel: TestSubCategoryModel = arrayList!![position]

        holder.bindItems(itemModel, recyclerItemClickListener)

        // The colour alternates with position: position 0 is colorPrimary, position 1 is
        // dark_gray, and so on.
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
    }

    override fun getItemCount(): Int {
        // This throws if arrayList is null, so the adapter needs a list before it is attached.
        return arrayList!!.size
    }

    fun addItems(arrayListNew: ArrayList<TestSubCategoryModel>?) {
        // An empty or null list is replaced rather than reused, which detaches the adapter from
        // any empty list the caller still holds.
        if (this.arrayList.isNullOrEmpty()) {
            this.arrayList = ArrayList()
        }
        // Passing null throws here; the whole list is then redrawn instead of announcing only the
        // new range.
        this.arrayList!!.addAll(arrayListNew!!)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(
            model: TestSubCategoryModel,
            recyclerItemClickListener: RecyclerItemClickListener
        ) {
            itemView.findViewById<CustomTextView>(R.id.tvTitle).text = model.title

            itemView.setOnClickListener {
                LogUtil.e(TAG, "=====llItem====$adapterPosition")
                // A negative adapterPosition means the holder no longer maps to an item, so the
                // click is not forwarded.
                if (adapterPosition >= 0) {
                    recyclerItemClickListener.onItemClickEvent(it, adapterPosition, 1)
                }
            }
        }
    }

}
