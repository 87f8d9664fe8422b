/*
 * Drives a RecyclerView that shows a mixed list of category sections, with one row layout per item
 * chosen from that item's type. getItemViewType maps each Categories entry's type to a section
 * view type. onCreateViewHolder inflates the matching layout and passes the click callbacks into
 * the holder. onBindViewHolder then fills title, list and circle rows from the same position in
 * categoriesList. Banner and unmatched rows get no data when bound, and every method reads the
 * list only by position.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.Categories
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.CategoriesModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.CategoriesConstants
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder.BannerViewHolder
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder.BaseViewHolder
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder.CategoriesCircleViewHolder
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder.CategoriesListViewHolder
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder.CategoriesTitleViewHolder
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.viewHolder.EmptyViewHolder

class CategoriesMainAdapter(
    private val context: Context?,
    private val categoriesList: List<Categories>?,
    private val onBannerClicked: () -> Unit,
    private val onTestClicked: (categories: Categories?) -> Unit,
    private val onCategoryClicked: (categoriesModel: CategoriesModel) -> Unit
) :

    RecyclerView.Adapter<BaseViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        return when (viewType) {
            BANNER -> {

                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_banner, parent, false)
                // The banner holder only forwards clicks to onBannerClicked, since banner rows get
                // no data in onBindViewHolder.
                BannerViewHolder(view) { onBannerClicked() }
            }

            CATEGORY_TITLE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.categories_list_title, parent, false)
                CategoriesTitleViewHolder(view)
            }

            CATEGORY_CIRCLE -> {

                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.categories_recyclerview, parent, false)
                // A null category from the circle holder's click is dropped here, so
                // onCategoryClicked only ever receives a non-null model.
                CategoriesCircleViewHolder(context, view) { it?.let(onCategoryClicked) }
            }

            CATEGORY_LIST -> {

                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.categories_list, parent, false)
                // The holder reports an index, which is looked up in categoriesList here;
                // onTestClicked gets null when the list itself is null.
                CategoriesListViewHolder(view) { onTestClicked(categoriesList?.get(it)) }
            }

            else -> {
                // Any view type not matched above, including the fallback value from
                // getItemViewType, gets the empty layout.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_empty, parent, false)
                EmptyViewHolder(view)
            }
        }


    }


    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {

        // Dispatching on getItemViewType keeps binding consistent with the holder chosen at
        // creation; banner and empty rows fall through unbound.
        when (getItemViewType(position)) {
            CATEGORY_TITLE -> {
                populateTitle(baseViewHolder, position)
            }

            CATEGORY_CIRCLE -> {
                populateCategoryCircle(baseViewHolder, position)
            }

            CATEGORY_LIST -> {
                populateCategoryList(baseViewHolder, position)
            }
        }


    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give zero rows, so no position is ever requested in
        // either case.
        return if (categoriesList.isNullOrEmpty()) {
            0
        } else {
            categoriesList!!.size

        }
    }


    override fun getItemViewType(position: Int): Int {
        // Positions past the end of the list return 0 instead of throwing; an unrecognised item
        // type falls back to the base adapter's default view type.
        return if (position < (categoriesList?.size ?: 0)) {

            when (categoriesList?.get(position)?.type) {
                CategoriesConstants.typeTitle -> CATEGORY_TITLE
                CategoriesConstants.typeCategoryCircle -> CATEGORY_CIRCLE
                CategoriesConstants.typeCategoryList -> CATEGORY_LIST
                CategoriesConstants.typeBanner -> BANNER
                else -> super.getItemViewType(position)
            }


        } else 0

    }

    private fun populateTitle(baseViewHolder: BaseViewHolder, position: Int) {
        val model: Categories? = categoriesList?.get(position)
        // The safe cast means a holder of another kind is left untouched instead of raising a
        // ClassCastException.
        val holder = baseViewHolder as? CategoriesTitleViewHolder
        holder?.txvTitle?.text = model?.title


    }

    private fun populateCategoryList(
        baseViewHolder: BaseViewHolder,
        position: Int,
    ) {
        val model: Categories? = categoriesList?.get(position)
        val holder = baseViewHolder as? CategoriesListViewHolder
        holder?.txvCategory?.text = model?.title

        // Alternate card colours between even and odd rows
        val colorCode: Int? = context?.let {
            // Position is the adapter position across all rows, not just list rows, so positions 0
            // and 2 get colorPrimary and 1 and 3 get dark_gray whatever section they sit in.
            if (position.rem(2) == 0) ContextCompat.getColor(
                it,
                R.color.colorPrimary
            )
            else
                ContextCompat.getColor(it, R.color.dark_gray)
        }
        // With no context no colour can be resolved, so the card background is left as it is.
        if (colorCode == null) {
            return
        }
        holder?.crvCategory?.setCardBackgroundColor(colorCode)

    }

    private fun populateCategoryCircle(baseViewHolder: BaseViewHolder, position: Int) {
        val model: Categories? = categoriesList?.get(position)
        val holder = baseViewHolder as? CategoriesCircleViewHolder

        // The circle holder receives this entry's nested categories and lays them out itself.
        holder?.populateView(model?.categories)
    }

    companion object {
        /**
         * These are the view type values returned by getItemViewType, taken from the section
         * constants and separate from the item type values it compares against.
         */
        private const val BANNER = CategoriesConstants.sectionBanner
        private const val CATEGORY_TITLE = CategoriesConstants.sectionTitle
        private const val CATEGORY_CIRCLE = CategoriesConstants.sectionCategoryCircle
        private const val CATEGORY_LIST = CategoriesConstants.sectionCategoryList
    }

}
