/*
 * Gson-mapped summary of one test subcategory; total_questions arrives as text, and keys missing
 * from the JSON keep their defaults.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.SerializedName

data class TestSubCategoryModel(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("title") val title: String = "",
        @SerializedName("date") val date: String = "",
        @SerializedName("total_questions") val total_questions: String = ""
)
