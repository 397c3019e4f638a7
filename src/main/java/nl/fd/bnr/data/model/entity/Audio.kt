/*
 * Serializable audio with a URL, a duration and a mutable durationMillis.
 */
package nl.fd.bnr.data.model.entity

import kotlinx.serialization.Serializable

@Serializable
class Audio(
    val URL: String,
    val duration: Long,
    var durationMillis: Long
)
