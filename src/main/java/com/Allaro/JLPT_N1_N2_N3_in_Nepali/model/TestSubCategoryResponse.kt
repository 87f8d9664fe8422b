/*
 * Gson envelope for a subcategory list response: data stays null when the JSON lacks it, while
 * error and message keep their initial values.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class TestSubCategoryResponse {
    @SerializedName("data")
    var data: ArrayList<TestSubCategoryModel>? = null
    @SerializedName("error")
    var error: String = ""
    @SerializedName("message")
    var message: String = ""
}
