/*
 * Lists categories as cards in a RecyclerView, and each card's label is two characters taken from
 * the category's name. Card colours alternate by row parity, and a next image is shown only for
 * locked categories. The view holder reports a clicked position, and this adapter maps it back to
 * a category for onCategoryClicked. The unlock rule lives on the companion so it can be called
 * without an adapter.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.CategoriesModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.PreferenceUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder.BaseViewHolder
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder.CategoriesCircleContentViewHolder

class CategoriesCircularAdapter(private val context: Context?,
    private val categoriesList: List<CategoriesModel>?,
    private val onCategoryClicked: (category: CategoriesModel?) -> Unit): RecyclerView.Adapter<BaseViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesCircleContentViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.categories_list_circular, parent, false)
        // The category is looked up when the click happens and is null when categoriesList is
        // null.
        return CategoriesCircleContentViewHolder(itemView,
            { position: Int -> onCategoryClicked.invoke(categoriesList?.get(position)) })
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val categoriesModel = categoriesList?.get(position)
        val viewHolder = baseViewHolder as? CategoriesCircleContentViewHolder
        // Takes the characters at indices 5 and 6: a name such as "LevelN3 words" gives "N3".
        // Names need at least 7 characters.
        viewHolder?.txvSeries?.text = categoriesModel?.name?.substring(5, 7)
        // Without a context, no colour or lock state is set, so a recycled card keeps its previous
        // values.
        context?: return
        // Rows 0, 2 and 4 get colorPrimary, and rows 1, 3 and 5 get dark_gray.
        val color = if (position % 2 == 0) {
            ContextCompat.getColor(context, R.color.colorPrimary)
        } else {
            ContextCompat.getColor(context, R.color.dark_gray)
        }
        viewHolder?.crvCategory?.setCardBackgroundColor(color)
        // Free (N5) or subscribed categories hide the lock/next indicator
        viewHolder?.imvNext?.visibility = if (isUnlocked(this.context, categoriesModel)) View.GONE else View.VISIBLE
    }

    /**
     * The checks stop at the first true one. A null category or name makes the name check false
     * rather than throwing.
     */
    companion object {
        /**
         * A category is open when it is free by subscription, an N5 one, or the user subscribed.
         */
        fun isUnlocked(context: Context?, categoriesModel: CategoriesModel?): Boolean =
            categoriesModel?.subscription == true
            || categoriesModel?.name?.substring(5, 7)?.toUpperCase()?.contains("N5") == true
            || PreferenceUtils.isSubscribed(context)
    }

    /**
     * A null list gives zero rows, so onBindViewHolder is never asked for a position.
     */
    override fun getItemCount(): Int {
        return categoriesList?.size ?: 0
    }

}
