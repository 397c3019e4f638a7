/*
 * Holds one scheduled program with string start and end times. endAt defaults to an empty string,
 * while the other nullable fields have no default.
 */
package nl.fd.bnr.data.model.entity

data class Program(
    val endAt: String? = "",
    val id: String,
    val photo: Photo?,
    val startAt: String?,
    val summary: String?,
    val title: String?,
    val weekday: String?
) {
    companion object {
        const val SHARE_URL = "https://www.radio-station.example/player/live"
    }
}
