/*
 * Shows one question set with an optional HTML paragraph, an optional image, an optional audio
 * clip with play/pause and a seek bar, and a list of multiple-choice questions. newInstance packs
 * the inputs into arguments, onAttach copies them into fields, and onCreateView then runs
 * initializeView and setData, which read those fields to show or hide each section and attach the
 * adapter. The first play tap builds a player in playMedia, and later taps pause or resume it
 * using the mPrepared and mPlayPause flags. A self-reposting Runnable moves the seek bar once a
 * second. releaseMediaPlayer tears the player down on completion, page change and destroy.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.fragment

import android.content.Context
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter.QuestionsAdapter
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener.MediaReleaseCallback
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener.RecyclerChildClickListener
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.Questions
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.LogUtil
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.TAG
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.gone
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.hideKeyboard
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.loadUrl
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.visible

import kotlinx.android.synthetic.main.fragment_questions.view.*

import java.io.IOException
import java.util.ArrayList

class QuestionsFragment : BaseFragment(), View.OnClickListener, RecyclerChildClickListener,
    MediaReleaseCallback {

    /**
     * Inflated root, set in onCreateView and dereferenced with !! elsewhere, so any method
     * touching views must run after onCreateView.
     */
    private var views: View? = null

    lateinit var adapter: QuestionsAdapter
    var recyclerItemClickListener: RecyclerChildClickListener? = null
    var arrayList: ArrayList<Questions>? = null
    /**
     * These four strings are filled from arguments in onAttach, and setData hides the matching
     * section when one of them is empty.
     */
    private var paragraph = ""
    private var urlImage = ""
    private var urlAudio = ""
    private var audioDuration = ""
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Assigned only in initializeSeekBar, which is why releaseMediaPlayer checks isInitialized
     * before removing it.
     */
    private lateinit var runnable: Runnable
    private var handler: Handler = Handler()

    /**
     * mPrepared is set in the prepared callback and cleared on completion. mPlayPause is set after
     * a pause or completion and cleared once playback starts, and onClick chooses its branch from
     * the two.
     */
    var mPrepared: Boolean = false
    var mPlayPause: Boolean = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.e(TAG, "=====isVisibleToUser===$isVisibleToUser")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        views = inflater.inflate(R.layout.fragment_questions, container, false)
        initializeView()
        return views
    }

    override fun initializeView() {
        recyclerItemClickListener = this
        val mLayoutManager =
            LinearLayoutManager(activity!!.applicationContext, RecyclerView.VERTICAL, false)
        views!!.rvQuestions.layoutManager = mLayoutManager
        views!!.rvQuestions.isNestedScrollingEnabled = false


        views!!.imgPlayPause.setOnClickListener(this)
        setData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreateView, so these fields are already filled when setData reads
        // them.
        arguments?.getParcelableArrayList<Questions>(AppConstant.ARRAY_LIST)?.let { arrayList = it }
        arguments?.getString(AppConstant.NAME)?.let { paragraph = it }
        arguments?.getString(AppConstant.IMAGE)?.let { urlImage = it }
        arguments?.getString(AppConstant.AUDIO)?.let { urlAudio = it }
        arguments?.getString(AppConstant.AUDIO_DURATION)?.let { audioDuration = it }
    }

    companion object {
        fun newInstance(
            title: String,
            paragraph: String,
            urlImage: String,
            urlAudio: String,
            audioDuration: String,
            arrayList: ArrayList<Questions>
        ): QuestionsFragment {
            val fragment = QuestionsFragment()
            fragment.arguments = bundleOf(
                AppConstant.TITLE to title,
                AppConstant.NAME to paragraph,
                AppConstant.IMAGE to urlImage,
                AppConstant.AUDIO to urlAudio,
                AppConstant.AUDIO_DURATION to audioDuration,
                AppConstant.ARRAY_LIST to arrayList
            )
            return fragment
        }
    }

    override fun onClick(v: View?) {
        // Hides the soft keyboard on any click before handling it.
        hideKeyboard(activity!!.applicationContext, v)
        when (v?.id) {
            R.id.imgPlayPause -> {
                if (mediaPlayer != null) {
                    // Playing and prepared means pause. A later tap with mPlayPause set takes the
                    // resume branch and restarts from the current position.
                    if (mediaPlayer!!.isPlaying && mPrepared) {
                        mediaPlayer?.pause()
                        views!!.imgPlayPause.setImageResource(R.drawable.ic_play_black)
                        mPlayPause = true
                    } else if (mPlayPause) {
                        views!!.imgPlayPause.setImageResource(R.drawable.ic_pause_black)
                        mediaPlayer?.seekTo(mediaPlayer!!.currentPosition)
                        mediaPlayer?.start()
                    } else {
                        views!!.imgPlayPause.setImageResource(R.drawable.ic_pause_black)
                        mediaPlayer?.prepare()
                        mPlayPause = true
                    }
                    // Reposts the seek bar updater one second later on every tap on an existing
                    // player.
                    handler.postDelayed(runnable, 1000)
                } else {
                    // When the audio cannot be opened, the new player is released and dropped, so
                    // the next tap tries again.
                    try {
                        playMedia()
                    } catch (e: IOException) {
                        LogUtil.e(TAG, "=====playMedia====" + e.message)
                        mediaPlayer?.release()
                        mediaPlayer = null
                    }
                }
            }
        }
    }

    /**
     * Called by the adapter through the listener registered in initializeView. For the tapped
     * question it clears every answer's selection, marks all its answers as clicked (answered),
     * then selects the tapped one. For example, parentPosition 2 and childPosition 1 leaves only
     * answer 1 of question 2 selected.
     */
    override fun onItemClickEvent(
        view: View,
        parentPosition: Int,
        childPosition: Int,
        type: Int
    ) {
        LogUtil.e(TAG, "=====position====$parentPosition=====$childPosition")
        // A null or empty list returns before any index is touched.
        if (arrayList == null || arrayList!!.isEmpty()) return
        arrayList!![parentPosition].answers!!.forEach {
            it.isSelected = false
            it.isClicked = true
        }
        arrayList!![parentPosition].answers!![childPosition].isSelected = true
        adapter.notifyDataSetChanged()
    }

    private fun setData() {
        when {
            paragraph.isEmpty() -> {
                views?.wbvParagraph?.gone()
            }
            else -> {
                views?.wbvParagraph?.visible()
                // A null base URL with an about:blank history URL renders the paragraph string
                // directly as HTML.
                views?.wbvParagraph?.loadDataWithBaseURL(null, paragraph, "text/html", "UTF-8", "about:blank")
            }
        }

        when {
            urlImage.isEmpty() -> {
                views!!.imgQuestion.gone()
            }
            else -> {
                views!!.imgQuestion.visible()
                views!!.imgQuestion.loadUrl(urlImage, R.drawable.bg_place_holder)
            }
        }

        when {
            urlAudio.isEmpty() -> {
                views!!.llAudio.gone()
            }
            else -> {
                views!!.llAudio.visible()
            }
        }


        val duration = when {
            // A missing duration shows as zero time in the end label.
            audioDuration.isEmpty() -> "00:00:00"
            else -> audioDuration
        }
        views!!.tvEndDuration.text = duration

        views!!.seekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seek: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only user drags move playback, and only while it is playing. Progress is in
                // seconds, so 75 seeks to 75000 ms.
                if (fromUser && mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    mediaPlayer?.seekTo(progress * 1000)
                }
            }

            override fun onStartTrackingTouch(seek: SeekBar) {
            }

            override fun onStopTrackingTouch(seek: SeekBar) {
            }
        })

        // recyclerItemClickListener is this fragment (set in initializeView), so answer taps come
        // back to onItemClickEvent.
        adapter = QuestionsAdapter(arrayList, recyclerItemClickListener!!)
        views!!.rvQuestions.adapter = adapter
    }

    private fun initializeSeekBar() {
        // Each run copies the current position in whole seconds into the seek bar and schedules
        // itself again in 1000 ms. The loop stops only when releaseMediaPlayer removes the
        // callback.
        runnable = Runnable {
            views!!.seekBar.progress = mediaPlayer!!.getCurrentSeconds()
            handler.postDelayed(runnable, 1000)
        }
        handler.postDelayed(runnable, 1000)
    }

    private fun MediaPlayer.getCurrentSeconds(): Int {
        // Integer division truncates, so 4999 ms gives 4.
        return this.currentPosition / 1000
    }

    @Throws(IOException::class)
    private fun playMedia() {
        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer!!.setDataSource(urlAudio)
        // prepare() is synchronous and throws IOException if the source cannot be opened, as the
        // @Throws declares. onClick catches it.
        mediaPlayer!!.prepare()
        LogUtil.e(TAG, "=====urlAudio====$urlAudio")
        // When this callback runs, it starts playback, marks the player prepared and unpaused,
        // shows the pause icon and starts the seek bar updates.
        mediaPlayer!!.setOnPreparedListener { mp ->
            mp.start()
            mPlayPause = false
            mPrepared = true
            views!!.imgPlayPause.setImageResource(R.drawable.ic_pause_black)
            initializeSeekBar()
        }
        // releaseMediaPlayer stops, releases and drops the player, so the next tap builds a new one
        // and plays from the start. mPrepared is cleared so the next tap is not treated as a pause.
        mediaPlayer!!.setOnCompletionListener { mp ->
            mPrepared = false
            mPlayPause = true
            views!!.imgPlayPause.setImageResource(R.drawable.ic_play_black)
            releaseMediaPlayer()
        }
    }

    /**
     * Frees the player when the fragment is destroyed so audio does not keep playing.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e(TAG, "=============onDestroy")
        releaseMediaPlayer()
    }

    override fun onPause() {
        super.onPause()
        LogUtil.e(TAG, "=============onPause")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.e(TAG, "=============onResume")

    }

    /**
     * Resets the icon and seek bar, then stops, resets and releases the player, stops the seek bar
     * loop and drops the reference. A null player only logs.
     */
    fun releaseMediaPlayer() {
        // With no audio URL the audio controls are hidden and no player is ever built, so there is
        // nothing to reset.
        if (urlAudio.isEmpty()) return
        views!!.imgPlayPause.setImageResource(R.drawable.ic_play_black)
        views!!.seekBar.progress = 0
        if (mediaPlayer != null) {
            mediaPlayer!!.seekTo(0)
            mediaPlayer!!.stop()
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            if (this::runnable.isInitialized) handler.removeCallbacks(runnable)
            mediaPlayer = null
        } else {
            LogUtil.e(TAG, "=============releaseMediaPlayer===not null")
        }
    }

    /**
     * Called when the pager leaves this page. It stops audio and hides both duration labels.
     */
    override fun onPageChanged() {
        releaseMediaPlayer()
        views!!.tvStartDuration.gone()
        views!!.tvEndDuration.gone()
    }

    /**
     * Reads the clip's duration in milliseconds from its metadata. The finally block releases the
     * retriever whether parsing succeeds or throws.
     */
    @Throws(IOException::class)
    fun getMediaDuration(url: String): Long {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            val headers: HashMap<String, String> = HashMap()
            mediaMetadataRetriever.setDataSource(url, headers)
            val duration = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val durationInMilliSeconds: Long =
                java.lang.Long.parseLong(duration) // duration in milliseconds
            return durationInMilliSeconds
        } finally {
            mediaMetadataRetriever.release()
        }
    }

    /**
     * Returns this fragment when any answer still has isClicked false, which means some question
     * was never answered, since onItemClickEvent marks every answer of a tapped question. It
     * returns null when all are answered or the list is null or empty. For example, with three
     * questions where only the second is untouched, the loop stops at question 2 and returns this.
     */
    fun getFragmentIfQuestionNotAnswered(): QuestionsFragment? {
        val questionsSize = arrayList?.size ?: 0
        for (i in 0 until  questionsSize){
            val answersSize =  arrayList?.getOrNull(i)?.answers?.size ?: 0
            for (j in 0 until answersSize){
                val answers = arrayList?.getOrNull(i)?.answers?.getOrNull(j)
                if (answers != null && !answers.isClicked) return this
            }
        }
        return null
    }
}
