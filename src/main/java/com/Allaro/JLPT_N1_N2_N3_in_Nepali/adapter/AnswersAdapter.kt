/*
 * Shows one question's answer choices as radio buttons in a RecyclerView and styles each one from
 * the flags on its Answers item. The adapter changes no state when a choice is clicked. It reports
 * the outer row's parentPosition, the choice's own position and the code 1 to the
 * RecyclerChildClickListener. Later binds redraw each choice from isClicked, isSelected, correct
 * and showAnswer. addItems and getAdapterArrayList let callers append to or reach the backing
 * list.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.listener.RecyclerChildClickListener
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.Answers
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.LogUtil
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.getTAG
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.removeDrawable
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.rightDrawable
import kotlinx.android.synthetic.main.adapter_answers.view.*

class AnswersAdapter(var context: Context, var arrayList: ArrayList<Answers>?,
                     val parentPosition : Int, val recyclerItemClickListener: RecyclerChildClickListener): RecyclerView.Adapter<AnswersAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_answers, parent, false)
        return ViewHolder(v)
    }

    // Every branch below sets the checked state and text colour because the holder is recycled, so
    // values from a previous row must be overwritten.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemList = arrayList!![position]
        holder.bindItems(context, itemList, parentPosition, recyclerItemClickListener)
        // Cleared on every bind so a tick or cross left on a recycled view does not stay on a
        // choice that gets no icon below.
        holder.itemView.rbAnswer.removeDrawable()
        // In reveal mode the correct choice is always checked green with a tick, even if another
        // was picked. A wrong pick is unchecked red with a cross, and the rest are unchecked
        // black.
        if(arrayList?.get(position)?.showAnswer == true){
            if(arrayList?.get(position)?.correct == true) {
                holder.itemView.rbAnswer.isChecked = true
                holder.itemView.rbAnswer.setTextColor(ContextCompat.getColor(context, R.color.green))
                holder.itemView.rbAnswer.rightDrawable(R.drawable.ic_correct)
            }else if(arrayList?.get(position)?.isSelected == true){
                holder.itemView.rbAnswer.isChecked = false
                holder.itemView.rbAnswer.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.itemView.rbAnswer.rightDrawable(R.drawable.ic_wrong)
            }else{
                holder.itemView.rbAnswer.isChecked = false
                holder.itemView.rbAnswer.setTextColor(ContextCompat.getColor(context, R.color.black))
            }
        }else{

            // Before the answer is revealed, a choice is checked only when it was clicked and is
            // also selected.
            holder.itemView.rbAnswer.setTextColor(ContextCompat.getColor(context, R.color.black))
            if(arrayList!![position].isClicked){
                holder.itemView.rbAnswer.isChecked = arrayList!![position].isSelected
            }else
                holder.itemView.rbAnswer.isChecked = false
        }
    }

    override fun getItemCount(): Int {
        return arrayList!!.size
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Runs on every bind and replaces any click listener set on the recycled button.
         */
        fun bindItems(context: Context, model: Answers, parentPosition: Int,
                      recyclerItemClickListener: RecyclerChildClickListener) {
            itemView.rbAnswer.text = model.answer

            itemView.rbAnswer.setOnClickListener { view ->
                LogUtil.e(getTAG(this@ViewHolder), "=====llItem====$adapterPosition")
                // adapterPosition is -1 (RecyclerView.NO_POSITION) while the holder has no valid
                // position, so such clicks are dropped.
                if (adapterPosition >= 0) {
                    recyclerItemClickListener.onItemClickEvent(
                        view, parentPosition,
                        adapterPosition, 1
                    )
                }
            }
        }
    }

    // Returns the same list instance, so a caller's edits show after the next notify.
    fun getAdapterArrayList(): ArrayList<Answers>? {
        return arrayList
    }
    // Appends to the current list, and a null or empty list is first replaced by a new ArrayList.
    // A null argument throws NullPointerException.
    fun addItems(arrayListNew: ArrayList<Answers>?){
        if(arrayList == null || arrayList!!.isEmpty()){
            arrayList = ArrayList<Answers>()
        }
        arrayList!!.addAll(arrayListNew!!)

        // Rebinds every visible row, since no exact range is reported.
        notifyDataSetChanged()
    }

}
