package events

import nl.fd.bnr.data.model.entity.Article

/** A show (program) to open, from the list position it was tapped at. */
class OpenProgramEvent(val guid: String, val position: Int)

/** A news article tapped in the list at position. */
class ArticleClickedEvent(val article: Article, val position: Int)

/** The mini player asks for the player. */
class OpenPlayerEvent

/**
 * This event carries no data; receivers act on its type alone.
 */
class ShareEvent
