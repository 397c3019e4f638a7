package playback

/** What the player screen's fragments ask of their activity. */
interface PlayerListener {
    /** Playback was stopped from the player: the player screen closes. */
    fun onCancelled()

    /**
     * Opens the saved watch list.
     */
    fun showPlaylist()

    /** An episode was chosen in the playlist. */
    fun onEpisodeSelected(guid: String, title: String?)
}
