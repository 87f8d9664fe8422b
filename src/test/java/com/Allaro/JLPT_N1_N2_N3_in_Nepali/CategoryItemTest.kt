/*
 * Walks the category screens under Robolectric through real clicks and captured intents, comparing
 * what they show with /api-data.json from the test resources. Helpers open the main screen, tap a
 * circle and build CategoryItemActivity from the started intent. Others read the adapter's rows
 * and view types, and switch connectivity through the ConnectivityManager shadow. The last test
 * calls both PaginationScrollListener classes directly on a LinearLayoutManager subclass with
 * fixed counts.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter.RecyclerViewAdapter
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.stubs.ApiReplacement
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.CategoriesActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.CategoryItemActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.CategoryItemDetailActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.PreferenceUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.time.Duration
import kotlinx.android.synthetic.main.activity_category_item.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * A category's items and an item's detail, reached as a user reaches them: the main screen, a
 * category's circle, the list, an item. What they show is checked against the replacement's file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h760dp")
class CategoryItemTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val file = Gson().fromJson(javaClass.getResource("/api-data.json")!!.readText(), JsonObject::class.java)
    /**
     * Finds a category by its id field, not its position; first throws if none matches.
     */
    private fun category(id: Int) = file.getAsJsonArray("categories").map { it.asJsonObject }.first { it["id"].asInt == id }
    /**
     * That category's item words in file order, the order the screen must show.
     */
    private fun words(id: Int) = category(id).getAsJsonArray("items").map { it.asJsonObject["word"].asString }

    /**
     * No active network makes ViewUtils.isOnline false; the connected Wi-Fi info makes it true.
     */
    private fun online(on: Boolean) = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
        if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) else null)

    private fun alert() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The main screen, then a tap on the circle at [position]: the item list it opens, after [before]. */
    private fun openCategory(position: Int, before: () -> Unit = {}): CategoryItemActivity {
        // The value is unused; the read only makes sure TestApi is initialised before the activity
        // starts.
        TestApi.baseUrl
        val main = Robolectric.buildActivity(CategoriesActivity::class.java).setup().get()
        // The null-safe calls count a missing rcvCategory view or adapter as 0 items, so the wait
        // lasts until the circles are bound.
        waitUntil { (main.findViewById<RecyclerView>(R.id.rcvCategory)?.adapter?.itemCount ?: 0) > 0 }
        val circles = main.findViewById<RecyclerView>(R.id.rcvCategory)
        circles.scrollToPosition(position)
        // Idling after the scroll lets the circle's view holder be bound before it is clicked.
        looper.idleFor(Duration.ofMillis(100))
        circles.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        // before runs after the intent is captured and before CategoryItemActivity is created, so
        // a connectivity change made there is in force for its first load.
        before()
        return Robolectric.buildActivity(CategoryItemActivity::class.java, intent).setup().get()
    }

    private fun rows(a: CategoryItemActivity) = (a.recycleCategories.adapter as RecyclerViewAdapter).itemList
    /**
     * View type 0 marks item rows, so the footer, type 2, is left out.
     */
    private fun shownWords(a: CategoryItemActivity) = rows(a).filterIndexed { i, _ -> a.recycleCategories.adapter!!.getItemViewType(i) == 0 }.map { it.word }
    /**
     * Only the last row is checked, because a footer is expected only at the end.
     */
    private fun hasFooter(a: CategoryItemActivity) = a.recycleCategories.adapter!!.getItemViewType(rows(a).size - 1) == 2
    /**
     * Also ends when the no-data view appears, so empty and failed loads end the wait too.
     */
    private fun loaded(a: CategoryItemActivity) = waitUntil { rows(a).isNotEmpty() || a.llNoDataFound.visibility == View.VISIBLE }

    /** A swipe down to the end of the list, and the one-second wait before the next page's request. */
    private fun swipeToEnd(a: CategoryItemActivity) {
        // The short upward scroll makes the long downward one move the list, and so fire
        // onScrolled, even when the list already rests at the end.
        a.recycleCategories.scrollBy(0, -200)
        a.recycleCategories.scrollBy(0, 100000)
        looper.idleFor(Duration.ofMillis(1100))
    }

    @Test
    fun categoryOfTwoPagesShowsPageOneWithTheFooterThenPageTwoAfterAScrollToTheEnd() {
        // Circle 0 is category id 1, as the category(1) lookups below assume.
        val a = openCategory(0)
        loaded(a)
        assertEquals(category(1)["name"].asString, a.txtTitle.text.toString())
        // Page one holds the first 20 words in file order, with the footer row after them.
        assertEquals(words(1).take(20), shownWords(a))
        assertTrue(hasFooter(a))

        swipeToEnd(a)
        waitUntil { shownWords(a).size > 20 }
        // After page two every word of category 1 shows, the footer is gone and IsLastPage is
        // true.
        assertEquals(words(1), shownWords(a))
        assertEquals(false, hasFooter(a))
        assertTrue(a.IsLastPage)

        // At the last page a further swipe must send no request, so the count stays the same.
        val requests = ApiReplacement.requestCount()
        swipeToEnd(a)
        looper.idle()
        assertEquals(requests, ApiReplacement.requestCount())
    }

    @Test
    fun aScrollWhileOfflineIsRetriedByTheNextScrollOnline() {
        val a = openCategory(0)
        loaded(a)
        online(false)
        swipeToEnd(a)
        assertEquals(app.getString(R.string.check_internet_connection), alert())
        ShadowDialog.getLatestDialog().dismiss()

        // The same swipe online must load page two, so the failed offline attempt cannot have left
        // a load marked in progress, since the listener ignores scrolls while loading.
        online(true)
        swipeToEnd(a)
        waitUntil { shownWords(a).size > 20 }
        assertEquals(words(1), shownWords(a))
    }

    @Test
    fun offlineShowsTheNoDataViewAndRefreshLoadsOnceOnline() {
        val a = openCategory(0) { online(false) }
        looper.idle()
        assertEquals(View.VISIBLE, a.llNoDataFound.visibility)
        assertEquals(View.GONE, a.recycleCategories.visibility)
        assertEquals(app.getString(R.string.check_internet_connection), alert())
        ShadowDialog.getLatestDialog().dismiss()

        online(true)
        // Refresh after reconnecting must swap the no-data view for the list and show page one.
        a.txtRefresh.performClick()
        waitUntil { rows(a).isNotEmpty() }
        assertEquals(View.GONE, a.llNoDataFound.visibility)
        assertEquals(View.VISIBLE, a.recycleCategories.visibility)
        assertEquals(words(1).take(20), shownWords(a))
    }

    @Test
    fun emptyCategoryShowsTheNoDataView() {
        PreferenceUtils.setIsSubscribed(app, true) // category 6 is locked otherwise
        // Circle 5 with the subscription flag set opens directly through openCategoryItems instead
        // of the selection dialog.
        val empty = openCategory(5)
        loaded(empty)
        assertEquals(View.VISIBLE, empty.llNoDataFound.visibility)
    }

    private fun openItem(a: CategoryItemActivity, position: Int): CategoryItemDetailActivity {
        loaded(a)
        a.recycleCategories.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val intent = shadowOf(a).nextStartedActivity
        val extras = intent.extras!!
        // The detail intent must carry the list's title and type and the tapped row's id.
        assertEquals(a.txtTitle.text.toString(), extras.getString("CATEGORY_NAME"))
        assertEquals(rows(a)[position].id, extras.getInt("CATEGORY_ID"))
        assertEquals(a.mType, extras.getString("TYPE"))
        val detail = Robolectric.buildActivity(CategoryItemDetailActivity::class.java, intent).setup().get()
        waitUntil { detail.findViewById<View>(R.id.llGrammar).visibility == View.VISIBLE || detail.findViewById<View>(R.id.llVocabulary).visibility == View.VISIBLE }
        return detail
    }

    private fun CategoryItemDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun CategoryItemDetailActivity.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun grammarAndWordItemsEachFillTheirOwnPanelAndBackLeavesOrOpensTheMainScreen() {
        val grammar = openItem(openCategory(0), 0)
        val g = category(1).getAsJsonArray("items")[0].asJsonObject
        assertEquals(View.VISIBLE, grammar.visibility(R.id.llGrammar))
        assertEquals(View.GONE, grammar.visibility(R.id.llVocabulary))
        // The four grammar fields of the file map in order to four TextViews, compared as one
        // list.
        assertEquals(listOf("word", "meaning", "structure", "examples").map { g[it].asString },
            listOf(R.id.txtGrammar, R.id.txtMeaning, R.id.txtStructure, R.id.txtExample).map { grammar.text(it) })
        assertEquals(category(1)["name"].asString, grammar.text(R.id.txtTitle))
        // Opened from the list, back goes back to it.
        shadowOf(grammar).setIsTaskRoot(false)
        grammar.findViewById<View>(R.id.imgBack).performClick()
        assertTrue(grammar.isFinishing)
        assertNull(shadowOf(grammar).nextStartedActivity)

        val word = openItem(openCategory(1), 2)
        val w = category(2).getAsJsonArray("items")[2].asJsonObject
        assertEquals(View.GONE, word.visibility(R.id.llGrammar))
        assertEquals(View.VISIBLE, word.visibility(R.id.llVocabulary))
        assertEquals(listOf("word", "pronunciation", "meaning", "examples").map { w[it].asString },
            listOf(R.id.txtWord, R.id.txtPronounciation, R.id.txtNepaliMeaning, R.id.txtWordExample).map { word.text(it) })
        // The only screen of its task, as when opened from a notification: back opens the main screen.
        word.findViewById<View>(R.id.imgBack).performClick()
        assertTrue(word.isFinishing)
        assertEquals(CategoriesActivity::class.java.name, shadowOf(word).nextStartedActivity.component!!.className)
    }

    @Test
    fun listenersCallLoadMoreOnlyAtTheEndWhenNeitherLoadingNorOnTheLastPage() {
        // Fixed at 5 child views and 21 items, with only the first visible position varied per
        // case.
        class Layout(var first: Int) : LinearLayoutManager(app) {
            override fun getChildCount() = 5
            override fun findFirstVisibleItemPosition() = first
            override fun getItemCount() = 21
        }
        // first visible row, loading, last page: whether loadMoreItems is called
        val cases = listOf(Triple(10, false, false) to false, Triple(16, false, false) to true,
            Triple(16, true, false) to false, Triple(16, false, true) to false, Triple(-1, false, false) to false)
        // isAtEnd checks 5 + first >= 21 and first >= 0: first 10 gives 15, not the end; 16 gives
        // 21, the end; -1 fails the second check.
        for ((case, expected) in cases) {
            val (first, loading, last) = case
            // One counter serves both classes: the listener adds 1 and the helper 10, so 11 means
            // both called loadMoreItems and 0 means neither did.
            var calls = 0
            val layout = Layout(first)
            val listener = object : com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener.PaginationScrollListener(layout) {
                override val totalPageCount = 2
                override val isLastPage = last
                override val isLoading = loading
                override fun loadMoreItems() { calls++ }
            }
            val helper = object : com.Allaro.JLPT_N1_N2_N3_in_Nepali.helper.PaginationScrollListener(layout) {
                override fun isLastPage() = last
                override fun isLoading() = loading
                override fun loadMoreItems() { calls += 10 }
            }
            // Only the constructor's layout manager feeds the rule, so a bare RecyclerView is
            // enough.
            listener.onScrolled(RecyclerView(app), 0, 10)
            helper.onScrolled(RecyclerView(app), 0, 10)
            assertEquals("$case", if (expected) 11 else 0, calls)
        }
    }
}
