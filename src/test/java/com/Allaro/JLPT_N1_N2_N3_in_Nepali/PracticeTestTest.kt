/*
 * Walks the practice-test screens one activity at a time: each test builds an activity with
 * Robolectric and acts on its views, and where a tap leads on, it takes the started intent and
 * builds the next activity from it. The helpers find RecyclerView rows by scrolling and laying
 * out, read visible text depth-first, and pick answers page by page in the ViewPager of
 * QuestionsActivity. Before each test, media is registered with Robolectric's shadows so that
 * audio at the wav address reports a two-second length. The interstitial state lives in fields on
 * JLPTInNepali and AppConstant that belong to no activity, so @Before sets them again.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Looper
import android.os.Parcel
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.application.JLPTInNepali
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.fragment.QuestionsFragment
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.Questions
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.AnswerResultActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.CategoriesActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.QuestionsActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.TestCategoryActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.TestSubCategoryActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.ProgressWheel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

/**
 * The practice-test path against the API replacement: test category → child → test → answers →
 * result → answer check.
 */
@RunWith(RobolectricTestRunner::class)
class PracticeTestTest {

    /**
     * A getter, not a stored value, so TestApi.baseUrl is read at each use.
     */
    private val wav get() = TestApi.baseUrl + "media/q.wav"

