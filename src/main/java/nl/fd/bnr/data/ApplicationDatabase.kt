package nl.fd.bnr.data

import androidx.room.RoomDatabase
import nl.fd.bnr.data.model.entity.PlaylistDao
import wh.ArticleDao
import wh.AudioDao
import wh.FeedDao

/**
 * Room generates the implementation; each DAO is exposed as an abstract property.
 */
abstract class ApplicationDatabase : RoomDatabase() {
    abstract val articleDao: ArticleDao
    abstract val playlistDao: PlaylistDao
    abstract val feedDao: FeedDao
    abstract val audioDao: AudioDao
}
