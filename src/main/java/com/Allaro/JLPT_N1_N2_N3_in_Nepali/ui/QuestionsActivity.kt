/*
 * Loads one test's questions from the server and turns them into a tabbed pager of
 * QuestionsFragment pages, then scores the answers once every page is complete. The request uses
 * the test id read from the intent, so initializeView reads the extras before it calls
 * getTestQuestion. setTabsPager fills questionFragmentList, which the next button,
 * checkAllQuestionsAnswered, showAnswerResult and showAnswers all share in page order. When a
 * paragraph list comes back, each paragraph gets a page holding its questions; otherwise each
 * question gets its own page with an image, audio and a measured duration. The result screen is
 * started for a result, and when it comes back with code 7778 every page reveals the correct
 * answers.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter.QuestionsPagerAdapter
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.api.ApiUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.customview.CustomTextView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.fragment.QuestionsFragment
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.AnswerResult
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.DataModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.Questions
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.QuestionsResponse
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.LogUtil
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.PreferenceUtils
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.TAG
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.getTimeFromMillis
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.hideKeyboard
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.toast
import com.google.android.material.tabs.TabLayout
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.FacebookAdapterConfiguration
import com.mopub.mobileads.MoPubView

import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Only the next image is registered with this click listener here, while setToolBar gives the back
 * image its own lambda.
 */
class QuestionsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Sent to the test API as the test id, and stays 0 when the intent has no ID extra.
     */
    private var questionsId: Int = 0
    /**
     * Replaced with a fresh list for each page built in setTabsPager, so afterwards it holds only
     * the last page's list, and each fragment keeps its own list.
     */
    var arrayListQuestions: ArrayList<Questions>? = null
    /**
     * Indexes match pager positions, which lets checkAllQuestionsAnswered jump straight to the
     * first incomplete page.
     */
    private var questionFragmentList: MutableList<QuestionsFragment>? = null
    /**
     * Starts at 0 to match the pager's first page and is updated only by the page-change listener.
     */
    private var currentPosition: Int = 0
    /**
     * The next button advances only while currentPosition + 1 is below this; with 3 pages,
     * positions 0 and 1 advance and position 2 checks the answers.
     */
    private var viewPagerChildCount: Int = 0
    private var testCategoryName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions)
        initializeView()
    }

    /**
     * When this activity is the root of its task, back opens CategoriesActivity and finishes this
     * one, so the user lands on the categories list rather than leaving the app.
     */
    override fun onBackPressed() {
        if (isTaskRoot) {
            startActivity(Intent(this, CategoriesActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 7777 is the request code used by showAnswerResult, and the reveal happens only when that
        // activity returns result code 7778.
        if (requestCode == 7777 && resultCode == 7778) {
            showAnswers()
        }
    }

    override fun initializeView() {
        loadNativeAd()
        setToolBar()
        initListeners()

        // getStringExtra is forced with !!, so an intent that carries ID but no TITLE throws here.
        if (intent.hasExtra(AppConstant.ID)) {
            questionsId = intent.getIntExtra(AppConstant.ID, 0)
            testCategoryName = intent.getStringExtra(AppConstant.TITLE)!!
            setToolBarTitle(testCategoryName)
        }

        // The request is asynchronous, so the pager stays without an adapter until setTabsPager
        // runs from the response.
        getTestQuestion()

        // The listener is attached before any adapter exists, and it fires only once pages are
        // set.
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                LogUtil.e(TAG, "=====position====$position ::: $currentPosition")
                // Stop audio of the page being left
                val fragment =
                    viewPager.adapter!!.instantiateItem(viewPager, currentPosition) as QuestionsFragment
                fragment.releaseMediaPlayer()
                currentPosition = position
            }
        })
    }

    private fun setToolBar() {
        //initializing toolbar
        findViewById<ImageView>(R.id.imgBack).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
        // The title stays empty unless the intent supplies one.
        findViewById<CustomTextView>(R.id.txtTitle).text = ""
    }

    private fun setToolBarTitle(title: String) {
        findViewById<CustomTextView>(R.id.txtTitle).text = title
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.imgNext).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        hideKeyboard(v)
        when (v?.id) {
            R.id.imgBack -> onBackPressed()

            R.id.imgNext -> {
               // Before any pages load, viewPagerChildCount is 0, so a tap goes straight to the
               // answer check, where an empty or null list leads to results with zero questions.
               if (viewPagerChildCount > 0 && currentPosition + 1 < viewPagerChildCount) {
                    findViewById<ViewPager>(R.id.viewPager).setCurrentItem(
                        currentPosition + 1,
                        true
                    )
                } else {
                    checkAllQuestionsAnswered()
                }
            }
        }
    }

    private fun getTestQuestion() {
        // Every branch below hides the progress indicator: the failure path, a non-200 code, a
        // null data field, and setTabsPager, which ends with hideProgress.
        showProgress()
        ApiUtils.apiServiceTest
            .getTestQuestion(questionsId, AppConstant.API_KEY_TEST)
            .enqueue(object : Callback<QuestionsResponse> {

                override fun onFailure(call: Call<QuestionsResponse>, t: Throwable) {
                    hideProgress()
                    LogUtil.e(TAG, "=====onFailure====" + t.printStackTrace())
                }

                override fun onResponse(
                    call: Call<QuestionsResponse>,
                    response: Response<QuestionsResponse>
                ) {
                    // Only code 200 counts as success, so any other code, such as 404, just hides
                    // the progress.
                    if (response.code() == 200) {
                        LogUtil.e(TAG, "=====onResponse====" + response.body())

                        if (response.body()?.data != null) {

                            val data = response.body()?.data!!
                            setTabsPager(data)
                            LogUtil.e(TAG, "=====arrayListQuestions====" + data.questions?.size)
                        } else {
                            hideProgress()
                        }
                    } else {
                        hideProgress()
                    }
                }
            })
    }

    private fun setTabsPager(data: DataModel) {
        val arrayListParagraphs = data.paragraphs
        val arrayListQuestions = data.questions
        questionFragmentList = ArrayList()
        var titleArray = ArrayList<Int?>()
        // With paragraphs present, a question whose paragraph is empty or matches no paragraph id
        // never reaches a page.
        if (!arrayListParagraphs.isNullOrEmpty()) {
            val questionsPagerAdapter: QuestionsPagerAdapter =
                QuestionsPagerAdapter(supportFragmentManager)
            // One page per paragraph, holding the questions that belong to it
            for (paragraph in arrayListParagraphs) {
                this.arrayListQuestions = ArrayList<Questions>()
                titleArray = ArrayList<Int?>()
                if (!arrayListQuestions.isNullOrEmpty()) {
                    for (question in arrayListQuestions) {
                        // The question's paragraph is a string parsed with toInt, so a non-numeric
                        // value throws NumberFormatException.
                        if (!question.paragraph.isNullOrEmpty() && paragraph.id == question.paragraph?.toInt()) {
                            this.arrayListQuestions!!.add(question)
                            titleArray.add(question.position)
                        }
                    }

                    LogUtil.e(
                        TAG,
                        "=====titleArray====$titleArray"
                    )
                    LogUtil.e(
                        TAG,
                        "=====titleArray join====" + TextUtils.join(",", titleArray)
                    )
                    // Questions at positions 3 and 4 under one paragraph give "3,4", and a tab
                    // titled "Questions 3,4".
                    val title = TextUtils.join(",", titleArray)
                    val bundle = Bundle()
                    bundle.putString(AppConstant.TITLE, "Questions $title")
                    bundle.putString(
                        AppConstant.NAME, paragraph.content
                    )
                    bundle.putParcelableArrayList(
                        AppConstant.ARRAY_LIST,
                        this.arrayListQuestions
                    )

                    val questionsFragment = QuestionsFragment.newInstance(
                        "Questions $title",
                        paragraph.content, urlImage = "", urlAudio = "", audioDuration = "",
                        arrayList = this.arrayListQuestions!!
                    )
                    // Assigning arguments replaces any bundle newInstance may have set, so the
                    // bundle built here becomes the fragment's arguments.
                    questionsFragment.arguments = bundle

                    questionFragmentList?.add(questionsFragment)
                    questionsPagerAdapter.addFragment(
                        questionsFragment,
                        "Questions $title"
                    )
                }
            }
            // Counted from the fragments actually built, which is one per paragraph when the
            // question list is not empty and zero otherwise.
            viewPagerChildCount = questionFragmentList?.size ?: 0
            findViewById<ViewPager>(R.id.viewPager).adapter = questionsPagerAdapter
            val tabLayout: TabLayout = findViewById(R.id.tabs)
            tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
            LogUtil.e(TAG, "=====arrayListQuestions====" + this.arrayListQuestions!!.size)
            LogUtil.e(TAG, "=====titleArray====" + titleArray.size)
        } else if (!arrayListQuestions.isNullOrEmpty()) {
            val questionsPagerAdapter: QuestionsPagerAdapter =
                QuestionsPagerAdapter(supportFragmentManager)
            // One page per question
            for (question in arrayListQuestions) {
                val paragraph = question.paragraph
                this.arrayListQuestions = ArrayList<Questions>()
                // A question with a non-empty paragraph still gets its own page, but that page's
                // list stays empty.
                if (paragraph.isNullOrEmpty()) {
                    this.arrayListQuestions!!.add(question)
                }
                // A null or empty image becomes an empty string, so the bundle always holds a
                // non-null value.
                val image =
                    if (!question.image.isNullOrEmpty()) {
                        question.image!!
                    } else {
                        ""
                    }
                LogUtil.e(TAG, "=====image====$image=====")
                val audio: String
                val audioDuration: String
                if (!question.audio.isNullOrEmpty()) {
                    audio = question.audio ?: ""
                    // Audio that cannot be opened, or has no duration, gets an empty duration, which
                    // the page shows as its placeholder.
                    audioDuration = try {
                        // getMediaDuration opens the audio source to read its length before the
                        // page is built, and the milliseconds are then formatted with the "mm:ss"
                        // pattern.
                        getTimeFromMillis("mm:ss", getMediaDuration(audio))
                    } catch (e: RuntimeException) {
                        ""
                    }
                    LogUtil.e(
                        TAG,
                        "=====audioDuration====$audioDuration====="
                    )
                } else {
                    audio = ""
                    audioDuration = ""
                }
                val bundle = Bundle()
                bundle.putString(AppConstant.TITLE, "Questions ${question.position}")
                bundle.putString(AppConstant.NAME, "")
                bundle.putString(AppConstant.IMAGE, image)
                bundle.putString(AppConstant.AUDIO, audio)
                bundle.putString(AppConstant.AUDIO_DURATION, audioDuration)
                bundle.putParcelableArrayList(
                    AppConstant.ARRAY_LIST, this.arrayListQuestions
                )

                val questionsFragment = QuestionsFragment.newInstance(
                    "Questions ${question.position}",
                    "", image, audio, audioDuration,
                    this.arrayListQuestions!!
                )
                questionsFragment.arguments = bundle

                questionFragmentList?.add(questionsFragment)
                questionsPagerAdapter.addFragment(
                    questionsFragment,
                    "Questions ${question.position}"
                )
            }
            // Each question yields exactly one page here, so the question count equals the page
            // count.
            viewPagerChildCount = arrayListQuestions.size
            findViewById<ViewPager>(R.id.viewPager).adapter = questionsPagerAdapter
            val tabLayout: TabLayout = findViewById(R.id.tabs)
            tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        }
        // Also reached when both lists are null or empty, which leaves the pager with no adapter
        // and no pages.
        hideProgress()
    }

    /**
     * Returns the length in milliseconds by handing the URL and an empty header map to
     * MediaMetadataRetriever and parsing its duration field.
     */
    fun getMediaDuration(url: String): Long {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(url, HashMap<String, String>())
            // This throws if the source reports no duration, and toLong throws if the value is not
            // numeric. The retriever is released either way.
            val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
            val timeInMillis = time.toLong()
            LogUtil.e(TAG, "=====timeInMillis====$timeInMillis=====")
            return timeInMillis
        } finally {
            retriever.release()
        }
    }

    /**
     * indexOfFirst gives -1 when every page is answered, and the safe call gives null when no
     * pages were ever built, so both cases go to the results.
     */
    private fun checkAllQuestionsAnswered() {
        //Find the first fragment that still has an unanswered question
        val fragmentIndex: Int?
        fragmentIndex = questionFragmentList?.indexOfFirst {
            it.getFragmentIfQuestionNotAnswered() != null
        }
        // The first incomplete page is shown with a toast, so repeated taps keep sending the user
        // back to it until it is answered.
        if (fragmentIndex != null && fragmentIndex != -1) {
            toast("Please answer all the questions")
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(fragmentIndex, true)
        } else {
            showAnswerResult()
        }
    }

    /**
     * Walks every question on every page and counts it as right when its first answer marked
     * correct equals its first selected answer, using the answer type's equality. With pages of 3
     * and 2 questions and 4 matches, this gives totalQuestions 5, rightAnswers 4 and wrongAnswers
     * 1.
     */
    private fun showAnswerResult() {
        val intent = Intent(this, AnswerResultActivity::class.java)
        val fragmentCount = questionFragmentList?.size ?: 0
        var totalQuestions = 0
        var rightAnswers = 0
        var wrongAnswers = 0
        for (i in 0 until fragmentCount) {
            val arrayListSize = questionFragmentList?.get(i)?.arrayList?.size ?: 0
            for (j in 0 until arrayListSize) {
                val rightAnswer = questionFragmentList?.get(i)?.arrayList?.getOrNull(j)
                    ?.answers?.firstOrNull { it.correct == true }
                val selectedAnswer = questionFragmentList?.get(i)?.arrayList?.getOrNull(j)
                    ?.answers?.firstOrNull { it.isSelected == true }
                if (rightAnswer == selectedAnswer) {
                    rightAnswers++
                } else {
                    wrongAnswers++
                }
                totalQuestions++
            }
        }
        //Calling Result Activity
        intent.putExtra("answerResult", AnswerResult(totalQuestions, rightAnswers, wrongAnswers))
        // The request code 7777 is the one onActivityResult checks before it reveals the answers.
        startActivityForResult(intent, 7777)
    }

    /**
     * Sets showAnswer on each answer of each page and refreshes that page's adapter so the change
     * is drawn, then returns to the first page without animation.
     */
    private fun showAnswers() {
        if (questionFragmentList != null && questionFragmentList!!.isNotEmpty()) {
            for (fragment in questionFragmentList!!) {
                // map is used only to run the inner forEach, and its result is discarded.
                fragment.arrayList?.map { question ->
                    question.answers?.forEach {
                        it.showAnswer = true
                    }
                }
                fragment.adapter.notifyDataSetChanged()
            }
        }
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0, false)
    }

    private fun loadNativeAd() {
        // Ads are set up only for users that PreferenceUtils does not report as subscribed.
        if (!PreferenceUtils.isSubscribed(this@QuestionsActivity)) {
            // An empty configuration map is passed for the Facebook adapter, so that network is
            // registered with no extra settings.
            val mediatedNetworks: Map<String, String> = HashMap()
            val configBuilder: SdkConfiguration.Builder =
                SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
            configBuilder.withMediatedNetworkConfiguration(
                FacebookAdapterConfiguration::class.java.name,
                mediatedNetworks
            )
            // The SDK is initialized on every call, and the banner is loaded only inside the
            // finish callback so it never requests an ad before initialization completes.
            MoPub.initializeSdk(this, configBuilder.build(), object : SdkInitializationListener {
                override fun onInitializationFinished() {
                    // MoPub SDK initialized; load the banner ad
                    findViewById<MoPubView>(R.id.moAdView)
                        ?.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID")
                    findViewById<MoPubView>(R.id.moAdView)?.loadAd()
                }
            })
        }
    }
}
