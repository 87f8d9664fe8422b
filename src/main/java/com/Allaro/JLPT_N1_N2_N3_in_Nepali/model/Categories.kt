/*
 * Groups optional CategoriesModel entries with a nullable type, title and id.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

 data class Categories(
     var type: String? = null,
     var title: String? = null,
     var categories: List<CategoriesModel>? = null,
     var id:Int? = null
)
