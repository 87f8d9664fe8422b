/*
 * Declares the Retrofit endpoints for the dictionary categories, ad frequency, tests, questions
 * and token upload. Each method returns a Call that sends nothing until it is executed or
 * enqueued, and each passes the key as the api_key query parameter. Paths are relative, so they
 * resolve against whatever base URL the Retrofit instance was built with. ApiUtils creates this
 * same interface against two base URLs, so which server answers depends on the instance used.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.api

import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.CategoriesModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.CategoryDetailMainModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.CategoryItemMainModel
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.Frequency
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.QuestionsResponse
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.TestCategoryResponse
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.TestSubCategoryResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface APIService {

    @GET("ad-frequency")
    fun getAdFrequency(@Query("api_key") api_key: String): Call<Frequency>

    @GET("api/jlpt/categories")
    fun getCategories(@Query("api_key") api_key: String): Call<ArrayList<CategoriesModel>>

    /**
     * With encoded = true the value goes into the path without percent-escaping, which makes no
     * difference for an Int.
     */
    @GET("api/jlpt/{id}")
    fun getCategoryDetail(@Path("id", encoded = true) id: Int, @Query("api_key") api_key: String): Call<CategoryDetailMainModel>

    /**
     * type is inserted unescaped, so a slash in it adds path segments; for example, id 3, type
     * "kanji" and page 2 give api/jlpt/3/kanji?api_key=…&page=2.
     */
    @GET("api/jlpt/{id}/{type}")
    fun getCategoryItem(@Path("id", encoded = true) id: Int, @Path("type", encoded = true) type: String
                        , @Query("api_key") api_key: String, @Query("page") page: Int): Call<CategoryItemMainModel>


    /**
     * Test
     */
    @GET("test/category")
    @Headers("Accept: application/json")
    fun getTestCategory(@Query("api_key") body:String): Call<TestCategoryResponse>

    /**
     * id here uses default path encoding, and page is appended as a query parameter.
     */
    @GET("test/category/{id}")
    @Headers("Accept: application/json")
    fun getTestSubCategory(@Path("id") id: Int,@Query("api_key") body:String,@Query("page") page: Int): Call<TestSubCategoryResponse>

    @GET("test/{id}/question")
    @Headers("Accept: application/json")
    fun getTestQuestion(@Path("id") id: Int,@Query("api_key") body:String): Call<QuestionsResponse>

    /**
     * The body is sent as given under a fixed JSON content type, and Call<Any> makes Gson parse
     * the reply into an untyped value.
     */
    @POST("api/token")
    @Headers("Content-Type: application/json")
    fun setToken(@Body body: RequestBody,@Query("api_key") api_key:String): Call<Any>
}
