/*
 * Declares the backend endpoints for Retrofit. The GET calls suspend and return the parsed bodies,
 * while registerDevice hands back a Call that the caller must enqueue or execute. create builds
 * the implementation with Gson conversion.
 */
package nl.fd.bnr.data

import nl.fd.bnr.data.model.entity.Article
import nl.fd.bnr.data.model.entity.ShowV2
import nl.fd.bnr.data.model.entity.TagsBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The app's backend; its base URL is the string resource api_base_url.
 */
interface BnrApi {
    @GET("shows")
    suspend fun shows(): List<ShowV2>

    @GET("shows/{id}/episodes")
    suspend fun episodes(@Path("id") showId: String): List<ShowV2>

    @GET("articles")
    suspend fun articles(): List<Article>

    @GET("config")
    suspend fun config(): Map<String, String>

    /**
     * This call does not suspend; NotificationModel enqueues it with a callback.
     */
    @POST("devices")
    fun registerDevice(@Body body: TagsBody): Call<Void>

    companion object {
        // Retrofit rejects a baseUrl that does not end in a slash.
        fun create(baseUrl: String): BnrApi = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(BnrApi::class.java)
    }
}
