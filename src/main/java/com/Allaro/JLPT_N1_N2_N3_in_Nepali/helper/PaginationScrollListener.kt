/*
 * On each scroll, in either direction, calls loadMoreItems only when three things hold: the
 * subclass reports no load in progress, more pages are left, and the shared isAtEnd check finds
 * the last rows visible.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.helper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener.isAtEnd

/**
 * The same rule as the listener package's PaginationScrollListener, with functions in place of
 * properties.
 */
abstract class PaginationScrollListener(private val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    abstract fun isLastPage(): Boolean
    abstract fun isLoading(): Boolean
    abstract fun loadMoreItems()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (!isLoading() && !isLastPage() && isAtEnd(layoutManager)) loadMoreItems()
    }
}
