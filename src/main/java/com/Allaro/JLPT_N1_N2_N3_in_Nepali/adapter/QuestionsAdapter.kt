/*
 * Shows a list of questions, each row holding its numbered question text above a nested vertical
 * list of answers. onBindViewHolder fills the text through ViewHolder.bindItems, then gives the
 * row's rvAnswers a new AnswersAdapter built from that question's answers. Every nested list
 * shares one RecycledViewPool. Clicks on question rows go to the same RecyclerChildClickListener
 * that each AnswersAdapter receives. context is captured in onCreateViewHolder and must be set
 * before any bind, and addItems appends further questions and redraws every row.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.customview.CustomTextView
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener.RecyclerChildClickListener
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.Questions
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.LogUtil
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.getTAG

class QuestionsAdapter(
    var arrayList: ArrayList<Questions>?,
    val recyclerItemClickListener: RecyclerChildClickListener
) : RecyclerView.Adapter<QuestionsAdapter.ViewHolder>() {
    /**
     * Null until the first holder is created; onBindViewHolder asserts it non-null.
     */
    var context: Context? = null

    // creating a RecycledViewPool
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_questions_answers, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A new layout manager is made on every bind because one manager cannot be attached to two
        // RecyclerViews.
        val verticalLayoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        holder.bindItems(context!!, arrayList!![position], recyclerItemClickListener)
        val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.rvAnswers)
        recyclerView.layoutManager = verticalLayoutManager
        // Each bind builds a fresh AnswersAdapter and passes it the question's row position
        // together with its answers and the shared listener.
        recyclerView.adapter = AnswersAdapter(
            recyclerView.context!!,
            arrayList!![position].answers,
            position,
            recyclerItemClickListener
        )
        // Sharing the pool lets answer row views be reused across the nested lists of different
        // questions.
        recyclerView.setRecycledViewPool(viewPool)
    }

    override fun getItemCount(): Int {
        // Throws if arrayList is null; addItems replaces a null list with an empty one.
        return arrayList!!.size
    }

    /**
     * Returns the adapter's own list, so changes made through it skip the adapter's notifications.
     */
    fun getAdapterArrayList(): ArrayList<Questions>? {
        return arrayList
    }

    public class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(
            context: Context,
            model: Questions,
            recyclerItemClickListener: RecyclerChildClickListener
        ) {
            // The two-argument Html.fromHtml exists only from API 24. TextUtils.concat keeps the
            // question's styles.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // For example, position 3 with question "<b>Q</b>" shows "3. Q" with the bold
                // kept.
                itemView.findViewById<CustomTextView>(R.id.tvQuestions).text =
                    TextUtils.concat(model.position.toString() + ". ", Html.fromHtml(
                        model.question, Html.FROM_HTML_MODE_COMPACT
                    ))
            } else {
                itemView.findViewById<CustomTextView>(R.id.tvQuestions).text =
                    TextUtils.concat(model.position.toString() + ". ", Html.fromHtml(
                        model.question
                    ))
            }
            itemView.setOnClickListener { view ->
                LogUtil.e(
                    getTAG(this),
                    "=====llItem====$adapterPosition"
                )
                // adapterPosition is -1 when the holder is no longer bound, so such clicks are
                // ignored; question-row clicks always pass 0 and 1 as the last two arguments.
                if (adapterPosition >= 0) {
                    recyclerItemClickListener.onItemClickEvent(
                        view,
                        adapterPosition,
                        0,
                        1
                    )
                }
            }

        }
    }

    fun addItems(arrayListNew: ArrayList<Questions>?) {
        // A null or empty list is replaced before appending, so 10 existing questions plus 5 new
        // ones give 15 rows, and every row is then redrawn.
        if (arrayList.isNullOrEmpty()) {
            arrayList = ArrayList()
        }
        arrayList!!.addAll(arrayListNew!!)
        notifyDataSetChanged()
    }

}
