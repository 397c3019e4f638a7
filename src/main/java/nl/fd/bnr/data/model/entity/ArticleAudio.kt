package nl.fd.bnr.data.model.entity

import kotlinx.serialization.Serializable

/**
 * All fields are nullable, so any of them may be absent.
 */
@Serializable
class ArticleAudio {
    var caption: String? = null
    @pd.c_2("URL")
    var url: String? = null
    var duration: Double? = null
}
