/*
 * Pairs string item type names with integer section codes, each distinct and starting at 1000.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.util

object CategoriesConstants {
    const val typeBanner = "Banner"
    const val typeCategoryList = "CategoryList"
    const val typeCategoryCircle = "CategoryCircle"
    const val typeTitle = "Title"

    const val sectionBanner = 1000
    const val sectionTitle = 1001
    const val sectionCategoryCircle = 1002
    const val sectionCategoryList = 1003
}
