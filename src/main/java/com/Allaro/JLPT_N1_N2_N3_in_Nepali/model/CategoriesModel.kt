package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.SerializedName

/**
 * A JLPT category; type is AppConstant.GRAMMER_TYPE or WORD_TYPE, and subscription true makes it
 * free for everyone.
 */
data class CategoriesModel(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("subscription") val subscription: Boolean? = null
)
