/*
 * Gson model of an article, where JSON "id" maps to guid and "shareURL" to shareUrl.
 */
package nl.fd.bnr.data.model.entity

import com.google.gson.annotations.SerializedName

/**
 * Models an article that may have any audio attachments
 */
data class Article(

    val audioCount: Int,

    val breakingNews: Boolean,

    @SerializedName("id")
    val guid: Int,

    val introduction: String,

    val photo: Photo,

    val publishedAt: String,

    @SerializedName("shareURL")
    val shareUrl: String,

    val title: String,

    val audio: List<ArticleAudio>? = null,

    val body: String?,

    val author: String?

) {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode and copy.
     */
    var read = false

    /**
     * Gives "42-0" for the first audio of article 42, "42--1" if the item is not in the list, and
     * "42-null" if audio is null.
     */
    fun getArticleAudioGuid(articleAudio: ArticleAudio): String {
        return "$guid-${audio?.indexOf(articleAudio)}"
    }
}
