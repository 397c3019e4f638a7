package nl.fd.bnr

import nl.fd.bnr.data.model.entity.Audio
import nl.fd.bnr.data.model.entity.Photo
import nl.fd.bnr.data.model.entity.PlaylistItemV2
import nl.fd.bnr.data.model.entity.SponsorV2

/** A playlist item with the given guid; the other fields are plain values. */
fun playlistItem(guid: String, sortOrder: Int? = null, sponsors: List<SponsorV2>? = null) = PlaylistItemV2(
    guid, audio = Audio("http://127.0.0.1/$guid.mp3", 60, 60000), author = "", body = "", isBrandStory = false,
    category = "", channel = "zakelijk", content = "", description = "", name = "Show $guid", photo = Photo("p.jpg"),
    podcastTitle = "", publishedAt = "", shareEpisodeURL = "", shareShowURL = "", sponsors = sponsors,
    summary = "", title = "", played = false, type = "BNR", sortOrder = sortOrder
)
