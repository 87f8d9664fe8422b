/*
 * Maps one detailed entry from JSON: a nested category plus word, meaning, structure, examples,
 * type and pronunciation; reading any lateinit one throws if the JSON did not set it.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryDetailMainModel {
    @SerializedName("category")
    @Expose
    lateinit var category: CategoryDetailModel

    @SerializedName("examples")
    @Expose
    lateinit var examples: String

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("meaning")
    @Expose
    lateinit var meaning: String

    /**
     * Typed Any, so the parsed value keeps whichever JSON shape arrived.
     */
    @SerializedName("pronunciation")
    @Expose
    lateinit var pronunciation: Any

    @SerializedName("structure")
    @Expose
    lateinit var structure: String

    @SerializedName("type")
    @Expose
    lateinit var type: String

    @SerializedName("word")
    @Expose
    lateinit var word: String

}
