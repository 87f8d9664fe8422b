/*
 * Gson-mapped holder for a single nullable name.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.SerializedName

data class NotificationCategory(@SerializedName("name") val name: String? = null)
