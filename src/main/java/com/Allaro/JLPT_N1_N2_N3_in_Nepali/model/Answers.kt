/*
 * Holds one answer option mapped from JSON keys, with its correct flag and mutable isSelected,
 * isClicked and showAnswer flags that can change after parsing.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Answers(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("answer")
    val answer: String = "",
    @SerializedName("correct")
    val correct: Boolean,
    @Expose
    @SerializedName("isSelected")
    var isSelected: Boolean,
    @Expose
    @SerializedName("isClicked")
    var isClicked: Boolean,
    var showAnswer: Boolean = false
)
