/*
 * Maps one page of a paginated JSON response: the entries in data plus page numbers, item range,
 * total and neighbouring page URLs.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryItemMainModel {
    @SerializedName("current_page")
    @Expose
    var currentPage: Int? = null

    /**
     * Stays null when the response has no data key.
     */
    @SerializedName("data")
    @Expose
    var data: java.util.ArrayList<CategoryItemDataModel>? = null

    @SerializedName("first_page_url")
    @Expose
    lateinit var firstPageUrl: String

    @SerializedName("from")
    @Expose
    var from: Int? = null

    @SerializedName("last_page")
    @Expose
    var lastPage: Int? = null

    @SerializedName("last_page_url")
    @Expose
    lateinit var lastPageUrl: String

    /**
     * Being lateinit, reading a URL whose key was missing or null in the JSON throws rather than
     * returning null.
     */
    @SerializedName("next_page_url")
    @Expose
    lateinit var nextPageUrl: String

    @SerializedName("prev_page_url")
    @Expose
    lateinit var prevPageUrl: String

    @SerializedName("to")
    @Expose
    var to: Int? = null

    @SerializedName("total")
    @Expose
    var total: Int? = null

}
