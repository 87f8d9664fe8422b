/*
 * Maps one JSON record with an id, title and date, plus paragraphs and questions lists that may be
 * null.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.SerializedName

data class DataModel(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("date")
    val date: String = "",
    @SerializedName("paragraphs")
    val paragraphs: ArrayList<Paragraphs>? = null,
    @SerializedName("questions")
    val questions: ArrayList<Questions>? = null
)
