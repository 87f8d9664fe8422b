/*
 * Lazily builds and caches two Retrofit instances, one per getter. Both use an OkHttp client with
 * a 10-second connect timeout, a 30-second read timeout, full-body logging and Gson conversion.
 * The baseUrl passed on the first call to each getter is fixed for the rest of the process, and
 * later arguments are ignored.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    /**
     * Null until the first getClient call, then reused by every later call.
     */
    private var retrofit: Retrofit? = null
    /**
     * Kept apart from retrofit so that the test base URL gets its own instance rather than sharing
     * the first one.
     */
    private var retrofitTest: Retrofit? = null

    fun getClient(baseUrl: String): Retrofit {
        if (retrofit == null) {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            // BODY level logs request and response lines, headers and full bodies.
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            val okHttpClientBuilder = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                okHttpClientBuilder.addInterceptor(httpLoggingInterceptor)
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        return retrofit as Retrofit
    }
    fun getClientTest(baseUrl: String): Retrofit {
        if (retrofitTest == null) {

            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            val okHttpClientBuilder = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
            okHttpClientBuilder.addInterceptor(httpLoggingInterceptor)
            retrofitTest = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        return retrofitTest as Retrofit
    }
}
