package com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls loadMoreItems when the list is scrolled down to its last items, unless a page is still
 * loading or the last page is already shown.
 */
abstract class PaginationScrollListener(private val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    abstract val totalPageCount: Int
    abstract val isLastPage: Boolean
    abstract val isLoading: Boolean

    abstract fun loadMoreItems()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (!isLoading && !isLastPage && isAtEnd(layoutManager)) loadMoreItems()
    }
}

/**
 * True once the last visible row reaches the end of the list.
 */
fun isAtEnd(layoutManager: LinearLayoutManager): Boolean {
    val visibleItemCount = layoutManager.childCount
    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
    return visibleItemCount + firstVisibleItemPosition >= layoutManager.itemCount && firstVisibleItemPosition >= 0
}
