/*
 * Feeds a RecyclerView with CategoryItemDataModel rows held in the public itemList, plus an
 * optional progress footer row. getItemViewType decides each row's type from its position and the
 * isLoadingAdded flag, and onCreateViewHolder uses that type to build either a category card
 * (MyViewHolder) or a progress row (LoadingVH). To page data in, callers call addLoadingFooter
 * while loading, call removeLoadingFooter when the page arrives, and then call add, addAll or
 * addItems. The footer must be removed before new items are appended, or the new last item is
 * drawn as the footer. Card clicks go to the OnItemClickListener given to the constructor.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter

import android.app.Activity
import android.app.ProgressDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.CategoryItemDataModel

/**
 * Row types are ITEM (0) and LOADING (2). The loading footer is a real entry at the end of
 * itemList, not an extra count.
 */
class RecyclerViewAdapter(activity: Activity, listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var ITEM = 0
    private val LOADING = 2
    /**
     * True only between addLoadingFooter and removeLoadingFooter or removeAll; clear empties the
     * list but leaves this flag as it was.
     */
    private var isLoadingAdded = false
    var itemList = ArrayList<CategoryItemDataModel>()
    private var listenerCategoryItemDataModel: OnItemClickListener? = null
    private var layoutInflater: LayoutInflater? = null
    private var mActivity: Activity? = null
    private var mProgressDialog: ProgressDialog? = null

    init {
        mActivity = activity
        listenerCategoryItemDataModel = listener
    }


    /**
     * Only viewType 0 and 2 produce a holder; any other value would leave holder null and the !!
     * would throw, but getItemViewType returns only those two.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        var holder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == ITEM)
            holder = getViewHolder(parent, inflater)
        else if (viewType == LOADING) {
            val view: View = inflater.inflate(R.layout.item_progress, parent, false)
            holder = LoadingVH(view)
        }

        return holder!!
    }

    private fun getViewHolder(parent: ViewGroup?, inflater: LayoutInflater): RecyclerView.ViewHolder {
        // The card is inflated with the activity's inflater, not the one passed in; attachToRoot
        // is false because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(mActivity).inflate(R.layout.category_item_adapter, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The model is read before the type check, so the footer's blank model is fetched too but
        // never used.
        val model = itemList.get(position)
        when (getItemViewType(position)) {
            ITEM -> {
                val mViewHolder = holder as MyViewHolder
                mViewHolder.txtCategory.setText(model.word)
                // The separator colour alternates by adapter position. Position 3 gives 3 % 2 = 1,
                // so it is dark_gray; position 4 gives 0, so it is colorPrimary.
                if (position % 2 == 0)
                    mViewHolder.viewSeperator.setBackgroundColor(mActivity!!.resources.getColor(R.color.colorPrimary))
                else
                    mViewHolder.viewSeperator.setBackgroundColor(mActivity!!.resources.getColor(R.color.dark_gray))
                // The click listener is set again on every bind, so a recycled card reports the
                // model it now shows rather than the one it held before.
                mViewHolder.bind(model, listenerCategoryItemDataModel!!)

            }
            LOADING -> {
//                Do nothing
            }
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position can be the footer, and only while the flag is set. With 5 entries
        // and the flag on, position 4 is LOADING and positions 0 to 3 are ITEM.
        return if (position == itemList.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    /**
     * This assumes the footer is still the last element. On an empty list the index is -1 and
     * nothing is removed.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = itemList.size - 1
        val item = getItem(position)
        if (item != null) {
            itemList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun removeAll() {
        // This also resets the flag, so the next entry appended at the end is not taken for a
        // footer.
        isLoadingAdded = false
        val size = itemList.size
        itemList.clear()
        // The size is read before clearing so that the removal notice covers every old row.
        notifyItemRangeRemoved(0, size)
    }

    fun clear() {
        val size = itemList.size
        itemList.clear()
        notifyItemRangeRemoved(0, size)
    }

    private fun getItem(position: Int): CategoryItemDataModel? {
        return itemList.getOrNull(position)
    }

    fun addItems(items: MutableList<CategoryItemDataModel>) {
        itemList.addAll(items)
        // Unlike add, this redraws the whole list instead of announcing a single insertion.
        notifyDataSetChanged()
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        // The footer is a blank model appended as an ordinary entry; getItemViewType then reports
        // it as LOADING because it is last.
        add(CategoryItemDataModel())
    }

    fun add(item: CategoryItemDataModel) {
        itemList.add(item)
        // The notice uses the index of the new last entry, so addAll sends one insertion notice
        // per element.
        notifyItemInserted(itemList.size - 1)
    }

    fun addAll(items: MutableList<CategoryItemDataModel>) {
        for (item: CategoryItemDataModel in items) {
            add(item)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: CategoryItemDataModel)
    }


    inner class MyViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        var txtCategory: TextView = mView.findViewById(R.id.txtCategory)
        var cardView: CardView = mView.findViewById(R.id.cardView)
        var viewSeperator = mView.findViewById<View>(R.id.viewSeperator)

        fun bind(mCategoryItemDataModel: CategoryItemDataModel, listener: OnItemClickListener) {
            cardView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onItemClick(mCategoryItemDataModel)
                }
            })

        }

    }

    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var loadmore_progress: ProgressBar

        init {
            loadmore_progress = itemView.findViewById(R.id.loadmore_progress)
            loadmore_progress.visibility = View.VISIBLE
        }
    }


}
