/*
 * Maps one list entry from JSON: a nullable id and a lateinit word string.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryItemDataModel {
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("word")
    @Expose
    lateinit var word: String

}
