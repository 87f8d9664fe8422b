/*
 * Gson-mapped category record holding only a nullable id and name.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.SerializedName

data class CategoryDetailModel(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null
)
