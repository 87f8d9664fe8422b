/*
 * Gson-mapped paragraph whose id and content default to 0 and empty.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.SerializedName

data class Paragraphs(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("content") val content: String = ""
)
