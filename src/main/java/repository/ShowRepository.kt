package repository

import javax.inject.Inject
import javax.inject.Singleton
import models.ShowModel
import nl.fd.bnr.data.model.entity.ShowV2

/**
 * AudioService's view of the shows that ShowModel fetched: finds them and keeps their played mark
 * and position in step with playback.
 */
@Singleton
class ShowRepository @Inject constructor(private val showModel: ShowModel) {

    /**
     * A null guid gives null without a lookup.
     */
    fun findShow(guid: String?): ShowV2? = guid?.let(showModel::findShow)

    /** The show whose audio is at [audioId], the id of a queue item that is no show itself. */
    fun findShowByAudioId(audioId: String): ShowV2? = showModel.findShowByAudioUrl(audioId)

    /**
     * Sets the mark on the show object ShowModel returns; an unknown guid does nothing.
     */
    fun markPlayed(guid: String) {
        findShow(guid)?.played = true
    }

    /**
     * An unknown guid does nothing.
     */
    fun savePosition(guid: String, position: Long, duration: Long?) {
        findShow(guid)?.position = position
    }
}
