/*
 * Gson shapes of the test-category response: a data list of categories, each with an id, a name
 * and optional children.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.SerializedName

class TestCategoryResponse {
    @SerializedName("data")
    var data: ArrayList<TestCategoryModel>? = null
}

data class TestCategoryModel(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("children") val children: ArrayList<TestChildrenModel>? = null
)