    @Before
    fun reset() {
        // Null means no ad has been shown yet, so the first test open shows one; the limit is
        // fixed at 60000 for the timing checks.
        JLPTInNepali.lastShownInterstitialAd = null
        AppConstant.interstitialAdLimit = 60000
        // The retriever and the player both report a length of 2000 ms with no preparation delay,
        // which the audio page shows as "00:02".
        ShadowMediaMetadataRetriever.addMetadata(wav, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav), ShadowMediaPlayer.MediaInfo(2000, 0))
    }

    private fun <T : Activity> start(cls: Class<T>, id: Int, title: String = "T"): T {
        // Evaluated only for its side effect before the activity is built.
        TestApi.baseUrl
        // Each screen started here reads the same two extras, the numeric id and the title; "T" is
        // used when the title does not matter.
        val intent = Intent().putExtra(AppConstant.ID, id).putExtra(AppConstant.TITLE, title)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // Fails unless the previous activity started exactly cls, then builds cls from that very
        // intent so its extras carry over.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun row(a: Activity, rv: RecyclerView, i: Int): View {
        // Scrolling and then laying out creates the holder for position i; without that,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        rv.scrollToPosition(i)
        a.layOut()
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Collects text depth-first in child order and drops any subtree that is not VISIBLE, so
     * hidden labels never enter the compared lists.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Waits until the pager has an adapter, so callers never work with a pager that has no pages.
     */
    private fun pager(q: QuestionsActivity) = q.findViewById<ViewPager>(R.id.viewPager).also { p -> waitUntil { p.adapter != null } }

    /**
     * The page is made current and laid out before instantiateItem, so the fragment handed back
     * already has the view that answers and the tests read.
     */
    private fun page(q: QuestionsActivity, p: Int): QuestionsFragment {
        pager(q).currentItem = p
        q.layOut()
        return pager(q).adapter!!.instantiateItem(pager(q), p) as QuestionsFragment
    }

    /** The answer rows of each question on page p. */
    private fun answers(q: QuestionsActivity, p: Int): List<List<RadioButton>> {
        // Each question row holds a nested rvAnswers list, and every answer holder must already be
        // laid out, or the !! calls fail.
        val rv = page(q, p).view!!.findViewById<RecyclerView>(R.id.rvQuestions)
        return (0 until rv.adapter!!.itemCount).map { i ->
            val ra = rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<RecyclerView>(R.id.rvAnswers)
            (0 until ra.adapter!!.itemCount).map { ra.findViewHolderForAdapterPosition(it)!!.itemView as RadioButton }
        }
    }

    /** Picks choices[page][question] page by page, pressing Next after each page. */
    private fun answerAll(q: QuestionsActivity, choices: List<List<Int>>) = choices.forEachIndexed { p, c ->
        answers(q, p).zip(c) { row, i -> row[i].performClick() }
        // Next is pressed after every page whether or not it was answered; the zip above stops at
        // the shorter list, so a page given fewer choices than questions leaves the rest
        // unanswered.
        q.findViewById<View>(R.id.imgNext).performClick()
    }

    @Test
    fun childrenListReversedAndTapOpensTheirTests() {
        val cat = start(TestCategoryActivity::class.java, 1, "JLPT N1")
        val rv = cat.findViewById<RecyclerView>(R.id.rvTestCategory)
        waitUntil { rv.adapter != null }
        // Adapter order is display order: "2019 December" is above "2019 July", and tapping
        // position 1 passes id 11 with that title.
        assertEquals(listOf("2019 December", "2019 July"), (0..1).flatMap { texts(row(cat, rv, it)) })
        row(cat, rv, 1).performClick()
        val intent = shadowOf(cat).nextStartedActivity
        assertEquals(TestSubCategoryActivity::class.java.name, intent.component!!.className)
        assertEquals(11, intent.getIntExtra(AppConstant.ID, 0))
        assertEquals("2019 July", intent.getStringExtra(AppConstant.TITLE))

        // JLPT N3 has no children.
        val none = start(TestCategoryActivity::class.java, 3)
        // When a category has no children, the empty-state layout shows and the list is hidden.
        waitUntil { none.findViewById<View>(R.id.rlMainNoData).visibility == View.VISIBLE }
        assertEquals(View.GONE, none.findViewById<View>(R.id.rvTestCategory).visibility)
    }

    @Test
    fun testsComePageByPage() {
        val sub = start(TestSubCategoryActivity::class.java, 11)
        val rv = sub.findViewById<RecyclerView>(R.id.rvSubTestCategory)
        waitUntil { rv.adapter != null }
        // The first load fills exactly one page of AppConstant.PAGE_LIMIT items.
        assertEquals(AppConstant.PAGE_LIMIT, rv.adapter!!.itemCount)
        // Bringing position 24 on screen makes the list load the next page; that page is short and
        // brings the total to 27.
        row(sub, rv, 24)
        waitUntil { rv.adapter!!.itemCount == 27 }
        assertEquals(listOf("Mock 27"), texts(row(sub, rv, 26)))
        // A further load after the short page only shows this toast and adds nothing.
        waitUntil { ShadowToast.getTextOfLatestToast() == "No more data found" }
        assertEquals(27, rv.adapter!!.itemCount)

        // A short first page is the last.
        val one = start(TestSubCategoryActivity::class.java, 12)
        waitUntil { one.findViewById<RecyclerView>(R.id.rvSubTestCategory).adapter != null }
        // Id 12 returns less than a page at once, so its isLastPage is set from the first
        // response, while id 11 reports false even after the no-more-data toast.
        assertTrue(one.isLastPage && !sub.isLastPage)

        val empty = start(TestSubCategoryActivity::class.java, 99)
        waitUntil { empty.findViewById<View>(R.id.rlMainNoData).visibility == View.VISIBLE }
        // Id 99 returns no items, so the empty state shows with its text.
        assertEquals("No data found", empty.findViewById<TextView>(R.id.tvNoData).text.toString())
    }

    @Test
    fun interstitialIsShownOnceThenSkippedWithinTheLimit() {
        val sub = start(TestSubCategoryActivity::class.java, 11, "2019 July")
        val rv = sub.findViewById<RecyclerView>(R.id.rvSubTestCategory)
        waitUntil { rv.adapter != null }
        // Taps row i, checks that QuestionsActivity starts with the sub category's title, and
        // returns the test id passed along.
        val opened = { i: Int ->
            row(sub, rv, i).performClick()
            val intent = shadowOf(sub).nextStartedActivity
            assertEquals(QuestionsActivity::class.java.name, intent.component!!.className)
            assertEquals("2019 July", intent.getStringExtra(AppConstant.TITLE))
            intent.getIntExtra(AppConstant.ID, 0)
        }
        // Taken before the first open, so the stored show time can be checked as no earlier than
        // this moment.
        val before = System.currentTimeMillis()
        assertEquals(1101, opened(0))
        val shown = JLPTInNepali.lastShownInterstitialAd!!
        assertTrue(shown >= before)
        // The second open falls inside the limit and leaves the stored time unchanged, so no new
        // ad was shown.
        assertEquals(1102, opened(1))
        assertEquals(shown, JLPTInNepali.lastShownInterstitialAd)

        // Moving the last show back by exactly the limit puts the next open outside it, so the ad
        // shows again and the stored time moves forward.
        JLPTInNepali.lastShownInterstitialAd = shown - 60000
        assertEquals(1101, opened(0))
        assertTrue(JLPTInNepali.lastShownInterstitialAd!! >= shown)
    }

    @Test
    fun paragraphTestHasOnePagePerParagraph() {
        val q = start(QuestionsActivity::class.java, 1101)
        val pager = pager(q)
        // Test 1101 groups its questions by paragraph: two pages, titled "Questions 1,2" and
        // "Questions 3,4".
        assertEquals(listOf("Questions 1,2", "Questions 3,4"), (0..1).map { pager.adapter!!.getPageTitle(it) })
        val f = page(q, 1).view!!
        // A paragraph page shows the paragraph web view and hides the image and audio views.
        assertEquals(View.VISIBLE, f.findViewById<View>(R.id.wbvParagraph).visibility)
        assertEquals(View.GONE, f.findViewById<View>(R.id.imgQuestion).visibility)
        assertEquals(View.GONE, f.findViewById<View>(R.id.llAudio).visibility)
        // Question numbers continue across pages, so page 1 starts at question 3, and each
        // question is followed by its three answers.
        assertEquals(listOf("3. どこで泳ぐ？", "山", "川", "海", "4. いつ泳ぐ？", "夏", "秋", "冬"), texts(f.findViewById(R.id.rvQuestions)))
        // The question's markup keeps its style: 「どこ」 is underlined.
        val question = f.findViewById<RecyclerView>(R.id.rvQuestions).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<TextView>(R.id.tvQuestions).text as Spanned
        // single() also checks that exactly one underline span is present.
        val underline = question.getSpans(0, question.length, UnderlineSpan::class.java).single()
        assertEquals("どこ", question.substring(question.getSpanStart(underline), question.getSpanEnd(underline)))
    }

    @Test
    fun perQuestionTestHasImageAndAudioPages() {
        // Every MediaPlayer created is kept in players, and player always holds the newest one, so
        // after a replay it points at the new player.
        val players = mutableListOf<MediaPlayer>()
        var player: MediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { mp, _ -> player = mp; players.add(mp) }
        val q = start(QuestionsActivity::class.java, 1102)
        // Test 1102 has one page per question: page 0 has an image and audio, page 1 neither, and
        // page 2 audio only.
        assertEquals(listOf("Questions 1", "Questions 2", "Questions 3"), (0..2).map { pager(q).adapter!!.getPageTitle(it) })
        val visible = { v: View, id: Int -> v.findViewById<View>(id).visibility == View.VISIBLE }
        val v = page(q, 0).view!!
        assertTrue(visible(v, R.id.imgQuestion) && visible(v, R.id.llAudio))
        assertTrue(v.findViewById<ImageView>(R.id.imgQuestion).drawable != null)
        // The 2000 ms registered in reset shows as "00:02".
        assertEquals("00:02", v.findViewById<TextView>(R.id.tvEndDuration).text.toString())
        val second = page(q, 1).view!!
        assertTrue(!visible(second, R.id.imgQuestion) && !visible(second, R.id.llAudio))
        assertTrue(!visible(page(q, 2).view!!, R.id.imgQuestion) && visible(page(q, 2).view!!, R.id.llAudio))

        // The choices travel in the fragment's arguments, through a parcel too.
        answers(q, 0)[0][2].performClick()
        val args = page(q, 0).arguments!!
        // The read position must go back to 0 after writing, or readBundle would start past the
        // data.
        val parcel = Parcel.obtain().apply { writeBundle(args); setDataPosition(0) }
        // Questions' class loader lets the parcelable list be rebuilt from the parcel.
        val back = parcel.readBundle(Questions::class.java.classLoader)!!.getParcelableArrayList<Questions>(AppConstant.ARRAY_LIST)!!
        assertEquals(args.getParcelableArrayList<Questions>(AppConstant.ARRAY_LIST), back)
        // After answer 2 of the first question is picked, its flags come back from the parcel as
        // they were in the arguments.
        assertTrue(back[0].answers!![2].isSelected && back[0].answers!![0].isClicked)

        // Play (the device's prepared event), pause, seek, then leave the page.
        val play = v.findViewById<ImageView>(R.id.imgPlayPause)
        play.performClick()
        shadowOf(player).invokePreparedListener()
        assertTrue(player!!.isPlaying)
        // The second click pauses and the third resumes, so the player is running when the seek
        // happens.
        play.performClick()
        assertTrue(!player!!.isPlaying)
        play.performClick()
        val seekBar = v.findViewById<SeekBar>(R.id.seekBar)
        // Calls the listener as a user drag would, with fromUser true; progress 1 becomes a player
        // position of 1000.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 1, true)
        waitUntil { player!!.currentPosition == 1000 }

        // Played to the end, a tap plays it again on a new player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        play.performClick()
        // The list now holds two players, and player refers to the new one, which has to be
        // prepared again before it plays.
        assertEquals(2, players.size)
        shadowOf(player).invokePreparedListener()
        assertTrue(player!!.isPlaying)
        // Leaving the page releases the new player too and puts the seek bar back to 0.
        q.findViewById<View>(R.id.imgNext).performClick()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        assertEquals(0, seekBar.progress)
    }

    @Test
    fun unreachableAudioShowsThePlaceholderDurationAndPlayDoesNotCrash() {
        // The retriever and the player now both fail on the wav source, yet the pager still builds
        // its three pages.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(wav), IllegalArgumentException("unreachable"))
        ShadowMediaPlayer.addException(DataSource.toDataSource(wav), IOException("unreachable"))
        var player: MediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { mp, _ -> player = mp }
        val q = start(QuestionsActivity::class.java, 1102)
        assertEquals(3, pager(q).adapter!!.count)
        val v = page(q, 0).view!!
        // With no readable length the end label keeps "00:00:00", a different format from the
        // "00:02" shown when the length is read.
        assertEquals("00:00:00", v.findViewById<TextView>(R.id.tvEndDuration).text.toString())
        v.findViewById<View>(R.id.imgPlayPause).performClick()
        // The play click ends with the created player released, and no exception reaches the test.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun userPathGivesTheCountsOnTheResultScreen() {
        // The path runs from the main screen: row 4 is JLPT N1, its position 1 is "2019 July" (id
        // 11), and that test list's first entry is 1101, with two pages of two questions.
        val main = Robolectric.buildActivity(CategoriesActivity::class.java).setup().get()
        val rcv = main.findViewById<RecyclerView>(R.id.rcvCategories)
        // Waits for more than four items so that position 4 exists.
        waitUntil { (rcv.adapter?.itemCount ?: 0) > 4 }
        row(main, rcv, 4).findViewById<View>(R.id.crvCategory).performClick()
        val cat = next(main, TestCategoryActivity::class.java)
        val rv = cat.findViewById<RecyclerView>(R.id.rvTestCategory)
        waitUntil { rv.adapter != null }
        row(cat, rv, 1).performClick()
        val sub = next(cat, TestSubCategoryActivity::class.java)
        val rvs = sub.findViewById<RecyclerView>(R.id.rvSubTestCategory)
        waitUntil { rvs.adapter != null }
        row(sub, rvs, 0).performClick()
        val q = next(sub, QuestionsActivity::class.java)
        // These picks give 3 right and 1 wrong out of 4, so the result shows 3, 1 and 4, and 3 of
        // 4 is "75%".
        answerAll(q, listOf(listOf(0, 0), listOf(2, 0)))
        val result = next(q, AnswerResultActivity::class.java)
        assertEquals(listOf("Test result", "Right", "3", "Wrong", "1", "Total", "4", "Check answers"), texts(result.window.decorView))
        val wheel = result.findViewById<ProgressWheel>(R.id.prwResult)
        assertEquals(274, wheel.percentage)
        assertEquals("75%", wheel.defText)
        result.findViewById<View>(R.id.imgBack).performClick()
        assertEquals(7778, shadowOf(result).resultCode)
    }

    @Test
    fun testWithNoQuestionsOpensTheResultWithZeros() {
        val sub = start(TestSubCategoryActivity::class.java, 11, "2019 July")
        val rv = sub.findViewById<RecyclerView>(R.id.rvSubTestCategory)
        waitUntil { rv.adapter != null }
        // Position 2 under id 11 is a test with no questions.
        row(sub, rv, 2).performClick()
        val q = next(sub, QuestionsActivity::class.java)
        // getLatestDialog may return null; the safe call then yields null, which is not false, so
        // the wait continues until a dialog exists and has been dismissed.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        // With no pages, Next goes straight to the result, where every count is 0 and the wheel
        // reads "0%".
        q.findViewById<View>(R.id.imgNext).performClick()
        val result = next(q, AnswerResultActivity::class.java)
        assertEquals(listOf("Test result", "Right", "0", "Wrong", "0", "Total", "0", "Check answers"), texts(result.window.decorView))
        assertEquals("0%", result.findViewById<ProgressWheel>(R.id.prwResult).defText)
    }

    @Test
    fun unansweredQuestionBlocksWithTheToast() {
        val q = start(QuestionsActivity::class.java, 1101)
        // Page 0 of test 1101 has two questions but only one choice is given, so question 2 stays
        // unanswered while answerAll still presses Next.
        answerAll(q, listOf(listOf(0)))
        answers(q, 1).forEach { it[0].performClick() }
        // Next on the last page finds page 0 incomplete, so it shows the toast, moves the pager
        // back to page 0 and starts no result.
        q.findViewById<View>(R.id.imgNext).performClick()
        assertEquals("Please answer all the questions", ShadowToast.getTextOfLatestToast())
        assertEquals(0, pager(q).currentItem)
        assertNull(shadowOf(q).nextStartedActivity)
    }

    @Test
    fun answerCheckMarksRightAndWrong() {
        val q = start(QuestionsActivity::class.java, 1102)
        answerAll(q, listOf(listOf(0), listOf(0), listOf(2)))
        // The result screen was started for a result, so its intent and result code are handed
        // back through receiveResult.
        val started = shadowOf(q).nextStartedActivityForResult
        val result = Robolectric.buildActivity(AnswerResultActivity::class.java, started.intent).setup().get()
        // Check answers finishes the result screen; its result code, passed back below, makes
        // QuestionsActivity mark the answers.
        result.findViewById<View>(R.id.btnCheckAnswer).performClick()
        assertTrue(result.isFinishing)
        shadowOf(q).receiveResult(started.intent, shadowOf(result).resultCode, null)
        val green = q.getColor(R.color.green)
        val red = q.getColor(R.color.red)
        // For the one question on each page, records each answer's checked state, its text color,
        // and whether a right-hand compound drawable is set.
        val marks = (0..2).flatMap { p ->
            answers(q, p)[0].map { Triple(it.isChecked, it.currentTextColor, it.compoundDrawables[2] != null) }
        }
        val none = Triple(false, q.getColor(R.color.black), false)
        // Picks 0, 0 and 2 give these marks: on page 0 the pick is right, so it is green and
        // checked; on page 1 pick 0 is wrong, so it is unchecked and red with a mark, while right
        // answer 1 is checked and green; on page 2 pick 2 is right. Unpicked wrong answers stay
        // black and unchecked, with no mark.
        assertEquals(listOf(Triple(true, green, true), none, none,
            Triple(false, red, true), Triple(true, green, true), none,
            none, none, Triple(true, green, true)), marks)
        // The two colors must differ, or the matches above could not tell right from wrong.
        assertNotEquals(green, red)
    }
}
