/*
 * Audio attachment of an article that can be read by both Gson, where the "URL" key maps to url,
 * and kotlinx serialization.
 */
package nl.fd.bnr.data.model.entity

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

@Serializable
class ArticleAudio {
    var caption: String? = null
    @SerializedName("URL")
    var url: String? = null
    var duration: Double? = null
}
