package com.Allaro.JLPT_N1_N2_N3_in_Nepali.api

object ApiUtils {
    /**
     * Retrofit requires base URLs to end with "/". The system properties api.baseUrl and
     * api.testBaseUrl point the app at another server, such as the replacement in stubs/.
     */
    val BASE_URL = System.getProperty("api.baseUrl") ?: "https://www.dictionary-api.example/"
    /**
     * Relative paths like "test/category" resolve under the "api/" segment.
     */
    val BASE_URL_TEST = System.getProperty("api.testBaseUrl") ?: "https://www.test-api.example/api/"

    /**
     * Each access creates a new service proxy over the shared cached Retrofit.
     */
    val apiService: APIService
        get() = RetrofitClient.getClient(BASE_URL).create(APIService::class.java)

    val apiServiceTest: APIService
        get() = RetrofitClient.getClientTest(BASE_URL_TEST).create(APIService::class.java)
}
