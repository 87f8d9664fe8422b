/*
 * Hosts a horizontal list of categories inside one row of an outer list. The constructor builds
 * the inner RecyclerView and its adapter around one mutable list. populateView later refills that
 * same list and notifies the adapter. Inner item clicks are passed outward unchanged through
 * onCategoryClicked.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter.CategoriesCircularAdapter
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.CategoriesModel

class CategoriesCircleViewHolder(private val context: Context?, itemView: View, private val onCategoryClicked: (item: CategoriesModel?) -> Unit) :
        BaseViewHolder(itemView) {

    private val rcvCategory: RecyclerView? = itemView.findViewById(R.id.rcvCategory)
    /**
     * Handed to the adapter at creation; populateView mutates it in place rather than reassigning
     * it.
     */
    private var categoryList: MutableList<CategoriesModel>? = null
    private var categoryContentAdapter: CategoriesCircularAdapter? = null

    init {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        rcvCategory?.layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false)
        rcvCategory?.isNestedScrollingEnabled = true
        // Tells RecyclerView that content changes do not alter its own size.
        rcvCategory?.setHasFixedSize(true)

        categoryList = mutableListOf()
        categoryContentAdapter = CategoriesCircularAdapter(context, categoryList) { it: CategoriesModel? ->
            this.onCategoryClicked.invoke(it)
        }
        rcvCategory?.adapter = categoryContentAdapter
    }

    fun populateView(categoryList: List<CategoriesModel>?) {
        // Clearing first means a null argument empties the row instead of keeping old items. After
        // three categories, populateView(null) leaves zero.
        this.categoryList?.clear()
        if (categoryList != null) {
            this.categoryList?.addAll(categoryList)
        }
        // Full refresh, because the whole list may have been replaced.
        categoryContentAdapter?.notifyDataSetChanged()
    }


}
