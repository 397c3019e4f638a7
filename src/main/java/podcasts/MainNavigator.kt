package podcasts

/**
 * Navigation that the pages ask of the main screen.
 */
interface MainNavigator {
    fun openRadioTab()

    fun reloadPodcasts()

    /**
     * episodeIndex is the episode's place in the show's list as shown.
     */
    fun openEpisode(id: String, episodeIndex: Int)

    fun showPodcast(id: String, tabIndex: Int, title: String?)
}
