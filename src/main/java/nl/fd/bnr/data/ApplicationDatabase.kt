/*
 * Room database at schema version 3 with a single entity table for playlist items. It exposes four
 * DAOs and uses Converters for column types; the schema is not exported.
 */
package nl.fd.bnr.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import nl.fd.bnr.data.model.entity.PlaylistDao
import nl.fd.bnr.data.model.entity.PlaylistItemV2
import dao.ArticleDao
import dao.AudioDao
import dao.FeedDao

@Database(entities = [PlaylistItemV2::class], version = 3, exportSchema = false)
@TypeConverters(Converters::class)
abstract class ApplicationDatabase : RoomDatabase() {
    abstract val articleDao: ArticleDao
    abstract val playlistDao: PlaylistDao
    abstract val feedDao: FeedDao
    abstract val audioDao: AudioDao
}
