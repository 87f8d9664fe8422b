/*
 * Gson-mapped record for one test child entry; every property has a default, so Kotlin also
 * generates a no-argument constructor.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.SerializedName

data class TestChildrenModel(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("name") val name: String = "",
        @SerializedName("position") val position: String = "",
        @SerializedName("tests") val tests: String = ""
)
